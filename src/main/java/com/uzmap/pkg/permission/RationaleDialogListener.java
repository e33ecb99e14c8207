/*
 * Handles button clicks on a permission rationale dialog using a PermissionConfig. The positive
 * button either opens the settings screen or asks the system for the configured permissions. Any
 * other button notifies the optional RationaleCallback and, unless the config is permanent,
 * reports every configured permission as denied to the optional PermissionListener.
 */
package com.uzmap.pkg.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.uzmap.pkg.permission.helper.PermissionUtils;
import com.uzmap.pkg.permission.helper.SettingsIntents;

// OnClickListener for dialogs
public class RationaleDialogListener implements DialogInterface.OnClickListener {

    private Context context;
    private PermissionConfig config;
    private PermissionListener listener;
    /**
     * Optional; when it is null, the dialog notifications are skipped.
     */
    private RationaleCallback dialogCallback;

    public RationaleDialogListener(Context context,
                                   PermissionConfig config,
                                   PermissionListener listener,
                                   RationaleCallback dialogCallback) {
        this.context = context;
        this.config = config;
        this.listener = listener;
        this.dialogCallback = dialogCallback;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        int requestCode = config.requestCode;
        // Every button other than the positive one, including neutral, is treated as a decline.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Ok, request the permission
            if (config.permanent) {
                // This is to go to app field instead of requesting permissions.
                // Really it is not a request.
                Activity activity = (Activity)context;
                // Casts the context without a type check and starts settings with request code
                // 16061.
                activity.startActivityForResult(SettingsIntents.createSettingsIntent(context), 16061);
            } else {
                String[] permissions = config.permissions;
                if (this.dialogCallback != null) {
                    // The callback runs before the system request is made.
                    this.dialogCallback.onDialogPositive(requestCode);
                }
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    com.uzmap.pkg.permission.helper.PermissionHelper
                            .create(activity)
                            .requestPermissions(requestCode, permissions);
                } else {
                    // A non-Activity context cannot make the request, so the click fails with a
                    // RuntimeException.
                    throw new RuntimeException("Host must be an Activity!");
                }
            }
        } else {
            if (this.dialogCallback != null) {
                this.dialogCallback.onDialogNegative(requestCode);
            }
            // User declined the permission, notifying to the callback.
            if (!config.permanent) {
                notifyDenied();
            }
        }
    }
    /**
     * Reports all configured permissions as denied, not just some of them, and does nothing when
     * no listener was given.
     */
    private void notifyDenied() {
        if (listener != null) {
            listener.onPermissionsDenied(config.requestCode,
                    PermissionUtils.asList(config.permissions));
        }
    }
}
