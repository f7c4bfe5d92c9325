package com.EvsaRix.AudioRecorder;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

/**
 * 
 * Boxes up the recording functionality.
 * 
 */
public class Recorder {

	public static final String TAG = "Recorder";
	private MediaRecorder recorder;
	public String filename;

	/**
	 * A new instance of a recorder.
	 * 
	 * @param filename
	 *            The full path of the output file.
	 */
	public Recorder(String filename) {
		Log.d(TAG, filename);
		this.filename = filename;
	}

	public void startRecording() {
		// A second call while a recorder exists does nothing, so the current recording keeps
		// going.
		if (recorder == null) {
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// MediaRecorder needs this order: audio source, then output format, then output file
			// and encoder, and only then prepare().
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setOutputFile(filename);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			try {
				recorder.prepare();
			} catch (IOException e) {
				Log.e(TAG, "prepare() failed");
				// a recorder that failed to prepare cannot be started
				release();
				return;
			}
			recorder.start();
		}
	}

	/**
	 * Stops the recording
	 * 
	 * @return if the recording was recording and stopped.
	 */
	public boolean stopRecording() {
		boolean stopped = false;
		if (recorder != null) {
			recorder.stop();
			recorder.reset();
			recorder.release();
			recorder = null;
			stopped = true;
		}
		return stopped;
	}

	/**
	 * Release (if recording) the resources.
	 */
	public void release() {
		// Safe to call when nothing is held; stopRecording() and the prepare failure path both end
		// with recorder null.
		if (recorder != null) {
			recorder.reset();
			recorder.release();
			recorder = null;
		}
	}
}
