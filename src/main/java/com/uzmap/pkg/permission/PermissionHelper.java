/*
 * Coordinates runtime permission requests and routes their results either to one stored
 * RequestCallback or to arbitrary listener objects. requestPermissions stores the callback in a
 * lazily created singleton. If every permission is already held, it builds an all-granted result
 * locally; otherwise it hands the request to the helper-package PermissionHelper.
 * onRequestPermissionsResult then either calls the callback and clears it, or, when some denial is
 * permanent, stashes the result in the callback and opens the settings screen. onActivityResult
 * re-checks the stashed entries, reports them and clears the callback. Only one callback is held
 * at a time, so a new request replaces any pending one.
 */
package com.uzmap.pkg.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.uzmap.pkg.permission.helper.PermissionUtils;
import com.uzmap.pkg.permission.helper.SettingsIntents;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {
    /**
     * The single shared instance; its only state is the pending callback.
     */
    private static PermissionHelper instance = null;

    private PermissionHelper() {
    }

    /**
     * Creates the instance at most once, under the class lock.
     */
    private static PermissionHelper getInstance() {
        synchronized (PermissionHelper.class) {
            if (instance == null) {
                instance = new PermissionHelper();
            }
        }
        return instance;
    }

    /**
     * Non-null from requestPermissions until a final result is delivered. While it is set,
     * onRequestPermissionsResult ignores its receivers argument.
     */
    private RequestCallback callback;

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns null when the plain name is unknown; otherwise returns the permission string of the
     * first match for that group.
     */
    public static String toPermission(String plainName) {
        Permission permission = Permission.fromPlainName(plainName);
        return permission != null ? permission.getPermissionName() : null;
    }
    /**
     * Returns the full denied message for the given permission strings, built by
     * buildDeniedMessage.
     */
    public static String toPermissionList(List<String> permissionNames) {
        return buildDeniedMessage(PermissionUtils.toArray(permissionNames));
    }

    /**
     * Wraps the deduplicated labels from Permission.describePermissionArray between a fixed prefix
     * and a fixed suffix. Unknown permission strings add nothing between them.
     */
    public static String buildDeniedMessage(final String... permissionNames) {
        StringBuilder builder = new StringBuilder("\u672a\u53d6\u5f97\u60a8\u7684");
        builder.append(Permission.describePermissionArray(permissionNames)).
                append("\u4f7f\u7528\u6743\u9650\uff0c\u6b64\u529f\u80fd\u65e0\u6cd5\u4f7f\u7528\u3002\u8bf7\u524d\u5f80\u5e94\u7528\u6743\u9650\u8bbe\u7f6e\u6253\u5f00\u6743\u9650\u3002");
        return builder.toString();
    }

    /**
     * perRequest must be non-null, since its host is read right away. The callback is stored
     * before the check, so even the already-granted path reaches it through
     * onRequestPermissionsResult.
     */
    public static void requestPermissions(int requestCode, String[] permissions, RequestCallback perRequest) {
        PermissionHelper.getInstance().setCallback(perRequest);
        // The check runs against the callback's host Activity. Below API 23 it always passes, so
        // no system request is made there.
        if (hasPermissions(perRequest.getHost(), permissions)) {
            notifyAlreadyGranted(perRequest, requestCode, permissions);
        } else {
            com.uzmap.pkg.permission.helper.PermissionHelper.create(perRequest.getHost())
                    .requestPermissions(requestCode, permissions);
        }
    }

    /**
     * Same rules as hasPermissions, but the arguments are plain group names. Each name is checked
     * only through the first permission registered for it, so "calendar" tests READ_CALENDAR
     * alone.
     */
    public static boolean hasPlainPermissions(Context context, String... permissions) {
        boolean result = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w("ldx", "hasPermissions: API version < M, returning true by default");
        } else {
            if (context == null) {
                throw new IllegalArgumentException("Can't check permissions for null context");
            }

            if (permissions == null || permissions.length < 1) {
                throw new IllegalArgumentException("Can't check permissions for none perms");
            }

            for (String plainName :
                    permissions) {
                Permission permission = Permission.fromPlainName(plainName);
                // Unknown plain names are skipped, so a call with only unknown names returns true.
                if (permission != null) {
                    String permissionName = permission.getPermissionName();
                    if (ContextCompat.checkSelfPermission(context, permissionName) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        }
        return result;

    }
    /**
     * Returns true below API 23 without checking anything. From API 23 on, it throws
     * IllegalArgumentException for a null context or an empty or null array, and returns false at
     * the first permission that is not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        boolean result = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.w("ldx", "hasPermissions: API version < M, returning true by default");
        } else {
            if (context == null) {
                throw new IllegalArgumentException("Can't check permissions for null context");
            }

            if (permissions == null || permissions.length < 1) {
                throw new IllegalArgumentException("Can't check permissions for none perms");
            }

            for (String perm : permissions) {
                if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }

        return result;
    }

    /**
     * The list must be non-empty, or IllegalArgumentException is thrown before any request object
     * is built.
     */
    public static void requestPermissionsWithRationale(Activity host, String rationale,
                                        int requestCode, List<String> permissions) {
        if (permissions ==null || permissions.size() < 1) {
            throw new IllegalArgumentException("Can't check permissions for none perms");
        }

        // Requests built here always carry the permanent flag set to true.
        PermissionRequest request = new PermissionRequest.Builder(host, requestCode,
                PermissionUtils.toArray(permissions))
                .setRationale(rationale)
                .setPermanent(true)
                .build();

        dispatchRequest(request);
    }

    /**
     * Already-held permissions skip the dialog. The host is then passed as the receiver, which is
     * only used when no callback is pending.
     */
    public static void dispatchRequest(PermissionRequest request) {
        // Check for permissions before dispatching the request
        if (hasPermissions(request.getHelper().getContext(), request.getPermissions())) {
            notifyAlreadyGranted(request.getHelper().getHost(), request.getRequestCode(), request.getPermissions());
        } else {
            request.getHelper().showRationaleDialog(request.getRationale(), request.getPositiveButtonText(),
                    request.getNegativeButtonText(), request.getRequestCode(), request.isPermanent(),
                    request.getPermissions());
        }
    }

    /**
     * Takes one of two paths depending on whether a callback is stored. permissions and
     * grantResults are read as parallel arrays by index.
     */
    public static void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults,
            // Any object that implements PermissionListener interface
            Object... receivers) {

        PermissionHelper helper = PermissionHelper.getInstance();
        RequestCallback perRequest = helper.callback;
        // Listener path: each receiver that implements PermissionListener gets the granted list
        // and the denied list, each only when it is non-empty.
        if (perRequest == null) {
            // Make a collection of granted and denied permissions from the request.
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                String perm = permissions[i];
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(perm);
                } else {
                    denied.add(perm);
                }
            }
            // Iterate through each receiver and deliver results
            for (Object o : receivers) {
                if (o instanceof PermissionListener) {
                    // Send granted permissions if the list isn't empty
                    if (!granted.isEmpty()) {
                        ((PermissionListener) o).onPermissionsGranted(requestCode, granted);
                    }
                    // Send denied permissions if the list isn't empty
                    if (!denied.isEmpty()) {
                        ((PermissionListener) o).onPermissionsDenied(requestCode, denied);
                    }
                }
            }
            // Iterate through each receiver and run its default method
            for (Object o : receivers) {
                // Perform the default action only when every permission was granted
                if (!granted.isEmpty() && denied.isEmpty()) {
                    // Runs matching @DefaultMethod methods only when at least one permission was
                    // granted and none was denied, so an empty permissions array runs nothing.
                    invokeDefaultMethod(o, requestCode);
                }
            }
        } else {
            // Callback path: the system results are turned into entries so that denied permissions
            // can be listed and re-checked later.
            PermissionResult permissionResult = PermissionUtils.buildResults(requestCode, permissions, grantResults);
            //检查被拒绝的权限是否被点击了"不再询问选项"
            Activity host = perRequest.getHost();
            List<String> deniedPermissions = permissionResult.getDeniedPermissions();
            // Checked only for the permissions that were denied. If any of them can no longer be
            // requested, the user is sent to settings instead of being told the result right away.
            boolean permanently = isPermanentlyDenied(host, deniedPermissions);
            if (permanently) {//引导去应用信息界面
                permissionResult.setPermanentlyDenied(permanently);
                perRequest.setResults(permissionResult);
                // The callback is not cleared here. The stashed results wait for onActivityResult,
                // and 16061 is the fixed request code for this settings round trip.
                host.startActivityForResult(SettingsIntents.createSettingsIntent(host), 16061);
            } else {
                //执行回调
                perRequest.onPermissionResult(requestCode, permissionResult);
                //清除回调对象
                PermissionHelper.getInstance().setCallback(null);
            }
        }
    }

    /**
     * resultCode and data are not used. It only acts while a callback is pending, and it depends
     * on results having been stashed by the permanent-denial branch.
     */
    public static void onActivityResult(int resultCode, Intent data) {
        RequestCallback perRequest = PermissionHelper.getInstance().callback;
        if (perRequest != null) {
            PermissionResult permissionResult = perRequest.getResults();
            Activity host = perRequest.getHost();
            List<PermissionResult.PermissionEntry> entries = permissionResult.getEntries();
            boolean allGranted = true;
            for (PermissionResult.PermissionEntry entry : entries) {
                // Each entry is re-checked against the current system state, so permissions
                // granted in settings now count as granted. Below API 23 every entry becomes
                // granted.
                boolean granted = hasPermissions(host, entry.permission);
                entry.granted = granted;
                allGranted = allGranted && granted;
            }
            //allGranted说明被拒绝的权限没有被选择"不再询问"
            if (allGranted) {
                // The permanent flag is cleared only when everything is now granted; otherwise it
                // stays true from before.
                permissionResult.setPermanentlyDenied(false);
            }
            // Reports using the request code stored in the result, not one passed in.
            perRequest.onPermissionResult(permissionResult.requestCode, permissionResult);
            //清除回调对象
            PermissionHelper.getInstance().setCallback(null);
        }
    }


    /**
     * 根据是否被拒绝
     * @return true被点击了不再询问, false没有被点击
     */
    public static boolean isPermanentlyDenied(Activity host, List<String> permissions) {
        // Returns true if any of the listed permissions is reported as permanently denied for this
        // host.
        return com.uzmap.pkg.permission.helper.PermissionHelper.create(host)
                .anyPermanentlyDenied(permissions);
    }


    /**
     * Builds a grantResults array of PERMISSION_GRANTED with the same length as permissions and
     * feeds it through the normal result path, so an already-held permission is reported the same
     * way as a fresh grant.
     */
    private static void notifyAlreadyGranted(Object receiver, int requestCode,
                                             String[] permissions) {
        // Create fake grantResults
        int[] grantResults = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            grantResults[i] = PackageManager.PERMISSION_GRANTED;
        }
        onRequestPermissionsResult(requestCode, permissions, grantResults, receiver);
    }

    private static void invokeDefaultMethod(Object o, int requestCode) {
        Class<?> clazz = o.getClass();
        // For such instances the search starts at the superclass, so methods declared on the
        // runtime class itself are not scanned.
        if (isHasViewsInstance(o)) {
            clazz = clazz.getSuperclass();
        }

        while (clazz != null) {
            for (Method method : clazz.getDeclaredMethods()) {
                DefaultMethod annotation = method.getAnnotation(DefaultMethod.class);
                if ((annotation != null) && (annotation.requestCode() == requestCode)) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    if (parameterTypes.length > 0) {
                        throw new RuntimeException("Cannot execute method " + method
                                .getName() + " because it is non-void method" + " and/or has input parameters.");
                    }
                    try {
                        if (!method.isAccessible()) {
                            // Allows private annotated methods to be invoked.
                            method.setAccessible(true);
                        }
                        method.invoke(o);
                    } catch (IllegalAccessException e) {
                        Log.e("ldx", "runDefaultMethod:IllegalAccessException", e);
                    } catch (InvocationTargetException e) {
                        Log.e("ldx", "runDefaultMethod:InvocationTargetException", e);
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * True only when the simple class name ends in "_" and the object is an instance of
     * AndroidAnnotations' HasViews. If that class cannot be loaded, the answer is false.
     */
    private static boolean isHasViewsInstance(Object o) {
        boolean isInstance = false;
        if (o.getClass().getSimpleName().endsWith("_")) {
            try {
                Class<?> hasViewClass = Class.forName("org.androidannotations.api.view.HasViews");
                isInstance = hasViewClass.isInstance(o);
            } catch (ClassNotFoundException ex) {
            }
        }
        return isInstance;
    }


}
