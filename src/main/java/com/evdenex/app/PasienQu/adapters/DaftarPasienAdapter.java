/*
 * Shows one patient per row: the id and name, the address as a scrolling marquee, and a gender
 * letter with an age in years. The age comes from building today's date and the birth date, which
 * is parsed from tgl_lahir through StringGeneral. Both dates are then passed to
 * FungsiUmum.getSelisihTahun.
 */
package com.evdenex.app.PasienQu.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evdenex.app.PasienQu.FungsiUmum;
import com.evdenex.app.PasienQu.R;
import com.evdenex.app.PasienQu.StringGeneral;
import com.evdenex.app.PasienQu.models.DataPasienModel;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DaftarPasienAdapter extends ArrayAdapter<DataPasienModel> {
    public DaftarPasienAdapter(Context context, int textViewResourceId, List<DataPasienModel> objects) {
        super(context, textViewResourceId, objects);
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.daftar_pasien, null);
        }
        DataPasienModel it = getItem(position);
        TextView tName = (TextView) convertView.findViewById(R.id.lblNama);
        TextView tAddress = (TextView) convertView.findViewById(R.id.lblAlamat);
        TextView tUmur = (TextView) convertView.findViewById(R.id.lblUmur);
        tName.setText(it.getId_pasien()+"-"+it.getNama());
        tAddress.setText(it.getAlamat());
        tAddress.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Marquee scrolling only runs on a selected view, so selecting the address starts the
        // scroll.
        tAddress.setSelected(true);
        final Calendar now = Calendar.getInstance();
        int Tahun = now.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added here. Both dates are then built with the
        // same Date(year, month, day) constructor, so they are read in the same way.
        int Bulan = now.get(Calendar.MONTH)+1;
        int Hari = now.get(Calendar.DAY_OF_MONTH);
        // Integer.parseInt throws NumberFormatException if any part of tgl_lahir is not numeric,
        // and that exception propagates out of getView.
        Date tglLahir = new Date(
                Integer.parseInt(StringGeneral.getTahun(it.getTgl_lahir())),
                Integer.parseInt(StringGeneral.getBulan(it.getTgl_lahir())),
                Integer.parseInt(StringGeneral.getHari(it.getTgl_lahir())));
        final String Umur = String.valueOf(FungsiUmum.getSelisihTahun(new Date(Tahun,Bulan,Hari),tglLahir));
        // Code 1 shows L and code 2 shows P; any other value leaves the age text unset.
        switch (it.getJenis_kelamin()){
            case 1:
                tUmur.setText("( L/" + Umur + " th )");
                break;
            case 2:
                tUmur.setText("( P/" + Umur + " th )");
                break;
        }
        return convertView;
    }
}
