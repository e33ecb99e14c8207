/*
 * Drives SoundPlayer's script-facing methods against Robolectric's SoundPool shadow. A custom
 * shadow records stopped stream ids and release calls in static fields, and it makes stream ids
 * carry the sound id so a test can predict which stream stopSound must stop. Playback happens only
 * once a path's load is reported through notifyPathLoaded. The pool is read from the player by
 * reflection.
 */
package com.dorrobex.soundplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.SoundPool;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundPlayerTest.StopRecordingSoundPool.class)
public class SoundPlayerTest {

	@Implements(SoundPool.class)
	public static class StopRecordingSoundPool extends ShadowSoundPool {
		/**
		 * These fields are static, so they are shared across tests and instances; each test clears
		 * or zeroes what it asserts on before the step under test.
		 */
		static final List<Integer> stopped = new ArrayList<>();
		static int released;

		@Implementation
		protected void stop(int streamID) {
			stopped.add(streamID);
		}

		@Implementation
		protected void release() {
			released++;
		}

		@Implementation
		protected int _play(int soundID, float left, float right, int priority, int loop, float rate) {
			// The stream id is the shadow's own id plus 100 per sound id, e.g. id 1 for sound 2
			// becomes 201, so streams of different sounds get different ids.
			return super._play(soundID, left, right, priority, loop, rate) + 100 * soundID;
		}
	}

	private SoundPlayer player;
	private String a;
	private String b;

	@Before
	public void setUp() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		player = new SoundPlayer(new UZWebView(activity));
		a = new File(activity.getFilesDir(), "a.mp3").getPath();
		b = new File(activity.getFilesDir(), "b.mp3").getPath();
		assertTrue(new File(a).createNewFile() && new File(b).createNewFile());
	}

	private ShadowSoundPool pool() {
		// Reads the player's pool field by reflection, so assertions see the shadow of the pool
		// held at that moment.
		return shadowOf((SoundPool) ReflectionHelpers.getField(player, "mPool"));
	}

	private static UZModuleContext args(String json) throws Exception {
		return new UZModuleContext(new JSONObject(json));
	}

	private void assertPlayed(String path, float left, float right, int priority, int loop, float rate) {
		// Only the first playback of the path is compared; its own sound id is copied into the
		// expected value, so the check covers volume, priority, loop and rate.
		ShadowSoundPool.Playback played = pool().getPathPlaybacks(path).get(0);
		assertEquals(new ShadowSoundPool.Playback(played.soundId, left, right, priority, loop, rate), played);
	}

	@Test
	public void playListLoadsEachFileWithItsOptionsAndSkipsMissing() throws Exception {
		player.jsmethod_play(args("{paths: [{path: 'fs://a.mp3'}, {path: '" + b + "', leftVolume: 0.2,"
				+ " rightVolume: 0.3, priority: 2, loop: -1, rate: 1.5}, {path: 'fs://none.mp3'}]}"));
		// Nothing is played before the load of a is reported.
		assertFalse(pool().wasPathPlayed(a));
		pool().notifyPathLoaded(a, true);
		pool().notifyPathLoaded(b, true);

		// Options missing from an entry default to volume 0.8 on both sides, priority 0, loop 0
		// and rate 1.
		assertPlayed(a, 0.8f, 0.8f, 0, 0, 1f);
		assertPlayed(b, 0.2f, 0.3f, 2, -1, 1.5f);
		assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playMapTakesFileUrlsAndSkipsMissing() throws Exception {
		player.jsmethod_playSound(args("{paths: {'file://" + a + "': {loop: 1, rate: 2}, 'file:///none.mp3': {}}}"));
		pool().notifyPathLoaded(a, true);

		assertPlayed(a, 0.8f, 0.8f, 0, 1, 2f);
		assertFalse(pool().wasPathPlayed("/none.mp3"));
		assertEquals("文件不存在", ShadowToast.getTextOfLatestToast());
		StopRecordingSoundPool.released = 0;
		// A second playSound call is expected to release the pool exactly once.
		player.jsmethod_playSound(args("{paths: {'" + b + "': {}}}"));
		assertEquals(1, StopRecordingSoundPool.released);
	}

	@Test
	public void stopSoundStopsWhatPlayed() throws Exception {
		player.jsmethod_play(args("{paths: [{path: 'fs://a.mp3'}, {path: 'fs://b.mp3'}]}"));
		// Only b finishes loading, so it is the only stream that could be stopped.
		pool().notifyPathLoaded(b, true);
		StopRecordingSoundPool.stopped.clear();

		player.jsmethod_stopSound(args("{paths: ['fs://b.mp3']}"));

		// The underlying shadow is expected to give this sole playback id 1, so the stopped id is
		// 1 plus 100 times b's sound id.
		assertEquals(List.of(1 + 100 * pool().getPathPlaybacks(b).get(0).soundId), StopRecordingSoundPool.stopped);
	}
}
