/*
 * Permission helper that PermissionHelper.create picks below API 23. Asking the system or showing
 * a rationale dialog throws, and no permission ever calls for a rationale.
 */
package com.uzmap.pkg.permission.helper;

import android.app.Activity;
import android.content.Context;

class LegacyPermissionHelper<T> extends PermissionHelper<T> {

    public LegacyPermissionHelper(T host) {
        super(host);
    }

    @Override
    public void requestSystemPermissions(int requestCode, String... perms) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public boolean shouldShowRationale(String perm) {
        // Always false, so isPermanentlyDenied reports every permission as permanently denied, and
        // a non-permanent requestWithRationale goes straight to requestSystemPermissions, which
        // throws.
        return false;
    }

    @Override
    public void showRationaleDialog(String rationale,
                                    String positiveButton,
                                    String negativeButton,
                                    int requestCode,
                                    boolean permanent,
                                    String... perms) {
        throw new IllegalStateException("Should never be requesting permissions on API < 23!");
    }

    @Override
    public Context getContext() {
        // Only an Activity host can supply a Context; any other host type throws.
        if (getHost() instanceof Activity) {
            return (Context) getHost();
        } else {
            throw new IllegalStateException("Unknown host: " + getHost());
        }
    }
}
