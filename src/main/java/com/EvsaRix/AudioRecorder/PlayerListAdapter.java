/*
 * Array adapter that draws each RecordItem as a title and a check box, and writes check box
 * changes back into the item's checked flag, which PlayerFrag's menu actions read. It keeps the
 * same list object passed in, so the fragment's in-place edits show after notifyDataSetChanged.
 * Rows are recycled through the holder pattern: the row view's tag holds its child views, and each
 * check box's tag holds the item it currently shows.
 */
package com.EvsaRix.AudioRecorder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

/**
 * PlayerListAdapter extends array data adapter 
 *
 */
public class PlayerListAdapter extends ArrayAdapter<RecordItem> {
    Context context;
    int textViewResourceId;
    /**
     * Same list object handed to super, used for lookups in getView.
     */
    List<RecordItem> list; 
    
    /**
     * @param context
     * @param textViewResourceId
     * @param objects
     */
    public PlayerListAdapter(Context context, int textViewResourceId, List<RecordItem> objects) {
        super(context, textViewResourceId, objects);
        list = objects;
        this.context = context;
        this.textViewResourceId = textViewResourceId;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        holder viewHolder;

        // A new row is inflated when there is no recycled view, or when the recycled one carries
        // no holder tag.
        if (view == null || view.getTag() == null) {
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();
            view = inflater.inflate(textViewResourceId, null);
            viewHolder = new holder();
            viewHolder.title = (TextView) view.findViewById(R.id.drawer_title);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            viewHolder.checkBox.setOnCheckedChangeListener(checkListener);
            view.setTag(viewHolder);
        }else{
            viewHolder = (holder) view.getTag();
        }
        
        RecordItem item = list.get(position);
        viewHolder.title.setText(item.getFilename());
        // The tag is set before setChecked, because setChecked on a recycled box fires
        // checkListener. The listener must find this row's item, not the one the view showed
        // before, or that older item's flag would be overwritten.
        viewHolder.checkBox.setTag(item);
        viewHolder.checkBox.setChecked(item.isChecked());
        
        return view;
    }
     
    /**
     * holder-used with the age-old view holder pattern
     */
    static class holder {
        CheckBox checkBox;
        TextView title;
    }
    
    /**
     * checkListener-OnchangeListener  used to determine whether 
     * a list item has been checked
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(CompoundButton checkboxView, boolean isChecked) {
            // The item comes from the tag that getView keeps current for each recycled box.
            RecordItem record = (RecordItem) checkboxView.getTag();
            record.setChecked(isChecked);
        } 
    };

}
