/*
 * Installs an APK file through a PackageInstaller session. installapk creates and opens a
 * full-install session, copies the file into it, and then commits it with a PendingIntent that
 * sends the outcome as a broadcast to InstallReceiver. register adds a runtime InstallReceiver for
 * the "APKInstall" action that other apps cannot reach.
 */
package com.lorretra.xymarket.mobile.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.lorretra.xymarket.mobile.App;
import com.lorretra.xymarket.mobile.download.InstallReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class APKInstall {

    private static final String TAG = "APKInstall";

    //静默安装
    public static void installapk(Context context, File file) {
        Intent intent = new Intent(App.application, com.lorretra.xymarket.mobile.download.InstallReceiver.class);//自定义广播接收
        // FLAG_MUTABLE lets the installer add its status extras to the intent. With
        // FLAG_UPDATE_CURRENT and request code 0, every install reuses one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        PackageManager packageManager = context.getPackageManager();
        PackageInstaller packageInstaller = packageManager.getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // Closing the session here comes after commit has already handed it to the installer. An
        // IOException while copying is logged, and the session is abandoned rather than committed.
        try (PackageInstaller.Session session = packageInstaller.openSession(packageInstaller.createSession(params))) {
            try {
                addApkToInstallSession(file.getAbsolutePath(), session);
            } catch (IOException e) {
                session.abandon();
                throw e;
            }
            // commit returns once the request is queued. The install result arrives later through
            // the IntentSender, not from this call.
            session.commit(pendingIntent.getIntentSender());
        } catch (IOException e) {
            Log.e(TAG,"installer session",e);
        }
    }

    private static void addApkToInstallSession(String apkFilePath, PackageInstaller.Session session) throws IOException {
        File file = new File(apkFilePath);
        try (
                OutputStream packageInSession = session.openWrite("package", 0, -1);
                FileInputStream fis = new FileInputStream(file);
                ){
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at end of file, which ends the loop. With a non-empty buffer it
            // never returns 0.
            while ((length = fis.read(buffer)) > 0) {
                packageInSession.write(buffer, 0, length);
            }
            // fsync flushes the written bytes to storage before the streams close and the session
            // is committed.
            session.fsync(packageInSession);
        }
    }

    private static void transfer(InputStream inputStream, OutputStream packageInSession) throws IOException {
        byte[] buffer = new byte[8192];
        int length;
        while ((length = inputStream.read(buffer,0,8192)) >= 0) {
            packageInSession.write(buffer, 0, length);
        }
    }

    public static void register(Context context) {
        ContextCompat.registerReceiver(context, new InstallReceiver(), new IntentFilter("APKInstall"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }
}
