/*
 * Runtime permission helper for API 23 and up. It asks the system through ActivityCompat and can
 * show a confirm dialog with the rationale before the request. Both dialog buttons go to a
 * RationaleDialogListener built from the request's PermissionConfig. That listener receives the
 * activity as PermissionListener and RationaleCallback when the activity implements them, and null
 * otherwise.
 */
package com.uzmap.pkg.permission.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

import com.uzmap.pkg.dialog.ConfirmDialog;
import com.uzmap.pkg.permission.PermissionConfig;
import com.uzmap.pkg.permission.PermissionListener;
import com.uzmap.pkg.permission.RationaleCallback;
import com.uzmap.pkg.permission.RationaleDialogListener;

class ModernPermissionHelper extends PermissionHelper<Activity> {

    public ModernPermissionHelper(Activity host) {
        super(host);
    }

    @Override
    public void requestSystemPermissions(int requestCode, String... perms) {
        // The system reports the outcome to the host activity's onRequestPermissionsResult, tagged
        // with this requestCode.
        ActivityCompat.requestPermissions(getHost(), perms, requestCode);
    }

    @Override
    public boolean shouldShowRationale(String perm) {
        // The system answers true only after an earlier denial without "don't ask again". It
        // answers false for a permission never requested.
        return ActivityCompat.shouldShowRequestPermissionRationale(getHost(), perm);
    }

    @Override
    public Context getContext() {
        return getHost();
    }

    @Override
    public void showRationaleDialog(String rationale,
                                    String positiveButton,
                                    String negativeButton,
                                    int requestCode,
                                    boolean permanent,
                                    String... perms) {
        Context context = getContext();
        PermissionListener permcallback = null;
        // Both callbacks are optional. An activity implementing neither interface still gets the
        // dialog, and null callbacks are passed to the listener.
        if (context instanceof PermissionListener) {
            permcallback = (PermissionListener) context;
        }
        RationaleCallback ratcallback = null;
        if (context instanceof RationaleCallback) {
            ratcallback = (RationaleCallback) context;
        }
        PermissionConfig config = new PermissionConfig(rationale,
                positiveButton,
                negativeButton,
                requestCode,
                permanent,
                perms);
        DialogInterface.OnClickListener listener = new RationaleDialogListener(context,
                config,
                permcallback,
                ratcallback);
        // Not cancelable, so the dialog closes only through one of its two buttons, and both are
        // routed to the same listener.
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context, null);
        builder.setCancelable(false);
        builder.setMessage(rationale);
        builder.setConfirmButton(positiveButton, listener);
        builder.setCancelButton(negativeButton, listener);
        builder.create().show();
    }
}
