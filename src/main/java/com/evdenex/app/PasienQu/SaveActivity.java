/*
 * Shows the activity_save layout through the app's shared activity base and adds no behaviour of
 * its own.
 */
package com.evdenex.app.PasienQu;

import android.os.Bundle;

import com.evdenex.app.PasienQu.Global.CustomAppCompatActivity;

public class SaveActivity extends CustomAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
    }
}
