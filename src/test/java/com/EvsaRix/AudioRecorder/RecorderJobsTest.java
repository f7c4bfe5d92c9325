/*
 * Drives the Recorder tab of MainAct under Robolectric. Tests click the start/stop button, read
 * the RecorderService intent the app queued and build the service from it. They inspect its
 * MediaRecorder through ShadowMediaRecorder and its notification through the NotificationManager
 * shadow. The MediaRecorder is reached by reflection on the Recorder's field "recorder". The host
 * microphone writes nothing, so tests create the recording file themselves before stopping, which
 * gives the Player list something to count.
 */
package com.EvsaRix.AudioRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

/** The Recorder tab's jobs, MainAct launched as the start launches it. */
@RunWith(RobolectricTestRunner.class)
public class RecorderJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Used to look up the service's notification by RecorderService.NOTIFICATION_ID.
     */
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<MainAct> launch() {
        ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class).setup();
        idle();
        return controller;
    }

    private static Button startStop(MainAct act) {
        return (Button) act.findViewById(R.id.btn_start_stop);
    }

    /** Runs the service from the intent that the app asked for, and waits for its recorder. */
    private ServiceController<RecorderService> runService(Intent intent) throws InterruptedException {
        assertEquals(RecorderService.class.getName(), intent.getComponent().getClassName());
        ServiceController<RecorderService> service =
                Robolectric.buildService(RecorderService.class, intent).create().startCommand(0, 1);
        // The recorder may not be ready when startCommand returns, so this polls up to 200 times
        // at 10 ms, about 2 s. On timeout it returns anyway and the callers' assertions report the
        // failure.
        for (int i = 0; i < 200 && (shadowRecorder(service) == null
                || shadowRecorder(service).getState() != ShadowMediaRecorder.STATE_RECORDING); i++) {
            Thread.sleep(10);
        }
        return service;
    }

    private static ShadowMediaRecorder shadowRecorder(ServiceController<RecorderService> service) {
        Recorder recorder = service.get().recorder;
        // A null at any step (no Recorder yet, or no MediaRecorder) gives null instead of
        // throwing.
        MediaRecorder media = recorder == null ? null : (MediaRecorder) ReflectionHelpers.getField(recorder, "recorder");
        return media == null ? null : shadowOf(media);
    }

    @Test
    public void launchShowsBothTabsAndTheyFollowThePager() {
        MainAct act = launch().get();
        ActionBar bar = act.getActionBar();
        ViewPager pager = (ViewPager) act.findViewById(R.id.pager);
        assertEquals(2, bar.getTabCount());
        assertEquals("Recorder", bar.getTabAt(0).getText());
        assertEquals("Player", bar.getTabAt(1).getText());
        assertEquals("Start", startStop(act).getText().toString());

        // Selecting a tab moves the pager, and moving the pager selects the matching tab.
        bar.selectTab(bar.getTabAt(1));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, bar.getSelectedNavigationIndex());
    }

    @Test
    public void startRecordsIntoTheFilesFolderAndStopEndsIt() throws Exception {
        MainAct act = launch().get();
        startStop(act).performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("My Recording1", intent.getStringExtra("FILENAME"));
        assertEquals("Stop", startStop(act).getText().toString());

        ServiceController<RecorderService> service = runService(intent);
        ShadowMediaRecorder recorder = shadowRecorder(service);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        // The output path is the files directory, "/", the name from the intent, then ".3gp".
        assertEquals(app.getFilesDir() + "/My Recording1.3gp", recorder.getOutputPath());
        Notification notification = shadowOf(notifications).getNotification(RecorderService.NOTIFICATION_ID);
        assertEquals("Recording Audio", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // the host's microphone writes nothing, so the recording's file is made here
        assertTrue(new File(app.getFilesDir(), "My Recording1.3gp").createNewFile());
        startStop(act).performClick();
        assertEquals(RecorderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("Start", startStop(act).getText().toString());
        // Stopping refreshes the Player list, which now finds the one file created above.
        assertEquals(1, ((ListView) act.findViewById(R.id.player_list)).getCount());

        service.destroy();
        // Destroying the service removes the notification and releases the MediaRecorder.
        assertNull(shadowOf(notifications).getNotification(RecorderService.NOTIFICATION_ID));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
    }

    @Test
    public void stopBeforeTheRecorderStartsLeavesNothingRecording() throws Exception {
        startStop(launch().get()).performClick();
        RecorderService service = Robolectric.buildService(RecorderService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).destroy().get();
        Thread.sleep(300);
        assertNull(service.recorder);
        assertNull(shadowOf(notifications).getNotification(RecorderService.NOTIFICATION_ID));
    }

    @Test
    public void afterARestoreStopStillRefreshesThePlayerList() throws Exception {
        Bundle saved = new Bundle();
        // Saves state, then tears down the first instance; the second activity is built from that
        // bundle.
        launch().saveInstanceState(saved).pause().stop().destroy();
        MainAct act = Robolectric.buildActivity(MainAct.class).setup(saved).get();
        idle();
        startStop(act).performClick();
        assertTrue(new File(app.getFilesDir(), "My Recording1.3gp").createNewFile());
        startStop(act).performClick();
        assertEquals(1, ((ListView) act.findViewById(R.id.player_list)).getCount());
    }

    @Test
    public void tappingTheNotificationStopsTheRecording() throws Exception {
        MainAct act = launch().get();
        startStop(act).performClick();
        runService(shadowOf(app).getNextStartedService());
        Notification notification = shadowOf(notifications).getNotification(RecorderService.NOTIFICATION_ID);

        // getSavedIntent returns the intent wrapped by the notification's PendingIntent, which is
        // the activity a tap would open.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        RecorderNotification opened = Robolectric.buildActivity(RecorderNotification.class, tap).create().get();
        assertNull(shadowOf(notifications).getNotification(RecorderService.NOTIFICATION_ID));
        assertEquals(RecorderService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(opened.isFinishing());
    }

    @Test
    public void namesGoOnAcrossLaunches() {
        ActivityController<MainAct> first = launch();
        startStop(first.get()).performClick();
        // Start then stop with no file created; the name counter still advances.
        startStop(first.get()).performClick();
        first.pause().stop().destroy();
        // Drops the first launch's queued starts, so the next intent read belongs to the second
        // launch.
        shadowOf(app).clearStartedServices();

        MainAct second = launch().get();
        startStop(second).performClick();
        // The counter outlives the activity, so the second launch's first recording is numbered 2.
        assertEquals("My Recording2", shadowOf(app).getNextStartedService().getStringExtra("FILENAME"));
    }
}
