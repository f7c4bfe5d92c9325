package com.EvsaRix.AudioRecorder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class RecorderService extends Service {
	public static final String TAG = "RecorderService";
	/**
	 * RecorderNotification cancels with this same id, so the two must match.
	 */
	public static final int NOTIFICATION_ID = 1;
	NotificationCompat.Builder builder;
	NotificationManager notificationManager;
	String filename;
	Recorder recorder;
	private boolean destroyed;

	/**
	 * Used by activities or other components if a connection needed. The value
	 * returned will be passed to the parameter in the onServiceConnected()
	 * function.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "Recorder: Started");
		// Each start command replaces filename, but start_recording() ignores it if a recorder
		// already exists.
		filename = intent.getStringExtra("FILENAME");
		// Notification setup and recorder start run on a new thread rather than the main thread.
		Thread bgThread = new Thread(new Runnable() {
			public void run() {
				start_recording();
			}
		});
		bgThread.start();
		// The service is not restarted after being killed, so the recording is not resumed.
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// onCreate runs once per service instance, so the builder is built once and reused for
		// every start.
		prepareNotification();
	}

	/**
	 * Prepares the notification. Only call when service created.
	 * 
	 */
	private void prepareNotification() {

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_action_microphone;
		String tickerText = "Recording Audio";
		long when = System.currentTimeMillis();
		Context context = getApplicationContext();
		builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(icon).setTicker(tickerText).setWhen(when);

	}

	/**
	 * Called at service destruction.
	 */
	@Override
	public synchronized void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Recorder: Stopped");
		// A start whose thread has not run yet finds this and records nothing.
		destroyed = true;
		notificationManager.cancel(NOTIFICATION_ID);
		if (recorder != null) {
			recorder.stopRecording();
		}
		recorder = null;
	}

	/**
	 * Function to start recording
	 */
	private synchronized void start_recording() {
		// Synchronized, so two quick starts make one recorder and a stop cannot come in between.
		if (recorder == null && !destroyed) {
			Context context = getApplicationContext();
			Intent startActivityIntent = new Intent(this,
					RecorderNotification.class);
			// Tapping the notification opens RecorderNotification, which stops this service.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					startActivityIntent, 0);
			Resources res = context.getResources();

			builder.setContentTitle(res.getString(R.string.recording_audio))
					.setContentText(res.getString(R.string.expandedText))
					.setWhen(System.currentTimeMillis())
					.setContentIntent(contentIntent);

			Notification notification = builder.build();
			notificationManager.notify(NOTIFICATION_ID, notification);

			// The file goes in the app's private files directory, e.g. name "take1" becomes
			// "<filesDir>/take1.3gp".
			recorder = new Recorder(this.getFilesDir() + "/" + filename + ".3gp");
			recorder.startRecording();

		}
	}
}
