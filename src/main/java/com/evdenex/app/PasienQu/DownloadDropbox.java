/*
 * Downloads a Dropbox file into a local file on a background thread while a horizontal progress
 * dialog shows the percentage, then reports the outcome in a toast. Either constructor builds and
 * shows the dialog at once. doInBackground streams the file through getFile, whose listener stores
 * the total size in sizeFile and publishes the bytes received so far. onProgressUpdate turns those
 * values into a percent on the UI thread. On success the eight-argument form also saves its
 * setting values to SettingDBTable; on failure a DB_PASIENQU_BACKUP.db file, if present, is copied
 * over DB_PASIENQU.db.
 */
package com.evdenex.app.PasienQu;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.ProgressListener;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxServerException;
import com.evdenex.app.PasienQu.databases.DBConn;
import com.evdenex.app.PasienQu.databases.SettingDBTable;
import com.evdenex.app.PasienQu.models.SettingDBModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DownloadDropbox extends AsyncTask<Void, Long, Boolean> {

    private Context context;
    private final ProgressDialog mDialog;
    private DropboxAPI<?> dropbox;
    private String path;
    private long bytes;
    private String FileLocation;
    private String AccessKey, AccessSecret, Password;
    private boolean isCheckedSetting;
    /**
     * Set to true only by the eight-argument constructor; it decides whether onPostExecute writes
     * the setting row.
     */
    private boolean isAdaCheckSett;
    /**
     * Total size written by the progress listener on the background thread and read by
     * onProgressUpdate; it stays 0 until the first callback.
     */
    private long sizeFile;

    /**
     * Short form for when no settings need saving: the keys are empty, and no setting row is
     * written after the download.
     */
    public DownloadDropbox(Context context, DropboxAPI<?> dropbox, String filename, String localpath) {
        this.context = context.getApplicationContext();
        this.dropbox = dropbox;
        this.AccessKey = "";
        this.AccessSecret = "";
        this.path = filename;
        this.FileLocation = localpath;
        this.sizeFile = 0;
        this.isCheckedSetting = false;
        this.isAdaCheckSett = false;

        // The dialog is shown here, before execute is called, and the user cannot dismiss it; only
        // onPostExecute closes it.
        mDialog = new ProgressDialog(context);
        mDialog.setMax(100);
        mDialog.setMessage("Sedang Mendownload Database");
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setProgress(0);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    /**
     * Full form: the checkbox state, key, secret and password are kept and saved to SettingDBTable
     * after a successful download.
     */
    public DownloadDropbox(Context context, DropboxAPI<?> dropbox, String filename, String localpath, Boolean isCheckedSetting, String AccessKey, String AccessSecret, String pass) {
        this.context = context.getApplicationContext();
        this.dropbox = dropbox;
        this.AccessKey = AccessKey;
        this.AccessSecret = AccessSecret;
        this.path = filename;
        this.FileLocation = localpath;
        this.Password = pass;
        this.sizeFile = 0;
        this.isCheckedSetting = isCheckedSetting;
        this.isAdaCheckSett = true;

        mDialog = new ProgressDialog(context);
        mDialog.setMax(100);
        mDialog.setMessage("Sedang Mendownload Database");
        mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mDialog.setProgress(0);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        FileOutputStream outputStream = null;

        try {
            // Opening a FileOutputStream empties any existing file at FileLocation, so after a
            // failed download that file can be empty or only partly written.
            File file = new File(FileLocation);
            Log.w("pesan", "yeah1");
            outputStream = new FileOutputStream(file);
            Log.w("pesan", "yeah2");
            // path is used as a prefix with dump.db appended, so a path of "/" fetches "/dump.db".
            dropbox.getFile(path + "dump.db", null, outputStream, new ProgressListener() {
                @Override
                public long progressInterval() {
                    // Requested spacing between onProgress callbacks, in the units the Dropbox
                    // ProgressListener uses.
                    return 50;
                }

                @Override
                public void onProgress(long progress, long total) {
                    sizeFile = total;
                    publishProgress(progress);
                }
            });
            Log.w("pesan", "yeah3");
            // true is returned only when getFile finishes without throwing; every caught exception
            // falls through to return false.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DropboxServerException e) {
            e.printStackTrace();
        } catch (DropboxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Errors on close are ignored, so the result already chosen stands.
            try {
                if (outputStream != null) outputStream.close();
            } catch (IOException ioe) {
            }
        }

        return false;
    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        // Rounds to the nearest percent: 2550 of 10000 bytes gives 25.5 + 0.5 = 26.0, which is
        // cast to 26.
        int percent = (int) (100.0 * (double) progress[0] / sizeFile + 0.5);
        mDialog.setProgress(percent);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        String key;

        if (result) {
            mDialog.setProgress(100);
            //Simpan Setting Ke Database
            if (isAdaCheckSett) {
                // The checkbox state is stored as the text "T" or "F".
                if (isCheckedSetting) key = "T";
                else key = "F";
                SettingDBModel dbModel = new SettingDBModel(key, AccessKey, AccessSecret, Password);
                SettingDBTable settingDBTable = new SettingDBTable(context, new DBConn(context));
                settingDBTable.insert(dbModel);
            }
            mDialog.dismiss();
            Toast.makeText(context, "Download Success", Toast.LENGTH_LONG).show();
        } else {
            // The restore runs before the dialog is dismissed; it catches its own exceptions, so
            // the dismiss and toast still follow.
            RestoreDBAfterDownloadFailed();
            mDialog.dismiss();
            Toast.makeText(context, "Database Belum Ada Di Dropbox", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPreExecute() {
        // The constructor already showed the dialog; this sets the message again and shows it when
        // the task starts.
        mDialog.setMessage("Sedang Mendownload Database");
        mDialog.show();
    }

    /**
     * Copies the whole of DB_PASIENQU_BACKUP.db over DB_PASIENQU.db through file channels; if the
     * backup file does not exist, nothing changes. Any exception is caught here and not reported
     * to the caller.
     */
    public void RestoreDBAfterDownloadFailed() {

        try {
            Log.w("pesan", "/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU_BACKUP.db");
            Log.w("pesan", "/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU.db");
            File coba = new File("/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU_BACKUP.db");
            File coba2 = new File("/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU.db");
            Log.w("pesan", "file lewat");
            if (coba.exists()) {
                Log.w("pesan", "file masuk");
                FileChannel src = new FileInputStream(coba).getChannel();
                FileChannel dst = new FileOutputStream(coba2).getChannel();
                Log.w("pesan", "filechannel lewat");
                // Position 0 with the source size writes the full backup from the start of the
                // target file.
                dst.transferFrom(src, 0, src.size());
                Log.w("pesan", "transfer lewat");
                src.close();
                dst.close();
                Log.w("pesan", "close");
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Copies dump.db from the external backup folder into DB_PASIENQU.db one byte at a time,
     * flushes, then deletes the source; an exception before the delete leaves the source file in
     * place.
     */
    private void restoreDB() {
        File testfile = new File("/mnt/sdcard/PasienQu/backup/dump.db");
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(testfile);
            Log.w("pesan", "input success");
            fos = new FileOutputStream("/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU.db");
            Log.w("pesan", "outpus success");
            while (true) {
                int i = fis.read();
                if (i != -1) {
                    fos.write(i);
                } else {
                    break;
                }
            }
            Log.w("pesan", "while success");
            fos.flush();
            Log.w("pesan", "flush success");
            testfile.delete();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                fos.close();
                fis.close();

            } catch (IOException ioe) {
            }
        }
    }
}
