/*
 * Describes one pending request: subclasses supply the host Activity and receive the result. The
 * result is stashed here while the user visits settings.
 */
package com.uzmap.pkg.permission;

import android.app.Activity;

/**
 * 一次权限请求的信息
 */
public abstract class RequestCallback {

    /**
     * Set only when a denial was permanent; read back when settings returns.
     */
    private PermissionResult results;

    public void setResults(PermissionResult results) {
        this.results = results;
    }

    public PermissionResult getResults() {
        return results;
    }
    public abstract void onPermissionResult(int requestCode, PermissionResult result);
    public abstract Activity getHost();
}
