/*
 * Maps catatan_medis rows to CatatanMedisModel and back. setValues turns a model into columns for
 * insert and update, and readRow turns a cursor row into a model. The queries match rows by _seq
 * or seq_pasien with bound arguments. getRecordGroupNodes feeds an expandable list by wrapping
 * each record in its own CatatanMedisHeader.
 */
package com.evdenex.app.PasienQu.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdenex.app.PasienQu.models.CatatanMedisHeader;
import com.evdenex.app.PasienQu.models.CatatanMedisModel;

import java.util.ArrayList;

/**
 * Reads and writes catatan_medis. Holds one list of group nodes that is cleared and refilled in
 * place, so every list handed out by this object is the same instance.
 */
public class CatatanMedisTable {
    /**
     * Taken writable once from dbConn and used for every query; it is not closed here.
     */
    private SQLiteDatabase db;
    /**
     * Reused across calls, so a caller still holding it sees it change on the next
     * getRecordGroupNodes.
     */
    private ArrayList<CatatanMedisHeader> records;

    public CatatanMedisTable(Context context, DBConn dbConn) {
        this.db = dbConn.getWritableDatabase();
        this.records = new ArrayList<CatatanMedisHeader>();
    }

    /**
     * Masukan nilai parameter ke ContentValues yang akan digunakan insert / update
     */
    private ContentValues setValues(CatatanMedisModel request) {
        ContentValues values = new ContentValues();

        // _seq is left out, so update never changes a row's key.
        values.put("seq_pasien", request.getSeq_pasien());
        values.put("tanggal", request.getTanggal());
        values.put("anamnesa", request.getAnamnesa());
        values.put("pemeriksaan_fisik", request.getPemeriksaan_fisik());
        values.put("diagnosa", request.getDiagnosa());
        // The model's therapy field goes to the column named therapi.
        values.put("therapi", request.getTherapy());
        values.put("berat", request.getBerat());
        values.put("temperatur", request.getTemperatur());
        values.put("tensi_1", request.getTensi_1());
        values.put("tensi_2", request.getTensi_2());
        return values;
    }

    /**
     * The seq of the request is ignored; SQLite assigns _seq.
     */
    public void insert(CatatanMedisModel request) {
        db.insert("catatan_medis", null, this.setValues(request));
    }

    public void update(CatatanMedisModel request) {
        // When no row has the model's seq, update changes nothing and raises no error.
        db.update("catatan_medis", this.setValues(request), "_seq = ?", new String[]{String.valueOf(request.getSeq())});
    }

    public void delete(long seq) {
        db.delete("catatan_medis", "_seq = ?", new String[]{String.valueOf(seq)});
    }

    private CatatanMedisModel readRow(Cursor c) {
        // getColumnIndexOrThrow throws IllegalArgumentException if the query lacks one of these
        // columns.
        return new CatatanMedisModel(c.getLong(c.getColumnIndexOrThrow("_seq")),
                c.getLong(c.getColumnIndexOrThrow("seq_pasien")),
                c.getLong(c.getColumnIndexOrThrow("tanggal")),
                c.getString(c.getColumnIndexOrThrow("anamnesa")),
                c.getString(c.getColumnIndexOrThrow("pemeriksaan_fisik")),
                c.getString(c.getColumnIndexOrThrow("diagnosa")),
                c.getString(c.getColumnIndexOrThrow("therapi")),
                c.getFloat(c.getColumnIndexOrThrow("berat")),
                c.getFloat(c.getColumnIndexOrThrow("temperatur")),
                c.getFloat(c.getColumnIndexOrThrow("tensi_1")),
                c.getFloat(c.getColumnIndexOrThrow("tensi_2")));
    }

    /**
     * Returns null when no record has this seq.
     */
    public CatatanMedisModel getCatatanMedisBySeq(long seq) {
        CatatanMedisModel row = null;
        // Only the first matching row is read.
        Cursor c = db.rawQuery("SELECT * FROM catatan_medis WHERE _seq = ?", new String[]{String.valueOf(seq)});
        if (c.moveToFirst()) {
            row = readRow(c);
        }
        c.close();
        return row;
    }

    /**
     * Refills the held list with one group per record of the patient, named by the record's date
     * (dd-MM-yyyy) and holding that record alone. newestFirst orders by date then seq, descending.
     */
    public ArrayList<CatatanMedisHeader> getRecordGroupNodes(long pasienSeq, boolean newestFirst) {
        // Empty means ascending, SQLite's default. Example: newestFirst gives ORDER BY tanggal
        // DESC, _seq DESC, so of two records with the same tanggal, the one with the higher _seq
        // comes first.
        String urutan = newestFirst ? " DESC" : "";
        // Cleared before the query so the list holds only this patient's groups.
        records.clear();
        Cursor c = db.rawQuery("SELECT * FROM catatan_medis WHERE seq_pasien = ? ORDER BY tanggal" + urutan + ", _seq" + urutan,
                new String[]{String.valueOf(pasienSeq)});
        if (c.moveToFirst()) {
            do {
                CatatanMedisModel row = readRow(c);
                ArrayList<CatatanMedisModel> items = new ArrayList<CatatanMedisModel>();
                items.add(row);
                CatatanMedisHeader group = new CatatanMedisHeader();
                // Two records on one date give two groups with the same name.
                group.setName(row.getTanggalString());
                group.setItems(items);
                records.add(group);
            } while (c.moveToNext());
        }
        c.close();
        // Empty when the patient has no records.
        return records;
    }
}
