package com.uzmap.pkg.permission;

/**
 * 在Rationale对话框点选后调用的回调方法
 */
public interface RationaleCallback {
    /**
     * 用户点选了"确认"后的回调方法
     * @param requestCode 请求码
     */
    void onDialogPositive(int requestCode);

    /**
     * 用户点选了"取消"后的回调方法
     * @param requestCode 请求码
     */
    void onDialogNegative(int requestCode);
}
