/*
 * Maps Android permission strings to a display label (the rationale) and a plain group name, and
 * turns lists of permission strings into a readable label text. Each public constant is one
 * permission, and the static block registers every constant in a LinkedHashMap keyed by its
 * permission string, in declaration order. Lookups by permission string use the map directly;
 * lookups by plain name scan its values in that order, so the first registered permission of a
 * group wins. describePermissions builds on those lookups to join each group's label once.
 */
package com.uzmap.pkg.permission;

import com.uzmap.pkg.permission.helper.PermissionUtils;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Permissions available in the Android framework, with their display names and plain names.
 */
@SuppressWarnings({"HardCodedStringLiteral", "StaticNonFinalField"})
public class Permission {

    // Permissions in the same group share both the label and the plain name, which is what lets
    // describePermissions collapse them into one label. These fields are static but not final, and
    // the map is filled once during class initialization, so assigning a new Permission to a field
    // later does not change what the lookups return.
    public static Permission READ_CALENDAR = new Permission(
            "android.permission.READ_CALENDAR", "日历", "calendar");
    public static Permission WRITE_CALENDAR = new Permission(
            "android.permission.WRITE_CALENDAR", "日历", "calendar");
    public static Permission CAMERA = new Permission(
            "android.permission.CAMERA", "相机", "camera");

    public static Permission READ_CONTACTS = new Permission("android.permission.READ_CONTACTS",
            "通讯录", "contacts");
    public static Permission WRITE_CONTACTS = new Permission(
            "android.permission.WRITE_CONTACTS", "通讯录", "contacts");
    public static Permission GET_ACCOUNTS = new Permission("android.permission.GET_ACCOUNTS",
            "通讯录", "contacts");

    public static Permission ACCESS_FINE_LOCATION = new Permission(
            "android.permission.ACCESS_FINE_LOCATION", "位置信息", "location");
    public static Permission ACCESS_COARSE_LOCATION = new Permission(
            "android.permission.ACCESS_COARSE_LOCATION", "位置信息", "location");

    public static Permission RECORD_AUDIO = new Permission(
            "android.permission.RECORD_AUDIO", "麦克风", "microphone");

    public static Permission READ_PHONE_STATE = new Permission(
            "android.permission.READ_PHONE_STATE", "电话", "phone");
    public static Permission CALL_PHONE = new Permission(
            "android.permission.CALL_PHONE", "电话", "phone");
    public static Permission READ_CALL_LOG = new Permission(
            "android.permission.READ_CALL_LOG", "电话", "phone");
    public static Permission WRITE_CALL_LOG = new Permission(
            "android.permission.WRITE_CALL_LOG", "电话", "phone");
    public static Permission USE_SIP = new Permission("android.permission.USE_SIP",
            "电话", "phone");
    public static Permission PROCESS_OUTGOING_CALLS = new Permission(
            "android.permission.PROCESS_OUTGOING_CALLS", "电话", "phone");
    public static Permission ADD_VOICEMAIL = new Permission(
            "com.android.voicemail.permission.ADD_VOICEMAIL", "电话", "phone");
    public static Permission BODY_SENSORS = new Permission(
            "android.permission.BODY_SENSORS", "身体传感器", "sensor");

    public static Permission SEND_SMS = new Permission(
            "android.permission.SEND_SMS", "短信", "sms");
    public static Permission RECEIVE_SMS = new Permission(
            "android.permission.RECEIVE_SMS", "短信", "sms");
    public static Permission READ_SMS = new Permission(
            "android.permission.READ_SMS", "短信", "sms");
    public static Permission RECEIVE_WAP_PUSH = new Permission(
            "android.permission.RECEIVE_WAP_PUSH", "短信", "sms");
    public static Permission RECEIVE_MMS = new Permission(
            "android.permission.RECEIVE_MMS", "短信", "sms");

    public static Permission READ_EXTERNAL_STORAGE = new Permission(
            "android.permission.READ_EXTERNAL_STORAGE", "存储空间", "storage");
    public static Permission WRITE_EXTERNAL_STORAGE = new Permission(
            "android.permission.WRITE_EXTERNAL_STORAGE", "存储空间", "storage");

    // Keyed by the full permission string. Insertion order fixes which permission fromPlainName
    // and plainNameOf meet first.
    private static final LinkedHashMap<String, Permission> permissionsByName;

    static {
        // The order of these puts sets the iteration order. For example, READ_CALENDAR is put
        // before WRITE_CALENDAR, so fromPlainName("calendar") returns READ_CALENDAR.
        permissionsByName = new LinkedHashMap<>();
        permissionsByName.put(READ_CALENDAR.getPermissionName(), READ_CALENDAR);
        permissionsByName.put(WRITE_CALENDAR.getPermissionName(), WRITE_CALENDAR);
        permissionsByName.put(CAMERA.getPermissionName(), CAMERA);
        permissionsByName.put(READ_CONTACTS.getPermissionName(), READ_CONTACTS);
        permissionsByName.put(WRITE_CONTACTS.getPermissionName(), WRITE_CONTACTS);
        permissionsByName.put(GET_ACCOUNTS.getPermissionName(), GET_ACCOUNTS);
        permissionsByName.put(ACCESS_FINE_LOCATION.getPermissionName(), ACCESS_FINE_LOCATION);
        permissionsByName.put(ACCESS_COARSE_LOCATION.getPermissionName(), ACCESS_COARSE_LOCATION);
        permissionsByName.put(RECORD_AUDIO.getPermissionName(), RECORD_AUDIO);
        permissionsByName.put(READ_PHONE_STATE.getPermissionName(), READ_PHONE_STATE);
        permissionsByName.put(CALL_PHONE.getPermissionName(), CALL_PHONE);
        permissionsByName.put(READ_CALL_LOG.getPermissionName(), READ_CALL_LOG);
        permissionsByName.put(WRITE_CALL_LOG.getPermissionName(), WRITE_CALL_LOG);
        permissionsByName.put(USE_SIP.getPermissionName(), USE_SIP);
        permissionsByName.put(PROCESS_OUTGOING_CALLS.getPermissionName(),
                PROCESS_OUTGOING_CALLS);
        permissionsByName.put(ADD_VOICEMAIL.getPermissionName(), ADD_VOICEMAIL);
        permissionsByName.put(BODY_SENSORS.getPermissionName(), BODY_SENSORS);
        permissionsByName.put(SEND_SMS.getPermissionName(), SEND_SMS);
        permissionsByName.put(RECEIVE_SMS.getPermissionName(), RECEIVE_SMS);
        permissionsByName.put(READ_SMS.getPermissionName(), READ_SMS);
        permissionsByName.put(RECEIVE_WAP_PUSH.getPermissionName(), RECEIVE_WAP_PUSH);
        permissionsByName.put(RECEIVE_MMS.getPermissionName(), RECEIVE_MMS);
        permissionsByName.put(READ_EXTERNAL_STORAGE.getPermissionName(), READ_EXTERNAL_STORAGE);
        permissionsByName.put(WRITE_EXTERNAL_STORAGE.getPermissionName(), WRITE_EXTERNAL_STORAGE);
    }

    private final String permissionName;
    private final String rationale;
    private final String plainName;

    // Public, so callers can build permissions that are not in the map; the lookups never see such
    // instances.
    public Permission(String permissionName, String rationale, String plainName) {
        this.permissionName = permissionName;
        this.rationale = rationale;
        this.plainName = plainName;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public String getRationale() {
        return rationale;
    }

    public String getPlainName() {
        return plainName;
    }

    @Override
    public String toString() {
        // Produces the label, then "|", then the permission string, for example "<camera
        // label>|android.permission.CAMERA".
        return rationale + "|" + permissionName;
    }

    // Scans the map values instead of calling get(), so it returns null both for a null argument
    // and for any string that is not registered.
    public static String plainNameOf(String permissionName) {
        if (permissionName != null) {
            Collection<Permission> allAvailablePermissions = permissionsByName.values();
            for (Permission permission : allAvailablePermissions) {
                String perm = permission.getPermissionName();
                if (perm.equals(permissionName)) {
                    return permission.getPlainName();
                }
            }
        }
        return null;
    }
    // An exact-key map lookup. It returns null for unknown strings and for null, because no null
    // key is ever inserted.
    public static Permission fromPermissionName(String permission) {
        return permissionsByName.get(permission);
    }

    // Returns the first registered permission whose plain name matches exactly, or null. For
    // "phone" that is READ_PHONE_STATE, not CALL_PHONE or any later phone entry.
    public static Permission fromPlainName(String plainName) {
        if (plainName != null) {
            Collection<Permission> allAvailablePermissions = permissionsByName.values();
            for (Permission permission : allAvailablePermissions) {
                String pn = permission.getPlainName();
                if (pn.equals(plainName)) {
                    return permission;
                }
            }
        }
        return null;
    }

    // Varargs form that converts the array to a list and hands it to describePermissions.
    public static String describePermissionArray(final String... permissions) {
        return describePermissions(PermissionUtils.asList(permissions));
    }

    // Builds the result by string concatenation and starts from an empty string, so an empty list
    // or a list of only unknown permissions returns "". Unknown permission strings are skipped.
    public static String describePermissions(final List<String> permissions) {
        String desc = "";
        for (String permission : permissions) {
            Permission p = Permission.fromPermissionName(permission);
            if (p != null) {
                String rationale = p.getRationale();
                // Deduplicates by searching the text built so far for the label. For example,
                // READ_CALENDAR, WRITE_CALENDAR, CAMERA gives " <calendar label> " after the first
                // entry, the second is skipped, and the third appends to give " <calendar label>
                // <camera label> ". A label is also skipped when it already appears inside a
                // longer label.
                if (!desc.contains(rationale)) {
                    desc += " ";
                    desc += rationale;
                    desc += " ";
                }
            }
        }
        return desc;
    }
}
