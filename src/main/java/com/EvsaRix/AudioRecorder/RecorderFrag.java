/*
 * Starts and stops the recording service from one button and keeps the button's image and text in
 * step with an isRecording flag. onCreateView inflates the layout and finds the button, and
 * onViewCreated then attaches the click listener. Each click flips the flag and either starts the
 * service with a new file name from the host activity or stops it.
 */
package com.EvsaRix.AudioRecorder;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class RecorderFrag extends Fragment {
	private static final String TAG = "RecorderFragment";
	private static final String IS_RECORDING_TAG = "IS_RECORDING";
	Button start_stop;
	private boolean isRecording;

	public RecorderFrag() {
		// Keeping the instance across activity recreation preserves isRecording, so a rotated
		// screen still shows Stop while recording.
		setRetainInstance(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// start_stop is assigned in onCreateView, which runs before this, so it is not null here.
		start_stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isRecording) {
					Log.d(TAG, "Recording: Start");
					Intent i = new Intent(getActivity(), RecorderService.class);
					// The service reads this "FILENAME" extra; the cast requires the host activity
					// to be MainAct.
					i.putExtra("FILENAME",
							((MainAct) getActivity()).getNewName());
					getActivity().startService(i);
					setUpBackground(R.drawable.recording, "Stop");
					isRecording = true;
				} else {
					Log.d(TAG, "Recording: Stop");
					// Stopping the service makes it stop and release its recorder in onDestroy.
					getActivity().stopService(
							new Intent(getActivity(), RecorderService.class));
					setUpBackground(R.drawable.not_recording, "Start");
					isRecording = false;
					((MainAct) getActivity()).refreshList();
				}
			}
		});
	}

	/**
	 * Sets the background and the text of the start/stop button.
	 * 
	 */
	@SuppressWarnings("deprecation")
	private void setUpBackground(int picture, String pictureText) {
		// setBackground exists only from API 16, so older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setUpBackground16Up(picture);
		} else {
			start_stop.setBackgroundDrawable(this.getResources().getDrawable(
					picture));
		}
		start_stop.setText(pictureText);
	}

	/**
	 * Sets the background of the start/stop button on API 16 and newer.
	 * 
	 */
	@TargetApi(16)
	public void setUpBackground16Up(int picture) {
		start_stop.setBackground(this.getResources().getDrawable(picture));
	}

	/**
	 * Inflates the layout for this fragment
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView: isRecording " + isRecording);
		View recordingView = inflater.inflate(R.layout.recorder, container,
				false);
		start_stop = (Button) recordingView.findViewById(R.id.btn_start_stop);

		if (isRecording) {
			setUpBackground(R.drawable.recording, "Stop");
		} else {
			setUpBackground(R.drawable.not_recording, "Start");
		}

		return recordingView;
	}
}
