/*
 * Keeps one MediaPlayer per string key in a static table and plays a URL, asset or local file,
 * reporting progress to a PlayListener. play either builds and asynchronously prepares a player
 * for a new source or resumes the existing one. onPrepared then starts playback, and a Handler
 * loop reports the position every 350 ms while audio is playing. stop releases the player and the
 * file stream behind it and resets state; completion, errors and onClean all call it. onCall and
 * onNormal switch audio routing between communication mode and speakerphone, and onCall may
 * restart a playing track on the voice-call stream.
 */
package com.example.audiostreamer;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;

public class MediaService implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener {

	private MediaPlayer mPlayer;
	private AudioManager mAudioManager;
	/**
	 * True from prepareAsync until onPrepared or stop; while it is set, play does nothing and
	 * returns false.
	 */
	private boolean mInPrepareing;
	/**
	 * Source of the live player. stop clears it to "", so the next play always builds a new
	 * player.
	 */
	private String mCurSource = "";
	/**
	 * Updated on every play call, even one refused while preparing; onCall reopens it.
	 */
	private String mSource;// 播放源
	private PlayListener mPlayListener;
	/**
	 * Milliseconds, set in onPrepared and zeroed by stop.
	 */
	private int mDuration = 0;// 记录音乐时长
	/**
	 * Stream whose descriptor backs a non-http data source. It stays open until stop or onCall
	 * closes it, because the player reads through that descriptor.
	 */
	private FileInputStream tempInput;
	static Hashtable<String, MediaService> MediaList = new Hashtable<String, MediaService>();
	private int mPosition;

	private MediaService() {

	}

	/**
	 * Returns null for a null or empty key; otherwise returns the cached service for the key,
	 * creating it on first request.
	 */
	public static MediaService instance(String key) {
		MediaService mediaService = null;
		if (!TextUtils.isEmpty(key)) {
			mediaService = MediaList.get(key);
			if (mediaService == null) {
				mediaService = new MediaService();
				MediaList.put(key, mediaService);
			}
		}
		return mediaService;
	}

	public void setPlayListener(PlayListener playListener) {
		mPlayListener = playListener;
	}

	public boolean play(Context context, String source) {
		boolean success = false;
		this.mSource = source;
		if (!mInPrepareing) {
			// && binds tighter than ||, so a new player is built when none exists or when a
			// non-empty source differs from the current one. An empty or unchanged source resumes
			// the existing player instead.
			if (mPlayer == null
					|| !TextUtils.isEmpty(source)
					&& !mCurSource.equals(source)) {
				stop();
				mPlayer = new MediaPlayer();
				mPlayer.setOnErrorListener(this);
				mPlayer.setOnCompletionListener(this);
				mPlayer.setOnBufferingUpdateListener(this);
				mPlayer.setOnPreparedListener(this);
				mPlayer.setOnInfoListener(this);
				// The result is not checked; if no data source was set, prepareAsync throws and
				// the catch reports the error.
				setPlayerPath(context, source);
				try {
					mPlayer.prepareAsync();
					mInPrepareing = true;
					mCurSource = source;
					success = true;
				} catch (Exception e) {
					e.printStackTrace();
					errorCallback("prepare in an invalid state", "prepare in an invalid state");
				}
			} else {// 音频播放

				mPlayer.start();
				// Restarts the progress loop, which stops rescheduling itself once playback is not
				// running.
				report.sendEmptyMessage(0);
				success = true;
			}
		}
		return success;
	}

	private boolean setPlayerPath(Context context, String source) {
		if (source.startsWith("http")) {
			try {
				mPlayer.setDataSource(source);
			} catch (Exception e) {
				e.printStackTrace();
				errorCallback("source error", "source error");
				return false;
			}
		} else {
			// For non-http sources the query string is dropped, e.g. /sdcard/a.mp3?v=2 opens
			// /sdcard/a.mp3.
			int pos = source.indexOf("?");
			if (pos > -1) {
				source = source.substring(0, pos);
			}
			FileDescriptor fd;
			long offset = 0;
			long length;
			if (source.contains("android_asset")) {
				String str = source;
				if (source.startsWith("file://")) {
					str = source.substring("file://".length());
				}
				str = str.substring("/android_asset/".length());
				try {
					AssetFileDescriptor afd = context.getAssets().openFd(str);
					// The asset descriptor can point into a larger file, so the start offset and
					// length select just this asset.
					tempInput = afd.createInputStream();
					fd = tempInput.getFD();
					offset = afd.getStartOffset();
					length = afd.getLength();
				} catch (IOException e1) {
					e1.printStackTrace();
					errorCallback("source error", "source error");
					return false;
				}
			} else {
				String str = source;
				if (source.startsWith("file://")) {
					str = source.substring("file://".length());
				}
				try {
					tempInput = new FileInputStream(str);
					fd = tempInput.getFD();
					// available() on a freshly opened file stream serves as the play length, and
					// offset stays 0.
					length = tempInput.available();
				} catch (Exception e) {
					e.printStackTrace();
					errorCallback("source error", "source error");
					return false;
				}
			}
			
			try {
				mPlayer.setDataSource(fd, offset, length);
			} catch (Exception e) {
				e.printStackTrace();
				errorCallback("source error", "source error");
				return false;
			}
		}
		return true;
	}

	public void pause() {
		
		if (isPlaying()) {
			try {
				mPlayer.pause();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setLoop(boolean loop){
		if (mPlayer != null) {
			mPlayer.setLooping(loop);
		}
	}

	public void setSeek(int progress) {
		if (mPlayer != null) {
			int duration = 0;
			try {
				duration = mPlayer.getDuration();
			} catch (Exception e) {
			}
			if (duration > 0) {
				// progress arrives in seconds. For example, 70 on a 60000 ms track becomes 70000,
				// which exceeds the duration, so it is set to 59500.
				progress = progress * 1000;
				if (progress < 0) {
					progress = 0;
				}
				if (progress > duration) {
					progress = duration - 500;
				}
				mPlayer.seekTo(progress);
			}
		}
	}
	
	public void setVolume(float volume){
		if (mPlayer != null) {
			try {
				mPlayer.setVolume(volume, volume);
			} catch (Exception e) {
			}
		}
	}

	public void stop() {
		if (mPlayer != null) {
			try {
				mPlayer.release();
				mPlayer = null;
			} catch (Exception e) {
				
				e.printStackTrace();
			}
		}
		if(tempInput!=null){
			try {
				tempInput.close();
				tempInput = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Resetting these fields lets play build a fresh player next time and clears the preparing
		// lock.
		mDuration = 0;
		mCurSource = "";
		mInPrepareing = false;
	}

	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that constructs
	 * the service. Each tick reports whole seconds and reschedules itself only while audio is
	 * playing.
	 */
	private Handler report = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isPlaying()) {
				int currentTime = mPlayer.getCurrentPosition();

				currentTime = currentTime / 1000;
				int totalTime = mDuration / 1000;
				if (mPlayListener != null) {
					mPlayListener.onPercent(totalTime, currentTime);
				}
				sendEmptyMessageDelayed(0, 350);
			}
		};
	};

	@Override
	public void onPrepared(MediaPlayer mp) {
		try {
			// The listener call and the progress loop start only when a listener is set; on
			// success the preparing flag clears either way.
			mDuration = mPlayer.getDuration();
			mPlayer.start();
			if (mPlayListener != null) {
				int totalTime = mDuration / 1000;
				mPlayListener.onPrepared(totalTime);
				report.sendEmptyMessage(0);
			}
			mInPrepareing = false;
		} catch (Exception e) {
			e.printStackTrace();
			stop();
			errorCallback("start in an invalid state", "start in an invalid state");
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Log.e("TAG", "缓冲进度---：" + percent);
		if (mPlayListener != null) {
			mPlayListener.onBufferingRatio(percent);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Copied first because stop zeroes mDuration.
		int duration = mDuration;
		stop();
		if (mPlayListener != null) {
			mPlayListener.onCompletion(duration);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mPlayListener != null) {
			String whatmsg = what + "";
			switch (what) {
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				whatmsg = "MEDIA_ERROR_SERVER_DIED";
				break;
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				whatmsg = "MEDIA_ERROR_UNKNOWN";
				break;
			}
			String extramsg = extra + "";
			switch (extra) {
			case MediaPlayer.MEDIA_ERROR_IO:
				extramsg = "MEDIA_ERROR_IO ";
				break;
			case MediaPlayer.MEDIA_ERROR_MALFORMED:
				extramsg = "MEDIA_ERROR_MALFORMED ";
				break;
			case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				extramsg = "MEDIA_ERROR_TIMED_OUT ";
				break;
			case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
				extramsg = "MEDIA_ERROR_UNSUPPORTED ";
				break;
			}
			errorCallback(whatmsg, extramsg);
			
		}
		stop();
		return true;
	}

	private void errorCallback(String whatmsg, String extramsg) {
		if (mPlayListener != null) {
			mPlayListener.onError(whatmsg, extramsg);
		}
	}

	private boolean isPlaying() {
		boolean playing = false;
		if (mPlayer != null) {
			try {
				playing = mPlayer.isPlaying();
			} catch (Exception e) {
			}
		}
		return playing;
	}

	/**
	 * 释放资源
	 */
	public void onClean() {
		stop();
		if (report != null) {
			report.removeMessages(0);
		}
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		String tempState = null;
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START://开始缓冲
			tempState = "缓冲中";
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲结束
			tempState = "缓冲结束";
			break;
		}
		mPlayListener.onBufferingInfo(tempState, mDuration);
		return false;
	}

	public MediaPlayer getMediaPlayer() {
		return mPlayer;
	}

	/**
	 * Routes playback to the earpiece. On API 11 and later, a playing track is stopped and
	 * reopened from mSource on the voice-call stream, then prepared synchronously and resumed at
	 * its saved position. Any failure is swallowed, leaving the player as it was at that step.
	 */
	public void onCall(Context context) {
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
		}
		mAudioManager.setSpeakerphoneOn(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			try {
				if (mPlayer != null && mPlayer.isPlaying()) {
					mPosition = mPlayer.getCurrentPosition();
					mPlayer.stop();
					mPlayer.reset();
					mAudioManager.setSpeakerphoneOn(false);
					mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
					mPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
					// The old stream is closed before setPlayerPath opens a new one for the same
					// source.
					if (tempInput != null) {
						tempInput.close();
					}
					setPlayerPath(context, mSource);
					// Prepares synchronously so start and seekTo can follow at once; for network
					// sources this blocks the calling thread.
					mPlayer.prepare();
					mPlayer.start();
					mPlayer.seekTo(mPosition);
				}
			} catch (Exception e) {

			}
		} else {
			// Older releases lack MODE_IN_COMMUNICATION, so they switch to MODE_IN_CALL without
			// restarting the player.
			mAudioManager.setMode(AudioManager.MODE_IN_CALL);
		}
	}

	public void onNormal(Context context) {
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
		}
		// Restores normal mode with the speakerphone on; the player's stream type is left
		// unchanged.
		mAudioManager.setMode(AudioManager.MODE_NORMAL);
		mAudioManager.setSpeakerphoneOn(true);
	}

}
