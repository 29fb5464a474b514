/*
 * Shows, adds and edits one patient record in a single form whose behaviour depends on a mode
 * string: "add", "detail" or "edit". The mode is read from the launching intent's viewMode extra
 * and kept in mode2, so it survives a resume. onStart and onResume reapply the mode through
 * setEnabledVisibleForm, and detail mode loads the record at the intent's position from the
 * application's DataPasienTable. The options menu switches to edit, deletes, or opens the
 * medical-record screens. The registration date and the current time travel as millisecond text in
 * the hidden lblTampung and the txtMyDate view, and txtMode mirrors the mode, because the static
 * DatePickerFragment reads those views to recompute ages after a birth date is picked.
 */
package com.evdenex.app.PasienQu;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.evdenex.app.PasienQu.Global.CustomAppCompatActivity;
import com.evdenex.app.PasienQu.databases.DataPasienTable;
import com.evdenex.app.PasienQu.models.DataPasienModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataPasienFormActivity extends CustomAppCompatActivity {


    private EditText txtNama;
    private EditText txtAlamat;
    private EditText txtKet2;
    private EditText txtNotelp;
    private EditText txtPekerjaan;

    private Button btnUmur;
    private Spinner spinJenisKelamin;
    private Spinner spinKet;

    /**
     * Holds the birth date as day-month-year text, padded or not; every age calculation reparses
     * it with getSimpleDate.
     */
    private EditText txtTglLahir;
    private Button btnCttMedis;
    private Button btnSave;
    private Button btnTgl;
    /**
     * Mirror of mydate as millisecond text, read by DatePickerFragment.onDismiss as the current
     * time.
     */
    private TextView txtMyDate;
    /**
     * Mirror of mode as text, so the date picker fragment can tell add mode from the others.
     */
    private TextView txtMode;
    private TextView lblIdPasien;
    private TextView lblUmurSekarang;
    private TextView lblUmurDaftar;

    private TextView lblBerobat;
    /**
     * Holds the registration date as millisecond text; getUmurBaru, saveForm and the date picker
     * parse it as a long, so it must hold a number whenever they run.
     */
    private TextView lblTampung;
    private TextView lblTglDaftar;

    private View LayDaftar;
    private View LaySave;
    private ScrollView scroll;

    private TextView lblKet2;
    /**
     * Current form mode, add, detail or edit, compared with equals throughout, so it must be set
     * before any listener or menu callback runs.
     */
    private String mode;
    /**
     * Copy of mode that onResume restores; it is null only until onStart first reads the intent,
     * which is how the first start is detected.
     */
    private String mode2;
    /**
     * Millisecond time of the last getTglSekarang call, used as today for age math and as the
     * registration date of a new record.
     */
    private long mydate;

    /**
     * Today's day, 0-based month and year from getTglSekarang; getUmur reads month and year.
     */
    int day;
    int month;
    int year;

    int myday;
    int mymonth;
    int myyear;

    /**
     * Position of the shown record in DataPasienTable, taken from the intent or, after an insert,
     * from getPotitionBySeq.
     */
    private int selectedDataPasienIndex;
    /**
     * Taken from the application object in onCreate rather than created here.
     */
    private DataPasienTable DataPasien;

    /**
     * seqBerobatTerakhir is the sequence of the patient's latest visit, 0 when loadData found
     * none, and seqPasien is the sequence of the shown or just-inserted patient; both go into
     * intents for the medical-record screens.
     */
    private long seqBerobatTerakhir,seqPasien;

    /**
     * Age in whole years and remaining months relative to today, refreshed by getUmurBaru and
     * showInputUmur and used to prefill the age dialog.
     */
    private int vTahunLhr,vBulanLhr;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_pasien_form);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setTitle("DATA PASIEN");

        txtNama = (EditText) findViewById(R.id.txtNama);
        txtAlamat = (EditText) findViewById(R.id.txtDiagnosa);
        txtKet2 = (EditText) findViewById(R.id.txtKet2);
        txtNotelp = (EditText) findViewById(R.id.txtNotelp);
        txtTglLahir  = (EditText) findViewById(R.id.txtTglLahir);

        btnCttMedis = (Button) findViewById(R.id.btnCancel);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnTgl = (Button) findViewById(R.id.btnSampai);
        btnUmur = (Button) findViewById(R.id.btnUmur);
        spinJenisKelamin = (Spinner) findViewById(R.id.spinJenisKelamin);
        spinKet = (Spinner) findViewById(R.id.spinKet);

        lblIdPasien = (TextView) findViewById(R.id.lblIdPasien);
        lblUmurSekarang = (TextView) findViewById(R.id.lblUmurSekarang);
        lblUmurDaftar = (TextView) findViewById(R.id.lblUmurDaftar);
        lblBerobat = (TextView) findViewById(R.id.lblBerobat);

        lblTampung = (TextView) findViewById(R.id.lblTampung);
        lblTglDaftar = (TextView) findViewById(R.id.lblTglDaftar);

        // The cast requires the application class to be SI_KlinikApplication; otherwise onCreate
        // throws ClassCastException.
        DataPasien =((SI_KlinikApplication)getApplicationContext()).dataPasienTable;

        scroll = (ScrollView)findViewById(R.id.scrollView3);
        LayDaftar =findViewById(R.id.layoutDaftar);
        LaySave =findViewById(R.id.layoutSave);
        lblKet2 = (TextView) findViewById(R.id.lblKet2);
        txtPekerjaan = (EditText) findViewById(R.id.txtPekerjaan);

        txtMyDate = (TextView) findViewById(R.id.txtMyDate);
        txtMode = (TextView) findViewById(R.id.txtMode);

        // Must run before any age work, because it fills mydate and txtMyDate, which onStart and
        // the date picker read.
        getTglSekarang();

        vTahunLhr =0;
        vBulanLhr =0;
        txtPekerjaan.setText("");


        btnUmur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputUmur();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveForm returns false when validation fails, leaving the form and mode
                // unchanged.
                if(saveForm()){
                    if(mode.equals("add"))
                    {
                        Toast.makeText(DataPasienFormActivity.this, R.string.data_pasien_save_success, Toast.LENGTH_SHORT).show();
                        // After an insert the form turns into a detail view of the new record. Its
                        // position is looked up from the sequence that saveForm stored, and the
                        // record is then reloaded from the table.
                        mode="detail";
                        mode2="detail";
                        selectedDataPasienIndex = DataPasien.getPotitionBySeq(seqPasien);
                        lblIdPasien.setText(DataPasien.getIdPasien());
                        setEnabledVisibleForm();
                        loadData(DataPasien.getDataPasienByIndex(selectedDataPasienIndex));

                        invalidateOptionsMenu();
                    }else if(mode.equals("edit")){
                        // An edit returns to the previous screen instead of showing the record
                        // again.
                        Toast.makeText(DataPasienFormActivity.this, R.string.data_pasien_update_success, Toast.LENGTH_SHORT).show();
                        onBackPressed();
                        invalidateOptionsMenu();
                    }

                }
            }
        });

        btnTgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v);

            }
        });

        lblBerobat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the last-visit date opens that visit only in detail mode and only when
                // loadData found a visit.
                if(mode.equals("detail") && seqBerobatTerakhir!=0)
                {
                    Intent in = new Intent(DataPasienFormActivity.this,CatatanMedisFormActivity.class);
                    in.putExtra("mode","detail");
                    in.putExtra("seq",seqBerobatTerakhir);
                    Log.w("judulna", String.valueOf(seqBerobatTerakhir));
                    in.putExtra("pasienSeq",seqPasien);

                    startActivity(in);
                }
            }
        });


    }

    /**
     * Builds a default ad request and posts the load through runOnUiThread, which runs at once on
     * the UI thread and is queued otherwise.
     */
    public void loadAd(){
        final AdView adview = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        this.runOnUiThread(new Runnable() {
            public void run() {
                adview.loadAd(adRequest);
            }
        });
    }

    /**
     * The chosen date is not returned here; the fragment writes it straight into txtTglLahir and
     * recomputes the age labels itself.
     */
    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Computes age in years and months from the year field and the 0-based month field against a
     * 1-based birth month, borrowing a year when the month difference is negative. For example,
     * month field 2 and bulanLahir 5 give (2+1)-5 = -2, so months become (2+13)-5 = 10 and the
     * year field itself is decremented before tahunLahir is subtracted.
     */
    public void getUmur(int tahunLahir, int bulanLahir,int tahunDaftar,int bulanDaftar)
    {
        int bulanSekarangRumus =((month+1)-bulanLahir);

        if(bulanSekarangRumus<0)
        {
            bulanSekarangRumus =((month+13)-bulanLahir);
            year--;
        }

        Log.w("tahun", String.valueOf(tahunLahir) +" " +String.valueOf(tahunDaftar)+" "+String.valueOf(year) +"year ");
        String umur = String.valueOf(year-tahunLahir) + " Thn " +String.valueOf(bulanSekarangRumus)+ " Bln";
        lblUmurSekarang.setText(umur);

        if(mode.equals("add"))
        {
            lblUmurDaftar.setText(umur);
        }else{
            // Outside add mode the registration age uses the same borrow, with bulanDaftar read as
            // a 0-based month; a zero year or month shows "-".
            if(bulanDaftar!=0 && tahunDaftar!=0) {
                int bulanDaftarRumus = (bulanDaftar+1) - bulanLahir;

                if (bulanDaftarRumus < 0) {
                    bulanDaftarRumus = (bulanDaftar + 13) - bulanLahir;
                    tahunDaftar--;
                }

                String umur2 = String.valueOf(tahunDaftar - tahunLahir) + " Thn " + String.valueOf(bulanDaftarRumus) + " ln";
                lblUmurDaftar.setText(umur2);
            }else{
                lblUmurDaftar.setText("-");
            }
        }
    }

    /**
     * Recomputes both age labels from three dates: the birth-date text, the registration millis in
     * lblTampung, and mydate as today. Each is rebuilt as a local-midnight Date from its
     * StringGeneral year, month and day parts, and FungsiUmum.getUmur supplies the label text.
     * Long.parseLong throws when lblTampung is empty, so onStart or loadData must have filled it
     * first.
     */
    private void getUmurBaru()
    {
        //untuk hitung umur daftar
        long lblTglDaftarVar = Long.parseLong(lblTampung.getText().toString());
        Date tglDaftar;


        //awal
        long tglLahir = getSimpleDate(txtTglLahir.getText().toString());

        // Today is the time of the last getTglSekarang call, not a fresh clock reading.
        long mTglSekarang = mydate;
        Date tglLahir2, tglSekarang;


        // The deprecated Date(int, int, int) constructor takes year minus 1900 and a 0-based
        // month, so the StringGeneral parts are converted to those before each call.
        int year= Integer.parseInt(StringGeneral.getTahun(tglLahir));
        int month = Integer.parseInt(StringGeneral.getBulan(tglLahir));
        int day = Integer.parseInt(StringGeneral.getHari(tglLahir));
        tglLahir2 = new Date(year - 1900, month - 1, day);


        int year2= Integer.parseInt(StringGeneral.getTahun(lblTglDaftarVar));
        int month2 = Integer.parseInt(StringGeneral.getBulan(lblTglDaftarVar));
        int day2 = Integer.parseInt(StringGeneral.getHari(lblTglDaftarVar));

        tglDaftar = new Date(year2 - 1900, month2 - 1, day2);
        int year3= Integer.parseInt(StringGeneral.getTahun(mTglSekarang));
        int month3= Integer.parseInt(StringGeneral.getBulan(mTglSekarang));
        int day3= Integer.parseInt(StringGeneral.getHari(mTglSekarang));

        tglSekarang = new Date(year3 - 1900, month3 - 1, day3);

        lblUmurSekarang.setText(FungsiUmum.getUmur(tglSekarang,tglLahir2));
        // In add mode the registration date is today, so the registration age is copied from the
        // current age.
        if(mode.equals("add"))
        {
            lblUmurDaftar.setText(lblUmurSekarang.getText().toString());
        }else{
            if(tglDaftar.getTime()<=tglLahir2.getTime())
            {
                lblUmurDaftar.setText(FungsiUmum.getUmur(tglDaftar,tglLahir2));
                Log.w("cek umur", "1cek");
            }else {
                lblUmurDaftar.setText(FungsiUmum.getUmur(tglDaftar,tglLahir2));
                Log.w("cek umur", "2cek");

            }
        }

        // Stored for the age dialog, so it opens with the age that matches the birth date just
        // shown.
        vTahunLhr = FungsiUmum.getSelisihTahun(tglSekarang,tglLahir2);
        vBulanLhr = FungsiUmum.getSelisihBulan(tglSekarang,tglLahir2);
    }



    /**
     * The date text is built as day-month-year from day3, month3 and year3.
     */
    private void getTglLahirPerUmur(int vBulan, int vTahun)
    {
        // Subtracts the entered months and years from today's 1-based month and year; for example,
        // month 3 minus 5 months gives -2, which the wrap below turns into month 10 of the year
        // before.
        long mTglSekarang = mydate;
        int month3= (Integer.parseInt(StringGeneral.getBulan(mTglSekarang))-vBulan);

        int year3= Integer.parseInt(StringGeneral.getTahun(mTglSekarang))-vTahun;

        int day3= Integer.parseInt(StringGeneral.getHari(mTglSekarang));

        // Using <= also catches month 0: month 4 minus 4 months gives 0, which becomes month 12 of
        // the previous year.
        if(month3<=0)
        {
            month3 = month3+12;
            year3 = year3-1;
        }
        // Today's day past the end of that month (31 in a 30-day month) becomes its last day.
        Calendar bulanLahir = Calendar.getInstance();
        // Day 1 is set first, so the lenient Calendar cannot roll into the next month before
        // getActualMaximum reads this month's length.
        bulanLahir.set(year3, month3 - 1, 1);
        day3 = Math.min(day3, bulanLahir.getActualMaximum(Calendar.DAY_OF_MONTH));

        String mDay = String.valueOf(day3);
        String mMonth = String.valueOf(month3);
        String mYear = String.valueOf(year3);
        // Written without zero padding, such as 5-3 for day and month; getSimpleDate still parses
        // it.
        String TglLahirBaru = mDay+"-"+mMonth+"-"+mYear;

        txtTglLahir.setText(TglLahirBaru);
    }

    /**
     * Takes one clock reading and publishes it to the day, month, year and mydate fields and to
     * txtMyDate; month is Calendar's 0-based value.
     */
    public void getTglSekarang()
    {
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        mydate = c.getTimeInMillis();
        txtMyDate.setText(String.valueOf(mydate));
    }

    /**
     * In detail mode, makes the text fields, spinners, date button and age button read-only and
     * shows the registration block. Add and edit reverse those settings and show the save block
     * instead. lblTampung is hidden in every mode because it only carries data.
     */
    private void setEnabledVisibleForm(){

        lblTampung.setVisibility(View.INVISIBLE);
        if(mode.equals("detail"))
        {
            txtNama.setClickable(false);
            txtAlamat.setClickable(false);
            txtKet2.setClickable(false);
            txtNotelp.setClickable(false);
            txtPekerjaan.setClickable(false);

            btnTgl.setClickable(false);
            spinJenisKelamin.setEnabled(false);
            spinKet.setEnabled(false);
            txtNama.setFocusableInTouchMode(false);
            txtAlamat.setFocusableInTouchMode(false);
            txtKet2.setFocusableInTouchMode(false);
            txtNotelp.setFocusableInTouchMode(false);

            btnTgl.setFocusableInTouchMode(false);
            txtPekerjaan.setFocusableInTouchMode(false);


            btnSave.setVisibility(View.INVISIBLE);

                LayDaftar.setVisibility(View.VISIBLE);
                LaySave.setVisibility(View.GONE);
                // In detail mode keterangan2 is shown through lblKet2, which loadData fills with
                // the same text and scrolls as a marquee.
                txtKet2.setVisibility(View.INVISIBLE);
                lblKet2.setVisibility(View.VISIBLE);
                txtAlamat.setLongClickable(false);
                txtNama.setLongClickable(false);
                txtPekerjaan.setLongClickable(false);
                txtKet2.setLongClickable(false);
                txtNotelp.setLongClickable(false);
                btnUmur.setClickable(false);

        }
        else
        {


            txtNama.setClickable(true);
            txtAlamat.setClickable(true);
            txtKet2.setClickable(true);
            txtNotelp.setClickable(true);
            btnTgl.setClickable(true);
            txtPekerjaan.setClickable(true);

            spinJenisKelamin.setEnabled(true);
            spinKet.setEnabled(true);
            txtAlamat.setFocusableInTouchMode(true);

            txtNama.setFocusableInTouchMode(true);
            txtPekerjaan.setFocusableInTouchMode(true);

            txtKet2.setFocusableInTouchMode(true);
            txtNotelp.setFocusableInTouchMode(true);
            btnTgl.setFocusableInTouchMode(true);
            btnSave.setVisibility(View.VISIBLE);

            LayDaftar.setVisibility(View.GONE);
            LaySave.setVisibility(View.VISIBLE);
            txtAlamat.setLongClickable(true);
            txtNama.setLongClickable(true);
            txtPekerjaan.setLongClickable(true);
            txtKet2.setLongClickable(true);
            btnUmur.setClickable(true);
            txtNotelp.setLongClickable(true);
            btnSave.setText("Save");

            txtKet2.setVisibility(View.VISIBLE);
            lblKet2.setVisibility(View.INVISIBLE);

            // Add mode has no stored record to compute the derived labels from, so they start as
            // "-".
            if(mode.equals("add"))
            {
                lblUmurDaftar.setText("-");
                lblUmurSekarang.setText("-");
                lblBerobat.setText("-");

            }
        }
    }

    /**
     * Checks name, then address, then birth date, stopping at the first empty one, so each save
     * attempt shows at most one toast; phone, occupation and the notes field may stay empty.
     */
    private boolean isValid(){


        if (txtNama.length() == 0){
            Toast.makeText(this, R.string.data_pasien_nama_error, Toast.LENGTH_SHORT).show();
            txtNama.setSelection(0);
            txtNama.setFocusable(true);
            txtNama.requestFocus();
            txtNama.setError(getString(R.string.data_pasien_nama_error));
            return false;
        }

        else if (txtAlamat.length() == 0){
            Toast.makeText(this, R.string.data_pasien_alamat_error, Toast.LENGTH_SHORT).show();
            txtAlamat.setSelection(0);
            txtAlamat.setFocusable(true);
            txtAlamat.requestFocus();
            txtAlamat.setError(getString(R.string.data_pasien_alamat_error));
            return false;
        }

        else if (txtTglLahir.length() == 0){
            Toast.makeText(this, R.string.data_pasien_tgl_lahir_error, Toast.LENGTH_SHORT).show();
            btnTgl.setFocusable(true);
            btnTgl.requestFocus();

            //SHAKE Animasi
            Animation anim= AnimationUtils.loadAnimation(this,R.anim.shake);
            txtTglLahir.startAnimation(anim);
            return false;
        }
        return true;
    }

    /**
     * Menu group 0 is enabled only in detail mode; the save and edit-menu paths call
     * invalidateOptionsMenu after changing mode so that this runs again.
     */
    public boolean onPrepareOptionsMenu (Menu menu) {

        if (mode.equals("add") || mode.equals("edit")) {
            menu.setGroupEnabled(0, false);
        } else {
            menu.setGroupEnabled(0, true);
        }

        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_edit_hapus, menu);

        return true;
    }

    /**
     * Returns true for every item, whichever branch ran.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.action_edit:
                //ganti mode, tampilkan bottom view 2 tombol
                mode = "edit";
                // mode2 and txtMode are set as well, so a resume keeps edit mode and the date
                // picker sees it.
                mode2 = "edit";
                txtMode.setText("edit");
                setEnabledVisibleForm();
                invalidateOptionsMenu();
                break;
            case R.id.action_berobat:
                // Medical-record actions do nothing while the form is in edit mode.
                if(!mode.equals("edit"))
                {
                    Intent in = new Intent(DataPasienFormActivity.this,CatatanMedisFormActivity.class);
                    // Sends mode add with seq 0 together with this patient's sequence.
                    in.putExtra("mode","add");
                    in.putExtra("seq",0);
                    in.putExtra("pasienSeq",seqPasien);

                    startActivity(in);
                }


                break;
            case R.id.action_catmedis:
                if(!mode.equals("edit"))
                {
                    Intent in = new Intent(DataPasienFormActivity.this,CatatanMedisActivity.class);
                    in.putExtra("pasienSeq",seqPasien);

                    startActivity(in);
                }

                break;
            case R.id.action_hapus:
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.notif_hapus))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ya),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The sequence is read by position when the user confirms,
                                        // not when the menu item is chosen.
                                        long selectedSeq = DataPasien.getDataPasienByIndex(selectedDataPasienIndex).getSeq();
                                        if(!cekAdaDataBerobat(selectedSeq))
                                        {
                                            if(deleteForm())
                                                onBackPressed();
                                            else
                                                Toast.makeText(DataPasienFormActivity.this, R.string.data_pasien_delete_error, Toast.LENGTH_SHORT).show();
                                        }
                                        else{
                                            // pasien yang sudah punya catatan medis hanya dinonaktifkan
                                            if(DataPasien.setNonAktif(selectedSeq))
                                                onBackPressed();
                                            else
                                                Toast.makeText(DataPasienFormActivity.this, R.string.data_pasien_delete_error, Toast.LENGTH_SHORT).show();
                                        }


                                    }
                                })
                        .setNegativeButton(getString(R.string.tidak),null)
                        .show();
                break;

        }

        return true;
    }


    /**
     * Validates the form, reads every field, and either inserts a new model or updates the one at
     * selectedDataPasienIndex. Afterwards it calls getRecords with an empty search. Spinner
     * positions are stored plus one, which matches the minus one in loadData, and it returns false
     * only when isValid fails.
     */
    private boolean saveForm() {
        if (isValid()) {
            String idPasien = lblIdPasien.getText().toString();
            String nama = txtNama.getText().toString();
            int jenisKelamin = spinJenisKelamin.getSelectedItemPosition()+1;
            String alamat = txtAlamat.getText().toString();
            long tglLahir =getSimpleDate(txtTglLahir.getText().toString()) ;
            // The registration millis come from lblTampung: the time of the last getTglSekarang
            // call for a new record, or the date onStart restored in edit mode.
            long tglDaftar = Long.valueOf(lblTampung.getText().toString()) ;
            int keterangan1 = spinKet.getSelectedItemPosition()+1;
            String keterangan2 =txtKet2.getText().toString();
            String no_telp = txtNotelp.getText().toString();
            String pekerjaan = txtPekerjaan.getText().toString();

            switch (mode){
                case "add":
                    // Sequence 0 is given for the new row; the row's sequence is then read back
                    // with getMaxSeq, and the add path in onCreate uses it to find the row's
                    // position.
                    DataPasienModel datapasienadd = new DataPasienModel(
                              0L
                            , idPasien
                            , tglDaftar
                            , nama
                            , jenisKelamin
                            , alamat
                            , no_telp
                            , tglLahir
                            , keterangan1
                            ,keterangan2
                            , ""
                            , pekerjaan);
                    DataPasien.insert(datapasienadd);
                    seqPasien = DataPasien.getMaxSeq();
                    break;
                case "edit":
                    // Edits the model in place; the registration date is not among the updated
                    // fields.
                    DataPasienModel datapasienedit = DataPasien.getDataPasienByIndex(selectedDataPasienIndex);
                    datapasienedit.setId_pasien(idPasien);
                    datapasienedit.setNama(nama);
                    datapasienedit.setJenis_kelamin(jenisKelamin);
                    datapasienedit.setAlamat(alamat);
                    datapasienedit.setTgl_lahir(tglLahir);
                    datapasienedit.setNo_telp(no_telp);
                    datapasienedit.setKeterangan1(keterangan1);
                    datapasienedit.setKeterangan2(keterangan2);
                    datapasienedit.setPekerjaan(pekerjaan);
                    DataPasien.update(datapasienedit);
                    break;
            }


            String search = "";
            DataPasien.getRecords(search);

            return  true;
        } else return false;


    }

    /**
     * Deletes the row whose sequence is at the selected position and returns true unconditionally.
     */
    private boolean deleteForm(){

        DataPasien.delete(DataPasien.getDataPasienByIndex(selectedDataPasienIndex).getSeq());
        return true;
    }



    /**
     * Fills every field from the model, refreshing today first so the age labels use the current
     * time. lblTampung and txtTglLahir are set before the getUmurBaru call at the end, because it
     * parses both. The seqPasien and seqBerobatTerakhir values saved here feed the menu actions
     * and the last-visit click.
     */
    protected void loadData(DataPasienModel dataPasienModel){
        getTglSekarang();
            lblIdPasien.setText(dataPasienModel.getId_pasien());
            txtNama.setText(dataPasienModel.getNama());
            // Stored codes start at 1 while spinner positions start at 0.
            spinJenisKelamin.setSelection(dataPasienModel.getJenis_kelamin() - 1);
            txtAlamat.setText(dataPasienModel.getAlamat());
            txtTglLahir.setText(dataPasienModel.getTgl_lahirString());
            lblTampung.setText(String.valueOf(dataPasienModel.getTgl_daftar()));
            txtNotelp.setText(dataPasienModel.getNo_telp());
            spinKet.setSelection(dataPasienModel.getKeterangan1() - 1);
            Log.w("proses", String.valueOf(dataPasienModel.getKeterangan1()));
            txtKet2.setText(dataPasienModel.getKeterangan2());
            lblKet2.setText(dataPasienModel.getKeterangan2());
            txtPekerjaan.setText(dataPasienModel.getPekerjaan());

            seqPasien = dataPasienModel.getSeq();
            // A latest visit date of 0 means the patient has no visit, which is shown as "-".
            if(DataPasien.getMaxTglBerobatPerPasien(dataPasienModel.getSeq())!=0)
            {
                lblBerobat.setText(StringGeneral.getTglFormat(DataPasien.getMaxTglBerobatPerPasien(dataPasienModel.getSeq())));
            }else{
                lblBerobat.setText("-");
            }




            lblTglDaftar.setText(dataPasienModel.getTgl_daftarString());



            // A marquee scrolls only while the view is selected, hence setSelected(true).
            lblKet2.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            lblKet2.setSelected(true);
            getUmurBaru();
            seqBerobatTerakhir = DataPasien.getMaxSeqBerobatPerPasienPerTglAkhir(seqPasien);



    }





    /**
     * True when cekCatMedis returns a nonzero count for the given patient sequence; this chooses
     * between delete and deactivate.
     */
    private boolean cekAdaDataBerobat(long id_pasien){
        long total = DataPasien.cekCatMedis(id_pasien);
        boolean ada = false;

        if (total != 0) ada = true;

        return ada;
    }


    @Override
    protected void onStart() {
        super.onStart();

        // Cleared and then refilled with the current time after setEnabledVisibleForm. In detail
        // mode loadData then overwrites it with the stored registration date, and edit mode puts
        // that date back. In add mode the new record's registration date is the time of the last
        // getTglSekarang call.
        lblTampung.setText("");
        // mode2 is null only before the first start, so the intent is read once. The extras must
        // exist or getExtras returns null and getString throws, and a missing position reads as 0.
        if(mode2==null)
        {
            Bundle b = getIntent().getExtras();
            mode = b.getString("viewMode");
            txtMode.setText(mode);
            mode2 = mode;
            selectedDataPasienIndex = b.getInt("position");
            lblIdPasien.setText(DataPasien.getIdPasien());
        }

        //#Set tampilan form berdasarkan nilai variabel mode view (DETAIL/ADD/EDIT)
        setEnabledVisibleForm();
        lblTampung.setText(String.valueOf(mydate));

        switch (mode){
            case "add":
                break;
            // Detail mode reloads the record on every start, including the return from another
            // screen.
            case "detail":
                //#Load data pasien berdasarkan position yang dikirimkan lewat intent
                loadData(DataPasien.getDataPasienByIndex(selectedDataPasienIndex));
                break;
            case "edit":
                lblTampung.setText(String.valueOf(DataPasien.getDataPasienByIndex(selectedDataPasienIndex).getTgl_daftar()));
                break;
        }

    }

    /**
     * Formats millis as a four-digit year in the default time zone.
     */
    public String getTahun (long tahun)
    {
        SimpleDateFormat Year = new SimpleDateFormat("yyyy");
        String sTahun = Year.format(tahun);
        return sTahun;
    }

    /**
     * Formats millis as a two-digit month from 01 to 12 in the default time zone.
     */
    public String getBulan (long bulan)
    {
        SimpleDateFormat Month = new SimpleDateFormat("MM");
        String sBulan = Month.format(bulan);
        return sBulan;
    }

    /**
     * Parses day-month-year text to millis at local midnight. SimpleDateFormat accepts unpadded
     * day and month numbers, so text from the picker and the age dialog parses too. It is lenient
     * by default, so a day of 32 rolls into the next month. Empty or malformed text prints the
     * exception and gives 0.
     */
    public long getSimpleDate(String tanggal)
    {
        String dateStr = tanggal;
        Date tgl;
        long longTanggal;
        SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
        try {
            tgl = curFormater.parse(dateStr);
        } catch (ParseException e) {
            tgl = null;
            e.printStackTrace();
        }
        if(tgl!=null) {
            longTanggal = tgl.getTime();
        } else
        {
            longTanggal = 0;
        }
        return longTanggal;
    }

    /**
     * Only delegates; the save and delete paths call it to close the form.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes today first, so txtMyDate is current before the form is redrawn.
        getTglSekarang();
        // mode2 is restored on every resume. A switch to "edit" from the menu sets mode2 too, so
        // leaving and returning keeps the form in edit with its unsaved text.
        mode=mode2;
        txtMode.setText(mode);
        Log.w("mode",mode);
        setEnabledVisibleForm();
    }

    /**
     * Opens a dialog for an age in years and months, prefilled from the current birth date. On OK
     * it turns that age into a new birth date counted back from today. With an empty birth date,
     * today stands in as the birth date, so the prefill is 0 years and 0 months.
     */
    private void showInputUmur(){
        long tglLahir = getSimpleDate(txtTglLahir.getText().toString());

        long mTglSekarang = mydate;

        Date tglLahir2, tglSekarang;

        int year= Integer.parseInt(StringGeneral.getTahun(mTglSekarang));
        int month = Integer.parseInt(StringGeneral.getBulan(mTglSekarang));
        int day = Integer.parseInt(StringGeneral.getHari(mTglSekarang));

        tglSekarang = new Date(year - 1900, month - 1, day);

        if(!txtTglLahir.getText().toString().equals("")) {

            int year2 = Integer.parseInt(StringGeneral.getTahun(tglLahir));
            int month2 = Integer.parseInt(StringGeneral.getBulan(tglLahir));
            int day2 = Integer.parseInt(StringGeneral.getHari(tglLahir));
            tglLahir2 = new Date(year2 - 1900, month2 - 1, day2);
        }
        else{
            tglLahir2 = tglSekarang;
        }

        vTahunLhr = FungsiUmum.getSelisihTahun(tglSekarang,tglLahir2);
        vBulanLhr = FungsiUmum.getSelisihBulan(tglSekarang,tglLahir2);


        LayoutInflater factory = getLayoutInflater();
        final View view = factory.inflate(R.layout.activity_input_umur,null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setView(view);
        builder.setCancelable(true);

        // The cancel settings let back or a tap outside close the dialog without touching the
        // birth date.
        final AlertDialog dialogDet = builder.create();
        dialogDet.show();
        dialogDet.setCancelable(true);
        dialogDet.setCanceledOnTouchOutside(true);

        final EditText txtTahun =(EditText)view.findViewById(R.id.txtTahun);
        final EditText txtBulan =(EditText)view.findViewById(R.id.txtBulan);

        txtTahun.setText(String.valueOf(vTahunLhr));
        txtBulan.setText(String.valueOf(vBulanLhr));
        txtTahun.requestFocus();

        // This local btnSave is the dialog's OK button and hides the form field of the same name.
        Button btnSave =(Button)view.findViewById(R.id.btnOK);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty boxes count as 0 and are written back, so the parse below sees a number.
                if(txtTahun.getText().toString().equals(""))
                {
                    txtTahun.setText("0");
                }
                if(txtBulan.getText().toString().equals(""))
                {
                    txtBulan.setText("0");
                }


                // Months above 11 are refused and the dialog stays open; years have no range
                // check.
                if(Integer.parseInt(txtBulan.getText().toString())>11) {
                    Toast.makeText(DataPasienFormActivity.this, "Bulan tidak boleh > 11", Toast.LENGTH_SHORT).show();
                }else{

                    // For example, 30 years and 4 months gives today's day, four months back and
                    // thirty years back, with the day clamped to that month's length.
                    getTglLahirPerUmur(Integer.parseInt(txtBulan.getText().toString()),
                            Integer.parseInt(txtTahun.getText().toString()));


                    if(mode.equals("add")){
                        lblUmurDaftar.setText(lblUmurSekarang.getText());
                    }

                    // Recomputes both age labels and vTahunLhr and vBulanLhr from the new
                    // birth-date text.
                    getUmurBaru();


                    dialogDet.dismiss();
                }
            }
        });

    }


    /**
     * Static date picker that talks to its host only through view ids. onDateSet writes the chosen
     * date into txtTglLahir, and onDismiss recomputes the age labels from txtTglLahir, lblTampung,
     * txtMyDate and txtMode. It therefore only works inside an activity whose layout has those
     * views.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener{

        /**
         * Set in onCreateDialog to today as the picker's starting date; the my-prefixed fields
         * keep the last picked date with a 1-based month.
         */
        int day;
        int month;
        int year;

        int myday;
        int mymonth;
        int myyear;



        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        public void onDateSet(DatePicker view, int year, int month, int day){

            myday=day;
            // The picker's month is 0-based, so one is added; the text has no zero padding.
            mymonth=month+1;
            myyear=year;

            String myDate = String.valueOf(myday) +"-"+String.valueOf(mymonth)+"-"+String.valueOf(myyear);
            Log.w("DatePicker",myDate);

            TextView txtTglLahir = ((TextView)getActivity().findViewById(R.id.txtTglLahir));

            txtTglLahir.setText(myDate);


        }

        /**
         * Copy of the activity's parser, because a static nested class cannot call the outer
         * instance method.
         */
        public long getSimpleDate(String tanggal)
        {
            String dateStr = tanggal;
            Date tgl;
            long longTanggal;
            SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy");
            try {
                tgl = curFormater.parse(dateStr);
            } catch (ParseException e) {
                tgl = null;
                e.printStackTrace();
            }
            if(tgl!=null) {
                longTanggal = tgl.getTime();
            } else
            {
                longTanggal = 0;
            }
            return longTanggal;
        }


        /**
         * Runs on every dismissal, after onDateSet when a date was set, so it reads the new text;
         * a cancel recomputes from the old text. txtMyDate and lblTampung must hold numbers or
         * parseLong throws, and vTahunLhr and vBulanLhr are not updated here.
         */
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);

            long mTglSekarang2 = Long.parseLong(((TextView)getActivity().findViewById(R.id.txtMyDate)).getText().toString());
            String mode = ((TextView)getActivity().findViewById(R.id.txtMode)).getText().toString();

            TextView txtTglLahir = ((TextView)getActivity().findViewById(R.id.txtTglLahir));
            TextView lblTampung = ((TextView)getActivity().findViewById(R.id.lblTampung));
            TextView txtUmurSekarang = ((TextView)getActivity().findViewById(R.id.lblUmurSekarang));
            TextView txtUmurDaftar = ((TextView)getActivity().findViewById(R.id.lblUmurDaftar));

            //untuk hitung umur daftar
            long lblTglDaftarVar = Long.parseLong(lblTampung.getText().toString());
            Date tglDaftar;
            Log.w("tgl daftar", String.valueOf(lblTampung.getText().toString()));

            //awal
            long tglLahir = getSimpleDate(txtTglLahir.getText().toString());

            Date tglLahir2, tglSekarang;

            int year= Integer.parseInt(StringGeneral.getTahun(tglLahir));
            int month = Integer.parseInt(StringGeneral.getBulan(tglLahir));
            int day = Integer.parseInt(StringGeneral.getHari(tglLahir));
            tglLahir2 = new Date(year - 1900, month - 1, day);




            int year2= Integer.parseInt(StringGeneral.getTahun(lblTglDaftarVar));
            int month2 = Integer.parseInt(StringGeneral.getBulan(lblTglDaftarVar));
            int day2 = Integer.parseInt(StringGeneral.getHari(lblTglDaftarVar));

            tglDaftar = new Date(year2 - 1900, month2 - 1, day2);

            // Today is the activity's last getTglSekarang reading, taken from txtMyDate, not a new
            // clock reading.
            int year3= Integer.parseInt(StringGeneral.getTahun(mTglSekarang2));
            int month3= Integer.parseInt(StringGeneral.getBulan(mTglSekarang2));
            int day3= Integer.parseInt(StringGeneral.getHari(mTglSekarang2));

            tglSekarang = new Date(year3 - 1900, month3 - 1, day3);


            txtUmurSekarang.setText(FungsiUmum.getUmur(tglSekarang,tglLahir2));
            // Follows the same rule as getUmurBaru: in add mode the registration age is the
            // current age.
            if(mode.equals("add"))
            {
                txtUmurDaftar.setText(txtUmurSekarang.getText().toString());
            }else{
                if(tglDaftar.getTime()<=tglLahir2.getTime())
                {
                    txtUmurDaftar.setText(FungsiUmum.getUmur(tglDaftar,tglLahir2));
                }else {
                    txtUmurDaftar.setText(FungsiUmum.getUmur(tglDaftar,tglLahir2));
                }
            }
        }
    }

}
