package com.evdenex.app.PasienQu.Global;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen of the app.
 */
public class CustomAppCompatActivity extends AppCompatActivity {
}
