/*
 * Static helpers: date arithmetic that turns two dates into a whole-year figure or a
 * years-and-months split, plus small Android utilities for dialogs, the storage permission and
 * network status. Each calendar method builds two fresh GregorianCalendar objects in the default
 * time zone and compares their year, month and day fields, so calls share no state. The dialog
 * helpers need a Context that can show windows.
 */
package com.evdenex.app.PasienQu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class FungsiUmum {
    public static final int isi = 2;

    /**
     * Gives fractional years by dividing the millisecond gap by a fixed divisor; a dob after
     * selectedDate yields a negative value.
     */
    public static double getAgeAsOf(Date selectedDate, Date dob) {
        return (selectedDate.getTime() - dob.getTime()) / 31557600000.0;
    }

    /**
     * Subtracts year, month and day fields, then borrows: a negative day gap takes a month, and a
     * negative month gap takes a year and adds 12. Example: dob 20 May 2000, now 10 Mar 2024 gives
     * 24, -2, -10; the day borrow makes months -3, and the month borrow gives "23 Thn 9 Bln".
     */
    public static String getUmur (Date now, Date dob) {
        String umur="";
        int diffYears,diffMonth,diffDay;

        Calendar birthday = new GregorianCalendar();
        birthday.setTime(dob);
        Calendar today = new GregorianCalendar();
        today.setTime(now);

        diffYears = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        diffMonth = today.get(Calendar.MONTH) - birthday.get(Calendar.MONTH);
        diffDay = today.get(Calendar.DAY_OF_MONTH) - birthday.get(Calendar.DAY_OF_MONTH);
        Log.w("bulan diffYear",String.valueOf(diffYears));
        Log.w("bulan diffMonth",String.valueOf(diffMonth));
        Log.w("bulan diffDay",String.valueOf(diffDay));
        if (diffDay < 0) {
            // With equal months a day borrow reaches back a whole year, so months are set straight
            // to 11; dob 20 Mar 2000 and now 10 Mar 2024 give 23 years 11 months.
            if (diffMonth == 0){
                diffYears--;
                diffMonth=11;
            } else {
                diffMonth--;
            }
        }
        if (diffMonth < 0) {
            Log.w("bulan awal",String.valueOf(diffMonth));
            diffYears--;
            diffMonth=diffMonth+12;
            Log.w("bulan",String.valueOf(diffMonth));
            Log.w("tahun",String.valueOf(diffYears));
        }
        umur = diffYears+" Thn "+diffMonth+" Bln";
        return umur;
    }

    /**
     * Same subtraction and borrows as getUmur, returning only the month remainder, which always
     * ends between 0 and 11.
     */
    public static int getSelisihBulan (Date now, Date dob) {
        int diffYears,diffMonth,diffDay;
        int bulan=0;

        Calendar birthday = new GregorianCalendar();
        birthday.setTime(dob);
        Calendar today = new GregorianCalendar();
        today.setTime(now);

        diffYears = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        diffMonth = today.get(Calendar.MONTH) - birthday.get(Calendar.MONTH);
        diffDay = today.get(Calendar.DAY_OF_MONTH) - birthday.get(Calendar.DAY_OF_MONTH);
        Log.w("bulan diffYear",String.valueOf(diffYears));
        Log.w("bulan diffMonth",String.valueOf(diffMonth));
        Log.w("bulan diffDay",String.valueOf(diffDay));
        if (diffDay < 0) {
            if (diffMonth == 0){
                diffYears--;
                diffMonth=11;
            } else {
                diffMonth--;
            }
        }
        if (diffMonth < 0) {
            Log.w("bulan awal",String.valueOf(diffMonth));
            diffYears--;
            diffMonth=diffMonth+12;
            Log.w("bulan",String.valueOf(diffMonth));
            Log.w("tahun",String.valueOf(diffYears));
        }
        bulan=diffMonth;
        return bulan;
    }

    /**
     * Same borrow steps, returning only the year part; dob 10 May 2024 with now 9 May 2024 gives
     * -1.
     */
    public static int getSelisihTahun (Date now, Date dob) {
        int diffYears,diffMonth,diffDay;
        int tahun=0;

        Calendar birthday = new GregorianCalendar();
        birthday.setTime(dob);
        Calendar today = new GregorianCalendar();
        today.setTime(now);

        diffYears = today.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
        diffMonth = today.get(Calendar.MONTH) - birthday.get(Calendar.MONTH);
        diffDay = today.get(Calendar.DAY_OF_MONTH) - birthday.get(Calendar.DAY_OF_MONTH);
        Log.w("bulan diffYear",String.valueOf(diffYears));
        Log.w("bulan diffMonth",String.valueOf(diffMonth));
        Log.w("bulan diffDay",String.valueOf(diffDay));
        if (diffDay < 0) {
            if (diffMonth == 0){
                diffYears--;
                diffMonth=11;
            } else {
                diffMonth--;
            }
        }
        if (diffMonth < 0) {
            Log.w("bulan awal",String.valueOf(diffMonth));
            diffYears--;
            diffMonth=diffMonth+12;
            Log.w("bulan",String.valueOf(diffMonth));
            Log.w("tahun",String.valueOf(diffYears));
        }
        tahun=diffYears;
        return tahun;
    }

    /**
     * The int cast truncates toward zero, so 23.9 becomes "23".
     */
    public static String getUmurTahun (Date selectedDate, Date dob) {
        double umur = (getAgeAsOf(selectedDate, dob));
        return ""+(int)umur;
    }

    public static String getUmurTahunNew (int tahun, int bulan, int tahunSekarang,int pengurang) {
        int umur=0;
        String tahunStr;

        // The reference year drops by one only when bulan exceeds tahun + 1. Example: tahun 3,
        // bulan 5, tahunSekarang 2024, pengurang 2000 gives -1 here and returns "23"; with bulan 4
        // the test is 0 and it returns "24".
        if((tahun+1-bulan)<0){
            tahunSekarang=tahunSekarang-1;
        }
        umur=tahunSekarang-pengurang;
        tahunStr= String.valueOf(umur);
        return tahunStr;
    }

    public static void inform(Context ctx, String message) {
        // The Ok button has no listener, so tapping it just closes the dialog; the call returns
        // without waiting for it.
        AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
        dialog.setMessage(message)
                .setCancelable(true)
                .setPositiveButton("Ok",null)
                .show();

    }

    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The request is asynchronous: this returns at once and the answer reaches the activity's
        // onRequestPermissionsResult under request code 1.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1
            );
        }
    }

    public static boolean checkConnectionInternet(Context context) {
        boolean cek;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as offline; a network still connecting already
        // counts as connected.
        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
            cek=true;
        }else{
            cek=false;
        }
        return cek;
    }

    public static void infoDialogRun(Context context,String msg,final Runnable aksi){
        // Uses the framework AlertDialog, not the androidx one used by inform, and sets the button
        // on the created dialog before show().
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        final android.app.AlertDialog alert = builder.create();

        alert.setMessage(msg);
        alert.setCancelable(true);

        alert.setButton(android.app.AlertDialog.BUTTON_POSITIVE, "OK",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // aksi runs after the dismiss and only from this button; cancelling with
                        // back closes the dialog without running it.
                        aksi.run();
                    }
                });

        alert.show();
    }
}
