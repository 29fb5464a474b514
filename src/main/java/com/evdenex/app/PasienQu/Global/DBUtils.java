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
        String lokasi_db = ((SI_KlinikApplication) c).lokasi_db;
        try {
            ((SI_KlinikApplication) c).settingDBTable.checkpoint();
            File sd = new File(lokasi_db);
            File data = new File(backupDbPath);
            if (sd.exists()) {
                FileChannel src = new FileInputStream(sd).getChannel();
                FileChannel dst = new FileOutputStream(data).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
            }
            String b1 = lokasi_db +"-shm";
            String b2 = backupDbPath +"-shm";
            File sb1 = new File(b1);
            File db2 = new File(b2);
            if (sb1.exists()) {
                FileChannel src1 = new FileInputStream(sb1).getChannel();
                FileChannel dst1 = new FileOutputStream(db2).getChannel();
                dst1.transferFrom(src1, 0, src1.size());
                src1.close();
                dst1.close();
            }
            String c1 = lokasi_db +"-wal";
            String d2 = backupDbPath +"-wal";
            File sc1 = new File(c1);
            File db3 = new File(d2);
            if (sc1.exists()) {
                FileChannel src2 = new FileInputStream(sc1).getChannel();
                FileChannel dst2 = new FileOutputStream(db3).getChannel();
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
