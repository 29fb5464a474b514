/*
 * SQLite helper that takes the database name and version from app resources and creates four
 * tables when the file is first made. When the resource version goes up, onUpgrade adds columns
 * that older files may lack, ignoring the error each time a column already exists. It then calls
 * onCreate, which only creates tables that are missing. getDatabaseLocation gives the file path
 * for the same database name.
 */
package com.evdenex.app.PasienQu.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evdenex.app.PasienQu.R;

public class DBConn extends SQLiteOpenHelper {
	
	Context ctx;

	public DBConn(Context context) {
		// Raising the integer resource database_version makes SQLiteOpenHelper call onUpgrade the
		// next time the database is opened.
		super(context, context.getString(R.string.database_name), null,
				context.getResources().getInteger(R.integer.database_version));
		ctx = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The dates are stored as integers, and BackupDBJson reads them back with getLong;
		// non_aktif holds one character, and the export treats "F" as active.
		db.execSQL("CREATE TABLE IF NOT EXISTS data_pasien(_seq INTEGER PRIMARY KEY, id_pasien varchar(7), tgl_daftar integer, nama varchar(50), jenis_kelamin varchar(1), alamat varchar(255), no_telp varchar(20), tgl_lahir integer, keterangan_1 varchar(255), keterangan_2 varchar(255), non_aktif varchar(1), pekerjaan varchar(50))");
		db.execSQL("CREATE TABLE IF NOT EXISTS catatan_medis(_seq INTEGER PRIMARY KEY, seq_pasien integer, tanggal integer, anamnesa varchar(255), pemeriksaan_fisik varchar(255), diagnosa varchar(255), therapi varchar(255), berat real, temperatur real, tensi_1 real, tensi_2 real)");
		db.execSQL("CREATE TABLE IF NOT EXISTS setting_db(is_master_device varchar2(1))");
		db.execSQL("CREATE TABLE IF NOT EXISTS versi_aplikasi(versi INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The table lookup in sqlite_master returns a row only when the table exists, so
		// moveToFirst is true only in that case.
		Cursor cur=db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='data_pasien' ", null);
		if(cur!=null){
			if(cur.moveToFirst()){
				db.rawQuery("SELECT count(*) FROM data_pasien", null).close();
				if(cur==null){
					db.execSQL("DROP TABLE IF EXISTS data_pasien");
					Log.w("pesan", "drop masuk");
				}
			}
		}
		// cur is reused for each table lookup, so each cursor is closed before the next query
		// replaces it.
		cur.close();
		cur=db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='catatan_medis' ", null);
		if(cur!=null){
			if(cur.moveToFirst()){
				db.rawQuery("SELECT count(*) FROM catatan_medis", null).close();
				if(cur==null){
					db.execSQL("DROP TABLE IF EXISTS catatan_medis");
				}
			}
		}
		cur.close();
		cur=db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='setting_db' ", null);
		if(cur!=null){
			if(cur.moveToFirst()){
				db.rawQuery("SELECT count(*) FROM setting_db", null).close();
				if(cur==null){
					db.execSQL("DROP TABLE IF EXISTS setting_db");
					Log.w("pesan", "drop masuk");
				}
			}
		}
		cur.close();
		// These columns may already exist, because onCreate includes them. Each one has its own
		// try, so the SQLException from adding an existing column skips only that column.
		for (String alter : new String[]{
			"ALTER TABLE catatan_medis add berat real",
			"ALTER TABLE catatan_medis add temperatur real",
			"ALTER TABLE catatan_medis add tensi_1 real",
			"ALTER TABLE catatan_medis add tensi_2 real",
			"ALTER TABLE setting_db add password varchar(50)"}) {
			try{
				db.execSQL(alter);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}

		// databases from version 5 or older lack the pekerjaan column
		if(oldVersion <= 5) {
			try {
				// As in the loop above, the SQLException from a column that already exists is
				// printed and the upgrade goes on.
				db.execSQL("ALTER TABLE data_pasien add pekerjaan varchar(50)");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		cur=db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='versi_aplikasi' ", null);
		if(cur!=null){
			if(cur.moveToFirst()){
				db.rawQuery("SELECT count(*) FROM versi_aplikasi", null).close();
				if(cur==null){
					db.execSQL("DROP TABLE IF EXISTS versi_aplikasi");
					Log.w("pesan", "drop masuk");
				}
			}
		}
		cur.close();
		// Every statement in onCreate uses IF NOT EXISTS, so existing tables keep their rows and
		// only missing tables are created.
		onCreate(db);
	}
	
	public String getDatabaseLocation(){
		// It uses the same resource name that was passed to super, so the path points to the file
		// this helper opens.
		return ctx.getDatabasePath(ctx.getString(R.string.database_name)).toString();
	}
}
