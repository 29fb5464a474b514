/*
 * Robolectric tests for the patient list, patient form, patient filter and XLS export, plus direct
 * tests of DataPasienTable. Patients go straight into the table through add, and visits through
 * record with raw SQL. The list is opened from the main menu button, and each started screen is
 * built from the intent the previous one queued. Click and menu helpers idle the main looper
 * afterwards, so dialogs, toasts and posted work exist before the next assertion. Birth dates come
 * from born relative to today, so the expected ages hold on any run date.
 */
package com.evdenex.app.PasienQu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evdenex.app.PasienQu.databases.DataPasienTable;
import com.evdenex.app.PasienQu.models.DataPasienModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class PatientsTest {

    private static SI_KlinikApplication app() {
        return (SI_KlinikApplication) RuntimeEnvironment.getApplication();
    }

    private static DataPasienTable table() {
        return app().dataPasienTable;
    }

    /** Local midnight today, minus the years, plus the days. */
    private static long born(int years, int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Years are subtracted before days are added: born(30, -60) is 30 years and 60 days back,
        // aged 30, and born(5, 60) is 60 days short of 5 years, aged 4.
        c.add(Calendar.YEAR, -years);
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTimeInMillis();
    }

    /**
     * Takes a 1-based month and converts it for Calendar; clear() zeroes the time, so date(2024,
     * 5, 7) is local midnight of 7 May 2024.
     */
    private static long date(int y, int m, int d) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, d);
        return c.getTimeInMillis();
    }

    /**
     * Inserts a patient with registration date 10-06-2020, the fixed value 2 that the export shows
     * as Asma, remark 'ket <name>' and occupation Guru, then returns the highest seq as the new
     * row's.
     */
    private static long add(String id, String nama, int jk, String alamat, String telp, long lahir) {
        table().insert(new DataPasienModel(0, id, date(2020, 6, 10), nama, jk, alamat, telp, lahir, 2, "ket " + nama, "", "Guru"));
        return table().getMaxSeq();
    }

    private static long record(long seqPasien, long tanggal) {
        // Writes a visit with diagnosis Flu straight into catatan_medis and returns the highest
        // _seq as the new row's.
        SQLiteDatabase db = app().dbConn.getWritableDatabase();
        db.execSQL("INSERT INTO catatan_medis(seq_pasien, tanggal, diagnosa) VALUES (?, ?, ?)", new Object[]{seqPasien, tanggal, "Flu"});
        return DatabaseUtils.longForQuery(db, "SELECT MAX(_seq) FROM catatan_medis", null);
    }

    /** The patient list as the main menu's patient button opens it. */
    private static ActivityController<DaftarPasienActivity> list() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnMulaiPraktek).performClick();
        // Uses the intent the button queued, so the list gets the same extras as in the app.
        Intent i = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DaftarPasienActivity.class, i).setup();
    }

    /**
     * Checks the last queued intent targets the expected class, then builds and sets up that
     * activity from it.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    private static DataPasienFormActivity tap(DaftarPasienActivity a, int pos) {
        ListView lv = a.findViewById(R.id.lstPasien);
        // Gives the click listener the row view with position and id both equal to pos, then
        // builds the form the click starts.
        lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
        return next(a, DataPasienFormActivity.class);
    }

    private static ArrayList<String> rows(DaftarPasienActivity a) {
        ListView lv = a.findViewById(R.id.lstPasien);
        ArrayList<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            // Each row becomes its name, address and age labels joined by '|'.
            out.add(text(v, R.id.lblNama) + "|" + text(v, R.id.lblAlamat) + "|" + text(v, R.id.lblUmur));
        }
        return out;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles so the click's dialog, toast or posted work exists before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void menu(Activity a, int id) {
        a.onOptionsItemSelected(new RoboMenuItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void yes() {
        // Confirms whichever dialog was shown last, then idles so its result appears.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String age(LocalDate from) {
        // Whole years and months from the date to today, leftover days dropped, in the form the
        // patient form shows.
        Period p = Period.between(from, LocalDate.now());
        return p.getYears() + " Thn " + p.getMonths() + " Bln";
    }

    @Test
    public void listShowsActivePatientsAndSearchNarrowsIt() {
        add("0000001", "Budi", 1, "Jl. Mawar", "0811", born(30, -60));
        add("0000002", "Ani", 2, "Jl. Melati", "0812", born(5, 60));
        table().setNonAktif(add("0000003", "Cici", 2, "Jl. Anggrek", "0813", born(40, 0)));
        DaftarPasienActivity a = list().get();
        // Inactive Cici is absent; rows are sorted by name, so Ani precedes Budi, and Ani, 60 days
        // short of 5, shows 4 th.
        assertEquals("[0000002-Ani|Jl. Melati|( P/4 th ), 0000001-Budi|Jl. Mawar|( L/30 th )]", rows(a).toString());

        type(a, R.id.txtSearch, "bud");
        // The key-up event is what makes the list search; 'bud' then matches Budi ignoring case.
        a.findViewById(R.id.txtSearch).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_D));
        assertEquals("[0000001-Budi|Jl. Mawar|( L/30 th )]", rows(a).toString());
    }

    @Test
    public void addChecksRequiredFieldsThenSavesAndShowsDetail() {
        add("0000007", "Budi", 1, "Jl. Mawar", "0811", date(1990, 1, 5));
        DaftarPasienActivity a = list().get();
        menu(a, R.id.action_add);
        DataPasienFormActivity f = next(a, DataPasienFormActivity.class);
        // The next id is the highest stored one plus one: 0000007 gives 0000008.
        assertEquals("0000008", text(f, R.id.lblIdPasien));

        // Required fields are checked in order name, address, birth date; each save stops at the
        // first one missing.
        click(f, R.id.btnSave);
        assertEquals(f.getString(R.string.data_pasien_nama_error), ShadowToast.getTextOfLatestToast());
        type(f, R.id.txtNama, "Siti");
        click(f, R.id.btnSave);
        assertEquals(f.getString(R.string.data_pasien_alamat_error), ShadowToast.getTextOfLatestToast());
        // The address is typed into the field with id txtDiagnosa.
        type(f, R.id.txtDiagnosa, "Jl. Kenanga");
        click(f, R.id.btnSave);
        assertEquals(f.getString(R.string.data_pasien_tgl_lahir_error), ShadowToast.getTextOfLatestToast());
        // Still one patient: none of the failed saves wrote a row.
        assertEquals(1, table().getMaxSeq());

        type(f, R.id.txtTglLahir, "05-03-2000");
        type(f, R.id.txtNotelp, "0857");
        ((Spinner) f.findViewById(R.id.spinJenisKelamin)).setSelection(1);
        ((Spinner) f.findViewById(R.id.spinKet)).setSelection(2);
        // Gender spinner position 1 stored jenis_kelamin 2, and remark position 2 stored the value
        // shown as Alergi.
        click(f, R.id.btnSave);
        assertEquals(f.getString(R.string.data_pasien_save_success), ShadowToast.getTextOfLatestToast());
        // After saving the form shows the detail view: save hidden, same id kept.
        assertEquals(View.INVISIBLE, f.findViewById(R.id.btnSave).getVisibility());
        assertEquals("0000008", text(f, R.id.lblIdPasien));
        assertEquals("Siti", text(f, R.id.txtNama));
        DataPasienModel m = table().getPerSeq(2);
        assertEquals("Siti|Jl. Kenanga|0857|05-03-2000|2|Alergi", m.getNama() + "|" + m.getAlamat() + "|"
                + m.getNo_telp() + "|" + m.getTgl_lahirString() + "|" + m.getJenis_kelamin() + "|" + m.keteranganToStr());
        assertEquals("[Siti]", names(table().getRecords("Siti")));
    }

    @Test
    public void datePickerAndAgeDialogFillBirthDateAndAges() {
        DaftarPasienActivity a = list().get();
        menu(a, R.id.action_add);
        DataPasienFormActivity f = next(a, DataPasienFormActivity.class);

        // btnSampai opens the birth date picker; month 2 is March, as DatePicker months start at
        // 0.
        click(f, R.id.btnSampai);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2000, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker writes day and month without leading zeros.
        assertEquals("5-3-2000", text(f, R.id.txtTglLahir));
        String now = age(LocalDate.of(2000, 3, 5));
        assertEquals(now, text(f, R.id.lblUmurSekarang));
        // In a new form both ages run to today, so they are equal.
        assertEquals(now, text(f, R.id.lblUmurDaftar));

        click(f, R.id.btnUmur);
        AlertDialog d = dialog();
        assertEquals(now, ((TextView) d.findViewById(R.id.txtTahun)).getText() + " Thn "
                + ((TextView) d.findViewById(R.id.txtBulan)).getText() + " Bln");
        ((TextView) d.findViewById(R.id.txtTahun)).setText("32");
        ((TextView) d.findViewById(R.id.txtBulan)).setText("12");
        d.findViewById(R.id.btnOK).performClick();
        // More than 11 months is refused with a toast and the dialog stays open.
        assertEquals("Bulan tidak boleh > 11", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // months that lead back to a December, so the birth day exists whatever today is
        int months = LocalDate.now().getMonthValue() % 12;
        ((TextView) d.findViewById(R.id.txtBulan)).setText(String.valueOf(months));
        d.findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        // The birth date goes back 32 years and the given months from today, keeping the day of
        // month; with months chosen above it lands in December, which has 31 days.
        LocalDate t = LocalDate.now().minusYears(32).minusMonths(months);
        assertEquals(t.getDayOfMonth() + "-12-" + t.getYear(), text(f, R.id.txtTglLahir));
        assertEquals("32 Thn " + months + " Bln", text(f, R.id.lblUmurSekarang));
        assertEquals("32 Thn " + months + " Bln", text(f, R.id.lblUmurDaftar));
    }

    @Test
    public void detailIsReadOnlyAndOpensTheLastVisit() {
        add("0000001", "Ani", 2, "Jl. Melati", "0812", date(1995, 1, 5));
        long budi = add("0000002", "Budi", 1, "Jl. Mawar", "0811", date(2000, 3, 5));
        long last = record(budi, date(2024, 5, 7));
        record(budi, date(2023, 1, 2));
        DaftarPasienActivity a = list().get();
        // Ani has no visits, so her last-visit label shows '-'.
        assertEquals("-", text(tap(a, 0), R.id.lblBerobat));

        // Position 1 is Budi, as the list is sorted by name.
        DataPasienFormActivity f = tap(a, 1);
        assertEquals("Budi", text(f, R.id.txtNama));
        assertFalse(f.findViewById(R.id.txtNama).isFocusableInTouchMode());
        assertFalse(f.findViewById(R.id.spinJenisKelamin).isEnabled());
        assertEquals(View.INVISIBLE, f.findViewById(R.id.btnSave).getVisibility());
        assertEquals(age(LocalDate.of(2000, 3, 5)), text(f, R.id.lblUmurSekarang));
        // Registration age runs from 05-03-2000 to the fixed 10-06-2020: 20 years, 3 months and 5
        // days, shown as 20 Thn 3 Bln.
        assertEquals("20 Thn 3 Bln", text(f, R.id.lblUmurDaftar));
        // The last visit is chosen by date: the 2023 record was inserted later, yet 07-05-2024 is
        // shown.
        assertEquals("07-05-2024", text(f, R.id.lblBerobat));

        click(f, R.id.lblBerobat);
        CatatanMedisFormActivity r = next(f, CatatanMedisFormActivity.class);
        assertEquals("detail", r.getIntent().getStringExtra("mode"));
        // Tapping the date opens that latest visit by its seq, in detail mode.
        assertEquals(last, r.getIntent().getLongExtra("seq", 0));
        assertEquals("Flu", text(r, R.id.txtDiagnosa));
        assertFalse(r.findViewById(R.id.txtDiagnosa).isFocusableInTouchMode());
    }

    @Test
    public void editSavesAndTheListShowsTheChange() {
        add("0000001", "Budi", 1, "Jl. Mawar", "0811", date(1990, 1, 5));
        ActivityController<DaftarPasienActivity> c = list();
        DataPasienFormActivity f = tap(c.get(), 0);
        menu(f, R.id.action_edit);
        // The edit item makes the form editable and shows the save button.
        assertEquals(View.VISIBLE, f.findViewById(R.id.btnSave).getVisibility());
        type(f, R.id.txtDiagnosa, "Jl. Kamboja");
        click(f, R.id.btnSave);
        assertEquals(f.getString(R.string.data_pasien_update_success), ShadowToast.getTextOfLatestToast());
        assertTrue(f.isFinishing());
        // Resuming the list reloads it from the table, so the new address appears.
        c.pause().resume();
        assertTrue(rows(c.get()).get(0).startsWith("0000001-Budi|Jl. Kamboja|( L/"));
    }

    @Test
    public void deleteRemovesOrMakesInactive() {
        long ani = add("0000001", "Ani", 2, "Jl. Melati", "0812", date(1995, 1, 5));
        long budi = add("0000002", "Budi", 1, "Jl. Mawar", "0811", date(2000, 3, 5));
        record(budi, date(2024, 5, 7));
        // Budi's one visit is in the practice report before any deletion.
        assertEquals(1, app().laporanPraktekTable.getRecordsRefresh().size());
        ActivityController<DaftarPasienActivity> c = list();

        DataPasienFormActivity f = tap(c.get(), 0);
        menu(f, R.id.action_hapus);
        yes();
        assertTrue(f.isFinishing());
        // Ani has no visits, so deleting removes her row outright.
        assertNull(table().getPerSeq(ani));
        c.pause().resume();

        // With Ani gone, position 0 is now Budi.
        f = tap(c.get(), 0);
        menu(f, R.id.action_hapus);
        yes();
        assertTrue(f.isFinishing());
        // Budi has a visit, so his row is kept, yet he leaves the list and his visit leaves the
        // report.
        assertNotNull(table().getPerSeq(budi));
        c.pause().resume();
        assertEquals(0, rows(c.get()).size());
        assertEquals(0, app().laporanPraktekTable.getRecordsRefresh().size());
    }

    @Test
    public void filterNarrowsTheListAndResetClearsIt() {
        add("0000001", "Budi", 1, "Jl. Mawar", "0811", born(30, -60));
        add("0000002", "Ani", 2, "Jl. Mawar", "0812", born(30, -60));
        add("0000003", "Cici", 2, "Jl. Mawar", "0899", born(30, -60));
        add("0000004", "Dewi", 2, "Jl. Melati", "0812", born(30, -60));
        add("0000005", "Eka", 2, "Jl. Mawar", "0812", born(40, 0));
        ActivityController<DaftarPasienActivity> c = list();
        RoboMenu m = new RoboMenu(c.get());
        c.get().onCreateOptionsMenu(m);

        menu(c.get(), R.id.action_filter);
        FilterDataPasienActivityNew flt = next(c.get(), FilterDataPasienActivityNew.class);
        type(flt, R.id.txtUmur, "30");
        type(flt, R.id.txtAlamat, "mawar");
        type(flt, R.id.txtNoTelp, "081");
        ((Spinner) flt.findViewById(R.id.spinJenisKelamin)).setSelection(2);
        click(flt, R.id.btnOk);
        assertTrue(flt.isFinishing());
        c.pause().resume();
        assertEquals("[0000002-Ani|Jl. Mawar|( P/30 th )]", rows(c.get()).toString());
        // Menu item 1 is the filter item; its icon marks that a filter is set.
        assertEquals(R.drawable.ic_filtered, shadowOf(m.getItem(1).getIcon()).getCreatedFromResId());

        menu(c.get(), R.id.action_filter);
        flt = next(c.get(), FilterDataPasienActivityNew.class);
        // The filter screen reopens with the values left from before.
        assertEquals("mawar", text(flt, R.id.txtAlamat));
        menu(flt, R.id.action_reset);
        click(flt, R.id.btnOk);
        c.pause().resume();
        // Reset and OK bring back all five patients and the plain filter icon.
        assertEquals(5, rows(c.get()).size());
        assertEquals(R.drawable.ic_filter, shadowOf(m.getItem(1).getIcon()).getCreatedFromResId());
    }

    @Test
    public void exportWritesTheListToXls() throws Exception {
        add("0000001", "Budi", 1, "Jl. Mawar", "0811", date(1990, 1, 5));
        add("0000002", "Ani", 2, "Jl. Melati", "0812", date(2000, 3, 5));
        add("0000003", "Cici", 0, "Jl. Anggrek", "0813", date(1995, 7, 9));
        DaftarPasienActivity a = list().get();
        // Runs main-looper tasks due within 1.5 seconds before exporting.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        menu(a, R.id.action_ekspor);
        yes();

        File[] files = new File(Environment.getExternalStorageDirectory(), "Documents/PasienQu/Export").listFiles();
        // Exactly one file is written, named DaftarPasien followed by date and time digits.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("DaftarPasien\\d{8}_\\d{4}\\.xls"));
        assertEquals("Data berhasil diekspor ke " + files[0].getPath(),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        Sheet s = Workbook.getWorkbook(files[0]).getSheet(0);
        // A header and one row per patient, in the list's name order.
        assertEquals(4, s.getRows());
        StringBuilder b = new StringBuilder();
        for (int r = 0; r < 4; r++) {
            // Reads all nine columns, '|' between cells and a new line after the last.
            for (int col = 0; col < 9; col++) b.append(s.getCell(col, r).getContents()).append(col < 8 ? "|" : "\n");
        }
        // Cici's jenis_kelamin 0 leaves the gender cell empty while 1 and 2 give Laki - Laki and
        // Perempuan; dates are written as dd-MM-yyyy.
        assertEquals("ID|Nama|Alamat|Tgl. Lahir|No. Telp|Jenis Kelamin|Pekerjaan|Keterangan 1|Keterangan 2\n"
                + "0000002|Ani|Jl. Melati|05-03-2000|0812|Perempuan|Guru|Asma|ket Ani\n"
                + "0000001|Budi|Jl. Mawar|05-01-1990|0811|Laki - Laki|Guru|Asma|ket Budi\n"
                + "0000003|Cici|Jl. Anggrek|09-07-1995|0813||Guru|Asma|ket Cici\n", b.toString());
    }

    @Test
    public void exportFailureIsReported() throws Exception {
        add("0000001", "Budi", 1, "Jl. Mawar", "0811", date(1990, 1, 5));
        DaftarPasienActivity a = list().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // a file in the place of the export folder, so no export file can be made in it
        new File(Environment.getExternalStorageDirectory(), "Documents/PasienQu").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "Documents/PasienQu/Export").createNewFile();
        menu(a, R.id.action_ekspor);
        AlertDialog ask = dialog();
        yes();
        assertEquals("Ekspor data gagal", ShadowToast.getTextOfLatestToast());
        // The question stays the latest dialog, so no success dialog was shown.
        assertEquals(ask, dialog());
    }

    @Test
    public void everyTenthFormOpeningShowsTheAdFirst() {
        add("0000001", "Budi", 1, "Jl. Mawar", "0811", date(1990, 1, 5));
        DaftarPasienActivity a = list().get();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // At 8 the next opening only raises countBukaMenu to 9.
        app().countBukaMenu = 8;
        tap(a, 0);
        assertEquals(9, app().countBukaMenu);
        // Clearing the log makes the first TAG message come from the next opening.
        ShadowLog.clear();
        // This opening resets the count to 0 and logs that the ad was shown, and the form still
        // opens in detail mode.
        assertEquals("detail", tap(a, 0).getIntent().getStringExtra("viewMode"));
        assertEquals(0, app().countBukaMenu);
        assertEquals("The ad was shown.", ShadowLog.getLogsForTag("TAG").get(0).msg);
    }

    @Test
    public void tableSearchAndFilters() {
        add("0000001", "Budi", 1, "Jl. Mawar", "0811", born(30, 0));
        add("0000002", "budiman", 1, "Jl. Melati", "0822", born(30, 1));
        add("0000003", "Ani", 2, "Jl. Mawar", "0811", born(31, 1));
        add("0000004", "Cici", 2, "Jl. Mawar", "0811", born(31, 0));
        // Budi Lama is made inactive at once, so no search below returns him.
        table().setNonAktif(add("0000005", "Budi Lama", 1, "Jl. Mawar", "0811", born(30, 0)));
        DataPasienTable t = table();
        // Sorted by name ignoring case, so budiman sits between Budi and Cici.
        assertEquals("[Ani, Budi, budiman, Cici]", names(t.getRecords("")));
        assertEquals("[Budi, budiman]", names(t.getRecords("BUD")));
        // The search text also matches the patient id.
        assertEquals("[Ani]", names(t.getRecords("003")));

        // The age value has no effect until setIsFilter(true) switches filtering on.
        t.setFilterUmur(30);
        assertEquals(4, t.getRecords("").size());
        t.setIsFilter(true);
        // Age by birthday: Budi turns 30 today, budiman is a day short at 29, Ani is 30, Cici 31.
        assertEquals("[Ani, Budi]", names(t.getRecords("")));
        // With age 0, Cici at 31 still passes below, so 0 leaves age unfiltered; address, phone
        // and gender 2 keep Ani and Cici.
        t.setFilterUmur(0);
        t.setFilterAlamat("mawar");
        t.setFilterNoTelp("081");
        t.setFilterJenisKelamin(2);
        assertEquals("[Ani, Cici]", names(t.getRecordsReload()));
        t.setFilterJenisKelamin(1);
        // Gender 1 keeps Budi only; budiman lives on Jl. Melati with 0822.
        assertEquals("[Budi]", names(t.getRecordsReload()));
        t.resetFilter();
        assertFalse(t.isFilter());
        // resetFilter switches filtering off, so all four active patients return.
        assertEquals(4, t.getRecordsReload().size());
    }

    /**
     * Keeps list order, so the assertions also check sorting.
     */
    private static String names(ArrayList<DataPasienModel> list) {
        ArrayList<String> out = new ArrayList<>();
        for (DataPasienModel m : list) out.add(m.getNama());
        return out.toString();
    }

    @Test
    public void tableNextIdAndDeleteVersusInactive() {
        DataPasienTable t = table();
        // An empty table starts ids at 0000001.
        assertEquals("0000001", t.getIdPasien());
        long a = add("0000009", "Ani", 2, "Jl. Melati", "0812", date(1990, 1, 5));
        long b = add("0000012", "Budi", 1, "Jl. Mawar", "0811", date(1990, 1, 5));
        // The next id follows the highest one, 0000012, without filling the gap after 0000009.
        assertEquals("0000013", t.getIdPasien());
        assertEquals(2, t.getRecords("").size());

        assertTrue(t.setNonAktif(b));
        // setNonAktif reports whether a patient with that seq existed; 99 does not.
        assertFalse(t.setNonAktif(99));
        assertEquals("[Ani]", names(t.getRecords("")));
        assertEquals("Budi", t.getPerSeq(b).getNama());
        // An inactive patient can still be fetched by seq and still counts for the next id.
        assertEquals("0000013", t.getIdPasien());
        t.delete(a);
        assertNull(t.getPerSeq(a));
        assertEquals(0, t.getRecords("").size());
    }

    @Test
    public void tableLatestRecordDateAndSeq() {
        long ani = add("0000001", "Ani", 2, "Jl. Melati", "0812", date(1990, 1, 5));
        long budi = add("0000002", "Budi", 1, "Jl. Mawar", "0811", date(1990, 1, 5));
        DataPasienTable t = table();
        // Without visits both the last visit date and its seq are 0.
        assertEquals(0, t.getMaxTglBerobatPerPasien(ani));
        assertEquals(0, t.getMaxSeqBerobatPerPasienPerTglAkhir(ani));
        long latest = record(ani, date(2024, 5, 7));
        record(ani, date(2023, 1, 2));
        record(budi, date(2025, 1, 1));
        // Only Ani's two visits count; Budi's later 2025 visit belongs to another patient.
        assertEquals(2, t.cekCatMedis(ani));
        assertEquals(date(2024, 5, 7), t.getMaxTglBerobatPerPasien(ani));
        // The seq is that of the visit on the latest date, not the highest seq, which belongs to
        // the 2023 record inserted after it.
        assertEquals(latest, t.getMaxSeqBerobatPerPasienPerTglAkhir(ani));
    }
}
