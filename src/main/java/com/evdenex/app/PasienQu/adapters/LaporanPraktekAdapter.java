/*
 * Shows one practice-report row per LaporanPraktekModel: the patient's name, a diagnosis line, the
 * formatted visit date and a gender-and-age label. The name and diagnosis scroll as marquees when
 * they are too long.
 */
package com.evdenex.app.PasienQu.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evdenex.app.PasienQu.R;
import com.evdenex.app.PasienQu.StringGeneral;
import com.evdenex.app.PasienQu.models.LaporanPraktekModel;

import java.util.Calendar;
import java.util.List;

public class LaporanPraktekAdapter extends ArrayAdapter<LaporanPraktekModel> {
    Context context;
    public LaporanPraktekAdapter(Context context, int textViewResourceId, List<LaporanPraktekModel> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.laporan_praktek_list, null);
        }
        LaporanPraktekModel item = getItem(position);
        TextView tNama = (TextView) convertView.findViewById(R.id.txtNama);
        TextView tDiag = (TextView) convertView.findViewById(R.id.txtDiag);
        TextView tUmur = (TextView) convertView.findViewById(R.id.txtUmur);
        TextView tTgl = (TextView) convertView.findViewById(R.id.txtTgl);
        tNama.setText(item.getNama());
        // An empty diagnosis falls back to the anamnesa, so the row shows clinical text whenever
        // either field is filled.
        if(!item.getDiagnosa().equals("")){
            tDiag.setText(item.getDiagnosa());
        }else{
            tDiag.setText(item.getAnamnesa());
        }
        tDiag.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Marquee scrolling runs only on a selected view, hence setSelected(true) after each
        // ellipsize.
        tDiag.setSelected(true);
        tNama.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tNama.setSelected(true);
        tTgl.setText(StringGeneral.getTglFormat(item.getTanggal()));
        String tgl = StringGeneral.getTahun(item.getTgl_lahir());
        final Calendar now = Calendar.getInstance();
        // Age is the current year minus the birth year only. A patient whose birthday has not yet
        // come this year therefore shows one year more than their exact age. A non-numeric year
        // part makes parseInt throw.
        final String Umur = String.valueOf(now.get(Calendar.YEAR)-Integer.parseInt(tgl));
        // Code 1 shows L and code 2 shows P; other values set no text.
        switch (item.getJenis_kelamin()){
            case 1:
                tUmur.setText("( L/" + Umur + " th )");
                break;
            case 2:
                tUmur.setText("( P/" + Umur + " th )");
                break;
        }
        tDiag.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        tDiag.setSelected(true);
        return convertView;
    }
}
