/*
 * Plain holder of one medical record, built by CatatanMedisTable from a row and turned back into
 * columns there. seq and seq_pasien are fixed at construction while the clinical fields have
 * setters, so an edited model is saved under the same key. A NULL number column reaches it as 0,
 * because the cursor's getFloat reads NULL that way.
 */
package com.evdenex.app.PasienQu.models;

import com.evdenex.app.PasienQu.StringGeneral;

/**
 * One row of catatan_medis. The date is held in milliseconds; the column "therapi" is called
 * therapy here.
 */
public class CatatanMedisModel {
    /**
     * _seq of the row; update and delete use it to find the row.
     */
    private long seq;
    /**
     * _seq of the data_pasien row this record belongs to.
     */
    private long seq_pasien;
    /**
     * Because it is a plain number, ordering by it in SQL sorts records by date.
     */
    private long tanggal;
    private String anamnesa;
    private String pemeriksaan_fisik;
    private String diagnosa;
    private String therapy;
    private float berat;
    private float temperatur;
    private float tensi_1;
    private float tensi_2;

    public CatatanMedisModel(long seq, long seq_pasien, long tanggal, String anamnesa, String pemeriksaan_fisik,
                             String diagnosa, String therapy, float berat, float temperatur, float tensi_1, float tensi_2) {
        this.seq = seq;
        this.seq_pasien = seq_pasien;
        this.tanggal = tanggal;
        this.anamnesa = anamnesa;
        this.pemeriksaan_fisik = pemeriksaan_fisik;
        this.diagnosa = diagnosa;
        this.therapy = therapy;
        this.berat = berat;
        this.temperatur = temperatur;
        this.tensi_1 = tensi_1;
        this.tensi_2 = tensi_2;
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

    /**
     * getTanggalString reads this field on every call, so it follows a change made here.
     */
    public void setTanggal(long tanggal) {
        this.tanggal = tanggal;
    }

    /**
     * dd-MM-yyyy, the form CatatanMedisFormActivity parses back when saving.
     */
    public String getTanggalString() {
        // The pattern keeps only day, month and year, so any time of day within tanggal is dropped
        // from the text.
        return StringGeneral.getTglFormat(tanggal);
    }

    public String getAnamnesa() {
        return anamnesa;
    }

    public void setAnamnesa(String anamnesa) {
        this.anamnesa = anamnesa;
    }

    public String getPemeriksaan_fisik() {
        return pemeriksaan_fisik;
    }

    public void setPemeriksaan_fisik(String pemeriksaan_fisik) {
        this.pemeriksaan_fisik = pemeriksaan_fisik;
    }

    public String getDiagnosa() {
        return diagnosa;
    }

    public void setDiagnosa(String diagnosa) {
        this.diagnosa = diagnosa;
    }

    public String getTherapy() {
        return therapy;
    }

    public void setTherapy(String therapy) {
        this.therapy = therapy;
    }

    public float getBerat() {
        return berat;
    }

    public void setBerat(float berat) {
        this.berat = berat;
    }

    public float getTemperatur() {
        return temperatur;
    }

    public void setTemperatur(float temperatur) {
        this.temperatur = temperatur;
    }

    public float getTensi_1() {
        return tensi_1;
    }

    public void setTensi_1(float tensi_1) {
        this.tensi_1 = tensi_1;
    }

    public float getTensi_2() {
        return tensi_2;
    }

    public void setTensi_2(float tensi_2) {
        this.tensi_2 = tensi_2;
    }
}
