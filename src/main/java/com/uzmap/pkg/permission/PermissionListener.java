package com.uzmap.pkg.permission;

import java.util.List;

/**
 * PermissionHelper calls each method only with a non-empty list, so one request can trigger both.
 */
public interface PermissionListener {

    /**
     * Request for permissions was granted.
     * @param requestCode Request code for the permission request.
     * @param perms Permissions that were granted.
     */
    void onPermissionsGranted(int requestCode, List<String> perms);

    /**
     * Request for permissions was denied.
     * @param requestCode Request code for the permission request.
     * @param perms Permissions that were denied.
     */
    void onPermissionsDenied(int requestCode, List<String> perms);
}
