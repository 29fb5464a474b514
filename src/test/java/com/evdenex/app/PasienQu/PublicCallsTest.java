/*
 * Robolectric tests that drive public entry points of the app: CoilUtil loading images into real
 * views, SaveActivity showing its layout, and DBConn opening a database file left by an older
 * schema. waitForImage pumps the main looper until Coil delivers a drawable. oldDatabase deletes
 * the app's database and rebuilds it from raw SQL with a chosen user version, so the next DBConn
 * open runs the upgrade from that version, or runs none when the version is already current. Every
 * test that uses oldDatabase therefore starts from its own fresh file.
 */
package com.evdenex.app.PasienQu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdenex.app.PasienQu.databases.DBConn;
import com.evdenex.app.PasienQu.databases.DataPasienTable;
import com.evdenex.app.PasienQu.databases.LaporanPraktekTable;
import com.evdenex.app.PasienQu.databases.SettingDBTable;
import com.evdenex.app.PasienQu.models.DataPasienModel;
import com.evdenex.app.PasienQu.models.LaporanPraktekModel;
import com.evdenex.app.PasienQu.models.SettingDBModel;
import com.evdenex.app.PasienQu.utility.CoilUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    /**
     * Polls at most 200 times with a 50 ms sleep each, about 10 seconds in all, and fails on the
     * final assert if no drawable ever arrives.
     */
    private static void waitForImage(Activity activity, ImageView view) throws InterruptedException {
        // Coil sizes the image by the view, so the view is laid out on the screen
        activity.addContentView(view, new ViewGroup.LayoutParams(48, 48));
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            // Coil hands its result back on the main thread, so the queued callbacks must be run
            // here; the sleep gives the background decode time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(view.getDrawable());
    }

    @Test
    public void coilLoadsDrawableAndFileUrl() throws Exception {
        // setup() takes the activity through create, start and resume, so it has a window that
        // addContentView can attach to.
        Activity activity = Robolectric.buildActivity(SaveActivity.class).setup().get();
        ImageView fromResource = new ImageView(activity);
        CoilUtil.loadGif(activity, R.drawable.ic_filtered, fromResource);
        waitForImage(activity, fromResource);

        // A real 8x8 PNG in the cache folder gives the String overload of loadGif an actual file
        // to fetch.
        File png = new File(activity.getCacheDir(), "gambar.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView fromUrl = new ImageView(activity);
        // toURI() yields a "file:" URI string, which sends the load down the URL path rather than
        // the resource path.
        CoilUtil.loadGif(activity, png.toURI().toString(), fromUrl);
        waitForImage(activity, fromUrl);
    }

    @Test
    public void saveActivityShowsItsScreen() {
        Activity activity = Robolectric.buildActivity(SaveActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child of android.R.id.content is the root view set by setContentView.
        View screen = content.getChildAt(0);
        assertNotNull(screen);
        assertEquals(View.VISIBLE, screen.getVisibility());
    }

    /** The database file as an older version left it, in place of this app's. */
    private static Context oldDatabase(int version, String... sql) {
        Context context = RuntimeEnvironment.getApplication();
        String name = context.getString(R.string.database_name);
        // Deleting first means no file left by another test is opened, so openOrCreateDatabase
        // always starts from empty.
        context.deleteDatabase(name);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
        for (String statement : sql) {
            old.execSQL(statement);
        }
        // setVersion writes the user version that the open helper compares with
        // R.integer.database_version; the file is closed so DBConn opens it on its own.
        old.setVersion(version);
        old.close();
        return context;
    }

    @Test
    public void upgradeFromVersion5KeepsRowsAndAddsColumns() {
        // The version 5 schema has no vitals, pekerjaan or password columns; it holds one patient
        // and one record at tanggal 1000.
        Context context = oldDatabase(5,
                "CREATE TABLE data_pasien(_seq INTEGER PRIMARY KEY, id_pasien varchar(7), tgl_daftar integer, nama varchar(50), jenis_kelamin varchar(1), alamat varchar(255), no_telp varchar(20), tgl_lahir integer, keterangan_1 varchar(255), keterangan_2 varchar(255), non_aktif varchar(1))",
                "CREATE TABLE catatan_medis(_seq INTEGER PRIMARY KEY, seq_pasien integer, tanggal integer, anamnesa varchar(255), pemeriksaan_fisik varchar(255), diagnosa varchar(255), therapi varchar(255))",
                "CREATE TABLE setting_db(is_master_device varchar2(1))",
                "INSERT INTO data_pasien VALUES (1, '0000001', 0, 'Budi', '1', 'Jl. Mawar', '0812', 0, '1', '', 'F')",
                "INSERT INTO catatan_medis VALUES (1, 1, 1000, 'batuk', '', 'flu', 'istirahat')");

        // Opening for writing is what makes the helper run the upgrade from 5 to the current
        // version.
        SQLiteDatabase db = new DBConn(context).getWritableDatabase();
        assertEquals(context.getResources().getInteger(R.integer.database_version), db.getVersion());

        ArrayList<DataPasienModel> pasien = new DataPasienTable(context).getRecords("");
        assertEquals(1, pasien.size());
        assertEquals("Budi", pasien.get(0).getNama());
        // The upgrade keeps the old row, and a column it adds stays null for that row.
        assertNull(pasien.get(0).getPekerjaan());

        ArrayList<LaporanPraktekModel> laporan = new LaporanPraktekTable(context).getRecords(0L, 2000L);
        assertEquals(1, laporan.size());
        assertEquals("flu", laporan.get(0).getDiagnosa());
        // rawQuery would throw on an unknown column, and moveToFirst returning true shows the old
        // record survived alongside the new columns.
        assertTrue(db.rawQuery("SELECT berat, tensi_2 FROM catatan_medis", null).moveToFirst());
        assertTrue(db.rawQuery("SELECT password FROM setting_db", null).getColumnCount() == 1);
    }

    /** A settings row from before the password column: the upgrade adds it, and it reads without one. */
    @Test
    public void settingsRowWithoutPasswordColumn() {
        // The same statements are used twice: the vitals columns already exist, and setting_db has
        // keys but no password column.
        String[] sql = {
                "CREATE TABLE catatan_medis(_seq INTEGER PRIMARY KEY, seq_pasien integer, tanggal integer, anamnesa varchar(255), pemeriksaan_fisik varchar(255), diagnosa varchar(255), therapi varchar(255), berat real, temperatur real, tensi_1 real, tensi_2 real)",
                "CREATE TABLE setting_db(is_master_device varchar2(1), AccessKey varchar2(255), AccessSecret varchar2(255))",
                "INSERT INTO setting_db VALUES ('T', 'k', 's')"};
        // the vitals are there already: the upgrade still adds password
        Context context = oldDatabase(5, sql);
        SQLiteDatabase db = new DBConn(context).getWritableDatabase();
        assertEquals(1, db.rawQuery("SELECT password FROM setting_db", null).getColumnCount());

        // no upgrade runs: the settings are read all the same
        context = oldDatabase(context.getResources().getInteger(R.integer.database_version), sql);
        SettingDBModel row = new SettingDBTable(context, new DBConn(context)).getSettingDB();
        assertEquals("T", row.getisMasterDevice());
        assertNull(row.getPassword());
    }
}
