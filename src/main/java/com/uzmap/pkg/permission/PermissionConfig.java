/*
 * Holds the immutable settings behind one rationale dialog: the texts, the request code, the
 * permanent flag and the permissions to ask for. RationaleDialogListener reads these
 * package-private fields when a button is pressed.
 */
package com.uzmap.pkg.permission;

// Dialog config model
public class PermissionConfig {
    final String rationale;
    final String positiveButton;
    final String negativeButton;
    final int requestCode;
    /**
     * When true, the positive button opens the app settings screen instead of requesting
     * permissions, and the negative button reports no denial.
     */
    final boolean permanent;
    final String[] permissions;
    public PermissionConfig(String rationale, String positiveButton,
                            String negativeButton, int requestCode, boolean permanent,
                            String[] permissions) {
        this.rationale = rationale;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.requestCode = requestCode;
        this.permanent = permanent;
        this.permissions = permissions;
    }
}
