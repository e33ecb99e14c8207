/*
 * Checks MediaService through Robolectric's MediaPlayer shadow. Every source reports a 3000 ms
 * track, and a recording PlayListener turns each callback into a short string in heard. Time moves
 * only when idle advances the main looper, which drives preparation, progress ticks, scheduled
 * buffer underruns and completion. The tests cover callback order, source errors, pause and
 * resume, seeking, one service per key, and audio routing during a call.
 */
package com.example.audiostreamer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MediaServiceTest {

	/**
	 * The counter gives each test its own key, because instance returns the same service for a
	 * repeated key and that service would carry state from one test into the next.
	 */
	private static int keys;

	private final List<String> heard = new ArrayList<>();
	/**
	 * A 3000 ms duration and a 0 ms preparation delay for whatever source is set.
	 */
	private final ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
	private Activity activity;
	private String file;
	private MediaService service;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		file = new File(activity.getFilesDir(), "song.mp3").getPath();
		assertTrue(new File(file).createNewFile());
		ShadowMediaPlayer.setMediaInfoProvider(source -> info);
		service = MediaService.instance("key" + keys++);
		service.setPlayListener(new PlayListener() {
			public void onPercent(int totalTime, int currentTime) {
				heard.add("percent " + totalTime + " " + currentTime);
			}

			public void onPrepared(int totalTime) {
				heard.add("prepared " + totalTime);
			}

			public void onBufferingRatio(int percent) {
				heard.add("ratio " + percent);
			}

			public void onCompletion(int duration) {
				heard.add("completion " + duration);
			}

			public void onError(String what, String extra) {
				heard.add("error " + what);
			}

			public void onBufferingInfo(String state, int duration) {
				heard.add("info " + state);
			}
		});
	}

	private static void idle(long millis) {
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private ShadowMediaPlayer player() {
		return shadowOf(service.getMediaPlayer());
	}

	@Test
	public void playReportsPreparedProgressBufferingAndCompletion() {
		// An underrun at 1000 ms lasting 200 ms should produce the buffering start and end info
		// callbacks.
		info.scheduleBufferUnderrunAtOffset(1000, 200);
		assertTrue(service.play(activity, "file://" + file));
		// After a short idle, the service's buffering listener is fetched from the player by
		// reflection and fed 40 by hand.
		idle(10);
		((MediaPlayer.OnBufferingUpdateListener) ReflectionHelpers.getField(service.getMediaPlayer(),
				"mOnBufferingUpdateListener")).onBufferingUpdate(service.getMediaPlayer(), 40);
		idle(4000);

		// Times are reported in whole seconds: 3000 ms gives a total of 3, and progress starts at
		// 0.
		assertEquals(List.of("prepared 3", "percent 3 0", "ratio 40"), heard.subList(0, 3));
		assertTrue(heard.containsAll(List.of("percent 3 1", "info 缓冲中", "info 缓冲结束", "percent 3 2")));
		// Completion is the last callback and carries 3000, the millisecond duration; by then the
		// service has dropped its player.
		assertEquals("completion 3000", heard.get(heard.size() - 1));
		assertNull(service.getMediaPlayer());
	}

	@Test
	public void sourcesThatCannotBeOpenedReportSourceError() {
		// A missing local file fails synchronously, so the error is the first callback without
		// idling; stop resets the service before the next try.
		service.play(activity, new File(activity.getFilesDir(), "none.mp3").getPath());
		assertEquals("error source error", heard.get(0));
		service.stop();
		heard.clear();
		// A missing asset fails the same way, even with a query string.
		service.play(activity, "file:///android_asset/none.mp3?v=1");
		assertEquals("error source error", heard.get(0));
		service.stop();
		heard.clear();

		// An http URL is given to the player without a local check and prepares normally.
		service.play(activity, "http://localhost/stream.mp3");
		idle(10);
		assertEquals("prepared 3", heard.get(0));
	}

	@Test
	public void pauseResumeSeekVolumeLoopAndStop() {
		service.play(activity, file);
		idle(500);
		MediaPlayer mediaPlayer = service.getMediaPlayer();
		// Pausing and then playing the same file resumes the same player instead of creating a new
		// one.
		service.pause();
		assertEquals(State.PAUSED, player().getState());
		assertTrue(service.play(activity, file));
		assertSame(mediaPlayer, service.getMediaPlayer());
		assertEquals(State.STARTED, player().getState());

		service.setSeek(2);
		idle(0);
		assertEquals(2000, player().getCurrentPositionRaw());
		// A seek past the end lands at 2500 ms of the 3000 ms track, not beyond it.
		service.setSeek(60);
		idle(0);
		assertEquals(2500, player().getCurrentPositionRaw());
		service.setVolume(0.5f);
		assertEquals(0.5f, player().getLeftVolume(), 0f);
		service.setLoop(true);
		assertTrue(service.getMediaPlayer().isLooping());
		service.pause();
		// Playing a different source replaces the paused player with a new one.
		assertTrue(service.play(activity, "http://localhost/b.mp3"));
		assertNotSame(mediaPlayer, service.getMediaPlayer());

		// After onClean the player is gone, and two more seconds of looper time bring no
		// callbacks, so nothing scheduled outlives it.
		service.onClean();
		assertNull(service.getMediaPlayer());
		heard.clear();
		idle(2000);
		assertTrue(heard.isEmpty());
	}

	@Test
	public void anotherServiceStoppingKeepsThisDuration() {
		service.play(activity, file);
		idle(10);
		// Stopping a service with another key must not touch this one: its next tick still reports
		// the 3 s duration.
		MediaService.instance("other").stop();
		heard.clear();
		idle(400);
		assertEquals("percent 3 0", heard.get(0));
	}

	@Test
	public void oneServicePerKeyAndNoneForEmptyKey() {
		assertSame(MediaService.instance("same"), MediaService.instance("same"));
		// Empty and null keys give no service.
		assertNull(MediaService.instance(""));
		assertNull(MediaService.instance(null));
	}

	@Test
	public void callRoutesToEarpieceAndResumesThenNormalToSpeaker() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// The IOException is registered for the raw string with its query, yet playback starts
		// below, so the test passes only if the service does not give this exact string to the
		// player.
		ShadowMediaPlayer.addException(DataSource.toDataSource(file + "?v=1"), new IOException());
		service.play(activity, file + "?v=1");
		idle(1000);

		// The call switches to communication mode with the speaker off, moves playback to the
		// voice-call stream and keeps it playing from 1000 ms.
		service.onCall(activity);
		idle(0);
		assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
		assertFalse(audio.isSpeakerphoneOn());
		assertEquals(AudioManager.STREAM_VOICE_CALL, player().getTheAudioStreamType());
		assertEquals(State.STARTED, player().getState());
		assertEquals(1000, player().getCurrentPositionRaw());

		// Returning to normal mode also turns the speakerphone back on.
		service.onNormal(activity);
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		assertTrue(audio.isSpeakerphoneOn());
	}
}
