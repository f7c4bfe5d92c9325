/*
 * Drives the Player tab of MainAct under Robolectric. Each test creates empty files in the app's
 * files directory and registers matching media info, or an exception, with ShadowMediaPlayer so
 * the shadow player can prepare them. It then launches the activity, switches to tab 1 and acts
 * through list rows, buttons, the seek bar and menu items. Playback requests are read from the
 * service intents the app queued, and PlayerService is built by hand from such an intent. Time
 * moves only when the paused main looper is idled or advanced.
 */
package com.EvsaRix.AudioRecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The Player tab's jobs, MainAct launched as the start launches it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {

    /**
     * Length in milliseconds given to every registered recording; the seek bar's maximum is
     * expected to equal it.
     */
    private static final int DURATION = 1000;
    private final Application app = RuntimeEnvironment.getApplication();
    private MainAct act;
    private ListView list;

    private static void idle() {
        // Runs only the main-looper tasks due now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes the recordings in the files folder, with media info for the host's player. */
    private void recordings(String... names) throws Exception {
        for (String name : names) {
            assertTrue(new File(app.getFilesDir(), name).createNewFile());
            // The key must spell the path exactly as the app hands it to setDataSource (files
            // directory, "/", name), or the shadow player finds no info. The second MediaInfo
            // argument is a preparation delay of 0.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.getFilesDir() + "/" + name),
                    new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        }
    }

    /** Launches MainAct and chooses the Player tab. */
    private void launchPlayer() {
        act = Robolectric.buildActivity(MainAct.class).setup().get();
        ActionBar bar = act.getActionBar();
        // Index 1 is the Player tab; RecorderJobsTest checks the tab titles.
        bar.selectTab(bar.getTabAt(1));
        idle();
        list = (ListView) act.findViewById(R.id.player_list);
    }

    private List<String> rows() {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Reads items from the adapter rather than from views, so rows scrolled off screen are
            // included.
            names.add(((RecordItem) list.getItemAtPosition(i)).getFilename());
        }
        return names;
    }

    private View row(int position) {
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible one. A row off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private void check(int position) {
        row(position).findViewById(R.id.checkbox).performClick();
    }

    private void tap(int position) {
        list.performItemClick(row(position), position, list.getItemIdAtPosition(position));
    }

    private <V extends View> V view(int id) {
        return (V) act.findViewById(id);
    }

    /** The file that the next PlayerService start asks for, or null when none was asked for. */
    private String nextPlayed() {
        // getNextStartedService removes the intent it returns, so each call consumes one request
        // in the order they were made. nextPlayed and runService draw from the same queue.
        Intent intent = shadowOf(app).getNextStartedService();
        return intent == null ? null : intent.getStringExtra("PlayerService");
    }

    /** Runs PlayerService from the intent that the app asked for. */
    private ServiceController<PlayerService> runService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), intent.getComponent().getClassName());
        ServiceController<PlayerService> service =
                Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
        idle();
        return service;
    }

    /** Makes one recording, taps its row and runs the service that the tap asked for. */
    private ServiceController<PlayerService> playOnly(String name) throws Exception {
        recordings(name);
        launchPlayer();
        tap(0);
        return runService();
    }

    private int playPauseImage() {
        ImageButton button = view(R.id.btn_play_pause);
        // Play/stop state is compared by the resource id the button's current drawable was made
        // from.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private void touch(SeekBar bar, int action, float x) {
        // A single-pointer event at mid-height; down time and event time are both 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, bar.getHeight() / 2f, 0);
        bar.dispatchTouchEvent(event);
        event.recycle();
    }

    private DialogFragment openEdit() {
        assertTrue(shadowOf(act).clickMenuItem(R.id.edit));
        idle();
        return (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    private void answerEdit(String name, int button) {
        DialogFragment dialog = openEdit();
        EditText field = (EditText) dialog.getDialog().findViewById(R.id.edit_text);
        field.setText(name);
        // button is R.id.save or R.id.cancel from the dialog's layout.
        dialog.getDialog().findViewById(button).performClick();
        idle();
    }

    @Test
    public void rowTapPlaysAndTheBarFollowsToTheEnd() throws Exception {
        ServiceController<PlayerService> service = playOnly("a.3gp");
        assertTrue(service.get().player.getPlayer().isPlaying());
        assertEquals(R.drawable.av_stop, playPauseImage());

        // The shadow player's position follows the looper clock, so advancing 400 ms is expected
        // to leave the bar at progress 400.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Thread.sleep(300);
        idle();
        SeekBar bar = view(R.id.seek_bar);
        assertEquals(DURATION, bar.getMax());
        assertEquals(400, bar.getProgress());

        // Advancing a further 1000 ms carries playback past its end, so completion fires and the
        // service stops itself. Destroying the service then resets the bar to 0 and the button to
        // the play image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DURATION));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        idle();
        assertEquals(0, bar.getProgress());
        assertEquals(R.drawable.av_play, playPauseImage());
    }

    @Test
    public void listShowsTheFilesWithCheckboxesKeptByTheirItems() throws Exception {
        recordings("a.3gp", "b.3gp");
        launchPlayer();
        assertEquals(2, rows().size());
        // The listing order is not asserted, so later tests find positions through rows().indexOf.
        assertTrue(rows().containsAll(List.of("a.3gp", "b.3gp")));
        assertEquals(rows().get(1), ((TextView) row(1).findViewById(R.id.drawer_title)).getText().toString());

        check(1);
        assertTrue(((RecordItem) list.getItemAtPosition(1)).isChecked());
        assertFalse(((RecordItem) list.getItemAtPosition(0)).isChecked());
        // a recycled row shows its new item's state and leaves the old item's as it was
        View recycled = list.getAdapter().getView(0, row(1), list);
        assertFalse(((CheckBox) recycled.findViewById(R.id.checkbox)).isChecked());
        assertTrue(((RecordItem) list.getItemAtPosition(1)).isChecked());
    }

    @Test
    public void previousAndNextPlayTheNeighbourRowAndMoveTheCheck() throws Exception {
        recordings("a.3gp", "b.3gp", "c.3gp");
        launchPlayer();
        List<String> rows = rows();
        tap(1);
        assertEquals(rows.get(1), nextPlayed());

        view(R.id.btn_next).performClick();
        assertEquals(rows.get(2), nextPlayed());
        assertEquals(2, list.getCheckedItemPosition());
        // From the last row, next queues no start request.
        view(R.id.btn_next).performClick();
        assertNull(nextPlayed());

        // Two clicks queue two starts, read back in order: first row 1, then row 0.
        view(R.id.btn_previous).performClick();
        view(R.id.btn_previous).performClick();
        assertEquals(rows.get(1), nextPlayed());
        assertEquals(rows.get(0), nextPlayed());
        assertEquals(0, list.getCheckedItemPosition());
        view(R.id.btn_previous).performClick();
        assertNull(nextPlayed());
    }

    @Test
    public void playStopButtonStopsWhilePlayingAndPlaysAgainWhenStopped() throws Exception {
        ServiceController<PlayerService> service = playOnly("a.3gp");
        // Empties the stop queue, so the assertion below sees only the stop caused by the button.
        while (shadowOf(app).getNextStoppedService() != null) {
            // the tap's own stop
        }
        view(R.id.btn_play_pause).performClick();
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        service.destroy();
        idle();
        // With the service gone, the button shows play, so a click queues the same file again.
        view(R.id.btn_play_pause).performClick();
        assertEquals("a.3gp", nextPlayed());
    }

    @Test
    public void touchingTheSeekBarPausesAndLettingGoResumesThere() throws Exception {
        ServiceController<PlayerService> service = playOnly("a.3gp");
        MediaPlayer player = service.get().player.getPlayer();
        SeekBar bar = view(R.id.seek_bar);
        // Gives time for the bar to receive its maximum before it is checked.
        Thread.sleep(300);
        idle();
        assertEquals(DURATION, bar.getMax());

        // A press followed by a 50 px move starts a drag, which is expected to pause the player.
        touch(bar, MotionEvent.ACTION_DOWN, 10);
        touch(bar, MotionEvent.ACTION_MOVE, 60);
        idle();
        assertFalse(player.isPlaying());
        Thread.sleep(300);
        idle();
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f);
        // Releasing at half the width puts progress near 500 of 1000, hence the check for more
        // than 300. The player must then be at exactly the bar's position.
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
        idle();
        assertTrue(player.isPlaying());
        assertTrue(bar.getProgress() > 300);
        assertEquals(bar.getProgress(), player.getCurrentPosition());
        service.destroy();
    }

    @Test
    public void editRenamesTheCheckedRecordingAndCancelChangesNothing() throws Exception {
        recordings("a.3gp");
        launchPlayer();
        check(0);
        assertEquals("a.3gp", ((EditText) openEdit().getDialog().findViewById(R.id.edit_text)).getText().toString());

        // Cancel leaves both the list and the file on disk unchanged.
        answerEdit("b.3gp", R.id.cancel);
        assertEquals(List.of("a.3gp"), rows());
        assertTrue(new File(app.getFilesDir(), "a.3gp").exists());

        answerEdit("b.3gp", R.id.save);
        assertEquals(List.of("b.3gp"), rows());
        assertFalse(new File(app.getFilesDir(), "a.3gp").exists());
        assertTrue(new File(app.getFilesDir(), "b.3gp").exists());
    }

    @Test
    public void deleteRemovesTheCheckedRecordingsOnly() throws Exception {
        recordings("a.3gp", "b.3gp", "c.3gp");
        launchPlayer();
        // Plays the last row and then destroys its service, so nothing is playing when rows are
        // deleted.
        tap(2);
        runService().destroy();
        idle();
        check(rows().indexOf("a.3gp"));
        check(rows().indexOf("c.3gp"));
        assertTrue(shadowOf(act).clickMenuItem(R.id.delete));
        assertEquals(List.of("b.3gp"), rows());
        // Delete removes the files from the folder as well as the rows from the list.
        assertEquals(List.of("b.3gp"), List.of(app.getFilesDir().list()));

        // the played row is gone: the buttons go on from the rows that are left
        view(R.id.btn_previous).performClick();
        view(R.id.btn_play_pause).performClick();
        assertEquals("b.3gp", nextPlayed());
        idle();
        // With every row deleted, play has nothing to start and queues no request.
        check(0);
        assertTrue(shadowOf(act).clickMenuItem(R.id.delete));
        view(R.id.btn_play_pause).performClick();
        assertNull(nextPlayed());
    }

    @Test
    public void shareOffersTheCheckedRecordingAsAudio() throws Exception {
        recordings("a.3gp", "b.3gp");
        launchPlayer();
        check(rows().indexOf("b.3gp"));
        assertTrue(shadowOf(act).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(new File(app.getFilesDir(), "b.3gp"), new File(stream.getPath()));
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void anUnplayableRecordingLeavesNothingPlayingAndStopsCleanly() throws Exception {
        // Makes prepare fail for this path, so Player.startPlaying releases the player and
        // getPlayer() returns null.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app.getFilesDir() + "/bad.3gp"),
                new IOException("unreadable"));
        ServiceController<PlayerService> service = playOnly("bad.3gp");
        assertNull(service.get().player.getPlayer());
        service.destroy();
        idle();
        assertEquals(R.drawable.av_play, playPauseImage());
    }
}
