/*
 * Main menu screen. It reads the app version saved by the previous start, saves the current
 * versionCode, then wires four buttons to the patient list, the practice report, SettingDB and
 * closing the app. The previous version travels to SettingDB as the "versiLama" extra. When
 * settingDBTable holds a non-empty password, Login is started on top right after the menu is
 * built.
 */
package com.evdenex.app.PasienQu;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.evdenex.app.PasienQu.Global.CustomAppCompatActivity;
import com.evdenex.app.PasienQu.databases.VersiAplikasiTable;
import com.evdenex.app.PasienQu.models.VersiAplikasiModel;

/**
 * The launcher: the main menu. Stores this start's app version, keeping the one stored before it
 * for SettingDB, and asks for the password when one is stored.
 */
public class MainActivity extends CustomAppCompatActivity {

    /**
     * Version as stored before this start, captured in onCreate and passed on when SettingDB
     * opens.
     */
    private int versiLama;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SI_KlinikApplication app = (SI_KlinikApplication) getApplicationContext();
        VersiAplikasiTable versiAplikasiTable = app.versiAplikasiTable;
        // Read before the insert below, so it reflects the earlier start and not this one.
        versiLama = versiAplikasiTable.getVersiAplikasi().getVersi();
        try {
            // versionCode of the running package. If the lookup throws, nothing is stored and the
            // menu is still built.
            versiAplikasiTable.insert(new VersiAplikasiModel(
                    getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        findViewById(R.id.btnMulaiPraktek).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, DaftarPasienActivity.class));
            }
        });
        findViewById(R.id.btnLapPraktek).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, LaporanPraktekActivity.class));
            }
        });
        findViewById(R.id.btnSettingDb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, SettingDB.class);
                intent.putExtra("versiLama", versiLama);
                startActivity(intent);
            }
        });
        findViewById(R.id.btnKeluar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this activity and every activity below it in the task.
                finishAffinity();
            }
        });

        // TextUtils.isEmpty treats null and "" alike, so either means no password. The menu stays
        // underneath Login.
        if (!TextUtils.isEmpty(app.settingDBTable.getSettingDB().getPassword())) {
            startActivity(new Intent(this, Login.class));
        }
    }
}
