/*
 * Wraps one int app version, set by the constructor and changeable through setVersi.
 */
package com.evdenex.app.PasienQu.models;

public class VersiAplikasiModel {

    private int versi;

    public VersiAplikasiModel(int versi) {
        this.versi = versi;
    }

    public int getVersi() {
        return versi;
    }

    public void setVersi(int versi) {
        this.versi = versi;
    }

}
