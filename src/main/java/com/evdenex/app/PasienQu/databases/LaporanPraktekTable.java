/*
 * Builds a practice report from SQLite by joining medical records (catatan_medis) with patient
 * data (data_pasien). Rows can be filtered by an optional date range, name, diagnosis and age in
 * years, and are always limited to rows whose non_aktif is 'F'. Filter values live in fields set
 * through setters or by getRecords(Long, Long). Both reloadList and getBanyakData read those
 * fields at call time, so filters must be set before loading or counting. Loaded rows are kept in
 * one shared list that is cleared and refilled in place, so callers holding it see each reload.
 */
package com.evdenex.app.PasienQu.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evdenex.app.PasienQu.models.LaporanPraktekModel;

import java.util.ArrayList;

public class LaporanPraktekTable {
    private SQLiteDatabase db;
    /**
     * One list instance is reused for the object's life; reloadList and clearList empty it in
     * place rather than replacing it, so references returned earlier stay live.
     */
    private ArrayList<LaporanPraktekModel> records;
    /**
     * Range bounds are kept as the decimal text of a Long and spliced into the between clause;
     * empty on both means no date filter.
     */
    private String tglDari = "";
    private String tglSampai = "";
    private String Nama = "";
    private String Usia = "";
    private String Diagnosa = "";
    /**
     * Kept only for callers to read back; no query here uses the two format fields.
     */
    private String tglDariFormat = "";
    private String tglSampaiFormat = "";
    /**
     * Only stored and cleared by resetFilter; no query here reads it.
     */
    private boolean isFilter;

    public boolean isFilter() {
        return isFilter;
    }

    public void setIsFilter(boolean isFilter) {
        this.isFilter = isFilter;
    }

    public LaporanPraktekTable(Context context) {
        // The connection is opened once here and used by every query this object runs.
        db = new DBConn(context).getWritableDatabase();
        records = new ArrayList<>();
        this.resetFilter();
    }

    /**
     * Name, age and diagnosis filters are not part of the cache check, so after changing only
     * those a caller must use getRecordsRefresh to see the change.
     */
    public ArrayList<LaporanPraktekModel> getRecords(Long dateFrom, Long dateTo) {
        String fromDate = dateFrom.toString();
        String toDate = dateTo.toString();
        // Reuse the cached list when the same date range is requested again
        if (!records.isEmpty()) {
            if(tglDari != null && fromDate != null && fromDate.equals(tglDari)) {
                if(tglSampai != null && toDate != null && toDate.equals(tglSampai)){
                    return records;
                }
            }
        }
        Log.w("Sanguan get records1", tglDari + " and " + tglSampai);
        Log.w("Sanguan get records2", fromDate + " and " + toDate);
        // The new range is stored before reloading because reloadList reads the fields, not
        // parameters.
        tglDari = fromDate;
        tglSampai = toDate;
        reloadList();
        return records;
    }
    public ArrayList<LaporanPraktekModel> getRecordsRefresh() {
        reloadList();
        return records;
    }

    /**
     * Returns whatever the last load left, without running a query; the list is empty until a load
     * runs.
     */
    public ArrayList<LaporanPraktekModel> getRecords(){
        return records;
    }

    /**
     * The index follows the current list order (tanggal, then _seq); an index out of range throws
     * as ArrayList.get does.
     */
    public LaporanPraktekModel getDataByIndex(int index) {
        return records.get(index);
    }

    private void reloadList() {
        records.clear();
        Log.w("Sanguan", tglDari + " and " + tglSampai);
        String sdate = "";
        String filterSdate = "";
        String filterNama = "";
        String filterDiagnosa = "";
        String filterUsia = "";
        ArrayList<String> args = new ArrayList<>();

        // The date clause is built when either bound is set, for example bounds 100 and 200 give "
        // and tanggal between 100 and 200 ".
        if((tglDari != null && !tglDari.equals("")) || (tglSampai != null && !tglSampai.equals("")))
            sdate = " and tanggal between "+tglDari+" and "+tglSampai+" ";
        // substring(4) drops the leading " and" so the clause can follow the fixed non_aktif test,
        // turning the example into "and non_aktif = 'F' and  tanggal between 100 and 200 ".
        if(sdate != null && !sdate.equals("")) filterSdate = "and non_aktif = 'F' and "+sdate.substring(4); else filterSdate = "and non_aktif = 'F' ";

        // Each text filter adds one placeholder and pushes its argument in the same order the
        // clauses are concatenated below, keeping the ? positions and args aligned.
        if(Nama != null && !Nama.equals("")) {
            filterNama = filterNama + " and d.nama like ?";
            args.add("%"+Nama+"%");
        }
        if(Diagnosa != null && !Diagnosa.equals("")) {
            filterDiagnosa = filterDiagnosa + " and m.diagnosa like ?";
            args.add("%"+Diagnosa+"%");
        }
        // Age is (100 times the year difference plus the month difference) divided by 100 as whole
        // numbers, and the day of month is ignored. Born March 1990 and checked January 2025 gives
        // (3500 - 2)/100 = 34. Born January 1990 and checked March 2025 gives 3502/100 = 35.
        if(Usia != null && !Usia.equals("")) {
            // age in whole years computed from the birth date stored in milliseconds
            filterUsia = filterUsia + " and ((100 * (strftime('%Y', 'now') - strftime('%Y', d.tgl_lahir / 1000, 'unixepoch'))) + \n" +
                    "(((strftime('%m', 'now') - strftime('%m', d.tgl_lahir / 1000, 'unixepoch')))))/100= CAST(? AS INTEGER) ";
            args.add(Usia);
        }

        // Clause order here must match the order the args were added: name, diagnosis, then age;
        // the date clause uses no placeholders.
        String query = "SELECT m._seq, m.seq_pasien, m.tanggal, m.anamnesa, m.diagnosa, d.nama, " +
                " d.jenis_kelamin, d.tgl_lahir, m.pemeriksaan_fisik, m.therapi, d.id_pasien FROM catatan_medis m, data_pasien d " +
                "WHERE d._seq = m.seq_pasien "+filterSdate+filterNama+filterDiagnosa+filterUsia+"ORDER BY UPPER(m.tanggal), m._seq";
        // Unset filters add no placeholders, so an empty array is passed when none apply.
        Cursor cursor = db.rawQuery(query, args.toArray(new String[0]));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Log.w("masukkk", "masukkk11111");
                    // Columns are looked up by name, so the select list must keep these names;
                    // getColumnIndexOrThrow throws if one is missing.
                    LaporanPraktekModel model = new LaporanPraktekModel(cursor.getLong(cursor.getColumnIndexOrThrow("_seq")),
                                                                        cursor.getLong(cursor.getColumnIndexOrThrow("seq_pasien")),
                                                                        cursor.getLong(cursor.getColumnIndexOrThrow("tanggal")),
                                                                        cursor.getString(cursor.getColumnIndexOrThrow("anamnesa")),
                                                                        cursor.getString(cursor.getColumnIndexOrThrow("diagnosa")),
                                                                        cursor.getString(cursor.getColumnIndexOrThrow("nama")),
                                                                        cursor.getInt(cursor.getColumnIndexOrThrow("jenis_kelamin")),
                                                                        cursor.getLong(cursor.getColumnIndexOrThrow("tgl_lahir")),
                                                                        cursor.getString(cursor.getColumnIndexOrThrow("pemeriksaan_fisik")),
                                                                        cursor.getString(cursor.getColumnIndexOrThrow("therapi")),
                                                                        cursor.getString(cursor.getColumnIndexOrThrow("id_pasien")));
                    // MEMASUKKAN MODEL KE ARRAYLIST RECORDS
                    records.add(model);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
    }

    /**
     * Empties the shared list without a query and keeps the date fields. The next getRecords(Long,
     * Long) call then reloads, because its cache check requires a non-empty list.
     */
    public ArrayList<LaporanPraktekModel> clearList(){
        records.clear();
        return records;
    }

    /**
     * Counts patients in data_pasien, not records. The diagnosis must match a record within the
     * date range.
     */
    public Integer getBanyakData() {
        Log.w("Sanguan", tglDari + " and " + tglSampai);
        String sdate = "";
        String filterSdate = "";
        String filterNama = "";
        String filterDiagnosa = "";
        String filterUsia = "";
        ArrayList<String> args = new ArrayList<>();
        // Here the date range becomes a subquery on patient ids, so a patient with several records
        // in the range is counted once, and the count can be smaller than the loaded list size.
        if((tglDari != null && !tglDari.equals("")) || (tglSampai != null && !tglSampai.equals("")))
            sdate = sdate + " and _seq in(select seq_pasien from catatan_medis where tanggal between " + tglDari + " and " + tglSampai + ") ";
        // The clause starts with where because this query reads a single table; substring(4) again
        // removes the leading " and".
        if(sdate != null && !sdate.equals("")) filterSdate = "where non_aktif = 'F' and "+sdate.substring(4); else filterSdate = "where non_aktif = 'F' ";

        if(Nama != null && !Nama.equals("")) {
            filterNama = filterNama + " and nama like ?";
            args.add("%"+Nama+"%");
        }
        if(Diagnosa != null && !Diagnosa.equals("")) {
            // When a date range is set, the subquery takes two more placeholders, and the bounds
            // are appended right after the pattern so positions stay in step; with no range only
            // the pattern is bound.
            filterDiagnosa = filterDiagnosa + " and _seq in(select seq_pasien from catatan_medis where diagnosa like ?" + (sdate.equals("") ? ") " : " and tanggal between ? and ?) ");
            args.add("%"+Diagnosa+"%");
            if (!sdate.equals("")) { args.add(tglDari); args.add(tglSampai); }
        }
        if(Usia != null && !Usia.equals("")) {
            filterUsia = filterUsia + " and ((100 * (strftime('%Y', 'now') - strftime('%Y', tgl_lahir / 1000, 'unixepoch'))) + \n" +
                    "(((strftime('%m', 'now') - strftime('%m', tgl_lahir / 1000, 'unixepoch')))))/100= CAST(? AS INTEGER) ";
            args.add(Usia);
        }

        String countQuery = "SELECT count(*) FROM data_pasien "+filterSdate+filterNama+filterDiagnosa+filterUsia;
        Cursor cursor = db.rawQuery(countQuery, args.toArray(new String[0]));
        Log.w("sasa1", "SELECT count(*) FROM data_pasien WHERE "+filterSdate+filterNama+filterDiagnosa+filterUsia);
        // Zero is returned when the cursor has no row.
        int banyak = 0;
        if(cursor != null && cursor.moveToFirst()) {
            banyak = cursor.getInt(0);
        }
        cursor.close();
        return banyak;
    }

    public String getTglDari() {
        return tglDari;
    }

    public void setTglDari(String tglDari) {
        this.tglDari = tglDari;
    }

    public String getTglSampai() {
        return tglSampai;
    }

    public void setTglSampai(String tglSampai) {
        this.tglSampai = tglSampai;
    }

    public String getNama() {
        return Nama;
    }

    public void setNama(String nama) {
        Nama = nama;
    }

    public String getUsia() {
        return Usia;
    }

    public void setUsia(String usia) {
        Usia = usia;
    }

    public String getDiagnosa() {
        return Diagnosa;
    }

    public void setDiagnosa(String diagnosa) {
        Diagnosa = diagnosa;
    }

    public String getTglDariFormat() {
        return tglDariFormat;
    }

    public void setTglDariFormat(String tglDariFormat) {
        this.tglDariFormat = tglDariFormat;
    }

    public String getTglSampaiFormat() {
        return tglSampaiFormat;
    }

    public void setTglSampaiFormat(String tglSampaiFormat) {
        this.tglSampaiFormat = tglSampaiFormat;
    }

    /**
     * Clears every filter but leaves the loaded list untouched; getRecordsRefresh afterwards
     * reloads with no filters except the fixed non_aktif test.
     */
    public void resetFilter(){
        tglDari = "";
        tglSampai = "";
        Nama = "";
        Usia = "";
        Diagnosa = "";
        tglDariFormat = "";
        tglSampaiFormat = "";
        isFilter = false;
    }

}
