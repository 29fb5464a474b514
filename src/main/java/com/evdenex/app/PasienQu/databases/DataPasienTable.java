/*
 * Backs the patient list. reloadList builds one parameterized query from the search text and, when
 * isFilter is set, from the age, address, phone and sex filters, then refills records ordered by
 * UPPER(nama), _seq. Index lookups and getPotitionBySeq work on that list as last loaded, so
 * positions hold only until the next reload. Single-row reads and catatan_medis summaries go
 * straight to the database through getLong. Writes each handle non_aktif their own way: insert
 * sets it, update leaves it alone, and setNonAktif changes it.
 */
package com.evdenex.app.PasienQu.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdenex.app.PasienQu.models.DataPasienModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Holds the patient-list filter and one records list of active patients. That list is cleared and
 * refilled in place, so every list handed out by this object is the same instance.
 */
public class DataPasienTable {
    /**
     * Exactly the columns toModel reads; both reloadList and getPerSeq select this list.
     */
    private static final String COLUMNS = "_seq, id_pasien, tgl_daftar, nama, jenis_kelamin, alamat, no_telp, tgl_lahir, keterangan_1, keterangan_2, non_aktif, pekerjaan";

    /**
     * Each instance opens its own DBConn and keeps that writable database.
     */
    private SQLiteDatabase db;
    private ArrayList<DataPasienModel> records;
    /**
     * Last search text, kept for getRecordsReload; never null.
     */
    private String search = "";
    /**
     * Age in whole years; 0 or less turns the age filter off.
     */
    private int filterUmur;
    private String filterAlamat = "";
    private String filterNoTelp = "";
    /**
     * Stored sex code to match; 0 or less turns this filter off.
     */
    private int filterJenisKelamin;
    /**
     * The filter fields apply only while this is true. They keep their values while it is false.
     */
    private boolean isFilter;

    public DataPasienTable(Context context) {
        db = new DBConn(context).getWritableDatabase();
        records = new ArrayList<>();
        // Starts with every filter off; records stays empty until the first getRecords(search) or
        // getRecordsReload.
        this.resetFilter();
    }

    /**
     * Reloads the active patients whose name or ID holds the search text, with the filter applied
     * when isFilter is set.
     */
    public ArrayList<DataPasienModel> getRecords(String search) {
        // Null is stored as "", and "%%" then matches every name.
        this.search = search == null ? "" : search;
        reloadList();
        return records;
    }

    public ArrayList<DataPasienModel> getRecords() {
        // Runs no query and returns the list as last loaded, which is empty before any reload.
        return records;
    }

    /**
     * Reloads with the last search text.
     */
    public ArrayList<DataPasienModel> getRecordsReload() {
        reloadList();
        return records;
    }

    public DataPasienModel getDataPasienByIndex(int index) {
        // Throws IndexOutOfBoundsException for an index outside the loaded list.
        return records.get(index);
    }

    /**
     * Index of the patient in records, -1 when absent.
     */
    public int getPotitionBySeq(long seq) {
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getSeq() == seq) return i;
        }
        return -1;
    }

    private void reloadList() {
        records.clear();
        ArrayList<String> args = new ArrayList<>();
        // Only active patients are listed. The one search text is matched against both name and
        // ID.
        String where = "non_aktif = 'F' and (nama like ? or id_pasien like ?)";
        // The text is wrapped in wildcards, and any % or _ the user types also acts as a LIKE
        // wildcard.
        args.add("%" + search + "%");
        args.add("%" + search + "%");
        if (isFilter) {
            if (filterUmur > 0) {
                // Whole years as FungsiUmum counts them: born after today minus (umur+1) years and
                // on or before today minus umur years, both at local midnight like getSimpleDate.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                c.add(Calendar.YEAR, -filterUmur);
                // Upper bound, included: today's midnight minus umur years. Example: with umur 30,
                // a birth exactly 30 years before today is included, and one exactly 31 years
                // before is excluded by the lower bound.
                String sampai = String.valueOf(c.getTimeInMillis());
                // Lower bound, excluded: one more year back from the upper bound.
                c.add(Calendar.YEAR, -1);
                where += " and tgl_lahir > ? and tgl_lahir <= ?";
                args.add(String.valueOf(c.getTimeInMillis()));
                args.add(sampai);
            }
            // Null is accepted as well as empty, since the setter stores any value.
            if (filterAlamat != null && !filterAlamat.equals("")) {
                where += " and alamat like ?";
                args.add("%" + filterAlamat + "%");
            }
            if (filterNoTelp != null && !filterNoTelp.equals("")) {
                where += " and no_telp like ?";
                args.add("%" + filterNoTelp + "%");
            }
            // Position in list_jenis_kelamin_filter equals the stored code; 0 is all.
            if (filterJenisKelamin > 0) {
                where += " and jenis_kelamin = ?";
                args.add(String.valueOf(filterJenisKelamin));
            }
        }
        // UPPER makes the order ignore case for ASCII letters, and _seq breaks ties between equal
        // names.
        Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM data_pasien WHERE " + where + " ORDER BY UPPER(nama), _seq",
                args.toArray(new String[0]));
        if (cursor.moveToFirst()) {
            do {
                records.add(toModel(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    private DataPasienModel toModel(Cursor cursor) {
        return new DataPasienModel(cursor.getLong(cursor.getColumnIndexOrThrow("_seq")),
                cursor.getString(cursor.getColumnIndexOrThrow("id_pasien")),
                cursor.getLong(cursor.getColumnIndexOrThrow("tgl_daftar")),
                cursor.getString(cursor.getColumnIndexOrThrow("nama")),
                cursor.getInt(cursor.getColumnIndexOrThrow("jenis_kelamin")),
                cursor.getString(cursor.getColumnIndexOrThrow("alamat")),
                cursor.getString(cursor.getColumnIndexOrThrow("no_telp")),
                cursor.getLong(cursor.getColumnIndexOrThrow("tgl_lahir")),
                cursor.getInt(cursor.getColumnIndexOrThrow("keterangan_1")),
                cursor.getString(cursor.getColumnIndexOrThrow("keterangan_2")),
                cursor.getString(cursor.getColumnIndexOrThrow("non_aktif")),
                cursor.getString(cursor.getColumnIndexOrThrow("pekerjaan")));
    }

    /**
     * Reads one patient, active or not, without touching records; null when there is none.
     */
    public DataPasienModel getPerSeq(long seq) {
        Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM data_pasien WHERE _seq = ?",
                new String[]{String.valueOf(seq)});
        DataPasienModel model = null;
        // Only the first row is read.
        if (cursor.moveToFirst()) model = toModel(cursor);
        cursor.close();
        return model;
    }

    /**
     * First column of the first row as a long. Gives 0 when there is no row or the value is NULL,
     * as MAX over no rows returns.
     */
    private long getLong(String query, String... args) {
        Cursor cursor = db.rawQuery(query, args);
        long value = 0;
        if (cursor.moveToFirst() && !cursor.isNull(0)) value = cursor.getLong(0);
        cursor.close();
        return value;
    }

    public long getMaxSeq() {
        // 0 when the table is empty.
        return getLong("SELECT MAX(_seq) FROM data_pasien");
    }

    /**
     * The ID a new patient gets: the highest stored ID, active or not, plus one, as 7 digits.
     */
    public String getIdPasien() {
        // The CAST makes "0000010" compare as the number 10 instead of as text. Example: stored
        // IDs up to 0000041 give 0000042, and an empty table gives 0000001.
        long max = getLong("SELECT MAX(CAST(id_pasien AS INTEGER)) FROM data_pasien");
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "%07d", max + 1);
    }

    private ContentValues toValues(DataPasienModel model) {
        ContentValues values = new ContentValues();
        values.put("id_pasien", model.getId_pasien());
        values.put("tgl_daftar", model.getTgl_daftar());
        values.put("nama", model.getNama());
        values.put("jenis_kelamin", model.getJenis_kelamin());
        values.put("alamat", model.getAlamat());
        values.put("no_telp", model.getNo_telp());
        values.put("tgl_lahir", model.getTgl_lahir());
        values.put("keterangan_1", model.getKeterangan1());
        values.put("keterangan_2", model.getKeterangan2());
        values.put("pekerjaan", model.getPekerjaan());
        return values;
    }

    /**
     * A new patient is always stored active; the model's seq and non_aktif are not used.
     */
    public void insert(DataPasienModel model) {
        ContentValues values = toValues(model);
        values.put("non_aktif", "F");
        db.insert("data_pasien", null, values);
    }

    /**
     * Writes every field except non_aktif to the row with the model's seq.
     */
    public void update(DataPasienModel model) {
        db.update("data_pasien", toValues(model), "_seq = ?", new String[]{String.valueOf(model.getSeq())});
    }

    public void delete(long seq) {
        // Removes only the data_pasien row; rows in catatan_medis are left as they are.
        db.delete("data_pasien", "_seq = ?", new String[]{String.valueOf(seq)});
    }

    /**
     * Marks the patient inactive; true when a row changed.
     */
    public boolean setNonAktif(long seq) {
        ContentValues values = new ContentValues();
        values.put("non_aktif", "T");
        // update returns the number of rows matched. An unknown seq gives false, and a patient who
        // is already inactive still gives true.
        return db.update("data_pasien", values, "_seq = ?", new String[]{String.valueOf(seq)}) > 0;
    }

    /**
     * Number of catatan_medis rows of the patient.
     */
    public long cekCatMedis(long seq) {
        // count(*) always yields one row, so 0 means the patient has no records.
        return getLong("SELECT count(*) FROM catatan_medis WHERE seq_pasien = ?", String.valueOf(seq));
    }

    /**
     * Date of the patient's latest record, 0 when there is none.
     */
    public long getMaxTglBerobatPerPasien(long seq) {
        return getLong("SELECT MAX(tanggal) FROM catatan_medis WHERE seq_pasien = ?", String.valueOf(seq));
    }

    /**
     * _seq of the patient's latest record (by date, then _seq), 0 when there is none.
     */
    public long getMaxSeqBerobatPerPasienPerTglAkhir(long seq) {
        // Ties on date go to the higher _seq, the same order as newestFirst in
        // CatatanMedisTable.getRecordGroupNodes.
        return getLong("SELECT _seq FROM catatan_medis WHERE seq_pasien = ? ORDER BY tanggal DESC, _seq DESC LIMIT 1",
                String.valueOf(seq));
    }

    public boolean isFilter() {
        return isFilter;
    }

    public void setIsFilter(boolean isFilter) {
        // Takes effect on the next reload; records is not refreshed here.
        this.isFilter = isFilter;
    }

    public int getFilterUmur() {
        return filterUmur;
    }

    public void setFilterUmur(int filterUmur) {
        this.filterUmur = filterUmur;
    }

    public String getFilterAlamat() {
        return filterAlamat;
    }

    public void setFilterAlamat(String filterAlamat) {
        this.filterAlamat = filterAlamat;
    }

    public String getFilterNoTelp() {
        return filterNoTelp;
    }

    public void setFilterNoTelp(String filterNoTelp) {
        this.filterNoTelp = filterNoTelp;
    }

    public int getFilterJenisKelamin() {
        return filterJenisKelamin;
    }

    public void setFilterJenisKelamin(int filterJenisKelamin) {
        this.filterJenisKelamin = filterJenisKelamin;
    }

    /**
     * Only the filter is cleared; records keeps its rows until the next reload.
     */
    public void resetFilter() {
        filterUmur = 0;
        filterAlamat = "";
        filterNoTelp = "";
        filterJenisKelamin = 0;
        isFilter = false;
    }
}
