/*
 * Edits the report filter stored in LaporanPraktekTable on the application object: a date range,
 * name, diagnosis and age. onCreate loads the stored values into the form. Tapping a date field
 * sets the shared DatePickerDialogFragment's flag and shows it, and the picker writes the chosen
 * date back into that field. OK compares the form with its defaults to set the on/off flag, stores
 * the dates both as millisecond text and as displayed, then returns. Reset sets both dates to
 * StringGeneral.serverNow() and empties the other fields without touching the table.
 */
package com.evdenex.app.PasienQu;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.evdenex.app.PasienQu.Global.CustomAppCompatActivity;
import com.evdenex.app.PasienQu.databases.LaporanPraktekTable;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class FilterLaporanPasien extends CustomAppCompatActivity implements View.OnClickListener{

    private EditText txtDari, txtSampai, txtNama, txtDiagnosa, txtUmur;
    private Button btnOk;
    private LaporanPraktekTable lapPraktek;
    /**
     * One fragment instance serves both date fields, so its flag must be set before each show.
     */
    private DatePickerDialogFragment mDatePickerDialogFragment;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_laporan_pasien);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        txtDari = (EditText) findViewById(R.id.txtTglDari);
        txtSampai = (EditText) findViewById(R.id.txtTglSampai);
        txtNama = (EditText) findViewById(R.id.txtNama);
        txtDiagnosa = (EditText) findViewById(R.id.txtDiagnosa);
        txtUmur = (EditText) findViewById(R.id.txtUmur);
        btnOk = (Button) findViewById(R.id.btnOk);
        lapPraktek = ((SI_KlinikApplication)getApplicationContext()).laporanPraktekTable;
        mDatePickerDialogFragment = new DatePickerDialogFragment();

        setFilterBefore();

        txtDari.setOnClickListener(this);
        txtSampai.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_reset, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        else if (item.getItemId() == R.id.action_reset){
            resetFilter();
        }
        return true;
    }

    private void setFilterBefore(){
        txtDari.setText(lapPraktek.getTglDariFormat());
        txtSampai.setText(lapPraktek.getTglSampaiFormat());
        txtNama.setText(lapPraktek.getNama());
        txtDiagnosa.setText(lapPraktek.getDiagnosa());
        // Age is kept as text, and the empty string is its default in the on/off check in onClick.
        txtUmur.setText(lapPraktek.getUsia());
    }

    private void resetFilter(){
        txtDiagnosa.setText("");
        // The serverNow() text is the default date pair that onClick compares against.
        txtDari.setText(StringGeneral.serverNow());
        txtSampai.setText(StringGeneral.serverNow());
        txtNama.setText("");
        txtUmur.setText("");
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.txtTglDari){
            mDatePickerDialogFragment.setFlag(DatePickerDialogFragment.FLAG_START_DATE);
            mDatePickerDialogFragment.show(getSupportFragmentManager(), "datePicker");
        }
        else if(v.getId() == R.id.txtTglSampai){
            mDatePickerDialogFragment.setFlag(DatePickerDialogFragment.FLAG_END_DATE);
            mDatePickerDialogFragment.show(getSupportFragmentManager(), "datePicker");
        }
        else if(v.getId() == R.id.btnOk){
            // Dates are compared as text with serverNow(). The filter is off only when both dates
            // still equal that text and the name, diagnosis and age fields are empty.
            if(txtDari.getText().toString().equals(StringGeneral.serverNow()) && txtSampai.getText().toString().equals(StringGeneral.serverNow()) &&
                    txtNama.getText().toString().equals("") && txtDiagnosa.getText().toString().equals("") && txtUmur.getText().toString().equals(""))
                lapPraktek.setIsFilter(false);
            else
                lapPraktek.setIsFilter(true);

            // The start gets 00:00:00 and the end 23:59:59, so the range covers both whole days;
            // the same date in both fields spans from its first second to its last.
            lapPraktek.setTglDari(String.valueOf(StringGeneral.getMillisDateTime(txtDari.getText().toString()+" "+"00:00:00")));
            lapPraktek.setTglSampai(String.valueOf(StringGeneral.getMillisDateTime(txtSampai.getText().toString()+" "+"23:59:59")));
            // The displayed text is stored too, and setFilterBefore puts it back into the fields.
            lapPraktek.setTglDariFormat(txtDari.getText().toString());
            lapPraktek.setTglSampaiFormat(txtSampai.getText().toString());
            lapPraktek.setNama(txtNama.getText().toString());
            lapPraktek.setDiagnosa(txtDiagnosa.getText().toString());
            lapPraktek.setUsia(txtUmur.getText().toString());

            onBackPressed();

        }
    }

    /**
     * Date picker for either date field. The flag selects which EditText in the hosting activity
     * it reads from and writes to, so it needs an activity that holds txtTglDari and txtTglSampai.
     */
    public static class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
        public final static int FLAG_START_DATE = 0;
        public final static int FLAG_END_DATE   = 1;
        /**
         * Defaults to the start field when setFlag has not been called.
         */
        private int flag = FLAG_START_DATE;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int yy, mm, dd;
            // The flag is kept across a rotation, which recreates this fragment.
            if(savedInstanceState != null) flag = savedInstanceState.getInt("flag");
            // FLAG_START_DATE reads txtTglDari and any other flag reads txtTglSampai. onDateSet
            // writes only for the two named flags.
            if(flag == FLAG_START_DATE){
                long tgl = StringGeneral.getMillisDate(((EditText)getActivity().findViewById(R.id.txtTglDari)).getText().toString());
                yy = Integer.parseInt(StringGeneral.getTahun(tgl));
                // The picker takes a zero-based month (January is 0), so one is subtracted from
                // the month returned by getBulan.
                mm = Integer.parseInt(StringGeneral.getBulan(tgl))-1;
                dd = Integer.parseInt(StringGeneral.getHari(tgl));
                return new DatePickerDialog(getActivity(), this, yy, mm, dd);
            }

            else {
                long tgl = StringGeneral.getMillisDate(((EditText)getActivity().findViewById(R.id.txtTglSampai)).getText().toString());

                yy = Integer.parseInt(StringGeneral.getTahun(tgl));
                mm = Integer.parseInt(StringGeneral.getBulan(tgl))-1;
                dd = Integer.parseInt(StringGeneral.getHari(tgl));

                return new DatePickerDialog(getActivity(), this, yy, mm, dd);
            }
        }

        /**
         * Must be called before show, because onCreateDialog reads the flag to choose which field
         * supplies the initial date.
         */
        public void setFlag(int flag){
            this.flag = flag;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Stored under the key "flag", which onCreateDialog reads back whenever
            // savedInstanceState is not null.
            outState.putInt("flag", flag);
        }

        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {
            Calendar cl = Calendar.getInstance();
            // mm arrives from the picker already zero-based, which is what Calendar.set expects.
            cl.set(yy, mm, dd);
            // The chosen date is written back as dd-MM-yyyy text, the same field text that OK
            // later passes to getMillisDateTime.
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            EditText textViewTglDari = (EditText) getActivity().findViewById(R.id.txtTglDari);
            EditText textViewTglSampai = (EditText) getActivity().findViewById(R.id.txtTglSampai);
            if(flag == FLAG_START_DATE)
                textViewTglDari.setText(sdf.format(cl.getTime()));
            else if(flag == FLAG_END_DATE)
                textViewTglSampai.setText(sdf.format(cl.getTime()));
        }
    }
}
