/*
 * onReceive narrows broadcasts down to close-system-dialog events whose reason extra is the Home
 * or the Recents key, and then starts this package's own launch intent. Any other action or
 * reason, including a missing reason, is ignored. The receiver reads no setting itself, so whether
 * it runs depends only on whether it is registered.
 */
package com.order.pad.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Home-key shielding: registered for Intent.ACTION_CLOSE_SYSTEM_DIALOGS, it brings the app back to the front
 * when the system reports the Home or Recents key, the way the launcher icon does (the task comes back as it was).
 */
public class HomeReceiver extends BroadcastReceiver {
    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
        // The constants are the receivers of equals, so a null reason just gives false and does
        // not throw.
        if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason) || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // getLaunchIntentForPackage gives null when the package has no launcher entry; in that
            // case nothing is started.
            if (launch != null) {
                // NEW_TASK is needed to start an activity from a receiver's context, which is not
                // an activity.
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(launch);
            }
        }
    }
}
