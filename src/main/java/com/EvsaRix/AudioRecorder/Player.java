/*
 * Wraps one MediaPlayer for one file path. startPlaying creates the player, prepares it
 * synchronously and starts it. Pause, resume and stop act only while a player is held. release
 * frees the player and clears the field, so the next startPlaying builds a fresh one. stopPlaying
 * keeps the instance, so startPlaying after a stop does nothing until release has been called.
 */
package com.EvsaRix.AudioRecorder;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * 
 * Boxes up the playing functionality.
 * 
 */
public class Player {

	public static final String TAG = "Player";
	private MediaPlayer player;
	private MediaPlayer.OnCompletionListener onCompletionListener;
	/**
	 * Set once by the constructor and passed unchanged to setDataSource, so it must be a full
	 * path.
	 */
	public String filename;

	/**
	 * A new instance of a player.
	 * 
	 * @param filename
	 *            The full path of the file to play.
	 */
	public Player(String filename) {
		Log.d(TAG, filename);
		this.filename = filename;
	}

	/**
	 * Handed to the MediaPlayer when playing starts, so set it before startPlaying().
	 */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void startPlaying() {
		// A second call while a player exists does nothing, so the current playback keeps going.
		if (player == null) {
			player = new MediaPlayer();
			player.setOnCompletionListener(onCompletionListener);
			try {
				player.setDataSource(filename);
				// prepare() blocks until the source is ready. An IOException from either
				// setDataSource or prepare lands in the catch below.
				player.prepare();
			} catch (IOException e) {
				Log.e(TAG, "prepare() failed");
				// a player that failed to prepare cannot be started
				release();
				return;
			}
			player.start();
		}
	}

	/**
	 * Stops the playback; safe to call when nothing is held.
	 */
	public void stopPlaying() {
		if (player != null) {
			// stop() leaves the instance in the field; only release() clears it.
			player.stop();
		}
	}

	public void pausePlayer() {
		if (player != null) {
			player.pause();
		}
	}

	public void resumePlaying() {
		if (player != null) {
			player.start();
		}
	}

	/**
	 * Release (if held) the resources; getPlayer() returns null afterwards.
	 */
	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	public MediaPlayer getPlayer() {
		return player;
	}
}
