/*
 * One recording in the list: its bare file name and a checked flag. The flag belongs to the item,
 * not to the row view, so it survives when a row view is reused for another item.
 */
package com.EvsaRix.AudioRecorder;

/**
 * One recording in the Player list: its file name and whether its row is checked.
 */
public class RecordItem {
    /**
     * A bare name, not a path; it is set once and has no setter.
     */
    private String filename;
    /**
     * Written by the row's checkbox; edit, delete and share act on the checked items.
     */
    public boolean isChecked;

    /**
     * @param filename
     *            The name of the file in the app's files folder.
     */
    public RecordItem(String filename) {
        this.filename = filename;
    }

    public String getFilename() {
        return filename;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
