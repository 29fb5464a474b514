/*
 * Holds one patient as DataPasienTable reads and writes it, plus display helpers. The date string
 * getters format epoch millis through StringGeneral, and keteranganToStr maps the keterangan1 code
 * onto a fixed copy of the list's labels. seq and non_aktif have no setters, so editing a model
 * and passing it to update keeps both the row key and the active flag.
 */
package com.evdenex.app.PasienQu.models;

import com.evdenex.app.PasienQu.StringGeneral;

/**
 * One row of data_pasien. Dates are epoch millis; jenis_kelamin (1 Laki - Laki, 2 Perempuan) and
 * keterangan1 (list_keterangan) are spinner positions plus one.
 */
public class DataPasienModel {
    /**
     * Index 0 holds code 1, so keteranganToStr subtracts one. The order has to follow
     * list_keterangan, because the code is a position in that list.
     */
    private static final String[] KETERANGAN = {"-", "Asma", "Alergi", "Sensitif", "Gastritis"};

    /**
     * _seq of the row; its value does not matter for a model about to be inserted, since insert
     * ignores it.
     */
    private long seq;
    /**
     * Kept as text so leading zeros survive; DataPasienTable casts it to a number only to find the
     * highest ID.
     */
    private String id_pasien;
    private long tgl_daftar;
    private String nama;
    private int jenis_kelamin;
    private String alamat;
    private String no_telp;
    /**
     * Birth date in epoch millis; the age filter in DataPasienTable.reloadList compares against
     * it.
     */
    private long tgl_lahir;
    private int keterangan1;
    private String keterangan2;
    /**
     * "T" for inactive and "F" for active, as DataPasienTable writes it.
     */
    private String non_aktif;
    private String pekerjaan;

    public DataPasienModel(long seq, String id_pasien, long tgl_daftar, String nama, int jenis_kelamin,
                           String alamat, String no_telp, long tgl_lahir, int keterangan1,
                           String keterangan2, String non_aktif, String pekerjaan) {
        this.seq = seq;
        this.id_pasien = id_pasien;
        this.tgl_daftar = tgl_daftar;
        this.nama = nama;
        this.jenis_kelamin = jenis_kelamin;
        this.alamat = alamat;
        this.no_telp = no_telp;
        this.tgl_lahir = tgl_lahir;
        this.keterangan1 = keterangan1;
        this.keterangan2 = keterangan2;
        this.non_aktif = non_aktif;
        this.pekerjaan = pekerjaan;
    }

    public long getSeq() {
        return seq;
    }

    public String getId_pasien() {
        return id_pasien;
    }

    public void setId_pasien(String id_pasien) {
        this.id_pasien = id_pasien;
    }

    public long getTgl_daftar() {
        return tgl_daftar;
    }

    /**
     * dd-MM-yyyy, the form that getSimpleDate parses back.
     */
    public String getTgl_daftarString() {
        return StringGeneral.getTglFormat(tgl_daftar);
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public int getJenis_kelamin() {
        return jenis_kelamin;
    }

    public void setJenis_kelamin(int jenis_kelamin) {
        this.jenis_kelamin = jenis_kelamin;
    }

    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public String getNo_telp() {
        return no_telp;
    }

    public void setNo_telp(String no_telp) {
        this.no_telp = no_telp;
    }

    public long getTgl_lahir() {
        return tgl_lahir;
    }

    public void setTgl_lahir(long tgl_lahir) {
        this.tgl_lahir = tgl_lahir;
    }

    /**
     * dd-MM-yyyy, the form that getSimpleDate parses back.
     */
    public String getTgl_lahirString() {
        return StringGeneral.getTglFormat(tgl_lahir);
    }

    public int getKeterangan1() {
        return keterangan1;
    }

    public void setKeterangan1(int keterangan1) {
        this.keterangan1 = keterangan1;
    }

    /**
     * The list_keterangan text of keterangan1; empty for a code outside 1..5.
     */
    public String keteranganToStr() {
        // Example: code 3 gives "Alergi", while code 0 or 6 gives an empty string.
        if (keterangan1 < 1 || keterangan1 > KETERANGAN.length) return "";
        return KETERANGAN[keterangan1 - 1];
    }

    public String getKeterangan2() {
        return keterangan2;
    }

    public void setKeterangan2(String keterangan2) {
        this.keterangan2 = keterangan2;
    }

    public String getPekerjaan() {
        return pekerjaan;
    }

    public void setPekerjaan(String pekerjaan) {
        this.pekerjaan = pekerjaan;
    }
}
