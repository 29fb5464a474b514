/*
 * Each showFolder call builds a fresh AlertDialog for one folder. Tapping a row closes that dialog
 * and calls showFolder again for the parent or the chosen subfolder, so the dialogs form a chain
 * rather than one view that updates. Default_File_Name carries the typed name from one dialog to
 * the next. Navigation starts at external storage's root and cannot go above it, because ".." is
 * not offered there.
 */
package com.evdenex.app.PasienQu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Picks where to save a file: a dialog lists the folders of external storage ("..", then the
 * subfolders) to move between, with a file name field prefilled from Default_File_Name; OK hands
 * the folder shown plus that name to the listener. Only the "FileSave" mode is used.
 */
public class SimpleFileDialog {

    public interface SimpleFileDialogListener {
        void onChosenDir(String chosenDir);
    }

    /**
     * Public, and rewritten on every move between folders, so it holds the last name typed before
     * navigating.
     */
    public String Default_File_Name = "";

    private final Context context;
    private final SimpleFileDialogListener listener;
    /**
     * Fixed starting folder; it is the only folder listed without "..".
     */
    private final File root = Environment.getExternalStorageDirectory();

    public SimpleFileDialog(Context context, String selectType, SimpleFileDialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void chooseFile_or_Dir() {
        // Created first so the first listing has a folder to read.
        root.mkdirs();
        showFolder(root);
    }

    private void showFolder(final File folder) {
        final ArrayList<String> items = new ArrayList<String>();
        if (!folder.equals(root)) {
            items.add("..");
        }
        File[] subs = folder.listFiles();
        // listFiles is null for an unreadable folder, which then lists only "..", or nothing at
        // root.
        if (subs != null) {
            // File compares by path, which within one folder gives name order.
            Arrays.sort(subs);
            for (File sub : subs) {
                if (sub.isDirectory()) {
                    // The trailing slash is for display only; new File(folder, "name/") resolves
                    // to the same subfolder.
                    items.add(sub.getName() + "/");
                }
            }
        }
        final EditText txtNamaFile = new EditText(context);
        txtNamaFile.setSingleLine(true);
        txtNamaFile.setText(Default_File_Name);

        new AlertDialog.Builder(context)
                .setTitle(folder.getAbsolutePath())
                .setView(txtNamaFile)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saved before the dialog closes, so the next folder's field starts with
                        // what was typed.
                        Default_File_Name = txtNamaFile.getText().toString();
                        String item = items.get(which);
                        // getParentFile cannot be null here, because ".." appears only below root.
                        showFolder(item.equals("..") ? folder.getParentFile() : new File(folder, item));
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The typed name is trimmed. An empty name yields the folder's own path.
                        listener.onChosenDir(new File(folder, txtNamaFile.getText().toString().trim()).getAbsolutePath());
                    }
                })
                .setNegativeButton("Batal", null)
                .show();
    }
}
