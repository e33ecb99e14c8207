package com.example.audiostreamer;

/**
 * Hears a MediaService's playback. Times are in seconds unless said otherwise.
 */
public interface PlayListener {

	/**
	 * Whole seconds, rounded down: 410 ms into a 3000 ms source is heard as 3 and 0.
	 */
	void onPercent(int totalTime, int currentTime);

	void onPrepared(int totalTime);

	void onBufferingRatio(int percent);

	/**
	 * Unlike the other callbacks, a 3000 ms source is heard here as 3000.
	 */
	void onCompletion(int duration);

	void onError(String what, String extra);

	/**
	 * @param state 缓冲中 at buffering start, 缓冲结束 at its end, null for other info
	 */
	void onBufferingInfo(String state, int duration);
}
