/*
 * Exports the patient table and the medical-record table into one JSON file at a path the caller
 * gives. The constructor opens a writable database through DBConn and keeps it, and
 * backup_db_to_json reads both tables in _seq order with it. Each row becomes one JSON object, and
 * the integer date columns are passed with the pattern "yyyy-MM-dd" to StringGeneral.getTglFormat.
 * The result is a root object with the arrays "data_pasien" and "catatan_medis", written in one
 * call. Failures are only printed and are not rethrown, and the cursors and the stream are closed
 * in finally.
 */
package com.evdenex.app.PasienQu.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdenex.app.PasienQu.StringGeneral;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupDBJson {
	private Context context;
	private DBConn dbConn;
	private SQLiteDatabase db;
	
	public BackupDBJson(Context ctx,DBConn dbConn) {
		this.context = ctx;
		this.dbConn = dbConn;
		// The handle is opened once here and reused by every backup; the first getWritableDatabase
		// call on the helper may run DBConn.onCreate or onUpgrade.
		this.db = this.dbConn.getWritableDatabase();
	}
	
	/**
	 * sNewDBLder is the full path of the output file; FileOutputStream without append truncates
	 * any existing file at that path.
	 */
	public void backup_db_to_json(String sNewDBLder) {
		File dir =null;
		Cursor cur = null;
		Cursor cur_catatan_medis = null;
		FileOutputStream out = null;
		PrintStream ps = null;
		try {
			dir=new File(sNewDBLder);
			out =new FileOutputStream(dir);
			ps=new PrintStream(out);
			
			JSONObject obj_root;

			obj_root = new JSONObject();
			JSONArray arr = new JSONArray();
			int i=0;
			// Ordering by _seq makes the array order follow the row keys, so rows with _seq 3, 7,
			// 9 land at indexes 0, 1, 2.
			cur=db.rawQuery("SELECT _seq, id_pasien, tgl_daftar, nama, jenis_kelamin, alamat, no_telp, tgl_lahir, keterangan_1, keterangan_2, non_aktif, pekerjaan FROM data_pasien order by _seq", null);
			// On an empty table moveToFirst leaves the cursor after the last row, so the loop is
			// skipped and "data_pasien" is written as an empty array.
			cur.moveToFirst();
			while(cur.isAfterLast() == false){
				JSONObject obj_row = new JSONObject();
				try {
					// Both branches write the same twelve keys, and only the non_aktif value
					// differs between them.
					if(cur.getString(cur.getColumnIndex("non_aktif")).equals("F")) {
						// The column _seq is exported under the key "seq", without the underscore.
						obj_row.put("seq", cur.getLong(cur.getColumnIndex("_seq")));
						obj_row.put("id_pasien", cur.getString(cur.getColumnIndex("id_pasien")));
						obj_row.put("tgl_daftar", StringGeneral.getTglFormat(cur.getLong(cur.getColumnIndex("tgl_daftar")), "yyyy-MM-dd"));
						obj_row.put("nama", cur.getString(cur.getColumnIndex("nama")));
						obj_row.put("jenis_kelamin", cur.getString(cur.getColumnIndex("jenis_kelamin")));
						obj_row.put("alamat", cur.getString(cur.getColumnIndex("alamat")));
						obj_row.put("no_telp", cur.getString(cur.getColumnIndex("no_telp")));
						obj_row.put("tgl_lahir", StringGeneral.getTglFormat(cur.getLong(cur.getColumnIndex("tgl_lahir")), "yyyy-MM-dd"));
						obj_row.put("keterangan_1", cur.getString(cur.getColumnIndex("keterangan_1")));
						obj_row.put("keterangan_2", cur.getString(cur.getColumnIndex("keterangan_2")));
						obj_row.put("non_aktif", cur.getString(cur.getColumnIndex("non_aktif")));
						obj_row.put("pekerjaan", cur.getString(cur.getColumnIndex("pekerjaan")));
					}
					else{
						// any value other than "F" is exported as inactive
						obj_row.put("seq", cur.getLong(cur.getColumnIndex("_seq")));
						obj_row.put("id_pasien", cur.getString(cur.getColumnIndex("id_pasien")));
						obj_row.put("tgl_daftar", StringGeneral.getTglFormat(cur.getLong(cur.getColumnIndex("tgl_daftar")), "yyyy-MM-dd"));
						obj_row.put("nama", cur.getString(cur.getColumnIndex("nama")));
						obj_row.put("jenis_kelamin", cur.getString(cur.getColumnIndex("jenis_kelamin")));
						obj_row.put("alamat", cur.getString(cur.getColumnIndex("alamat")));
						obj_row.put("no_telp", cur.getString(cur.getColumnIndex("no_telp")));
						obj_row.put("tgl_lahir", StringGeneral.getTglFormat(cur.getLong(cur.getColumnIndex("tgl_lahir")), "yyyy-MM-dd"));
						obj_row.put("keterangan_1", cur.getString(cur.getColumnIndex("keterangan_1")));
						obj_row.put("keterangan_2", cur.getString(cur.getColumnIndex("keterangan_2")));
						obj_row.put("non_aktif", "T");
						obj_row.put("pekerjaan", cur.getString(cur.getColumnIndex("pekerjaan")));
					}
					// The cursor advances before the row is stored, and i counts the stored rows,
					// so put(i, ...) always fills the next free index.
					cur.moveToNext();
					arr.put(i,obj_row);
					i++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			obj_root.put("data_pasien",arr);

			arr = new JSONArray();
			cur_catatan_medis=db.rawQuery("SELECT _seq, seq_pasien, tanggal, anamnesa, pemeriksaan_fisik, diagnosa, therapi, berat, temperatur, tensi_1, tensi_2 FROM catatan_medis order by _seq", null);
			cur_catatan_medis.moveToFirst();
			// i is reset so the medical records start again at index 0 in their own array.
			i=0;
			while(cur_catatan_medis.isAfterLast() == false){
				JSONObject obj_row = new JSONObject();
				try {
					obj_row.put("seq",cur_catatan_medis.getLong(cur_catatan_medis.getColumnIndex("_seq")));
					// seq_pasien is kept as the raw number, while tanggal below is turned into a
					// date string.
					obj_row.put("seq_pasien",cur_catatan_medis.getLong(cur_catatan_medis.getColumnIndex("seq_pasien")));
					obj_row.put("tanggal", StringGeneral.getTglFormat(cur_catatan_medis.getLong(cur_catatan_medis.getColumnIndex("tanggal")), "yyyy-MM-dd"));
					obj_row.put("anamnesa",cur_catatan_medis.getString(cur_catatan_medis.getColumnIndex("anamnesa")));
					obj_row.put("pemeriksaan_fisik",cur_catatan_medis.getString(cur_catatan_medis.getColumnIndex("pemeriksaan_fisik")));
					obj_row.put("diagnosa",cur_catatan_medis.getString(cur_catatan_medis.getColumnIndex("diagnosa")));
					obj_row.put("therapi",cur_catatan_medis.getString(cur_catatan_medis.getColumnIndex("therapi")));
					// The four measurement columns are read as float, so they appear in the JSON
					// as numbers, not as strings.
					obj_row.put("berat",cur_catatan_medis.getFloat(cur_catatan_medis.getColumnIndex("berat")));
					obj_row.put("temperatur",cur_catatan_medis.getFloat(cur_catatan_medis.getColumnIndex("temperatur")));
					obj_row.put("tensi_1",cur_catatan_medis.getFloat(cur_catatan_medis.getColumnIndex("tensi_1")));
					obj_row.put("tensi_2",cur_catatan_medis.getFloat(cur_catatan_medis.getColumnIndex("tensi_2")));

					cur_catatan_medis.moveToNext();
					arr.put(i,obj_row);
					i++;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			obj_root.put("catatan_medis",arr);
			// The whole document is built in memory first and written as a single unindented line.
			ps.append(obj_root.toString());

			out.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursors are closed here as well, so they are released even when the export fails
			// midway.
			if (ps != null) ps.close();
			if (cur != null) cur.close();
			if (cur_catatan_medis != null) cur_catatan_medis.close();
		}
	}
}
