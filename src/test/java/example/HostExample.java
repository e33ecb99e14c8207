/*
 * Runs, on Robolectric, four parts of a hybrid-app and navigation codebase against a real Activity
 * and prints what each gives back. The order matters: AppRuntime.init runs first so that engine
 * code reading AppRuntime.get().getContext() gets the application context instead of null. After
 * that come the sound module, the media stream, the permission helper and the navigation view.
 * Robolectric shadows stand in for the device by completing loads, advancing the clock and
 * answering permission queries.
 */
package example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.SoundPool;

import com.amap.api.col.n3.ll;
import com.amap.api.navi.model.InnerNaviInfo;
import com.dorrobex.soundplayer.SoundPlayer;
import com.example.audiostreamer.MediaService;
import com.example.audiostreamer.PlayListener;
import com.uzmap.pkg.permission.PermissionHelper;
import com.uzmap.pkg.permission.PermissionResult;
import com.uzmap.pkg.permission.RequestCallback;
import com.uzmap.pkg.uzcore.AppRuntime;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: does the engine's part and the navigation SDK's part on Robolectric, through the
 * real classes, and prints what came back. Run it with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

	@Test
	public void run() throws Exception {
		// setup() takes the Activity through create, start and resume, so its files dir, resources
		// and package manager are ready to use.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AppRuntime.init(activity);

		// The engine: a sound module on a page, called from script with two sounds and a missing one.
		for (String name : new String[] {"a.mp3", "b.mp3"}) {
			try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), name))) {
				out.write(new byte[] {1, 2, 3});
			}
		}
		SoundPlayer player = new SoundPlayer(new UZWebView(activity));
		player.jsmethod_play(new UZModuleContext(new JSONObject("{paths: [{path: 'fs://a.mp3'},"
				+ " {path: 'fs://b.mp3', loop: 1}, {path: 'fs://missing.mp3'}]}")));
		// The device: the two files finish loading.
		for (String name : new String[] {"a.mp3", "b.mp3"}) {
			// SoundPool loads never finish on their own under Robolectric, so the shadow reports
			// each path as loaded. The path must match the resolved one exactly, and getPath
			// equals getAbsolutePath here because the files dir is absolute.
			shadowOf((SoundPool) ReflectionHelpers.getField(player, "mPool"))
					.notifyPathLoaded(new File(activity.getFilesDir(), name).getPath(), true);
		}
		for (String name : new String[] {"a.mp3", "b.mp3", "missing.mp3"}) {
			String path = new File(activity.getFilesDir(), name).getPath();
			System.out.println("sound fs://" + name + " played: "
					+ shadowOf((SoundPool) ReflectionHelpers.getField(player, "mPool")).wasPathPlayed(path));
		}
		// Prints null if no toast was shown.
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

		// The engine: a stream of a local file, its callbacks printed, then pause and stop.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		MediaService service = MediaService.instance("demo");
		service.setPlayListener(new PrintingListener());
		service.play(activity, new File(activity.getFilesDir(), "a.mp3").getPath());
		// Moves the main looper's clock on by 1200 ms so that the player's posted callbacks due in
		// that window run and reach PrintingListener.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200));
		service.pause();
		System.out.println("stream paused");
		service.stop();

		// The host Activity asks for the camera and forwards the system's answers.
		String[] camera = {Manifest.permission.CAMERA};
		RequestCallback callback = new RequestCallback() {
			@Override
			public void onPermissionResult(int requestCode, PermissionResult result) {
				System.out.println("permission result " + requestCode + ": " + result.toJsonArray());
			}

			@Override
			public Activity getHost() {
				return activity;
			}
		};
		// Makes shouldShowRequestPermissionRationale true for the camera before either request.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(camera[0], true);
		// Codes 1 and 2 keep the denied answer and the granted answer apart in the printed
		// results.
		PermissionHelper.requestPermissions(1, camera, callback);
		PermissionHelper.onRequestPermissionsResult(1, camera, new int[] {PackageManager.PERMISSION_DENIED});
		PermissionHelper.requestPermissions(2, camera, callback);
		PermissionHelper.onRequestPermissionsResult(2, camera, new int[] {PackageManager.PERMISSION_GRANTED});

		// The navigation SDK: its view on the Activity, with the app's drawables.
		for (int id : new NaviView(activity).drawables()) {
			// A drawable that resolves to null is marked " (missing)".
			System.out.println("navi drawable: " + activity.getResources().getResourceEntryName(id)
					+ (activity.getDrawable(id) != null ? "" : " (missing)"));
		}
	}

	/**
	 * Writes each stream callback to standard output.
	 */
	static class PrintingListener implements PlayListener {
		@Override
		public void onPercent(int totalTime, int currentTime) {
			System.out.println("stream percent: " + currentTime + "/" + totalTime + " s");
		}

		@Override
		public void onPrepared(int totalTime) {
			System.out.println("stream prepared: " + totalTime + " s");
		}

		@Override
		public void onBufferingRatio(int percent) {
			System.out.println("stream buffered: " + percent + "%");
		}

		@Override
		public void onCompletion(int duration) {
			System.out.println("stream completed");
		}

		@Override
		public void onError(String what, String extra) {
			System.out.println("stream error: " + what + " " + extra);
		}

		@Override
		public void onBufferingInfo(String state, int duration) {
			System.out.println("stream buffering: " + state);
		}
	}

	/**
	 * Overrides four inherited methods with empty bodies, so the test covers only construction and
	 * the inherited ids.
	 */
	static class NaviView extends ll {
		NaviView(Activity activity) {
			super(activity);
		}

		/**
		 * Returns the inherited field a as it is, and the loop above reads its elements as
		 * drawable resource ids.
		 */
		int[] drawables() {
			return a;
		}

		@Override
		public void a(InnerNaviInfo naviInfo) {
		}

		@Override
		public void a(boolean enabled) {
		}

		@Override
		public void b() {
		}

		@Override
		public void c(boolean visible) {
		}
	}
}
