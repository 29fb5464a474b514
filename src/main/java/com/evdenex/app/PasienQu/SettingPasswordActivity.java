/*
 * Lets the user set, change or clear the app password kept in the settings table. onCreate reads
 * the current password once into oldPass, which decides whether the old-password field is shown
 * and checked. Pressing OK runs isValid, and only a true result saves and closes straight away. An
 * empty new password instead opens a confirmation dialog whose Yes button does the saving and
 * closing. Saving rebuilds the settings record from the stored values, with only the password
 * changed.
 */
package com.evdenex.app.PasienQu;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evdenex.app.PasienQu.Global.CustomAppCompatActivity;
import com.evdenex.app.PasienQu.databases.SettingDBTable;
import com.evdenex.app.PasienQu.models.SettingDBModel;

public class SettingPasswordActivity extends CustomAppCompatActivity {

    private Button btnOk;

    private EditText txtPass;
    private TextView lblPassLama;
    private EditText txtPassLama;
    private EditText txtKonfirmasiPass;

    /**
     * Password stored when the screen opened. An empty string means none is set, which hides the
     * old-password field and skips both old-password checks in isValid.
     */
    private String oldPass;
    private boolean isKonfirm;

    private SettingDBTable settingDBTable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password);
        //Set Object & Event
        settingDBTable = ((SI_KlinikApplication)getApplicationContext()).settingDBTable;
        oldPass = settingDBTable.getSettingDB().getPassword();


        txtPass = findViewById(R.id.txtPass);
        lblPassLama = findViewById(R.id.lblPassLama);
        txtPassLama = findViewById(R.id.txtPassLama);
        if (oldPass.equals("")){
            txtPassLama.setVisibility(View.GONE);
            lblPassLama.setVisibility(View.GONE);
        }else{
            txtPassLama.setVisibility(View.VISIBLE);
            lblPassLama.setVisibility(View.VISIBLE);
        }
        txtKonfirmasiPass = findViewById(R.id.txtKonfirmasiPass);
        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isValid returns false for an empty new password even though the user may still
                // accept it, so saving and closing for that case happen in the dialog's Yes
                // handler.
                if (isValid()){
                    isSaved();
                    onBackPressed();

                }
            }
        });

    }

    /**
     * Checks run in order and stop at the first failure. With oldPass "abc", an empty old field
     * gives the empty-old-password toast and "abd" gives the wrong-password toast. A new "x" with
     * confirmation "y" gives the mismatch toast.
     */
    private boolean isValid() {
        if (!oldPass.equals("") && txtPassLama.getText().toString().equals("")) {
            Toast.makeText(SettingPasswordActivity.this, getString(R.string.password_lama_kosong), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!oldPass.equals("") && !txtPassLama.getText().toString().equals(oldPass)) {
            Toast.makeText(SettingPasswordActivity.this, getString(R.string.pass_lama_salah), Toast.LENGTH_SHORT).show();
            return false;
        } else if(!txtPass.getText().toString().equals(txtKonfirmasiPass.getText().toString()) ){
            Toast.makeText(SettingPasswordActivity.this, getString(R.string.password_beda), Toast.LENGTH_SHORT).show();
            return false;
        }else {
            if (isKonfirm){
                if (txtPass.getText().toString().equals("")){
                    Toast.makeText(SettingPasswordActivity.this, getString(R.string.inform_password_kosong), Toast.LENGTH_SHORT).show();
                }
            }
            // An empty password needs confirmation before it is saved
            if (txtPass.getText().toString().equals("")){
                // Cancelable is off, so the user must pick Yes, which saves the empty password and
                // closes, or No, which keeps the screen open with a toast.
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.notif_password_kosong))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ya), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isSaved();
                                onBackPressed();
                            }
                        })
                        .setNegativeButton(getString(R.string.tidak), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(SettingPasswordActivity.this, getString(R.string.inform_password_kosong), Toast.LENGTH_SHORT).show();
                            }
                        })
                        .show();
                // Returning false stops the OK handler from saving a second time while the dialog
                // is still showing.
                return false;

            }else {
                return true;
            }
        }
    }

    private void isSaved(){
        // Copies the master-device flag and the access key and secret from the stored settings so
        // that only the password changes. Each value comes from its own getSettingDB call.
        SettingDBModel settingDBModel = new SettingDBModel(
                settingDBTable.getSettingDB().getisMasterDevice(),
                settingDBTable.getSettingDB().getAccessKey(),
                settingDBTable.getSettingDB().getAccessSecret(),
                txtPass.getText().toString()
        );
        settingDBTable.insert(settingDBModel);
    }

    private boolean Konfirmasi() {
        return false;
    }
}
