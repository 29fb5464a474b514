/*
 * Holds one report row as eleven values that the constructor sets once and the getters return
 * unchanged; there are no setters, so a row cannot change after it is built.
 */
package com.evdenex.app.PasienQu.models;

/**
 * One report row: a catatan_medis record joined with its patient. Dates are in milliseconds.
 */
public class LaporanPraktekModel {
    /**
     * seq and seq_pasien are separate keys; seq_pasien ties the row to its patient, whose nama,
     * jenis_kelamin, tgl_lahir and id_pasien are carried in the same row.
     */
    private long seq;
    private long seq_pasien;
    private long tanggal;
    private String anamnesa;
    private String diagnosa;
    private String nama;
    private int jenis_kelamin;
    private long tgl_lahir;
    private String pemeriksaanfisik;
    private String therapi;
    private String id_pasien;

    /**
     * All arguments are positional and many share a type (four longs, six Strings), so a caller
     * that swaps, say, tanggal and tgl_lahir still compiles but fills the wrong fields.
     */
    public LaporanPraktekModel(long seq, long seq_pasien, long tanggal, String anamnesa, String diagnosa, String nama,
                               int jenis_kelamin, long tgl_lahir, String pemeriksaanfisik, String therapi, String id_pasien) {
        this.seq = seq;
        this.seq_pasien = seq_pasien;
        this.tanggal = tanggal;
        this.anamnesa = anamnesa;
        this.diagnosa = diagnosa;
        this.nama = nama;
        this.jenis_kelamin = jenis_kelamin;
        this.tgl_lahir = tgl_lahir;
        this.pemeriksaanfisik = pemeriksaanfisik;
        this.therapi = therapi;
        this.id_pasien = id_pasien;
    }

    public long getSeq() {
        return seq;
    }

    public long getSeq_pasien() {
        return seq_pasien;
    }

    public long getTanggal() {
        return tanggal;
    }

    public String getAnamnesa() {
        return anamnesa;
    }

    public String getDiagnosa() {
        return diagnosa;
    }

    public String getNama() {
        return nama;
    }

    /**
     * 1 for L, 2 for P, as stored by DataPasienFormActivity.
     */
    public int getJenis_kelamin() {
        return jenis_kelamin;
    }

    public long getTgl_lahir() {
        return tgl_lahir;
    }

    public String getPemeriksaanfisik() {
        return pemeriksaanfisik;
    }

    public String getTherapi() {
        return therapi;
    }

    public String getId_pasien() {
        return id_pasien;
    }
}
