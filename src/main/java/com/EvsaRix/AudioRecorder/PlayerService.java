/*
 * Plays one recording from the app's files directory per start, and talks to PlayerFrag only
 * through broadcasts. onStartCommand reads the filename, registers a receiver for UI_CALL pause
 * and resume requests, and starts playback. A polling thread then sends SEEK progress about every
 * 100 ms while a player exists. Completion calls stopSelf. onDestroy releases the player,
 * broadcasts not-playing and an empty seek bar, and unregisters the receiver. The player field is
 * shared with the polling thread, and onDestroy and updateSeekBar lock on the service.
 */
package com.EvsaRix.AudioRecorder;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * PlayerService
 * 
 */
public class PlayerService extends Service {
    public static final String TAG = "PlayerService";
    public static final String UI_CALL = "UI_CALL";
    /**
     * PLAY and PAUSE come from the UI in UI_CALL broadcasts; SEEK and IS_PLAYING go to the UI in
     * REFRESH broadcasts. All four travel under the REFRESH_DATA_INTENT extra key.
     */
    public static final int PLAY = 0;
    public static final int PAUSE = 1;
    public static final int SEEK = 2;
    public static final int IS_PLAYING = 3;
    public static final int NOTIFICATION_ID = 1;
    Player player;
    String filename;
    private DataReceiver dataReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no binding is offered; the service is used only through start and
        // stop.
        return null;

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The key matches PlayerFrag.startService; the name is relative to the files directory.
        filename = intent.getStringExtra("PlayerService");
        dataReceiver = new DataReceiver();
        // Registered on each start and unregistered in onDestroy.
        this.registerReceiver(dataReceiver, new IntentFilter(UI_CALL));
        play_music();
        // Not restarted after being killed: a restart brings a null intent and no file to play.
        return START_NOT_STICKY;

    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        // Relies on play_music having created the player during onStartCommand.
        player.stopPlaying();
        player.release();
        player = null;
        // Sent so PlayerFrag switches its button back to play and empties the bar.
        broadcastPlaying(false);
        seekBarReset();
        this.unregisterReceiver(dataReceiver);
    }

    private void seekBarReset() {
        Intent i = new Intent(PlayerFrag.REFRESH_DATA_INTENT);
        i.putExtra(PlayerFrag.REFRESH_DATA_INTENT, SEEK);
        // A max of 10 with progress 0 shows an empty bar.
        i.putExtra("TOTAL", 10);
        i.putExtra("CURRENT", 0);
        sendBroadcast(i);

    }

    private void play_music() {

        player = new Player(getFilesDir() + "/" + filename);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Calls stopSelf, which leads to onDestroy, so finishing a track sends the same
                // not-playing and reset messages as a manual stop.
                stopSelf();
            }
        });
        player.startPlaying();
        // Lets PlayerFrag switch its button to stop.
        broadcastPlaying(true);

        // Start a new thread that will post updates to Activity
        final Player started = player;
        Thread thread = new Thread() {

            public void run() {
                // onDestroy may clear the field before this runs; a released player gives null
                MediaPlayer p = started.getPlayer();

                while (p != null) {
                    try {
                        // Roughly ten progress updates per second.
                        Thread.sleep(100);
                        updateSeekBar();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Stop polling once the service has released its player
                    Player current = player;
                    // The loop ends once onDestroy has cleared the field, or the Player reports no
                    // MediaPlayer.
                    p = (current != null) ? current.getPlayer() : null;
                }
            }
        };
        thread.start();
    }

    // Synchronized with onDestroy, so the player is not nulled or released between check and use.
    private synchronized void updateSeekBar() {
        Intent i = new Intent(PlayerFrag.REFRESH_DATA_INTENT);
        i.putExtra(PlayerFrag.REFRESH_DATA_INTENT, SEEK);
        if (player != null) {
            MediaPlayer p = player.getPlayer();
            if (p != null) {
                // Sends only while playing, so during a pause the bar stays where the user dropped
                // it.
                if (p.isPlaying()) {
                    // Both values are in milliseconds, for example 5000 total and 1200 current.
                    i.putExtra("TOTAL", p.getDuration());
                    i.putExtra("CURRENT", p.getCurrentPosition());
                    sendBroadcast(i);
                }
            }
        }
    }

    private void broadcastPlaying(boolean b) {
        Intent i = new Intent(PlayerFrag.REFRESH_DATA_INTENT);
        i.putExtra(PlayerFrag.REFRESH_DATA_INTENT, IS_PLAYING);
        i.putExtra(PlayerFrag.SERVICE_CALL, b);
        sendBroadcast(i);
    }

    private void pausePlayer() {
        if (player != null) {
            player.pausePlayer();
        }
        // Broadcast even when there is no player, so the UI always shows play after a pause
        // request.
        broadcastPlaying(false);
    }

    private void resumePlayer(int progress) {
        if (player != null) {
            // Seeks to the position sent by PlayerFrag.resumePlayer before playback continues.
            player.getPlayer().seekTo(progress);
            player.resumePlaying();
        }
        broadcastPlaying(true);
    }

    public class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(UI_CALL)) {
                // A UI_CALL broadcast without the type extra is read as PLAY, and without the
                // position extra it seeks to 0.
                int type = intent.getIntExtra(PlayerFrag.REFRESH_DATA_INTENT, 0);
                switch (type) {
                    case PAUSE:
                        pausePlayer();
                        break;
                    case PLAY:
                        int progress = intent.getIntExtra(UI_CALL, 0);
                        resumePlayer(progress);
                        break;
                }
            }
        }

    }
}
