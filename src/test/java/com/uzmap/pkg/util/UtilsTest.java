/*
 * Checks the small utility classes, one area per test. The areas are intent helpers on an Activity
 * started with a referrer, file descriptors of local files, case-insensitive headers and the
 * growable byte buffer. The rest are class lookup, the UI-thread helpers on Robolectric's paused
 * main looper, and log levels.
 */
package com.uzmap.pkg.util;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void intents() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class,
				new Intent().putExtra(Intent.EXTRA_REFERRER, Uri.parse("https://example.com/page"))).setup().get();
		// Only the permission_setting value opens settings; other values return false and start
		// nothing.
		assertFalse(IntentUtils.openSettingsIfRequested(activity, "settings"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(IntentUtils.openSettingsIfRequested(activity, "permission_setting"));
		Intent settings = shadowOf(activity).getNextStartedActivity();
		// The settings intent names the installed-app details component and carries a package: URI
		// of this app.
		assertEquals("com.android.settings.applications.InstalledAppDetails", settings.getComponent().getClassName());
		assertEquals("package:com.owxo.fujinliao", settings.getDataString());

		// Query values are decoded into appParam, e.g. a%20b becomes a b, while data and iosUrl
		// keep the raw URI.
		JSONObject params = IntentUtils.buildParamsFromUri(Uri.parse("app://open?id=7&name=a%20b"));
		assertEquals("7", params.getJSONObject("appParam").getString("id"));
		assertEquals("a b", params.getJSONObject("appParam").getString("name"));
		assertEquals("app://open?id=7&name=a%20b", params.getString("data"));
		assertEquals("app://open?id=7&name=a%20b", params.getString("iosUrl"));

		// Null, or an intent without data, counts as having no launch data.
		assertTrue(IntentUtils.hasNoLaunchData(null));
		assertTrue(IntentUtils.hasNoLaunchData(new Intent()));
		assertFalse(IntentUtils.hasNoLaunchData(new Intent().setData(Uri.parse("app://open"))));
		// A profile extra counts as no launch data even when data is present.
		assertTrue(IntentUtils.hasNoLaunchData(new Intent().putExtra("profile", 1).setData(Uri.parse("app://open"))));

		// The referrer host comes from the EXTRA_REFERRER URI the Activity was started with.
		assertEquals("example.com", IntentUtils.getReferrerHost(activity));
	}

	@Test
	public void fileDescriptorOfAFileUntilClosedAndNoneForAMissingAsset() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		File file = new File(activity.getFilesDir(), "data.bin");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[5]);
		}
		// A plain file opens from offset 0 with its full 5-byte length, and close invalidates the
		// descriptor.
		FileDescriptorUtils.OpenedFile opened = FileDescriptorUtils.openFileDescriptor(activity, "file://" + file);
		assertEquals(0, opened.offset);
		assertEquals(5, opened.length);
		assertTrue(opened.fileDescriptor.valid());
		opened.close();
		assertFalse(opened.fileDescriptor.valid());

		// A missing asset or a missing file gives null rather than an exception.
		assertNull(FileDescriptorUtils.openFileDescriptor(activity, "file:///android_asset/none.mp3"));
		assertNull(FileDescriptorUtils.openFileDescriptor(activity, "/none.mp3"));
	}

	@Test
	public void headersFindTheUserAgentWhateverItsCase() {
		CaseInsensitiveHeaders headers = new CaseInsensitiveHeaders();
		headers.put("Accept", "*/*");
		// Lookup ignores case for put and remove, and keys from putAll follow the same rule.
		assertNull(headers.getUserAgent());
		headers.put("USER-AGENT", "one");
		assertEquals("one", headers.getUserAgent());
		headers.remove("USER-AGENT");
		assertNull(headers.getUserAgent());
		headers.putAll(Map.of("user-Agent", "two"));
		assertEquals("two", headers.getUserAgent());
		assertEquals("*/*", headers.get("Accept"));
	}

	@Test
	public void byteBufferGrowsAndRejectsBadOffsets() {
		ExpandableByteBuffer buffer = new ExpandableByteBuffer(2);
		// With an initial capacity of 2, the first write of two bytes fills the buffer and the
		// next three force growth. The null array is ignored, leaving 2, 3, 4, 5, 6.
		buffer.write(new byte[] {1, 2, 3}, 1, 2);
		buffer.write(new byte[] {4, 5, 6}, 0, 3);
		buffer.write(null, 0, 1);
		assertArrayEquals(new byte[] {2, 3, 4, 5, 6}, buffer.toByteArray());

		byte[] data = new byte[4];
		assertThrows(IndexOutOfBoundsException.class, () -> buffer.write(data, -1, 1));
		// Offset 2 plus length 3 runs past the end of the 4-byte array.
		assertThrows(IndexOutOfBoundsException.class, () -> buffer.write(data, 2, 3));
		assertThrows(IndexOutOfBoundsException.class, () -> buffer.write(data, 0, -1));
		// 1 plus Integer.MAX_VALUE overflows int, and the check must still reject it.
		assertThrows(IndexOutOfBoundsException.class, () -> buffer.write(data, 1, Integer.MAX_VALUE));
		assertThrows(IllegalArgumentException.class, () -> new ExpandableByteBuffer(-1));
	}

	@Test
	public void classesAreFoundByName() {
		assertEquals(String.class, ClassUtils.forName("java.lang.String"));
		assertNull(ClassUtils.forName("no.such.Class"));
		assertTrue(ClassUtils.isClassAvailable("android.app.Activity"));
		// Multidex support is not on this test classpath.
		assertFalse(ClassUtils.isMultiDexAvailable());
	}

	@Test
	public void uiThreadRunsAtOnceOnItselfAndPostsFromElsewhere() throws Exception {
		List<String> ran = new ArrayList<>();
		// On the UI thread the runnable runs at once, before runOnUiThread returns.
		ThreadUtils.runOnUiThread(() -> ran.add("at once"));
		assertEquals(List.of("at once"), ran);

		Thread worker = new Thread(() -> {
			ran.add(ThreadUtils.isUiThread() ? "ui" : "worker");
			// From a worker thread the runnable is posted and runs only when the main looper is
			// idled.
			ThreadUtils.runOnUiThread(() -> ran.add("posted"));
		});
		worker.start();
		worker.join();
		ThreadUtils.postToUiThread(() -> ran.add("queued"));
		Runnable removed = () -> ran.add("removed");
		ThreadUtils.postToUiThreadDelayed(removed, 10);
		// The delayed runnable is removed before its time, so it never runs.
		ThreadUtils.removeFromUiThread(removed);
		ThreadUtils.postToUiThreadDelayed(() -> ran.add("delayed"), 100);
		assertEquals(List.of("at once", "worker"), ran);
		// idle runs posted work in order, but the 100 ms delayed task waits until the looper clock
		// advances.
		shadowOf(getMainLooper()).idle();
		assertEquals(List.of("at once", "worker", "posted", "queued"), ran);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals("delayed", ran.get(4));

		// After the handler is reset, the test thread is still seen as the UI thread.
		ThreadUtils.resetMainHandler();
		assertTrue(ThreadUtils.isUiThread());
	}

	@Test
	public void logsAtEachLevelAndDefaultAtWarningUnderAcw() {
		// logDefault writes at warning level under the acw tag; the other methods keep their own
		// level under the given tag, in call order.
		LogUtils.logDefault("d");
		LogUtils.logInfo("t", "i");
		LogUtils.logDebug("t", "b");
		LogUtils.logWarning("t", "w");
		LogUtils.logError("t", "e");
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("acw").get(0);
		assertEquals(Log.WARN, item.type);
		assertEquals("d", item.msg);
		List<Integer> levels = new ArrayList<>();
		for (ShadowLog.LogItem logged : ShadowLog.getLogsForTag("t")) {
			levels.add(logged.type);
		}
		assertEquals(List.of(Log.INFO, Log.DEBUG, Log.WARN, Log.ERROR), levels);
	}
}
