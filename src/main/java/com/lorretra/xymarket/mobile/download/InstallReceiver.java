package com.lorretra.xymarket.mobile.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.util.Log;

/**
 * Receives the result of an install session that APKInstall.installapk commits: its
 * PendingIntent names this class, and APKInstall.register also listens with it for the
 * "APKInstall" action. A pending user action opens the system confirmation screen; a failure
 * abandons the session.
 */
public class InstallReceiver extends BroadcastReceiver {

    private static final String TAG = "APKInstall";

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the status extra is missing, 4096 is used, and that value goes to the failure
        // branch.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 4096);
        switch (status){
            case PackageInstaller.STATUS_PENDING_USER_ACTION:
                //需要用户确定是否安装
                Intent actionIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                // EXTRA_INTENT opens the system confirmation screen. The final result arrives
                // as a later broadcast.
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(actionIntent);
                break;
            case PackageInstaller.STATUS_SUCCESS:
                break;
            default:
                //安装失败，销毁会话
                Log.e(TAG, "onReceive: status=" + status + " message=" + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
                // A missing session id reads as 0, and the check below skips it.
                // getSessionInfo returns null once the session no longer exists.
                int sessionId = intent.getIntExtra(PackageInstaller.EXTRA_SESSION_ID, 0);
                if (sessionId > 0) {
                    PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
                    PackageInstaller.SessionInfo sessionInfo = packageInstaller.getSessionInfo(sessionId);
                    if (sessionInfo != null) {
                        packageInstaller.abandonSession(sessionInfo.getSessionId());
                    }
                }
                break;
        }
    }
}
