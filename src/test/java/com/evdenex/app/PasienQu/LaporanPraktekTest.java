/*
 * Robolectric tests for the practice report. Each test seeds the same patients and medical records
 * through the CatatanMedisTest helpers, then opens the report from the main menu button. They
 * check the listed rows, the date range and filter screens, the read-only record view and the XLS
 * export. The rows helper flattens the patient-count label and every list row into one string, so
 * a whole screen is compared in one assertion. The last test calls LaporanPraktekTable directly,
 * and its range and filter setters stay in force until set again, so each query step builds on the
 * ones before it.
 */
package com.evdenex.app.PasienQu;

import static com.evdenex.app.PasienQu.CatatanMedisTest.catatan;
import static com.evdenex.app.PasienQu.CatatanMedisTest.next;
import static com.evdenex.app.PasienQu.CatatanMedisTest.pasien;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evdenex.app.PasienQu.databases.LaporanPraktekTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import jxl.Sheet;
import jxl.Workbook;

@RunWith(RobolectricTestRunner.class)
public class LaporanPraktekTest {
    /**
     * Cast to SI_KlinikApplication to reach its table fields, such as dataPasienTable used to mark
     * a patient inactive.
     */
    private final SI_KlinikApplication app = (SI_KlinikApplication) RuntimeEnvironment.getApplication();
    /**
     * Today's date in the same text form the report's date fields show, used both as a record date
     * and as the expected default range.
     */
    private final String today = StringGeneral.serverNow();
    /**
     * Row seqs of two patients, kept so a test can look one up, as the export test does for Budi's
     * id.
     */
    private long ani, budi;

    /** Today: Ani (Demam) and Budi (Flu, Batuk) and inactive Cici; in January 2024: Ani (no diagnosis) and Budi. */
    @Before
    public void data() {
        ani = pasien(app, "Ani Lestari", 2);
        budi = pasien(app, "Budi", 1);
        long cici = pasien(app, "Cici", 2);
        catatan(app, ani, today, "Panas", "Demam", 0);
        catatan(app, budi, today, "Pilek", "Flu", 0);
        catatan(app, budi, today, "Batuk", "Batuk", 0);
        catatan(app, cici, today, "Panas", "Demam", 0);
        // Cici is made inactive only after her record is stored, so her record lies in today's
        // range and its absence shows inactive patients are left out.
        app.dataPasienTable.setNonAktif(cici);
        // This record has no diagnosis; the report shows its anamnesa, Sakit kepala, in the
        // diagnosis column instead.
        catatan(app, ani, "10-01-2024", "Sakit kepala", "", 0);
        // The last day of January: outside a range ending on 30-01-2024, inside one ending on
        // 31-01-2024.
        catatan(app, budi, "31-01-2024", "Diare", "Tifus", 0);
    }

    /**
     * Starts the report through the main menu's report button, so the activity gets the intent
     * that button builds.
     */
    private ActivityController<LaporanPraktekActivity> report() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnLapPraktek).performClick();
        return next(main, LaporanPraktekActivity.class);
    }

    /**
     * Inflates each adapter row and joins name, diagnosis, age and date with '|', starting a new
     * line at each name, after the patient-count label.
     */
    private static String rows(LaporanPraktekActivity act) {
        ListView lst = act.findViewById(R.id.lstDetail);
        StringBuilder s = new StringBuilder(((TextView) act.findViewById(R.id.lblJumPasien)).getText());
        for (int i = 0; i < lst.getAdapter().getCount(); i++) {
            View v = lst.getAdapter().getView(i, null, lst);
            for (int id : new int[]{R.id.txtNama, R.id.txtDiag, R.id.txtUmur, R.id.txtTgl}) {
                s.append(id == R.id.txtNama ? "\n" : "|").append(((TextView) v.findViewById(id)).getText());
            }
        }
        return s.toString();
    }

    private static void pick(LaporanPraktekActivity act, int field, int y, int m, int d) {
        act.findViewById(field).performClick();
        // Idling lets the click's posted work run so the date picker exists before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based as in DatePicker, so 2024, 0, 30 gives the field text 30-01-2024.
        picker.updateDate(y, m, d);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadListsRecordsInRange() {
        LaporanPraktekActivity act = report().get();
        assertEquals(today, ((TextView) act.findViewById(R.id.txtTglDari)).getText().toString());
        assertEquals(today, ((TextView) act.findViewById(R.id.txtTglSampai)).getText().toString());
        act.findViewById(R.id.btnLoad).performClick();
        String th = " th )|" + today;
        // Three rows but '2 Pasien.': the label counts distinct patients, not records.
        assertEquals("2 Pasien.\nAni Lestari|Demam|( P/30" + th + "\nBudi|Flu|( L/30" + th + "\nBudi|Batuk|( L/30" + th, rows(act));

        pick(act, R.id.txtTglDari, 2024, 0, 10);
        pick(act, R.id.txtTglSampai, 2024, 0, 30);
        assertEquals("30-01-2024", ((TextView) act.findViewById(R.id.txtTglSampai)).getText().toString());
        // From 10-01-2024 to 30-01-2024 only Ani's record of the 10th qualifies; Budi's of the
        // 31st is past the end.
        act.findViewById(R.id.btnLoad).performClick();
        assertEquals("1 Pasien.\nAni Lestari|Sakit kepala|( P/30 th )|10-01-2024", rows(act));
    }

    @Test
    public void tappingRowOpensRecordReadOnly() {
        LaporanPraktekActivity act = report().get();
        act.findViewById(R.id.btnLoad).performClick();
        // Position 1 is Budi's Flu record, the second row of today's list.
        shadowOf((ListView) act.findViewById(R.id.lstDetail)).performItemClick(1);
        CatatanMedisFormActivity rec = next(act, CatatanMedisFormActivity.class).get();
        assertEquals("Budi", rec.getTitle().toString());
        assertEquals("Flu", ((TextView) rec.findViewById(R.id.txtDiagnosa)).getText().toString());
        // A record opened from the report has no save button, so it cannot be changed there.
        assertEquals(View.GONE, rec.findViewById(R.id.btnSave).getVisibility());
    }

    private FilterLaporanPasien filter(LaporanPraktekActivity act) {
        act.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        return next(act, FilterLaporanPasien.class).get();
    }

    private static void set(FilterLaporanPasien f, int id, String text) {
        ((TextView) f.findViewById(id)).setText(text);
    }

    @Test
    public void filterNarrowsThenResetRestores() {
        ActivityController<LaporanPraktekActivity> ctl = report();
        LaporanPraktekActivity act = ctl.get();
        // The options menu is built into a RoboMenu so the filter item's icon can be read after
        // each filter change.
        RoboMenu menu = new RoboMenu(act);
        act.onCreateOptionsMenu(menu);
        filter(act); // before an ad is loaded the filter opens at once
        // Runs main-looper tasks due within 1.5 seconds; the opening below must still reach the
        // filter screen.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

        FilterLaporanPasien f = filter(act);
        assertEquals(today, ((TextView) f.findViewById(R.id.txtTglDari)).getText().toString());
        set(f, R.id.txtTglDari, "01-01-2024");
        set(f, R.id.txtNama, "bud");
        set(f, R.id.txtDiagnosa, "tif");
        set(f, R.id.txtUmur, "30");
        // With range from 01-01-2024, name 'bud', diagnosis 'tif' and age 30, only Budi's Tifus
        // record of 31-01-2024 remains; parts of a text match, ignoring case.
        f.findViewById(R.id.btnOk).performClick();
        assertTrue(f.isFinishing());
        // Pausing and resuming makes the report reload with the new filter.
        ctl.pause().resume();
        assertEquals("1 Pasien.\nBudi|Tifus|( L/30 th )|31-01-2024", rows(act));
        // Menu item 1 is the filter item; its icon is ic_filtered while a filter is set.
        assertEquals(R.drawable.ic_filtered, shadowOf(menu.getItem(1).getIcon()).getCreatedFromResId());

        f = filter(act);
        // The filter screen reopens with the values set last time.
        assertEquals("bud", ((TextView) f.findViewById(R.id.txtNama)).getText().toString());
        f.onOptionsItemSelected(new RoboMenuItem(R.id.action_reset));
        f.findViewById(R.id.btnOk).performClick();
        ctl.pause().resume();
        // After reset the range is back to today, so today's two patients return.
        assertTrue(rows(act).startsWith("2 Pasien.\nAni Lestari|Demam|"));
        assertEquals(R.drawable.ic_filter, shadowOf(menu.getItem(1).getIcon()).getCreatedFromResId());
    }

    @Test
    public void exportWritesXls() throws Exception {
        LaporanPraktekActivity act = report().get();
        act.findViewById(R.id.btnLoad).performClick();
        // Runs main-looper tasks due within 1.5 seconds before exporting.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        act.onOptionsItemSelected(new RoboMenuItem(R.id.action_ekspor));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.matches("Ekspor data berhasil dengan nama LapPraktek\\d{8}_\\d{4}\\.xls"));
        // The file name is cut from the toast and resolved under Documents/PasienQu/Export in
        // external storage.
        File xls = new File(Environment.getExternalStorageDirectory(), "Documents/PasienQu/Export/" + toast.substring(toast.indexOf("LapPraktek")));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second, different dialog shows the success message naming the file's path.
        assertTrue(done != ask && done.isShowing());
        assertEquals("Data berhasil diekspor ke " + xls.getPath(), ((TextView) done.findViewById(android.R.id.message)).getText().toString());

        Sheet sh = Workbook.getWorkbook(xls).getSheet(0);
        // A header plus today's three records of active patients.
        assertEquals(4, sh.getRows());
        StringBuilder s = new StringBuilder();
        // Reads only the header and row 2, Budi's Flu record; the examination and therapy cells
        // hold values data() never passes.
        for (int r : new int[]{0, 2}) {
            for (int c = 0; c < 6; c++) s.append(sh.getCell(c, r).getContents()).append('|');
        }
        // The ID cell joins the patient id and name with '-', so the id is read back from the
        // table.
        String id = app.dataPasienTable.getPerSeq(budi).getId_pasien();
        assertEquals("Tanggal|ID - Nama|Anamnesa|Pemeriksaaan Fisik|Diagnosa|Therapy|"
                + today + "|" + id + "-Budi|Pilek|Paru bersih|Flu|Parasetamol|", s.toString());
    }

    @Test
    public void exportFailureIsNotReportedAsSuccess() throws Exception {
        LaporanPraktekActivity act = report().get();
        act.findViewById(R.id.btnLoad).performClick();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // a file in the place of the export folder, so no export file can be made in it
        new File(Environment.getExternalStorageDirectory(), "Documents/PasienQu").mkdirs();
        new File(Environment.getExternalStorageDirectory(), "Documents/PasienQu/Export").createNewFile();
        act.onOptionsItemSelected(new RoboMenuItem(R.id.action_ekspor));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The failure has its own toast, and the question stays the latest dialog, so no success
        // dialog opened.
        assertEquals("Ekspor data gagal", ShadowToast.getTextOfLatestToast());
        assertSame(ask, ShadowDialog.getLatestDialog());
    }

    @Test
    public void dateTimeReadsHoursOfTheWholeDay() {
        long midnight = StringGeneral.getMillisDateTime("05-03-2024 00:00:00");
        // Noon must be 12 × 3,600,000 = 43,200,000 ms after midnight, which holds only when hours
        // are read on the 0–23 scale.
        assertEquals(midnight + 12 * 3600000L, StringGeneral.getMillisDateTime("05-03-2024 12:00:00"));
    }

    @Test
    public void queriesKeepRangeActivePatientsAndFilters() {
        LaporanPraktekTable t = new LaporanPraktekTable(app);
        // Ani's two and Budi's three records make 5, from 2 distinct patients; inactive Cici's
        // record is dropped.
        assertEquals("5|2|", load(t, "10-01-2024", today));
        // The end at 23:59:59 keeps Budi's record of 31-01-2024.
        assertEquals("1|1|", load(t, "11-01-2024", "31-01-2024"));
        assertEquals("0|0|", load(t, "01-02-2024", "01-02-2024"));
        // Filters stay set until cleared with an empty text; 'ani' matches 'Ani Lestari' ignoring
        // case.
        t.setNama("ani");
        assertEquals("2|1|", load(t, "01-01-2024", today));
        t.setNama("");
        t.setDiagnosa("u");
        // 'u' matches Flu, Batuk and Tifus, all Budi's: 3 records, 1 patient.
        assertEquals("3|1|", load(t, "01-01-2024", today));
        assertEquals("2|1|", load(t, today, today));
        t.setDiagnosa("tifus");
        // 'tifus' matches 'Tifus' ignoring case, but that record is not from today.
        assertEquals("0|0|", load(t, today, today));
        t.setDiagnosa("");
        t.setUsia("30");
        // All three of today's records belong to patients aged 30; age 29 matches none.
        assertEquals("3|2|", load(t, today, today));
        t.setUsia("29");
        assertEquals("0|0|", load(t, today, today));
    }

    private static String load(LaporanPraktekTable t, String dari, String sampai) {
        // Both ends go in as millisecond texts, 00:00:00 of the first day to 23:59:59 of the last,
        // so both days count.
        t.setTglDari(String.valueOf(StringGeneral.getMillisDateTime(dari + " 00:00:00")));
        t.setTglSampai(String.valueOf(StringGeneral.getMillisDateTime(sampai + " 23:59:59")));
        // Returns 'records|patients|', the record count and the distinct-patient count.
        return t.getRecordsRefresh().size() + "|" + t.getBanyakData() + "|";
    }
}
