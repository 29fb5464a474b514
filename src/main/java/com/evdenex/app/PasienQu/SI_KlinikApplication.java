/*
 * Creates one shared database connection and a set of table helpers when the app process starts,
 * and keeps them in public fields that activities reach by casting the application context. The
 * catatan medis, setting and versi aplikasi tables share dbConn, while the pasien and laporan
 * tables receive only the context. The fields are not final, so any caller can replace them.
 */
package com.evdenex.app.PasienQu;

import androidx.multidex.MultiDexApplication;

import com.evdenex.app.PasienQu.databases.CatatanMedisTable;
import com.evdenex.app.PasienQu.databases.DBConn;
import com.evdenex.app.PasienQu.databases.DataPasienTable;
import com.evdenex.app.PasienQu.databases.LaporanPraktekTable;
import com.evdenex.app.PasienQu.databases.SettingDBTable;
import com.evdenex.app.PasienQu.databases.VersiAplikasiTable;

public class SI_KlinikApplication extends MultiDexApplication {

    public DBConn dbConn;
    public CatatanMedisTable catatanMedisTable;
    public DataPasienTable dataPasienTable;

    public String lokasi_db;
    public int countBukaMenu;
    public boolean isCatatanMedisHapus;
    public LaporanPraktekTable laporanPraktekTable;
    public SettingDBTable settingDBTable;
    public VersiAplikasiTable versiAplikasiTable;



    @Override
    public void onCreate() {
        super.onCreate();
        // The connection is built first because lokasi_db and three of the tables below depend on
        // it.
        dbConn = new DBConn(getApplicationContext());
        lokasi_db = dbConn.getDatabaseLocation();
        catatanMedisTable = new CatatanMedisTable(getApplicationContext(), dbConn);
        dataPasienTable = new DataPasienTable(getApplicationContext());
        laporanPraktekTable = new LaporanPraktekTable(getApplicationContext());
        settingDBTable = new SettingDBTable(getApplicationContext(), dbConn);
        versiAplikasiTable = new VersiAplikasiTable(getApplicationContext(), dbConn);
        // These flags are set again on every process start and are not saved anywhere here.
        isCatatanMedisHapus = false;
        countBukaMenu = 5;
    }

}
