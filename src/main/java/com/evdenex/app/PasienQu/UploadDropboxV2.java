/*
 * Sends one local file to a Dropbox path off the main thread, replacing any file already there,
 * and reports through Callback. doInBackground stores any failure in mException and returns null.
 * onPostExecute then calls onError if mException is set, and otherwise onUploadComplete with the
 * returned metadata.
 */
package com.evdenex.app.PasienQu;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.WriteMode;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Uploads localPath to dropboxPath, overwriting, on a worker thread; the callback runs on the main thread.
 */
public class UploadDropboxV2 extends AsyncTask<Void, Void, FileMetadata> {

    public interface Callback {
        void onUploadComplete(FileMetadata result);

        void onError(Exception e);
    }

    private final DbxClientV2 mDbxClient;
    private final Callback mCallback;
    private final String dropboxPath;
    private final String localPath;
    private Exception mException;

    public UploadDropboxV2(Context context, DbxClientV2 dbxClient, Callback callback, String dropboxPath, String localPath) {
        this.mDbxClient = dbxClient;
        this.mCallback = callback;
        this.dropboxPath = dropboxPath;
        this.localPath = localPath;
    }

    /**
     * Starts the upload and returns this task, as SettingDB keeps it.
     */
    public UploadDropboxV2 execute() {
        // AsyncTask allows execute only once per task; a second call throws IllegalStateException.
        super.execute();
        return this;
    }

    @Override
    protected FileMetadata doInBackground(Void... params) {
        // The file is opened before any request, so a missing file fails without contacting
        // Dropbox.
        try (InputStream in = new FileInputStream(localPath)) {
            // uploadAndFinish reads the stream to its end and returns the stored file's metadata.
            return mDbxClient.files().uploadBuilder(dropboxPath).withMode(WriteMode.OVERWRITE).uploadAndFinish(in);
        } catch (DbxException | IOException | RuntimeException e) {
            // Set only on failure. RuntimeException is included so that every failure reaches
            // onError.
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(FileMetadata result) {
        if (mException != null) {
            mCallback.onError(mException);
        } else {
            mCallback.onUploadComplete(result);
        }
    }
}
