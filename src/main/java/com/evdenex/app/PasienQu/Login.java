/*
 * Password gate: the typed text is compared with the password read once from the settings table in
 * onCreate. A match sets isBerhasilLogin and triggers back handling, which then finishes only this
 * screen. Pressing back without a match calls finishAffinity, which closes this task's activities.
 */
package com.evdenex.app.PasienQu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.evdenex.app.PasienQu.Global.CustomAppCompatActivity;
import com.evdenex.app.PasienQu.databases.SettingDBTable;

public class Login extends CustomAppCompatActivity {

    private SettingDBTable settingDBTable;
    private EditText txtPass;
    private Button btnOk;
    private String password;
    private boolean isBerhasilLogin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        isBerhasilLogin = false;

        settingDBTable = ((SI_KlinikApplication) getApplicationContext()).settingDBTable;

        password = settingDBTable.getSettingDB().getPassword();

        txtPass = findViewById(R.id.txtPass);

        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logOn();
            }
        });

        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeActivity();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

    }

    private void logOn() {

        // Uses String.equals, an exact and case-sensitive match against the stored value.
        if (!txtPass.getText().toString().equals(password)) {
            Toast.makeText(this, R.string.inform_password_salah, Toast.LENGTH_SHORT).show();
        } else {
            this.isBerhasilLogin = true;
            // onBackPressed goes through the callback registered in onCreate, so closeActivity
            // sees the flag that was just set.
            this.onBackPressed();
        }
    }

    private void closeActivity() {
        if (isBerhasilLogin) {
            finish();
        } else {
            finishAffinity();
        }
    }
}
