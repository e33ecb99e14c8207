/*
 * Carries one permission request: the host Activity's helper, the request code, the permission
 * names, the rationale text and a permanent flag, all fixed once built. Builder takes the required
 * host, code and permissions in its constructor and optional values through chained setters.
 * build() passes the builder to the private constructor, which reads the host for the helper and
 * the button labels. No field changes after construction, so one request object can be dispatched
 * more than once.
 */
package com.uzmap.pkg.permission;

import android.app.Activity;

/**
 * One request for permissions made on a host Activity, with the rationale shown before it.
 */
public final class PermissionRequest {

    private final com.uzmap.pkg.permission.helper.PermissionHelper<? extends Activity> helper;
    private final int requestCode;
    private final String[] permissions;
    private final String rationale;
    private final String positiveButtonText;
    private final String negativeButtonText;
    private final boolean permanent;

    /**
     * Button labels cannot be set through the builder; they come from the platform's ok and cancel
     * strings in the host's resources, so the host must resolve resources by the time build() is
     * called.
     */
    private PermissionRequest(Builder builder) {
        helper = com.uzmap.pkg.permission.helper.PermissionHelper.create(builder.host);
        requestCode = builder.requestCode;
        // The caller's array is kept by reference, so changing it after build() changes what this
        // request asks for.
        permissions = builder.permissions;
        rationale = builder.rationale;
        positiveButtonText = builder.host.getString(android.R.string.ok);
        negativeButtonText = builder.host.getString(android.R.string.cancel);
        permanent = builder.permanent;
    }

    public com.uzmap.pkg.permission.helper.PermissionHelper<? extends Activity> getHelper() {
        return helper;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getRationale() {
        return rationale;
    }

    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    public String getNegativeButtonText() {
        return negativeButtonText;
    }

    public boolean isPermanent() {
        return permanent;
    }

    /**
     * rationale stays null and permanent stays false unless their setters are called.
     */
    public static final class Builder {
        private final Activity host;
        private final int requestCode;
        private final String[] permissions;
        private String rationale;
        private boolean permanent;

        public Builder(Activity host, int requestCode, String[] permissions) {
            this.host = host;
            this.requestCode = requestCode;
            this.permissions = permissions;
        }

        public Builder setRationale(String rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPermanent(boolean permanent) {
            this.permanent = permanent;
            return this;
        }

        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }
}
