/*
 * Keeps a single-row settings table in SQLite (a master-device flag, two access strings and a
 * password) and mirrors it into an in-memory list. Every public data method first runs CREATE
 * TABLE IF NOT EXISTS and the ALTER TABLE steps, so the table and its later columns exist whatever
 * state the file is in. Each write then calls reloadList to refresh records. All methods share the
 * SQLiteDatabase handle taken from DBConn, so after closedb, reconnect must run before any other
 * call.
 */
package com.evdenex.app.PasienQu.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.evdenex.app.PasienQu.R;
import com.evdenex.app.PasienQu.models.SettingDBModel;

import java.util.ArrayList;

public class SettingDBTable {
    private DBConn dbConn;
    private SQLiteDatabase db;
    private Context context;
    /**
     * Rows last read by reloadList; getRecords hands out this same list, so a held reference
     * changes on later reloads.
     */
    private ArrayList<SettingDBModel> records;

    public SettingDBTable(Context context, DBConn dbConn) {
        this.context = context;
        this.dbConn = dbConn;
        this.db = dbConn.getWritableDatabase();
        this.records = new ArrayList<SettingDBModel>();
    }

    /**
     * Masukan nilai parameter ke ContentValues yang akan digunakan insert / update
     */
    private ContentValues setValues(SettingDBModel request) {
        ContentValues values = new ContentValues();

        // Keys are column names; SQLite matches them without regard to case, so "Password" fills
        // the password column added by ALTER.
        values.put("is_master_device", request.getisMasterDevice());
        values.put("AccessKey", request.getAccessKey());
        values.put("AccessSecret", request.getAccessSecret());
        values.put("Password", request.getPassword());
        return values;
    }

    public void insert(SettingDBModel request) {

        db.execSQL("CREATE TABLE IF NOT EXISTS setting_db(is_master_device" +
                " varchar2(1))");
        try {
            // SQLite has no ADD COLUMN IF NOT EXISTS, so an ALTER throws once its column exists
            // and the catch lets the call go on. If AccessKey is already present, the AccessSecret
            // ALTER in this block is skipped too.
            db.execSQL("ALTER TABLE setting_db add AccessKey varchar2(255)");
            db.execSQL("ALTER TABLE setting_db add AccessSecret varchar2(255)");
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // In its own try so the password column is still added when the columns above already
        // exist.
        try {
            db.execSQL("ALTER TABLE setting_db add password varchar(50)");
        } catch (SQLException e){
            e.printStackTrace();
        }
        // Clearing first keeps the table at one row, which getSettingDB relies on; deleteAll
        // reloads records once and reloadList below reloads them again with the new row.
        this.deleteAll();
        ContentValues values = this.setValues(request);
        // Insert data
        db.insert("setting_db", null, values);

        reloadList();
    }

    /**
     * Writes every committed change from the WAL into the database file, so a copy of the file
     * alone holds them. A PRAGMA through rawQuery runs on the primary (writable) connection; the
     * cursor must be stepped for it to run.
     */
    public void checkpoint() {
        Cursor c = db.rawQuery("PRAGMA wal_checkpoint(FULL)", null);
        c.moveToFirst();
        c.close();
    }

    public void update(SettingDBModel request) {

        db.execSQL("CREATE TABLE IF NOT EXISTS setting_db(is_master_device" +
                " varchar2(1))");
        try {
            db.execSQL("ALTER TABLE setting_db add AccessKey varchar2(255)");
            db.execSQL("ALTER TABLE setting_db add AccessSecret varchar2(255)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE setting_db add password varchar(50)");
        } catch (SQLException e){
            e.printStackTrace();
        }

        // The empty where clause below adds no WHERE, so every row is rewritten; on an empty table
        // nothing is written.
        ContentValues values = this.setValues(request);

        // update data
        db.update("setting_db", values, "", null);

        reloadList();
    }

    public void delete(long id) {

        db.execSQL("CREATE TABLE IF NOT EXISTS setting_db(is_master_device" +
                " varchar2(1))");
        try {
            db.execSQL("ALTER TABLE setting_db add AccessKey varchar2(255)");
            db.execSQL("ALTER TABLE setting_db add AccessSecret varchar2(255)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE setting_db add password varchar(50)");
        } catch (SQLException e){
            e.printStackTrace();
        }

        // An empty where clause, like null, deletes every row.
        db.delete("setting_db", "", null);

        reloadList();
    }

    public void deleteAll() {

        db.execSQL("CREATE TABLE IF NOT EXISTS setting_db(is_master_device" +
                " varchar2(1))");
        try {
            db.execSQL("ALTER TABLE setting_db add AccessKey varchar2(255)");
            db.execSQL("ALTER TABLE setting_db add AccessSecret varchar2(255)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE setting_db add password varchar(50)");
        } catch (SQLException e){
            e.printStackTrace();
        }

        db.delete("setting_db", null, null);

        reloadList();
    }

    public void createshmwal() {

        // Turns on write-ahead logging for this connection; checkpoint later copies the WAL back
        // into the main file.
        db.enableWriteAheadLogging();
    }

    public void reconnect() {
        // Fetches the writable database from DBConn again, needed after closedb.
        this.db = dbConn.getWritableDatabase();
    }

    public void closedb() {

        db.close();
    }

    /**
     * Builds one model per row from the four columns looked up by name; getColumnIndexOrThrow
     * throws if a column is missing while rows exist.
     */
    private void reloadList() {
        try {
            db.execSQL("ALTER TABLE setting_db add AccessKey varchar2(255)");
            db.execSQL("ALTER TABLE setting_db add AccessSecret varchar2(255)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE setting_db add password " +
                    "varchar(50)");
        } catch (SQLException e){
            e.printStackTrace();
        }

        this.records.clear();

        db.execSQL("CREATE TABLE IF NOT EXISTS setting_db(is_master_device" +
                " varchar2(1))");
        Cursor c = db.rawQuery("SELECT * FROM setting_db ", null);

        // With zero rows moveToFirst is false and records stays empty.
        if (c != null && c.moveToFirst()) {
            do {

                SettingDBModel row = new SettingDBModel

                        (c.getString(c.getColumnIndexOrThrow("is_master_device")),
                                c.getString(c.getColumnIndexOrThrow("AccessKey")),
                                c.getString(c.getColumnIndexOrThrow("AccessSecret")),
                                c.getString(c.getColumnIndexOrThrow("password")));

                records.add(row);
            } while (c.moveToNext());
        }
        c.close();
    }

    public SettingDBModel getSettingDB() {

        db.execSQL("CREATE TABLE IF NOT EXISTS setting_db(is_master_device" +
                " varchar2(1))");
        try {
            db.execSQL("ALTER TABLE setting_db add AccessKey varchar2(255)");
            db.execSQL("ALTER TABLE setting_db add AccessSecret varchar2(255)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            db.execSQL("ALTER TABLE setting_db add password varchar(50)");
        } catch (SQLException e){
            e.printStackTrace();
        }

        Cursor c = db.rawQuery("SELECT * FROM setting_db ", null);

        // Only the first row is read; insert keeps the table at one row.
        if (c != null && c.moveToFirst()) {

            SettingDBModel row = new SettingDBModel

                    (c.getString(c.getColumnIndexOrThrow("is_master_device")),
                            c.getString(c.getColumnIndexOrThrow("AccessKey")),
                            c.getString(c.getColumnIndexOrThrow("AccessSecret")),
                            c.getString(c.getColumnIndexOrThrow("password")));

            c.close();
            return row;
        } else {
            c.close();
            // With no rows a default model comes back, master flag "F" and empty key, secret and
            // password, so callers never get null.
            return new SettingDBModel("F", "", "","");
        }
    }


    public ArrayList<SettingDBModel> getRecords() {
        return records;
    }

    public void upgradeDBVersion() {
        // Stores the resource version as SQLite's user_version for this database.
        this.db.setVersion(context.getResources().getInteger(R.integer.database_version));
    }

    public int getDBVersion() {
        // Reads the version from resources, not the one stored in the database file.
        return context.getResources().getInteger(R.integer.database_version);
    }
}
