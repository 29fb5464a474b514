/*
 * Uploads a local file to Dropbox as dump.db under a given folder, overwriting any existing copy,
 * while a horizontal dialog shows percent progress. The constructor records the file length and
 * shows the dialog, so it must run on the UI thread. doInBackground streams the file and publishes
 * byte counts. onProgressUpdate turns those counts into a percentage of the recorded length, and
 * onPostExecute closes the dialog and reports the outcome in a toast.
 */
package com.evdenex.app.PasienQu;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.exception.DropboxException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UploadDropbox extends AsyncTask<Void, Long, Boolean> {
    private Context context;
    private DropboxAPI<?> dropbox;
    private String path;
    private final ProgressDialog mDialog;
    private String FileLocation;
    private long mFileLen;
    private DropboxAPI.UploadRequest mRequest;
    private long bytes;

    public UploadDropbox(Context context, DropboxAPI<?> dropbox, String dropboxPath, String FileLoc) {
        // The application context is kept for the toasts, while the dialog is built from the
        // caller's context.
        this.context = context.getApplicationContext();
        this.dropbox = dropbox;
        this.path = dropboxPath;
        this.FileLocation = FileLoc;
        File file = new File(FileLocation);

        // Captured once as the denominator for progress; a missing file gives length 0.
        mFileLen = file.length();

        mDialog = new ProgressDialog(context);
        mDialog.setMax(100);
        mDialog.setMessage("Sedang Mengupload Database");
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setProgress(0);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... log) {
        File myFile;
        FileInputStream inputStream = null;

        try {

            myFile = new File(FileLocation);
            inputStream = new FileInputStream(myFile);

            // The path is concatenated without a separator, so it must end in one; for example
            // "/backup/" becomes "/backup/dump.db".
            dropbox.putFileOverwrite(path + "dump.db", inputStream, myFile.length(), new ProgressListener() {
                @Override
                public void onProgress(long bytes, long total) {
                    publishProgress(bytes);
                }

                @Override
                public long progressInterval() {
                    // Asks the Dropbox client to report progress at most about every 50
                    // milliseconds.
                    return 50L;
                }
            });

            return true;

        } catch (IOException e) {
            e.printStackTrace();
        } catch (DropboxException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (IOException ioe) {
            }
        }
        // Reached only after an IOException or DropboxException. Other runtime exceptions
        // propagate out of the task.
        return false;
    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        // Rounds to the nearest percent: 512 of 1000 bytes gives 51.2 plus 0.5, which truncates to
        // 51.
        int percent = (int) (100.0 * (double) progress[0] / mFileLen + 0.5);
        mDialog.setProgress(percent);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The bar is forced to 100 before dismissal even when the upload failed.
        mDialog.setProgress(100);
        mDialog.dismiss();

        if (result) {
            Toast.makeText(context, "Uploaded Success", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "Failed to upload file", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPreExecute() {
        mDialog.setMessage("Sedang Mengupload Database");
        mDialog.show();

    }
}
