/*
 * Launches MainAct through Robolectric's full create-to-visible lifecycle and prints the tab
 * titles, the recorder button's text and the recordings the Player list holds. It asserts nothing,
 * so it serves as a way to run the app rather than as a check.
 */
package com.EvsaRix.AudioRecorder;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start of the app: launches MainAct under Robolectric, the Android host here, as Android
 * would (create, start, resume, visible), and prints what the screen shows. Not named like a
 * test, so the plain test run skips it; run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        // Runs anything posted during launch before the views are read.
        shadowOf(Looper.getMainLooper()).idle();

        ActionBar actionBar = act.getActionBar();
        for (int i = 0; i < actionBar.getTabCount(); i++) {
            System.out.println("Tab: " + actionBar.getTabAt(i).getText());
        }
        System.out.println("Recorder button: " + ((Button) act.findViewById(R.id.btn_start_stop)).getText());
        ListView list = (ListView) act.findViewById(R.id.player_list);
        // The count and the names below come from the list's adapter items.
        System.out.println("Player list (" + act.getFilesDir() + "): " + list.getCount() + " recordings");
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + ((RecordItem) list.getItemAtPosition(i)).getFilename());
        }
    }
}
