/*
 * Edits the patient list filter held by the DataPasienTable on the application object, so the
 * values outlive this screen. onCreate copies the stored filter into the form. Pressing OK writes
 * the form back with an on/off flag and returns. The reset menu item clears only the form, and
 * nothing is stored until OK is pressed.
 */
package com.evdenex.app.PasienQu;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.evdenex.app.PasienQu.Global.CustomAppCompatActivity;
import com.evdenex.app.PasienQu.databases.DataPasienTable;

public class FilterDataPasienActivityNew extends CustomAppCompatActivity {

    private EditText txtUmur, txtAlamat, txtnoTelp;
    private Spinner spinJenisKelamin;
    private Button btnOk;
    private DataPasienTable dataPasienTable;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_data_pasien_new);
        txtUmur = (EditText) findViewById(R.id.txtUmur);
        txtAlamat = (EditText) findViewById(R.id.txtAlamat);
        txtnoTelp = (EditText) findViewById(R.id.txtNoTelp);
        spinJenisKelamin = (Spinner) findViewById(R.id.spinJenisKelamin);
        btnOk = (Button) findViewById(R.id.btnOk);
        // Shared table instance from the application object, so this screen reads and writes the
        // same filter state each time it opens.
        dataPasienTable = ((SI_KlinikApplication)getApplicationContext()).dataPasienTable;

        setFilterBefore();

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty age becomes "0" so that the parseInt calls below get a number.
                if(txtUmur.getText().toString().equals(""))
                    txtUmur.setText("0");
                // The filter is turned off only when every field is at its default: age 0, empty
                // address and phone, and spinner position 0. Age 0 with position 1 selected still
                // turns it on.
                if(Integer.parseInt(txtUmur.getText().toString()) == 0 && txtAlamat.getText().toString().equals("") &&
                        txtnoTelp.getText().toString().equals("") && spinJenisKelamin.getSelectedItemPosition() == 0)
                    dataPasienTable.setIsFilter(false);
                else
                    dataPasienTable.setIsFilter(true);

                // The values are stored even when the filter is off, so the form reopens with
                // them.
                dataPasienTable.setFilterUmur(Integer.parseInt(txtUmur.getText().toString()));
                dataPasienTable.setFilterAlamat(txtAlamat.getText().toString());
                dataPasienTable.setFilterNoTelp(txtnoTelp.getText().toString());
                // The spinner position is stored rather than its label, and setFilterBefore
                // restores it by that same index.
                dataPasienTable.setFilterJenisKelamin(spinJenisKelamin.getSelectedItemPosition());

                onBackPressed();
            }
        });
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
        // Returns true for every item, including items that match neither branch.
        return true;
    }

    private void setFilterBefore(){
        txtUmur.setText(String.valueOf(dataPasienTable.getFilterUmur()));
        txtAlamat.setText(dataPasienTable.getFilterAlamat());
        txtnoTelp.setText(dataPasienTable.getFilterNoTelp());
        spinJenisKelamin.setSelection(dataPasienTable.getFilterJenisKelamin());
    }

    /**
     * Clears the form only; the table keeps its old values until OK is pressed.
     */
    private void resetFilter(){
        txtUmur.setText("0");
        txtAlamat.setText("");
        txtnoTelp.setText("");
        spinJenisKelamin.setSelection(0);
    }
}
