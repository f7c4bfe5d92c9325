/*
 * Lets the user type a new name for one recording and renames its file. The current name travels
 * in the fragment arguments and is put into the text field when the view is built. Save renames
 * the file inside the activity's files directory and asks MainAct to reload its list. Cancel, or
 * Save with an empty field, only closes the dialog.
 */
package com.EvsaRix.AudioRecorder;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;

/**
 * EditTextDialog renames a recording in the app's files folder.
 */
public class EditTextDialog extends DialogFragment {

    private static final String TAG = "EditTextDialog";
    /**
     * Key for the file name in the arguments bundle; newInstance writes it and onCreateView reads
     * it back.
     */
    private static final String FILENAME = "FILENAME";

    /**
     * The file name goes in the arguments, so a recreated dialog still knows it.
     */
    public static EditTextDialog newInstance(RecordItem item) {
        EditTextDialog dialog = new EditTextDialog();
        Bundle args = new Bundle();
        args.putString(FILENAME, item.getFilename());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.edit);
        View view = inflater.inflate(R.layout.edit_title_dialog, container, false);
        // Read once when the view is built and captured by both listeners, so Save always renames
        // the file the dialog was opened for, whatever the field holds.
        final String filename = getArguments().getString(FILENAME);
        final EditText editText = (EditText) view.findViewById(R.id.edit_text);
        editText.setText(filename);

        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is not trimmed, so a name made only of spaces counts as non-empty and
                // is used as the new file name.
                String newName = editText.getText().toString();
                // An empty name leaves the file as it is.
                if (newName.length() > 0) {
                    // Path is built the same way PlayerFrag and PlayerService build it.
                    String dir = getActivity().getFilesDir() + "/";
                    // renameTo reports failure by returning false rather than throwing. A failure
                    // is only logged, and the list refresh below still runs, so the list shows
                    // whatever the folder holds.
                    if (!new File(dir + filename).renameTo(new File(dir + newName))) {
                        Log.d(TAG, "Rename failed: " + filename);
                    }
                    ((MainAct) getActivity()).refreshList();
                }
                dismiss();
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
