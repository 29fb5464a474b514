/*
 * Fetches one Dropbox file into a local file off the main thread and reports the outcome through
 * Callback. doInBackground stores any failure in mException and returns null. onPostExecute, which
 * AsyncTask runs after it, then calls onError when mException is set and onDownloadComplete
 * otherwise.
 */
package com.evdenex.app.PasienQu;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Downloads dropboxPath into the file given to execute (SettingDB passes the file at localPath) on a
 * worker thread; the callback runs on the main thread. The file is opened only once Dropbox has
 * answered, so a failed request leaves it as it was.
 */
public class DownloadDropboxV2 extends AsyncTask<File, Void, File> {

    public interface Callback {
        void onDownloadComplete(File result);

        void onError(Exception e);
    }

    private final DbxClientV2 mDbxClient;
    private final Callback mCallback;
    private final String dropboxPath;
    /**
     * Set only on failure, so a null here after doInBackground means the download finished.
     */
    private Exception mException;

    public DownloadDropboxV2(Context context, DbxClientV2 dbxClient, Callback callback, String dropboxPath, String localPath) {
        this.mDbxClient = dbxClient;
        this.mCallback = callback;
        this.dropboxPath = dropboxPath;
    }

    @Override
    protected File doInBackground(File... params) {
        // Only the first argument is used, so execute must be given at least one file.
        File file = params[0];
        try (DbxDownloader<FileMetadata> downloader = mDbxClient.files().download(dropboxPath);
             OutputStream out = new FileOutputStream(file)) {
            // Streams the response body into out; both resources are closed when the block ends,
            // even on failure, out before the downloader.
            downloader.download(out);
            return file;
        } catch (DbxException | IOException | RuntimeException e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(File result) {
        if (mException != null) {
            mCallback.onError(mException);
        } else {
            mCallback.onDownloadComplete(result);
        }
    }
}
