/*
 * Hosts a two-page pager, with matching action bar tabs, for the recorder and player fragments. On
 * a fresh start it adds a retained FragmentHolder under FRAGMENT_HOLDER_TAG. The pager adapter and
 * refreshList both reach the fragments through that holder and never create them. The recording
 * counter totalFileNum is read from activity preferences in onCreate, raised by getNewName and
 * written back in onStop. getFiles turns each entry of the internal files directory into a
 * RecordItem for the player list.
 */
package com.EvsaRix.AudioRecorder;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * MainAct main UI Class
 *
 */
public class MainAct extends FragmentActivity {
    
    private static final String TAG = "RecorderMainAct";
    
    public static final String FRAGMENT_HOLDER_TAG = "FragmentHolder";
    
    private ViewPager viewPager;
    /**
     * Number of names handed out by getNewName, kept under "FILE_TOTAL" so numbering carries on
     * across launches. For example, a stored 3 makes the next name "My Recording4".
     */
    int totalFileNum;
    
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Log.d(TAG, "onCreate()");
        
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        // Defaults to 0 on first launch, when nothing has been saved yet.
        totalFileNum = prefs.getInt("FILE_TOTAL", 0);
        
        //Create FragmentHolder
        if(icicle == null){
            // Runs only on a fresh start. After a restore the retained holder is still registered
            // under the tag, so adding it again would leave two holders.
            FragmentManager fm = getSupportFragmentManager();
            android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
            FragmentHolder fHolder = new FragmentHolder();
            ft.add(fHolder, FRAGMENT_HOLDER_TAG);
            // commit schedules the transaction rather than running it at once. The holder is
            // looked up by tag later, in getItem and refreshList.
            ft.commit();
        }

        // Must come before setViewPager, which finds R.id.pager in this layout.
        setContentView(R.layout.main);
        //setup ViewPager
        setViewPager();
        //Setup ActionBar 
        setActionBar();
    }

    @Override
    protected void onStop() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Saved on every stop so names from getNewName are not reused after the process ends;
        // commit writes synchronously.
        editor.putInt("FILE_TOTAL", totalFileNum);
        editor.commit();
        super.onStop();
    }

    /**
     * Rebuilds the directory listing and hands it to whichever player fragment the holder
     * currently points at. Requires the holder to be attached under FRAGMENT_HOLDER_TAG.
     */
    public void refreshList(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentHolder fHolder = (FragmentHolder) fm.findFragmentByTag(FRAGMENT_HOLDER_TAG);
        Log.d(TAG,"refreshList()");
        PlayerFrag frag = (PlayerFrag) fHolder.playerFragment;
        frag.refreshList(getFiles());
    }
    /**
     * Retrieve list of recorded files
     * @return
     */
    public List<RecordItem> getFiles(){
        List<RecordItem> items = new ArrayList<RecordItem>();
        File folder = getFilesDir();
        // listFiles gives null when the directory cannot be listed; the method then returns an
        // empty list. Every entry, whatever it is, becomes an item named by its file name.
        File[] listOfFiles = folder.listFiles(); 
        if(listOfFiles != null){
            for (File file : listOfFiles) {
                Log.d(TAG,"getFiles " + file.getName());
                RecordItem item = new RecordItem(file.getName());
                items.add(item);
            } 
        }
        Log.d(TAG,"getFiles " + items.size());
        return items;
    }
    
    /**
     * getNewName provides a new filename for recording
     * @return
     */
    public String getNewName(){
        // Increments before building the name, so numbering starts at 1: with a counter of 0 the
        // first name is "My Recording1". The new value is only persisted in onStop.
        totalFileNum++;
     // TODO: generate proper timestamp and dynamic names
        return "My Recording"+totalFileNum;
    }
    
    private void setViewPager() {
        viewPager = (ViewPager) findViewById(R.id.pager);
       
        // Swiping to a page selects the matching tab; setActionBar wires the reverse direction,
        // from tab to page.
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // When scroll page change on tab
                getActionBar().setSelectedNavigationItem(position);

            }
        });
        
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                // Page 0 is the recorder and page 1 the player, in the same order the tabs are
                // added in setActionBar.
                return 2;
            }

            @Override
            public Fragment getItem(int i) {
                FragmentManager fm = getSupportFragmentManager();
                // The same holder-owned instances are returned each time, so the pager never
                // builds fresh fragments; any index other than 0 or 1 would give null.
                FragmentHolder fHolder = (FragmentHolder) fm.findFragmentByTag(FRAGMENT_HOLDER_TAG);
                Fragment fragment = null;
                switch (i) {
                case 0: {
                    fragment = fHolder.recorderFragment;
                    break;
                }
                case 1: {
                    fragment = fHolder.playerFragment;
                    break;
                }  
                
                }

                return fragment;
            }

            /**
             * getItemPosition is overridden so the objects get redrawn on notifyDataSetChanged()
             */
            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });

    }

    private void setActionBar() {
        final ActionBar actionBar = getActionBar();
        // Tab navigation mode is required before addTab can place tabs in the action bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Add ActionBar.TabListener that is invoked when we choose tab in ActionBar
        ActionBar.TabListener tabListener = new ActionBar.TabListener() {

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }

            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                // When tab is selected, switch to the page
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }

        };

        // Create Tabs
        actionBar.addTab(actionBar.newTab().setText("Recorder").setTabListener(tabListener));
        // Second tab, index 1, which maps to playerFragment in getItem.
        actionBar.addTab(actionBar.newTab().setText("Player").setTabListener(tabListener));
    }

}
