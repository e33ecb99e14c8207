/*
 * Exercises PermissionHelper's static request flow on a Robolectric Activity that also listens for
 * results and rationale-dialog buttons. Requests go to the system unless the permissions are
 * already granted, and results arrive through onRequestPermissionsResult. A denial with no
 * rationale to show is treated as permanent and routed to app settings, and the return from
 * settings is reported through onActivityResult. The helper's static instance field is cleared
 * before each test so no state from one test reaches the next.
 */
package com.uzmap.pkg.permission;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.READ_CALENDAR;
import static android.Manifest.permission.WRITE_CALENDAR;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    /**
     * Host records every listener and dialog callback as a string, so tests can compare the order
     * of calls.
     */
    public static class Host extends Activity implements PermissionListener, RationaleCallback {
        final List<String> heard = new ArrayList<>();

        public void onPermissionsGranted(int requestCode, List<String> perms) {
            heard.add("granted " + requestCode + " " + perms);
        }

        public void onPermissionsDenied(int requestCode, List<String> perms) {
            heard.add("denied " + requestCode + " " + perms);
        }

        public void onDialogPositive(int requestCode) {
            heard.add("positive " + requestCode);
        }

        public void onDialogNegative(int requestCode) {
            heard.add("negative " + requestCode);
        }

        /**
         * The method is package-private and annotated for code 5 only; the helper is expected to
         * find and call it when every permission of a code-5 result is granted.
         */
        @DefaultMethod(requestCode = 5)
        void allGranted() {
            heard.add("default");
        }
    }

    private static final String[] CAMERA_ONLY = {CAMERA};

    private Host host;
    private final List<String> results = new ArrayList<>();
    /**
     * The callback records the code, the result JSON and a permanent marker; getHost gives the
     * helper the Activity to ask from.
     */
    private final RequestCallback callback = new RequestCallback() {
        public void onPermissionResult(int requestCode, PermissionResult result) {
            results.add(requestCode + " " + result.toJsonArray() + (result.isPermanentlyDenied() ? " permanently" : ""));
        }

        public Activity getHost() {
            return host;
        }
    };

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(PermissionHelper.class, "instance", null);
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    private void grantCamera() {
        shadowOf(host.getApplication()).grantPermissions(CAMERA);
    }

    private void setRationale(boolean show) {
        shadowOf(host.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, show);
    }

    private void assertSettingsOpened() {
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // Settings is opened with this fixed request code, and the intent targets the details
        // screen of the app's own package.
        assertEquals(16061, started.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertEquals("package:com.owxo.fujinliao", started.intent.getDataString());
    }

    private void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Runs the main looper so work queued by the click completes before the test asserts.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void requestAsksTheSystemOrAnswersAtOnceWhenGranted() {
        PermissionHelper.requestPermissions(1, CAMERA_ONLY, callback);
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(CAMERA, asked.requestedPermissions[0]);
        // Results carry plain names such as camera in the JSON array.
        PermissionHelper.onRequestPermissionsResult(1, CAMERA_ONLY, new int[] {PERMISSION_GRANTED});

        grantCamera();
        // Camera is already granted, so the callback is answered at once; the last system request
        // still has code 1, so the system was not asked again.
        PermissionHelper.requestPermissions(2, CAMERA_ONLY, callback);

        assertEquals(List.of("1 [{\"name\":\"camera\",\"granted\":true}]",
                "2 [{\"name\":\"camera\",\"granted\":true}]"), results);
        assertEquals(1, shadowOf(host).getLastRequestedPermission().requestCode);
    }

    @Test
    public void deniedIsReportedOrSentToSettingsWhenNotToAskAgain() {
        setRationale(true);
        // With a rationale to show, a denial is reported at once as not granted.
        PermissionHelper.requestPermissions(1, CAMERA_ONLY, callback);
        PermissionHelper.onRequestPermissionsResult(1, CAMERA_ONLY, new int[] {PERMISSION_DENIED});
        assertEquals(List.of("1 [{\"name\":\"camera\",\"granted\":false}]"), results);

        // No rationale after a denial counts as never-ask-again: nothing is reported, the settings
        // screen opens instead, and the result waits for onActivityResult.
        setRationale(false);
        PermissionHelper.requestPermissions(2, CAMERA_ONLY, callback);
        PermissionHelper.onRequestPermissionsResult(2, CAMERA_ONLY, new int[] {PERMISSION_DENIED});
        assertEquals(1, results.size());
        assertSettingsOpened();
        PermissionHelper.onActivityResult(Activity.RESULT_CANCELED, null);
        // Returning from settings re-checks the permission; it is still denied, so it is reported
        // with the permanent marker.
        assertEquals("2 [{\"name\":\"camera\",\"granted\":false}] permanently", results.get(1));

        PermissionHelper.requestPermissions(3, CAMERA_ONLY, callback);
        PermissionHelper.onRequestPermissionsResult(3, CAMERA_ONLY, new int[] {PERMISSION_DENIED});
        // Granting while in settings makes the re-check report granted, whatever result code
        // settings returned.
        grantCamera();
        PermissionHelper.onActivityResult(Activity.RESULT_CANCELED, null);
        assertEquals("3 [{\"name\":\"camera\",\"granted\":true}]", results.get(2));
    }

    @Test
    public void rationaleDialogConfirmOpensSettingsAndCancelTellsTheHost() {
        PermissionHelper.requestPermissionsWithRationale(host, "需要相机", 3, List.of(CAMERA));
        assertEquals("需要相机", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Confirm opens the settings screen for this request.
        click(DialogInterface.BUTTON_POSITIVE);
        assertSettingsOpened();

        PermissionHelper.requestPermissionsWithRationale(host, "需要相机", 3, List.of(CAMERA));
        // Cancel only tells the host through onDialogNegative; no result is reported.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(List.of("negative 3"), host.heard);

        grantCamera();
        ShadowDialog.reset();
        // When the permission is already granted, no dialog appears and the host hears
        // onPermissionsGranted directly.
        PermissionHelper.requestPermissionsWithRationale(host, "需要相机", 3, List.of(CAMERA));
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("granted 3 [" + CAMERA + "]", host.heard.get(1));

        // An empty permission list is rejected.
        assertThrows(IllegalArgumentException.class,
                () -> PermissionHelper.requestPermissionsWithRationale(host, "r", 3, List.of()));
    }

    @Test
    public void dispatchedRequestConfirmAsksTheSystemAndCancelReportsDenied() {
        PermissionRequest request = new PermissionRequest.Builder(host, 4, CAMERA_ONLY).setRationale("r").build();
        PermissionHelper.dispatchRequest(request);
        // Here confirm asks the system with the request's code, unlike the rationale-dialog flow,
        // which opens settings.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(4, shadowOf(host).getLastRequestedPermission().requestCode);

        PermissionHelper.dispatchRequest(request);
        click(DialogInterface.BUTTON_NEGATIVE);
        // The host hears each button through RationaleCallback, and cancel also reports the
        // permissions as denied.
        assertEquals(List.of("positive 4", "negative 4", "denied 4 [" + CAMERA + "]"), host.heard);
    }

    @Test
    public void resultsWithoutCallbackGoToListenersAndDefaultMethodWhenAllGranted() {
        String[] both = {CAMERA, RECORD_AUDIO};
        // Results without a callback are split by outcome and sent to each receiver that is a
        // PermissionListener; the string receiver is skipped.
        PermissionHelper.onRequestPermissionsResult(5, both, new int[] {PERMISSION_GRANTED, PERMISSION_DENIED},
                host, "not a listener");
        // One permission was denied, so the code-5 default method does not run.
        assertEquals(List.of("granted 5 [" + CAMERA + "]", "denied 5 [" + RECORD_AUDIO + "]"), host.heard);

        host.heard.clear();
        PermissionHelper.onRequestPermissionsResult(6, both, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED}, host);
        // Code 6 has no annotated method, so default is added only after the all-granted code-5
        // result.
        PermissionHelper.onRequestPermissionsResult(5, both, new int[] {PERMISSION_GRANTED, PERMISSION_GRANTED}, host);
        assertEquals(List.of("granted 6 " + List.of(both), "granted 5 " + List.of(both), "default"), host.heard);
    }

    @Test
    public void checksAndNames() {
        assertFalse(PermissionHelper.hasPermissions(host, CAMERA));
        // A plain name with no mapping does not make the check fail.
        assertTrue(PermissionHelper.hasPlainPermissions(host, "unknown"));
        grantCamera();
        assertTrue(PermissionHelper.hasPermissions(host, CAMERA));
        assertTrue(PermissionHelper.hasPlainPermissions(host, "camera"));
        // Every named permission must be granted, and microphone is not.
        assertFalse(PermissionHelper.hasPlainPermissions(host, "camera", "microphone"));
        assertThrows(IllegalArgumentException.class, () -> PermissionHelper.hasPermissions(host));
        assertThrows(IllegalArgumentException.class, () -> PermissionHelper.hasPlainPermissions(null, "camera"));

        assertEquals(READ_CALENDAR, PermissionHelper.toPermission("calendar"));
        assertNull(PermissionHelper.toPermission("unknown"));
        String message = "未取得您的 相机  日历 使用权限，此功能无法使用。请前往应用权限设置打开权限。";
        // Both builders give the same message: the unmapped name adds nothing, and the list form
        // of the same three permissions matches.
        assertEquals(message, PermissionHelper.buildDeniedMessage(CAMERA, READ_CALENDAR, WRITE_CALENDAR, "unknown"));
        assertEquals(message, PermissionHelper.toPermissionList(List.of(CAMERA, READ_CALENDAR, WRITE_CALENDAR)));

        setRationale(true);
        assertFalse(PermissionHelper.isPermanentlyDenied(host, List.of(CAMERA)));
        // Adding a permission that is not granted and has no rationale to show makes the list
        // count as permanently denied.
        assertTrue(PermissionHelper.isPermanentlyDenied(host, List.of(CAMERA, RECORD_AUDIO)));

        assertEquals(Permission.READ_PHONE_STATE, Permission.fromPlainName("phone"));
        assertNull(Permission.fromPlainName(null));
        assertEquals(Permission.SEND_SMS, Permission.fromPermissionName("android.permission.SEND_SMS"));
        // Several permission names share one plain name, as RECEIVE_MMS maps to sms.
        assertEquals("sms", Permission.plainNameOf("android.permission.RECEIVE_MMS"));
        assertNull(Permission.plainNameOf("unknown"));
        // An empty list is described by an empty string.
        assertEquals("", Permission.describePermissions(List.of()));
    }
}
