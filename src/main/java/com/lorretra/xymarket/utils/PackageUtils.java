/*
 * Reads the installed packages in two shapes. getInstalledApps builds the Apk list for the update
 * check, and getPhoneApps fills CommonVars.localAppInfo with labels, icons and install dates. The
 * other methods start system activities with FLAG_ACTIVITY_NEW_TASK, which lets them run from a
 * non-activity Context. install also stores a timestamp in the "Setting" preferences under the
 * package name.
 */
package com.lorretra.xymarket.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.lorretra.xymarket.downloader.DownloadTask;
import com.lorretra.xymarket.entity.Apk;
import com.lorretra.xymarket.entity.AppInfo2;
import com.lorretra.xymarket.entity.UpdateApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The installed apps: what is there, and installing, opening and uninstalling.
 */
public class PackageUtils {

    /** The installed versionCode of packageName, or -1 when it is not installed. */
    public static int checkAppInstalled(Context context, String packageName) {
        // NameNotFoundException, which is thrown for a package that is not installed, and any
        // other exception both give -1.
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /** The installed apps that are not system apps, with their version codes, for the update check. */
    public static UpdateApp getInstalledApps(Context context) {
        UpdateApp updateApp = new UpdateApp();
        List<Apk> apps = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // A package whose applicationInfo is null is kept here, unlike in getPhoneApps, which
            // skips it.
            if (info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            Apk apk = new Apk();
            apk.setPackageName(info.packageName);
            apk.setVersionCode(info.versionCode);
            apk.setVersionName(info.versionName);
            apps.add(apk);
        }
        updateApp.setApps(apps);
        return updateApp;
    }

    /** Fills CommonVars.localAppInfo with the installed apps that are not system apps. */
    public static void getPhoneApps(Context context) {
        PackageManager pm = context.getPackageManager();
        // One formatter serves the whole loop; firstInstallTime is milliseconds since the epoch,
        // shown as yyyy-MM-dd in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        List<AppInfo2> apps = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            ApplicationInfo app = info.applicationInfo;
            if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            AppInfo2 appInfo = new AppInfo2();
            appInfo.setPackageName(info.packageName);
            appInfo.setVersionCode(info.versionCode);
            appInfo.setVersionName(info.versionName);
            appInfo.setAppName(app.loadLabel(pm).toString());
            appInfo.setAppIcon(toBitmap(app.loadIcon(pm)));
            appInfo.setInsertDate(format.format(new Date(info.firstInstallTime)));
            apps.add(appInfo);
        }
        // The list is built first and swapped in at the end, so localAppInfo is cleared only once
        // the new list is complete.
        CommonVars.localAppInfo.clear();
        CommonVars.localAppInfo.addAll(apps);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        // A BitmapDrawable's bitmap is returned directly, with no copy made here.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, for example a ColorDrawable. Math.max
        // turns that into 1, because createBitmap rejects sizes of zero or less, so such a
        // drawable yields a 1x1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Opens the system installer on the task's downloaded file, noting when ("Setting"/package):
     * PackageBroadcaster takes a package added within 5 minutes of that for the market's install.
     */
    public static void install(Context context, DownloadTask task) {
        try {
            // The timestamp is stored before the installer opens, as a String of milliseconds
            // keyed by the package name.
            SpUtils.putValue(context, "Setting", task.getPackageName(), String.valueOf(System.currentTimeMillis()));
            // The authority must match this app's FileProvider declaration and the file must lie
            // in one of its configured paths. Otherwise getUriForFile throws, the catch only
            // prints the trace, and no installer appears.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                    new File(task.getDownloadSavePath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Starts packageName; false when it has no launcher entry. */
    public static boolean openApk(Context context, String packageName) {
        // Returns null for a package without a launcher activity, and for one that is not
        // installed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** The system's app info screen of packageName. */
    public static void openAppDetails(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Asks the system to uninstall packageName. */
    public static void unInstall(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
