package com.uzmap.pkg.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Simple utility class to deal with threads.
 * 
 */
public class ThreadUtils {
	// Changes affecting mainHandler need to be synchronized on LOCK.
	private static boolean mainHandlerOverridden = false;
	private static Handler mainHandler = null;
	private static final Object LOCK = new Object();

	/**
	 * Created lazily on first use and created again after resetMainHandler.
	 */
	private static Handler getMainHandler() {
		// Synchronize since we allow changes to the mainHandler.
		synchronized (LOCK) {
			if (mainHandler == null) {
				if (mainHandlerOverridden) {
					throw new RuntimeException("Did not yet override the UI thread");
				}
				mainHandler = new Handler(Looper.getMainLooper());
			}
			return mainHandler;
		}
	}

	/**
	 * Utility method to run tasks on the UI thread. Runs the task directly
	 * when already on the UI thread, otherwise posts it.
	 * 
	 * @param r
	 *            task to run
	 */
	public static void runOnUiThread(Runnable r) {
		// On the main thread the task runs synchronously before this returns; from other threads
		// it runs later.
		if (isUiThread()) {
			r.run();
		} else {
			getMainHandler().post(r);
		}
	}

	/**
	 * Always queues, even from the main thread, so r runs after the current message finishes.
	 */
	public static void postToUiThread(final Runnable r) {
		getMainHandler().post(r);
	}

	/**
	 * This method will post a Runnable to the UI thread.
	 * 
	 * @param r
	 *            the runable to run in UI thread.
	 * @param delayMillis
	 *            the time delay in milliseconds before this runnable will run.
	 */
	public static void postToUiThreadDelayed(final Runnable r, long delayMillis) {
		getMainHandler().postDelayed(r, delayMillis);
	}

	public static void removeFromUiThread(final Runnable r) {
		getMainHandler().removeCallbacks(r);
	}

	public static boolean isUiThread() {
		// Compares against the main looper, so a thread without a looper reports false.
		return getMainHandler().getLooper() == Looper.myLooper();
	}

	/**
	 * Clear the handler for the main thread.
	 */
	public static void resetMainHandler() {
		synchronized (LOCK) {
			if (mainHandler != null) {
				mainHandler.removeMessages(0);
			}
			mainHandler = null;
		}
	}
}
