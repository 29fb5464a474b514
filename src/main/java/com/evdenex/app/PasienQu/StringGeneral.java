/*
 * Converts between epoch-millisecond timestamps and date strings with SimpleDateFormat, using the
 * device's default time zone and locale. Every method builds its own formatter, so no state is
 * shared and the methods can be called in any order.
 */
package com.evdenex.app.PasienQu;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StringGeneral {
    /**
     * DateFormat.format accepts a Number, so the boxed long is formatted directly as a timestamp,
     * here reduced to its four-digit year.
     */
    public static String getTahun(long d) {
        SimpleDateFormat dFormat = new SimpleDateFormat("yyyy");
        return dFormat.format(d);
    }

    public static String getBulan(long d) {
        SimpleDateFormat dFormat = new SimpleDateFormat("MM");
        return dFormat.format(d);
    }

    public static String getHari(long d) {
        SimpleDateFormat dFormat = new SimpleDateFormat("dd");
        return dFormat.format(d);
    }

    public static String getTglFormat(long d) {
        SimpleDateFormat dFormat = new SimpleDateFormat("dd-MM-yyyy");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(d);
        return dFormat.format(cal.getTime());
    }

    /**
     * The caller supplies any SimpleDateFormat pattern; an invalid pattern makes the constructor
     * throw IllegalArgumentException.
     */
    public static String getTglFormat(long d, String format) {
        SimpleDateFormat dFormat = new SimpleDateFormat(format);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(d);
        return dFormat.format(cal.getTime());
    }

    /**
     * Gives the same dd-MM-yyyy string as serverNow from the device clock; the two differ only in
     * what they log.
     */
    public static String serverNowFormated() {
        SimpleDateFormat dtFormat = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        Log.v("def tgl", String.valueOf(c.getTimeInMillis()));
        return dtFormat.format(c.getTimeInMillis());
    }

    /**
     * Produces a separator-free stamp of day, month, year, an underscore, then the 24-hour hour
     * and minute, suitable for a file name.
     */
    public static String serverNowFormated4Ekspor() {
        SimpleDateFormat dtFormat = new SimpleDateFormat("ddMMyyyy_HHmm");
        Calendar c = Calendar.getInstance();
        Log.v("def tgl", String.valueOf(c.getTimeInMillis()));
        return dtFormat.format(c.getTimeInMillis());
    }

    public static String serverNow() {
        SimpleDateFormat dtFormat = new SimpleDateFormat("dd-MM-yyyy");
        Calendar c = Calendar.getInstance();
        Log.v("tgl", String.valueOf(c.getTime()));
        return dtFormat.format(c.getTime());
    }

    /**
     * Parses the string as local midnight of that day; the formatter is lenient by default, so an
     * out-of-range day rolls into the next month instead of failing.
     */
    public static long getMillisDate(String strTgl) {

        Date dt;
        SimpleDateFormat dtFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
            dt = dtFormat.parse(strTgl);
        } catch (ParseException e) {
            dt = null;
            e.printStackTrace();
        }

        // A ParseException yields 0, which cannot be told apart from the epoch itself.
        if (dt != null) return dt.getTime();
        else return 0;
    }

    /**
     * The time part is required: a date-only string such as "dd-MM-yyyy" fails to parse and
     * returns 0.
     */
    public static long getMillisDateTime(String strDt) {
        Date dt;
          SimpleDateFormat dtFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        try {

            dt = dtFormat.parse(strDt);
        } catch (ParseException e) {
            dt = null;
            e.printStackTrace();
        }

        if (dt != null) return dt.getTime();
        else return 0;
    }
}
