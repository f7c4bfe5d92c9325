package com.EvsaRix.AudioRecorder;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity launched when the recording notification is tapped; it stops
 * the recording service.
 */
public class RecorderNotification extends Activity {

	NotificationManager notificationManager;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Tapping the recording notification removes it and stops the service. The activity shows
		// no layout and finishes at once.
		notificationManager.cancel(RecorderService.NOTIFICATION_ID);
		stopService(new Intent(this, RecorderService.class));
		finish();
	}
}
