/*
 * Backs up the app's SQLite database by copying the main file and its -shm and -wal companion
 * files into a fixed folder on external storage, named pasienqu.db plus the matching suffixes. The
 * single method needs the application Context, because it reads the database path and
 * settingDBTable from SI_KlinikApplication. It reports the outcome to the user with a short toast.
 */
package com.evdenex.app.PasienQu.Global;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.evdenex.app.PasienQu.SI_KlinikApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class DBUtils {

    public static void migrasiDb(Context c){
        File folderMigrasiDb = new File(UConst.lok_folder_migrasi_db);
        if(!folderMigrasiDb.exists()){
            /** Create it. */
            folderMigrasiDb.mkdirs();
        }
        String backupDbPath = UConst.lok_folder_migrasi_db+"pasienqu"+".db";
        // The cast happens before the try block, so a Context that is not the SI_KlinikApplication
        // instance throws ClassCastException to the caller instead of showing the failure toast.
        String lokasi_db = ((SI_KlinikApplication) c).lokasi_db;
        try {
            ((SI_KlinikApplication) c).settingDBTable.checkpoint();
            File sourceDB = new File(lokasi_db);
            File destinationDB = new File(backupDbPath);
            // Each of the three files is copied only if it exists, and FileOutputStream replaces
            // any earlier backup with the same name. The -shm and -wal copies keep their suffix
            // next to the backup name, so they pair with pasienqu.db.
            if (sourceDB.exists()) {
                FileChannel src = new FileInputStream(sourceDB).getChannel();
                FileChannel dst = new FileOutputStream(destinationDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
            }
            String lokshmawal = lokasi_db +"-shm";
            String lokshmakhir = backupDbPath +"-shm";
            File shmawal = new File(lokshmawal);
            File shmakhir = new File(lokshmakhir);
            if (shmawal.exists()) {
                FileChannel src1 = new FileInputStream(shmawal).getChannel();
                FileChannel dst1 = new FileOutputStream(shmakhir).getChannel();
                dst1.transferFrom(src1, 0, src1.size());
                src1.close();
                dst1.close();
            }
            String lokwalawal = lokasi_db +"-wal";
            String lokwalakhir = backupDbPath +"-wal";
            File walawal = new File(lokwalawal);
            File walakhir = new File(lokwalakhir);
            if (walawal.exists()) {
                FileChannel src2 = new FileInputStream(walawal).getChannel();
                FileChannel dst2 = new FileOutputStream(walakhir).getChannel();
                dst2.transferFrom(src2, 0, src2.size());
                src2.close();
                dst2.close();
            }
            Toast.makeText(c, "berhasil backup", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.w("Settings Backup", e);
            Toast.makeText(c, "gagal backup", Toast.LENGTH_SHORT).show();
        }
    }
}
