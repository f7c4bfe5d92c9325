package com.EvsaRix.AudioRecorder;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * FragmentHolder retains both recorder and player fragments to facilitate UI
 */
public class FragmentHolder extends Fragment {
    
    public Fragment recorderFragment;
    public Fragment playerFragment;
    
    /**
     * Both child fragments are created once here and are kept across rotation by
     * setRetainInstance, so the pager pages reuse the same objects.
     */
    public FragmentHolder() {
        //Keep one instance of each fragment
        recorderFragment = new RecorderFrag();
        playerFragment = new PlayerFrag();
    }

    /**
     * Set RetainInstance so we don't have to recreate the fragment and fragments they hold on each
     * rotation change
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(true);
    }

}
