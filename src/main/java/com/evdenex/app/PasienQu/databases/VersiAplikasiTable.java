/*
 * Stores one integer app version in a single-row SQLite table. Each method first creates the table
 * if it is absent. insert clears the table before writing, and getVersiAplikasi reads the first
 * row, falling back to a model holding 0 when the table is empty.
 */
package com.evdenex.app.PasienQu.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdenex.app.PasienQu.models.VersiAplikasiModel;

public class VersiAplikasiTable {

    private DBConn dbConn;
    private SQLiteDatabase db;
    private Context context;

    public VersiAplikasiTable(Context context, DBConn dbConn) {
        this.context = context;
        this.dbConn = dbConn;
        this.db = dbConn.getWritableDatabase();
    }

    /**
     * Masukan nilai parameter ke ContentValues yang akan digunakan insert / update
     */
    private ContentValues setValues(VersiAplikasiModel request) {
        ContentValues values = new ContentValues();

        values.put("versi", request.getVersi());

        return values;
    }

    public void insert(VersiAplikasiModel request) {

        db.execSQL("CREATE TABLE IF NOT EXISTS versi_aplikasi(versi" +
                " INTEGER)");
        // Deleting first keeps at most one row, so the read below sees the latest version.
        this.deleteAll();
        ContentValues values = this.setValues(request);

        // Insert data
        db.insert("versi_aplikasi", null, values);
    }

    public void deleteAll() {

        db.execSQL("CREATE TABLE IF NOT EXISTS versi_aplikasi(versi" +
                " INTEGER)");

        db.delete("versi_aplikasi", null, null);
    }

    public VersiAplikasiModel getVersiAplikasi() {

        db.execSQL("CREATE TABLE IF NOT EXISTS versi_aplikasi(versi" +
                " INTEGER)");
        Cursor c = db.rawQuery("SELECT * FROM versi_aplikasi ", null);

        if (c != null && c.moveToFirst()) {

            VersiAplikasiModel row = new VersiAplikasiModel

                    (c.getInt(c.getColumnIndexOrThrow("versi")));

            c.close();
            return row;
        } else {
            c.close();
            // A fresh or cleared table yields version 0 rather than null.
            return new VersiAplikasiModel(0);
        }
    }
}
