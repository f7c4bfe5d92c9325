/*
 * Runs the player tab: it lists recordings, drives PlayerService through intents and broadcasts,
 * and mirrors the service's state. Clicking a row, or pressing previous or next, stops the service
 * and starts it again with the chosen filename. Touching the seek bar broadcasts PAUSE, and
 * releasing it broadcasts PLAY with the drop position, as UI_CALL messages. The service answers
 * with REFRESH broadcasts carrying SEEK (duration and position) or IS_PLAYING. The inner
 * DataReceiver, registered only between onResume and onPause, turns these into seek bar updates
 * and a play or stop button. fileList is the same list object the adapter shows, so refreshList
 * and deleteSelected edit it in place; menu actions act on rows whose check box is ticked.
 */
package com.EvsaRix.AudioRecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * PlayerFrag handles update of UI
 *
 */
public class PlayerFrag extends Fragment {
    
    public static final String TAG = "PlayerFrag";
    /**
     * Used both as the action of the service's broadcasts and as the extra key holding a message
     * type, in both directions.
     */
    public static final String REFRESH_DATA_INTENT = "REFRESH";
    /**
     * Extra key for the boolean carried by IS_PLAYING messages.
     */
    public static final String SERVICE_CALL = "SERVICE_CALL";

    private DataReceiver dataReceiver;
    /**
     * Built over fileList itself, so in-place edits to fileList followed by notifyDataSetChanged
     * update the list view.
     */
    private ArrayAdapter<RecordItem> adapter; 
    private List<RecordItem> fileList;
    private SeekBar bar;
    private ListView listView;
    private ImageButton playPause;
    private View playerView;
    /**
     * Index into fileList of the current track. The previous and next buttons and deleteSelected
     * keep it within 0..size-1 (0 when the list is empty).
     */
    private int selected = 0;
    /**
     * Last position reported by the bar, whether set by the user or by updateSeekBar. It is sent
     * as the seek target when the user releases the bar.
     */
    private int seekBarProgress =0;
    /**
     * Mirrors the value in the service's last IS_PLAYING broadcast.
     */
    boolean isPlaying = false;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView:");
        // Kept so onActivityCreated can look up child views; attachToRoot is false because the
        // fragment framework attaches the view itself.
        playerView = inflater.inflate(R.layout.player, container, false);
        return playerView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated:");
        super.onActivityCreated(savedInstanceState);
        //Initialize and setup listview
        setUpListView(playerView);
        //Create click listeners for buttons
        setUpButtons(playerView);
        //Create click listener for SeekBar
        bar  = (SeekBar) playerView.findViewById(R.id.seek_bar);
        // During a drag, touching the bar pauses the service, and releasing it resumes at
        // seekBarProgress, which onProgressChanged has set to the drop position.
        bar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {  
                    @Override  
                    public void onStopTrackingTouch(SeekBar seekBar) {  
                        resumePlayer();
                    }  

                    @Override  
                    public void onStartTrackingTouch(SeekBar seekBar) {  
                        pausePlayer();
                    }  

                    @Override  
                    public void onProgressChanged(SeekBar seekBar, int progress,  
                            boolean fromUser) {
                        seekBarProgress = progress;
                    }  
                }); 
        Log.d(TAG,"onActivityCreated: exit fileList size: " + ((fileList != null) ? fileList.size() : "null"));
    }
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained, so fileList, selected and the adapter survive rotation. The options menu line
        // lets onCreateOptionsMenu and onOptionsItemSelected be called.
        this.setRetainInstance(true);
        this.setHasOptionsMenu(true);
        // After a restore the pager shows this new instance, not the one the holder made, so the
        // holder is pointed here for MainAct.refreshList.
        ((FragmentHolder) getFragmentManager().findFragmentByTag(MainAct.FRAGMENT_HOLDER_TAG)).playerFragment = this;
        Log.d(TAG, "onCreate");
    }

    /**
     * Initialize and setup listview
     * @param view
     */
    private void setUpListView(View view) {
        listView = (ListView) view.findViewById(R.id.player_list);
        // Fetched once; later listings arrive through refreshList, which refills this same list
        // object.
        fileList = ((MainAct) getActivity()).getFiles();
        adapter = new PlayerListAdapter(getActivity(), R.layout.player_list_item, fileList);
        listView.setAdapter(adapter);
        // Single choice, so the setItemChecked calls in previous and next highlight one row at a
        // time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        //OnItemClickListener start/resumes playback
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stops any running playback first, so only one file plays. The new start reaches
                // PlayerService.onStartCommand with the clicked file.
                stopService();
                startService(fileList.get(position).getFilename());
                // Records the clicked row so previous, next and the play button carry on from it.
                selected = position;
                listView.setSelection(selected);
            }
        });
    }
    
    /**
     * Set onClick handlers for UI buttons
     * @param view
     */
    private void setUpButtons(View view){
        ImageButton previous = (ImageButton) view.findViewById(R.id.btn_previous);
        ImageButton next = (ImageButton) view.findViewById(R.id.btn_next);
        playPause = (ImageButton) view.findViewById(R.id.btn_play_pause);
        previous.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Playback stops even at the first row. With selected 0, the check 0-1 >= 0 fails,
                // so nothing restarts.
                stopService();
                if(selected - 1 >= 0){
                    listView.setItemChecked(selected, false);
                    // Pre-decrement: with selected 2, row 2 is unchecked, row 1 is checked, and
                    // file 1 is started.
                    listView.setItemChecked(--selected, true);
                    startService(fileList.get(selected).getFilename());
                }
                
            }
        });
        
        next.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                stopService();
                // At the last row selected+1 equals size, so playback stays stopped after the
                // stopService call above.
                if(selected + 1 < fileList.size()){
                    listView.setItemChecked(selected, false);
                    listView.setItemChecked(++selected, true);
                    // Scrolls the list so the newly checked row is visible.
                    listView.setSelection(selected);
                    startService(fileList.get(selected).getFilename());
                }
            }
        });
        
    }
    
    private void startService(String filename) {
        Intent i = new Intent(getActivity(), PlayerService.class);
        // The filename is relative to the files directory and goes under the extra key
        // "PlayerService", which onStartCommand reads.
        i.putExtra("PlayerService", filename);
        getActivity().startService(i);
    }
    
    private void stopService() {
        // Stopping the service runs its onDestroy, which broadcasts not-playing and a seek bar
        // reset.
        getActivity().stopService(new Intent(getActivity(), PlayerService.class));
    }
    
    // ---------------------- OptionMenu Options ---------------------------------

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.player_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays false for items not handled here, so normal menu processing can continue.
        boolean handled = false;
        switch(item.getItemId()){
            case R.id.edit:
                editSelected();
                handled = true;
                break;
            case R.id.delete:
                deleteSelected();
                handled = true;
                break;
            case R.id.share:
                shareSelected();
                handled = true;
                break;
        }
      return handled;
    }
        

    /**
     * Invoked when share MenuItem is selected
     */
    private void shareSelected() {
        Log.d(TAG, "Share Selected");
        // Opens one share chooser per checked item; with nothing checked nothing happens.
        for (RecordItem element : fileList) {
            if(element.isChecked){
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("audio/*");
                // The stream URI is the file's path in internal storage, built the same way as the
                // path used for playback.
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///" + getActivity().getFilesDir() + "/" + element.getFilename()));
                startActivity(Intent.createChooser(share, "Share Sound File"));
            }
        }
        
    }
    
    /**
     * Invoked when edit MenuItem is selected
     * Start an alert dialog with an edit text area
     */
    private void editSelected() {
        Log.d(TAG, "editSelected");
        // Opens an edit dialog for each checked item.
        for (RecordItem element : fileList) {
            if(element.isChecked){
                showEditDialog(element);
            }
        }
    }
    
    /**
     * Generate EditTextDialog Fragment instance
     */
    private void showEditDialog(RecordItem item) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Removes any dialog already registered under the "dialog" tag before showing the new one.
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding to the back stack lets Back undo the transaction, which dismisses the dialog.
        ft.addToBackStack(null);

        // Create and show the dialog.
        EditTextDialog dialogFragment = EditTextDialog.newInstance(item);
        dialogFragment.show(ft, "dialog");
    }
    
    /**
     * Invoked when delete MenuItem is selected 
     * Delete all items marked as checked
     */
    private void deleteSelected() {
        Log.d(TAG,"deleteSelected ");
        if(fileList != null)
            Log.d(TAG,"deleteSelected fileList count: " + fileList.size());
        else
            Log.d(TAG,"deleteSelected fileList is null");
        // Iterator.remove is required here, because removing through the list during a for-each
        // would throw ConcurrentModificationException. For example, with 3 items, selected 2 and
        // two items checked, the size drops to 1 and selected becomes 0.
        Iterator<RecordItem> itr = fileList.iterator();
        while(itr.hasNext()){ 
            RecordItem element = itr.next();
            if(element.isChecked){
                //Delete file
                deleteItem(element);
                //Remove item from array
                itr.remove();
            }
        }
        // The current track may have been removed: keep its index inside the shorter list.
        if(selected >= fileList.size())
            selected = Math.max(0, fileList.size() - 1);
        //call notifyDataChanged on adapter 
        adapter.notifyDataSetChanged();
    }
    
    /**
     * deleteItem deletes filename from internal storage 
     * @param item
     */
    private void deleteItem(RecordItem item) {
        // Same path shape, files directory plus "/" plus filename, that PlayerService uses to open
        // the file.
        File file = new File(getActivity().getFilesDir().getAbsolutePath()+ "/" +item.getFilename());
        String filename = getActivity().getFilesDir().getAbsolutePath() + "/" + item.getFilename();
        Log.d(TAG, "deleteItem: " + filename);
        // Failures are only logged; the caller still drops the item from the list either way.
        try {
            if (file.exists()) { 
                 if(file.delete()){
                     Log.d(TAG, "Delete Successful");
                 }else{
                     Log.d(TAG, "Delete Failed");
                 }
            }else{
                Log.d(TAG, "deleteItem: filename " + filename + " does not exist ");
            }
        }catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }  
    }
    
    /**
     * refreshList
     */
    public void refreshList( List<RecordItem> list){
        // fileList is null until onActivityCreated, so an earlier call is only logged. The list is
        // cleared and refilled rather than replaced, because the adapter holds this same object.
        if(fileList != null){
            fileList.clear();
            Log.d(TAG,"refreshList fileList cleared size " + fileList.size() + " list count: " + list.size());
            fileList.addAll(list);
            Log.d(TAG,"refreshList post Add: fileList size " + fileList.size() + " list count: " + list.size());
            adapter.notifyDataSetChanged();
        }else{
            Log.d(TAG, "refreshList: filelist is null ");
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        //Register receiver to handle UI updates from PlayerService
        if(dataReceiver == null)
            dataReceiver = new DataReceiver();
        IntentFilter intentFilter = new IntentFilter(REFRESH_DATA_INTENT);
        getActivity().registerReceiver(dataReceiver, intentFilter);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if(dataReceiver != null)
            getActivity().unregisterReceiver(dataReceiver);
    }

    /**
     * DataReceiver-component that receives UI updates from service and updates the UI component 
     */
    public class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(REFRESH_DATA_INTENT)) {
                // The default of 0 equals PlayerService.PLAY, which this switch has no case for,
                // so a broadcast without the extra is ignored.
                int type = intent.getIntExtra(REFRESH_DATA_INTENT, 0);
                switch(type){
                    case PlayerService.SEEK:
                        int total = intent.getIntExtra("TOTAL", 0);
                        int current = intent.getIntExtra("CURRENT", 0);
                        // For example, TOTAL 5000 and CURRENT 1200 give a bar with max 5000 at
                        // progress 1200.
                        updateSeekBar(total, current);
                        break;
                    case PlayerService.IS_PLAYING:
                        isPlaying = intent.getBooleanExtra(SERVICE_CALL, false);
                        // playPause gets its listener only from these messages, and the listener
                        // is replaced on each one. While playing, it stops the service and empties
                        // the bar; otherwise it restarts the service on the file at selected.
                        if(isPlaying){
                            playPause.setImageResource(R.drawable.av_stop);
                            playPause.setOnClickListener(new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    stopService();
                                    // Same 10 and 0 that the service's seekBarReset sends.
                                    updateSeekBar(10,0);
                                }});
                        }else{
                            playPause.setImageResource(R.drawable.av_play);
                            playPause.setOnClickListener( new View.OnClickListener(){
                                @Override
                                public void onClick(View v) {
                                    stopService();
                                    // Guards against an empty list: selected is 0, 0 < 0 fails,
                                    // and nothing is started.
                                    if(selected < fileList.size())
                                        startService(fileList.get(selected).getFilename());
                                }});
                        }
                        break;
                }
            }
        }
        
    }
    
    /**
     * updateSeekBar
     * @param total
     * @param current
     */
    private void updateSeekBar(int total, int current){
        // Max is set before progress because progress is clamped to the current max. With an old
        // max of 10, a progress of 1200 set first would stick at 10.
        bar.setMax(total);
        bar.setProgress(current);
    }
    
    private void pausePlayer(){
        // Received only by the receiver PlayerService registers while it is running.
        Intent i = new Intent(PlayerService.UI_CALL);
        i.putExtra(REFRESH_DATA_INTENT, PlayerService.PAUSE);
        getActivity().sendBroadcast(i);
    }
    
    private void resumePlayer(){
        Intent i = new Intent(PlayerService.UI_CALL);
        i.putExtra(REFRESH_DATA_INTENT, PlayerService.PLAY);
        // Seek target in milliseconds, since the bar's max is the duration the service reported.
        i.putExtra(PlayerService.UI_CALL, seekBarProgress);
        getActivity().sendBroadcast(i);
    }

}
