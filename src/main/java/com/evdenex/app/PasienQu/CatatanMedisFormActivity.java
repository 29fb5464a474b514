/*
 * Shows a form for one medical note of a patient in one of three modes taken from the launching
 * intent: "add" creates a note, "edit" rewrites a stored note and "detail" shows it read-only.
 * onCreate binds the views, takes both tables from the application object and wires the buttons.
 * onStart then reads the intent extras, titles the screen with the patient's name, fills the
 * fields from the stored note unless adding, and enables or locks the inputs by mode. Save runs
 * isValid, then saveForm parses the date and numbers and writes through the note table before
 * going back. The nested picker fragment writes its chosen date straight into the date field that
 * saveForm later parses.
 */
package com.evdenex.app.PasienQu;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.evdenex.app.PasienQu.Global.CustomAppCompatActivity;
import com.evdenex.app.PasienQu.databases.CatatanMedisTable;
import com.evdenex.app.PasienQu.databases.DataPasienTable;
import com.evdenex.app.PasienQu.models.CatatanMedisModel;
import com.evdenex.app.PasienQu.models.DataPasienModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CatatanMedisFormActivity extends CustomAppCompatActivity {

    /**
     * Set from the intent in onStart before loadData, setEnabledVisibleForm or saveForm read it;
     * the code checks for the values "add", "edit" and "detail".
     */
    private String mode;
    /**
     * pasienSeq keys the patient, used for the title lookup and as the owner of a new note; seq
     * keys the note that edit and detail modes load and update. Both come from intent extras, and
     * Bundle.getLong gives 0 for an absent key.
     */
    private long pasienSeq,seq;
    /**
     * Read only to set the window title.
     */
    private DataPasienModel pasien;
    /**
     * Both tables are shared instances held by the application object; onCreate fetches them, so
     * they are ready when onStart uses them.
     */
    private DataPasienTable dataPasienTable;
    private CatatanMedisTable catatanMedisTable;

    private EditText txtTanggal,txtAnamnesa,txtPemeriksaanFisik,txtDiagnosa,txtTherapy,txtBerat,txtTemperatur,txtTensi1,txtTensi2;
    private Button btnSave,btnCancel,btnTgl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catatan_medis_form);

        txtTanggal = (EditText)findViewById(R.id.txtTanggal);
        txtAnamnesa = (EditText)findViewById(R.id.txtAnanmnesa);
        txtPemeriksaanFisik = (EditText)findViewById(R.id.txtPemeriksaanFisik);
        txtDiagnosa = (EditText)findViewById(R.id.txtDiagnosa);
        txtTherapy = (EditText)findViewById(R.id.txtTherapy);
        txtBerat = (EditText)findViewById(R.id.txtBerat);
        txtTemperatur = (EditText)findViewById(R.id.txtTemperatur);
        txtTensi1 = (EditText)findViewById(R.id.txtTensi1);
        txtTensi2 = (EditText)findViewById(R.id.txtTensi2);

        btnSave = (Button)findViewById(R.id.btnSave);
        btnCancel = (Button)findViewById(R.id.btnCancel);
        btnTgl = (Button) findViewById(R.id.btnSampai);

        txtTanggal.setClickable(false);

        catatanMedisTable = ((SI_KlinikApplication)getApplicationContext()).catatanMedisTable;
        dataPasienTable = ((SI_KlinikApplication)getApplicationContext()).dataPasienTable;

        // Pre-fills the date for a new note; in edit and detail modes loadData later replaces it
        // with the stored date.
        txtTanggal.setText(StringGeneral.serverNowFormated());
        // The four free-text fields get the same setup: at most three visible lines with an
        // internal scroller and scrollbar, so longer text scrolls inside the field instead of
        // growing it.
        txtAnamnesa.setScroller(new Scroller(this));
        txtAnamnesa.setMaxLines(3);
        txtAnamnesa.setVerticalScrollBarEnabled(true);
        txtAnamnesa.setMovementMethod(new ScrollingMovementMethod());
        txtPemeriksaanFisik.setScroller(new Scroller(this));
        txtPemeriksaanFisik.setMaxLines(3);
        txtPemeriksaanFisik.setVerticalScrollBarEnabled(true);
        txtPemeriksaanFisik.setMovementMethod(new ScrollingMovementMethod());
        txtDiagnosa.setScroller(new Scroller(this));
        txtDiagnosa.setMaxLines(3);
        txtDiagnosa.setVerticalScrollBarEnabled(true);
        txtDiagnosa.setMovementMethod(new ScrollingMovementMethod());
        txtTherapy.setScroller(new Scroller(this));
        txtTherapy.setMaxLines(3);
        txtTherapy.setVerticalScrollBarEnabled(true);
        txtTherapy.setMovementMethod(new ScrollingMovementMethod());
        

        // The same listener is attached to each of the four free-text fields.
        txtAnamnesa.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Asks the parent chain to stop intercepting this gesture, so a scrolling
                // container around the form does not take the drag and the three-line field
                // scrolls its own text; the lock is released when the finger lifts.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event unconsumed, so the EditText still receives it
                // for focus, cursor placement and the movement method's scrolling.
                return false;
            }
        });
        txtPemeriksaanFisik.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        txtDiagnosa.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        txtTherapy.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // saveForm shows its own toast for each failure, so a false result just leaves the
                // user on the form.
                if (saveForm())  {
                    Toast.makeText(CatatanMedisFormActivity.this, "Save Success", Toast.LENGTH_SHORT).show();
                    back();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        // The date button, not the date field, opens the picker.
        btnTgl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePickerDialog(v);
            }
        });
    }

    /**
     * Only the date and the diagnosis are required; every other field may be empty. The date is
     * checked first, so with both empty only the date message appears.
     */
    private boolean isValid() {

        if (txtTanggal.length()==0){
            Toast.makeText(this, "Tanggal belum diisi", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Besides the toast, focus moves to the diagnosis field with the cursor at its start and
        // an inline error mark.
        if (txtDiagnosa.length() == 0) {
            Toast.makeText(this, "Diagnosa belum diisi", Toast.LENGTH_SHORT).show();
            txtDiagnosa.setSelection(0);
            txtDiagnosa.setFocusable(true);
            txtDiagnosa.requestFocus();
            txtDiagnosa.setError("Diagnosa belum diisi");
            return false;
        }

        return true;
    }



    /**
     * Returns true after any write. It returns false when validation fails or the date or a number
     * does not parse. A mode other than "add" or "edit" writes nothing but still returns true.
     */
    private boolean saveForm() {

        if (isValid()) {

            // When parsing, one or two digits are accepted for day and month, so both padded text
            // and the picker's unpadded d-M-yyyy text parse. Default lenient parsing also rolls
            // out-of-range parts over; for example, day 32 of month 01 becomes day 1 of month 02.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date = null;
            try {
                date = dateFormat.parse(txtTanggal.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
                Toast.makeText(this, "Tanggal tidak valid", Toast.LENGTH_SHORT).show();
                return false;
            }

            // Text that does not parse stopped the save above, so milis is the parsed date.
            long milis = 0;

            if (date != null){
                milis = date.getTime();
            }

            // Round-tripping through Calendar returns the same instant, so tgl equals milis: the
            // epoch milliseconds of local midnight on the parsed day in the device's default time
            // zone.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(milis);
            Date temp = calendar.getTime();

            long tgl = temp.getTime();

            Log.v("tglsave",String.valueOf(tgl));

            String anamnesa = txtAnamnesa.getText().toString();
            String pemeriksaanFisik = txtPemeriksaanFisik.getText().toString();
            String diagnosa = txtDiagnosa.getText().toString();
            String therapy = txtTherapy.getText().toString();
            float berat,temperatur,tensi1,tensi2;
            // A blank numeric field is stored as 0. loadData relies on this and shows 0 as blank.
            // Non-blank text that is not a number stops the save with a toast.
            try {
                // Float.valueOf accepts a dot decimal such as "36.5" but throws on "36,5". A field
                // holding only spaces is not equal to "", so it also reaches the parse, and after
                // trimming it fails as empty.
                if (!txtBerat.getText().toString().equals(""))
                {
                    berat = Float.valueOf(txtBerat.getText().toString());
                } else {berat = 0;}

                if (!txtTemperatur.getText().toString().equals("")){
                    temperatur = Float.valueOf(txtTemperatur.getText().toString());
                }else {temperatur = 0;}

                if (!txtTensi1.getText().toString().equals("")){
                    tensi1 = Float.valueOf(txtTensi1.getText().toString());
                }else {tensi1 = 0;}

                if (!txtTensi2.getText().toString().equals("")){
                    tensi2 = Float.valueOf(txtTensi2.getText().toString());
                }else {tensi2 = 0;}
            } catch (NumberFormatException e) {
                Toast.makeText(this, "Berat, temperatur atau tensi bukan angka", Toast.LENGTH_SHORT).show();
                return false;
            }



            // Add builds a new note owned by the patient from the intent and inserts it.
            switch (mode){
                case "add":
                    CatatanMedisModel catatanMedis = new CatatanMedisModel(0,pasienSeq,tgl,anamnesa,pemeriksaanFisik,diagnosa,therapy,berat,temperatur,tensi1,tensi2);
                    catatanMedisTable.insert(catatanMedis);
                    break;
                // Edit reloads the stored note by seq and overwrites only the fields on the form,
                // so anything else the loaded model carries is passed back to update unchanged.
                case "edit":
                    CatatanMedisModel recordMedis = catatanMedisTable.getCatatanMedisBySeq(seq);
                    recordMedis.setAnamnesa(anamnesa);
                    recordMedis.setPemeriksaan_fisik(pemeriksaanFisik);
                    recordMedis.setDiagnosa(diagnosa);
                    recordMedis.setTherapy(therapy);
                    recordMedis.setTanggal(tgl);
                    recordMedis.setBerat(berat);
                    recordMedis.setTemperatur(temperatur);
                    recordMedis.setTensi_1(tensi1);
                    recordMedis.setTensi_2(tensi2);
                    catatanMedisTable.update(recordMedis);
                    break;
            }
            return true;
        }
        return false;
    }





    /**
     * Because extras are read here rather than in onCreate, this runs again each time the activity
     * returns to the foreground; in edit and detail modes that also refills the fields from the
     * stored note, replacing what is on screen. The tables used here are set in onCreate, which
     * always runs first.
     */
    @Override
    protected void onStart() {
        super.onStart();

        Bundle bundle = getIntent().getExtras();
        mode = bundle.getString("mode");
        seq = bundle.getLong("seq");
        pasienSeq = bundle.getLong("pasienSeq");

        // A patient that is not found leaves an empty title rather than stopping the form.
        pasien = dataPasienTable.getPerSeq(pasienSeq);

        Log.w("pasien seq",String.valueOf(pasienSeq));

        if (pasien != null){
            setTitle(pasien.getNama());
        }else {
            setTitle("");
        }
        // This if governs the loadData call below despite the blank line, so add mode keeps the
        // prefilled date and empty fields, while setEnabledVisibleForm runs in every mode.
        if (!mode.equals("add"))

        loadData();
        setEnabledVisibleForm();
    }

    /**
     * Delegates to the back action, so leaving after save or cancel follows the same path as the
     * system back key, including any override in the base activity.
     */
    private void back(){
        onBackPressed();
    }

    /**
     * Being public and static with a no-argument constructor lets the fragment manager recreate
     * it; it reaches the form only through getActivity().
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * year, month and day hold the picker's starting date; the my* fields hold the last chosen
         * one. Months are zero-based, as Calendar gives them.
         */
        int year;
        int month;
        int day;
        int myday;
        int myyear ;
        int mymonth ;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            // The picker always opens on today's date, not on the date already in the field.
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // Write the chosen date into the date field as d-M-yyyy
            myday = day;
            mymonth = month;
            myyear = year;

            // Calendar months run from 0, so a picked index of 2 is written as 3. Day and month
            // stay unpadded, which the dd-MM-yyyy parse in saveForm still accepts.
            mymonth = mymonth + 1;
            String mTime = String.valueOf(myday) + "-" + String.valueOf(mymonth) + "-" + String.valueOf(myyear);
            Log.w("DatePicker", mTime);
            TextView tv2;
            // Looks the field up by id in the host activity's layout, so the fragment depends on
            // being shown by this form.
            tv2 = ((TextView) getActivity().findViewById(R.id.txtTanggal));
            tv2.setText(mTime);
        }
    }

    /**
     * Each tap creates a fresh fragment, shown under the tag "datePicker".
     */
    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Runs only outside add mode. Text fields take the stored values as they are. Numeric fields
     * start empty and are filled only when the stored value is nonzero, so a real 0 reappears
     * blank; a weight of 65 comes back as "65.0" through String.valueOf.
     */
    private void loadData(){
        CatatanMedisModel medisModel = catatanMedisTable.getCatatanMedisBySeq(seq);

        txtTanggal.setText(medisModel.getTanggalString());
        txtTherapy.setText(medisModel.getTherapy());
        txtPemeriksaanFisik.setText(medisModel.getPemeriksaan_fisik());
        txtDiagnosa.setText(medisModel.getDiagnosa());
        txtAnamnesa.setText(medisModel.getAnamnesa());

        if (medisModel.getBerat()!=0)
        {
            txtBerat.setText(String.valueOf(medisModel.getBerat()));
        }

        if (medisModel.getTemperatur()!=0)
        {
            txtTemperatur.setText(String.valueOf(medisModel.getTemperatur()));
        }
        if (medisModel.getTensi_1()!=0)
        {
            txtTensi1.setText(String.valueOf(medisModel.getTensi_1()));
        }
        if (medisModel.getTensi_2()!=0)
        {
            txtTensi2.setText(String.valueOf(medisModel.getTensi_2()));
        }
    }

    /**
     * Detail mode turns off click, touch focus and long click on the inputs and the date button
     * and removes both action buttons; other modes switch those flags back on.
     */
    private void setEnabledVisibleForm (){
        if (mode.equals("detail")){
            txtAnamnesa.setClickable(false);
            txtDiagnosa.setClickable(false);
            txtPemeriksaanFisik.setClickable(false);
            txtTherapy.setClickable(false);
            txtBerat.setClickable(false);
            txtTemperatur.setClickable(false);
            txtTensi1.setClickable(false);
            txtTensi2.setClickable(false);
            btnTgl.setClickable(false);

            // Without focus in touch mode a tap places no cursor and opens no keyboard, and
            // without long click no text selection menu appears, so the shown values are not
            // edited by touch.
            txtAnamnesa.setFocusableInTouchMode(false);
            txtDiagnosa.setFocusableInTouchMode(false);
            txtPemeriksaanFisik.setFocusableInTouchMode(false);
            txtTherapy.setFocusableInTouchMode(false);
            txtTherapy.setFocusableInTouchMode(false);
            txtBerat.setFocusableInTouchMode(false);
            txtTemperatur.setFocusableInTouchMode(false);
            txtTensi1.setFocusableInTouchMode(false);
            txtTensi2.setFocusableInTouchMode(false);

            txtAnamnesa.setLongClickable(false);
            txtDiagnosa.setLongClickable(false);
            txtPemeriksaanFisik.setLongClickable(false);
            txtTherapy.setLongClickable(false);
            txtBerat.setLongClickable(false);
            txtTemperatur.setLongClickable(false);
            txtTensi1.setLongClickable(false);
            txtTensi2.setLongClickable(false);
            btnTgl.setFocusableInTouchMode(false);

            // GONE removes both buttons from the layout, so detail mode has no path to saveForm.
            btnSave.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        }else {
            txtAnamnesa.setClickable(true);
            txtDiagnosa.setClickable(true);
            txtPemeriksaanFisik.setClickable(true);
            txtTherapy.setClickable(true);
            btnTgl.setClickable(true);
            txtBerat.setClickable(true);
            txtTemperatur.setClickable(true);
            txtTensi1.setClickable(true);
            txtTensi2.setClickable(true);

            txtAnamnesa.setFocusableInTouchMode(true);
            txtDiagnosa.setFocusableInTouchMode(true);
            txtPemeriksaanFisik.setFocusableInTouchMode(true);
            txtTherapy.setFocusableInTouchMode(true);
            txtBerat.setFocusableInTouchMode(true);
            txtTemperatur.setFocusableInTouchMode(true);
            txtTensi1.setFocusableInTouchMode(true);
            txtTensi2.setFocusableInTouchMode(true);

            txtAnamnesa.setLongClickable(true);
            txtDiagnosa.setLongClickable(true);
            txtPemeriksaanFisik.setLongClickable(true);
            txtTherapy.setLongClickable(true);
            txtBerat.setLongClickable(true);
            txtTemperatur.setLongClickable(true);
            txtTensi1.setLongClickable(true);
            txtTensi2.setLongClickable(true);

            btnTgl.setFocusableInTouchMode(true);

            btnSave.setVisibility(View.VISIBLE);
            // INVISIBLE hides Cancel but keeps its space in the layout, unlike GONE above, and a
            // hidden view takes no taps.
            btnCancel.setVisibility(View.INVISIBLE);
        }
    }
}
