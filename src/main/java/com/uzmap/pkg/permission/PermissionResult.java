/*
 * Collects the per-permission outcome of one request as a list of entries, together with its
 * request code and whether a denial was permanent. The entry flags can change after creation,
 * which lets a later re-check update them in place. getDeniedPermissions feeds the
 * permanent-denial check, and toJsonArray reports each entry by plain name.
 */
package com.uzmap.pkg.permission;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限请求的结果信息
 */
public final class PermissionResult {
    /**
     * granted is left non-final so that entries can be updated after a return from the settings
     * screen.
     */
    static class PermissionEntry {
        final String permission;
        boolean granted;
        final String plainName;

        PermissionEntry(String permission, boolean granted, String plainName) {
            this.permission = permission;
            this.granted = granted;
            this.plainName = plainName;
        }
    }
    public int requestCode;
    /**
     * Starts false and is only changed through setPermanentlyDenied.
     */
    private boolean permanentlyDenied = false;
    private List<PermissionEntry> entries;

    public PermissionResult() {
        entries = new ArrayList<>();
    }
    public void addEntry(String permission, boolean granted, String plainName) {
        entries.add(new PermissionEntry(permission,granted, plainName));
    }

    public void setPermanentlyDenied(boolean permanentlyDenied) {
        this.permanentlyDenied = permanentlyDenied;
    }

    public boolean isPermanentlyDenied() {
        return permanentlyDenied;
    }

    /**
     * Returns the live list, so changes made by the caller affect this result.
     */
    public List<PermissionEntry> getEntries() {
        return entries;
    }

    public JSONArray toJsonArray() {
        JSONArray array = new JSONArray();
        for (PermissionEntry entry :
                entries) {
            JSONObject object = new JSONObject();
            try {
                object.put("name", entry.plainName);
                // If a put fails, the exception is swallowed and the object is added with whatever
                // fields it already has.
                object.put("granted", entry.granted);
            } catch (JSONException ignored) {
            }
            array.put(object);
        }
        return array;
    }

    /**
     * Returns the full permission strings, not plain names, in entry order.
     */
    public List<String> getDeniedPermissions() {
        List<String> denied = new ArrayList<>();
        for (PermissionEntry entry :
                entries) {
            if (!entry.granted) {
                denied.add(entry.permission);
            }
        }
        return denied;
    }
}
