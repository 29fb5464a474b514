/*
 * Robolectric tests for medical records (catatan medis). They cover the per-patient record list
 * reached from the patient detail form, the add, edit and delete form, the read-only view of the
 * last visit, and how CatatanMedisTable groups records by date. The static helpers pasien, catatan
 * and next have package access so other tests can seed patients and records and follow started
 * activities. Each test inserts its own rows through the application's tables and then drives the
 * screens as a user would: menu items, clicks, and the date-picker dialog.
 */
package com.evdenex.app.PasienQu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evdenex.app.PasienQu.adapters.CatatanMedisAdapter;
import com.evdenex.app.PasienQu.databases.CatatanMedisTable;
import com.evdenex.app.PasienQu.models.CatatanMedisHeader;
import com.evdenex.app.PasienQu.models.CatatanMedisModel;
import com.evdenex.app.PasienQu.models.DataPasienModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class CatatanMedisTest {
    /**
     * Robolectric builds a new Application for each test, so every test starts from its own
     * tables.
     */
    private final SI_KlinikApplication app = (SI_KlinikApplication) RuntimeEnvironment.getApplication();

    /** An active patient born on 1 January 30 years ago; returns its seq. */
    static long pasien(SI_KlinikApplication app, String nama, int jk) {
        Calendar lahir = Calendar.getInstance();
        // Born on 1 January of the year thirty years back, the patient's age is 30 whole years on
        // any run date, which is what recordsListShowsPatientAndItsRecords checks with "30 Thn ".
        lahir.set(lahir.get(Calendar.YEAR) - 30, Calendar.JANUARY, 1, 0, 0, 0);
        // The seq of 0 is passed as a placeholder, and the new row's seq is read back with
        // getMaxSeq. The allergy text is what the record list later shows as txtKet2.
        app.dataPasienTable.insert(new DataPasienModel(0, app.dataPasienTable.getIdPasien(), System.currentTimeMillis(),
                nama, jk, "Jl. Mawar 1", "0812", lahir.getTimeInMillis(), 3, "Alergi penisilin", "", "Guru"));
        return app.dataPasienTable.getMaxSeq();
    }

    /**
     * Weight 0 also zeroes the temperature and the first tensi value, while the second tensi value
     * stays 80. With berat 55.5 the list shows "Berat : 55.5 kg", "Temp : 37.5 °C" and "T :
     * 120.0/80.0" before the physical exam. With berat 0 it shows only "Paru bersih".
     */
    static void catatan(SI_KlinikApplication app, long pasien, String tgl, String anamnesa, String diagnosa, float berat) {
        app.catatanMedisTable.insert(new CatatanMedisModel(0, pasien, StringGeneral.getMillisDate(tgl), anamnesa,
                "Paru bersih", diagnosa, "Parasetamol", berat, berat == 0 ? 0 : 37.5f, berat == 0 ? 0 : 120, 80));
    }

    /**
     * Takes the intent the given activity started, checks its target class, and builds that
     * activity from the same intent through setup, so it runs create, start and resume with the
     * real extras.
     */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> cls) {
        Intent it = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), it.getComponent().getClassName());
        return Robolectric.buildActivity(cls, it).setup();
    }

    private DataPasienFormActivity detail(long seq) {
        // The patient list is loaded first, and the form is then opened in detail mode at the
        // position that getPotitionBySeq returns for the seq.
        app.dataPasienTable.getRecords("");
        Intent in = new Intent(app, DataPasienFormActivity.class).putExtra("viewMode", "detail")
                .putExtra("position", app.dataPasienTable.getPotitionBySeq(seq));
        return Robolectric.buildActivity(DataPasienFormActivity.class, in).setup().get();
    }

    /**
     * Reaches the record list the way a user does: from the patient's detail form through its
     * records menu item.
     */
    private ActivityController<CatatanMedisActivity> list(long seq) {
        DataPasienFormActivity form = detail(seq);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_catmedis));
        return next(form, CatatanMedisActivity.class);
    }

    /** Expands the group at pos as a user taps it and returns its record's view. */
    private static View child(CatatanMedisActivity act, int pos) {
        ExpandableListView lst = act.findViewById(R.id.lstData);
        // A click on a group that is already expanded would collapse it, so the click happens only
        // when the group is closed. The flat list position is computed from the packed group
        // position because performItemClick expects a flat position.
        if (!lst.isGroupExpanded(pos)) lst.performItemClick(null, lst.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(pos)), pos);
        assertTrue(lst.isGroupExpanded(pos));
        // A fresh view is built for the group's first child, which holds that date's single
        // record.
        return lst.getExpandableListAdapter().getChildView(pos, 0, true, null, lst);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsListShowsPatientAndItsRecords() {
        long p = pasien(app, "Ani Lestari", 2);
        catatan(app, p, "10-01-2024", "Batuk", "Bronkitis", 0);
        catatan(app, p, "05-03-2024", "Panas", "Demam", 55.5f);
        // Budi's record sits between Ani's dates, yet only Ani's two records may appear, so the
        // list must filter by patient.
        catatan(app, pasien(app, "Budi", 1), "06-03-2024", "Pusing", "Migrain", 0);
        CatatanMedisActivity act = list(p).get();

        assertEquals("Ani Lestari", text(act, R.id.txtNama));
        assertTrue(text(act, R.id.txtUmur), text(act, R.id.txtUmur).startsWith("30 Thn "));
        assertEquals("Alergi", text(act, R.id.txtKet1));
        assertEquals("Alergi penisilin", text(act, R.id.txtKet2));
        ExpandableListView lst = act.findViewById(R.id.lstData);
        // Two groups, one per date: the other patient's record is left out.
        assertEquals(2, lst.getExpandableListAdapter().getGroupCount());
        View group = lst.getExpandableListAdapter().getGroupView(0, false, null, lst);
        // Group 0 holds the newest date, so the record from 05-03-2024 comes before the one from
        // 10-01-2024.
        assertEquals("05-03-2024", text(group, R.id.txtTanggal));
        View rec = child(act, 0);
        assertEquals("Panas", text(rec, R.id.txtAnamnesa));
        assertEquals("Demam", text(rec, R.id.txtDiagnosa));
        assertEquals("Parasetamol", text(rec, R.id.txtTeraphy));
        assertEquals("Berat : 55.5 kg \nTemp : 37.5 °C \nT : 120.0/80.0\nParu bersih", text(rec, R.id.txtPemeriksaanFisik));
        // The older record was stored with weight 0, so its vitals lines are left out and only the
        // physical exam text remains.
        assertEquals("Paru bersih", text(child(act, 1), R.id.txtPemeriksaanFisik));

        // The add action must carry mode "add" and this patient's seq so that the form saves the
        // new record for the right patient.
        act.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        Intent add = shadowOf(act).getNextStartedActivity();
        assertEquals("add", add.getStringExtra("mode"));
        assertEquals(p, add.getLongExtra("pasienSeq", -1));
    }

    @Test
    public void berobatAddsRecord() {
        long p = pasien(app, "Ani", 2);
        DataPasienFormActivity form = detail(p);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_berobat));
        CatatanMedisFormActivity add = next(form, CatatanMedisFormActivity.class).get();
        // A new record starts on today's date in dd-MM-yyyy.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), text(add, R.id.txtTanggal));

        ((TextView) add.findViewById(R.id.txtAnanmnesa)).setText("Panas 3 hari");
        add.findViewById(R.id.btnSave).performClick();
        // A missing diagnosis stops the save: a toast appears, nothing is stored, and the form
        // stays open.
        assertEquals("Diagnosa belum diisi", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.dataPasienTable.cekCatMedis(p));
        assertFalse(add.isFinishing());

        add.findViewById(R.id.btnSampai).performClick();
        // The dialog is posted to the main looper, so the looper is idled before the latest dialog
        // is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 2 here is March.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The picked date is shown without zero padding, yet it is stored as the same day as
        // "05-03-2024", as checked after the save.
        assertEquals("5-3-2024", text(add, R.id.txtTanggal));

        ((TextView) add.findViewById(R.id.txtDiagnosa)).setText("Demam");
        ((TextView) add.findViewById(R.id.txtBerat)).setText(".");
        add.findViewById(R.id.btnSave).performClick();
        // A lone "." cannot be parsed as a number. The form shows this toast and stays open.
        assertEquals("Berat, temperatur atau tensi bukan angka", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        ((TextView) add.findViewById(R.id.txtBerat)).setText("");
        add.findViewById(R.id.btnSave).performClick();
        assertEquals("Save Success", ShadowToast.getTextOfLatestToast());
        // With weight, temperature and tensi all empty, the save succeeds, and each value is
        // stored as 0, so the four values sum to 0.
        assertTrue(add.isFinishing());
        // The record is read back by the highest seq this patient has on their latest visit date.
        CatatanMedisModel m = app.catatanMedisTable.getCatatanMedisBySeq(app.dataPasienTable.getMaxSeqBerobatPerPasienPerTglAkhir(p));
        assertEquals(StringGeneral.getMillisDate("05-03-2024"), m.getTanggal());
        assertEquals("Panas 3 hari|Demam|", m.getAnamnesa() + "|" + m.getDiagnosa() + "|" + m.getTherapy());
        assertEquals(0f, m.getBerat() + m.getTemperatur() + m.getTensi_1() + m.getTensi_2(), 0f);
    }

    @Test
    public void editAndDeleteFromList() {
        long p = pasien(app, "Ani", 2);
        catatan(app, p, "10-01-2024", "Batuk", "Bronkitis", 50);
        catatan(app, p, "05-03-2024", "Panas", "Demam", 0);
        ActivityController<CatatanMedisActivity> ctl = list(p);
        CatatanMedisActivity act = ctl.get();

        // Group 0 is the newest record (05-03-2024, saved with weight 0), and its edit icon opens
        // the form filled with that record.
        child(act, 0).findViewById(R.id.imgEdit).performClick();
        CatatanMedisFormActivity edit = next(act, CatatanMedisFormActivity.class).get();
        assertEquals("05-03-2024", text(edit, R.id.txtTanggal));
        assertEquals("Demam", text(edit, R.id.txtDiagnosa));
        // Zero vitals are shown as empty fields rather than "0".
        assertEquals("", text(edit, R.id.txtBerat) + text(edit, R.id.txtTemperatur) + text(edit, R.id.txtTensi1));
        ((TextView) edit.findViewById(R.id.txtDiagnosa)).setText("Tifus");
        ((TextView) edit.findViewById(R.id.txtBerat)).setText("60");
        edit.findViewById(R.id.btnSave).performClick();
        assertTrue(edit.isFinishing());

        // The list is rebuilt on resume, so the activity is cycled through the lifecycle before
        // the edited record is read back.
        ctl.pause().stop().restart().start().resume();
        View rec = child(act, 0);
        assertEquals("Tifus", text(rec, R.id.txtDiagnosa));
        // The weight entered as "60" is stored as a float, so it is shown as "60.0".
        assertTrue(text(rec, R.id.txtPemeriksaanFisik).startsWith("Berat : 60.0 kg"));
        assertEquals(2, app.dataPasienTable.cekCatMedis(p));

        rec.findViewById(R.id.imgDelete).performClick();
        ExpandableListView lst = act.findViewById(R.id.lstData);
        // Deleting the only record on a date removes that date's group from the list and the
        // record from the database.
        assertEquals(1, lst.getExpandableListAdapter().getGroupCount());
        assertEquals("Bronkitis", text(child(act, 0), R.id.txtDiagnosa));
        assertEquals(1, app.dataPasienTable.cekCatMedis(p));
        // After the newer visit is deleted, the patient's last visit date falls back to the older
        // record's date.
        assertEquals(StringGeneral.getMillisDate("10-01-2024"), app.dataPasienTable.getMaxTglBerobatPerPasien(p));
    }

    @Test
    public void deleteInGroupOfTwoKeepsTheOtherRecord() {
        long p = pasien(app, "Ani", 2);
        catatan(app, p, "05-03-2024", "", "a", 0);
        catatan(app, p, "05-03-2024", "", "b", 0);
        CatatanMedisTable table = new CatatanMedisTable(app, app.dbConn);
        ArrayList<CatatanMedisHeader> groups = table.getRecordGroupNodes(p, true);
        // The adapter starts empty. Record a (from the second group) is added under the first
        // group's header, which already holds b, so one group carries two children.
        CatatanMedisAdapter adapter = new CatatanMedisAdapter(app, new ArrayList<CatatanMedisHeader>(), table);
        adapter.addItem(groups.get(1).getItems().get(0), groups.get(0));
        // Deleting child 0 of that group must remove only that record. The group and the remaining
        // record a must stay, and one row must remain in the database.
        adapter.getChildView(0, 0, true, null, null).findViewById(R.id.imgDelete).performClick();
        assertEquals(1, adapter.getGroupCount());
        assertEquals("a", ((CatatanMedisModel) adapter.getChild(0, 0)).getDiagnosa());
        assertEquals(1, app.dataPasienTable.cekCatMedis(p));
    }

    @Test
    public void formForMissingPatientOpensUntitled() {
        Intent in = new Intent(app, CatatanMedisFormActivity.class).putExtra("mode", "add").putExtra("pasienSeq", 99L);
        // A patient seq that does not exist still opens the form, and its title is empty.
        assertEquals("", Robolectric.buildActivity(CatatanMedisFormActivity.class, in).setup().get().getTitle().toString());
    }

    @Test
    public void lastVisitOpensReadOnly() {
        long p = pasien(app, "Ani", 2);
        catatan(app, p, "10-01-2024", "Batuk", "Bronkitis", 0);
        catatan(app, p, "05-03-2024", "Panas", "Demam", 55);
        DataPasienFormActivity form = detail(p);
        // Tapping the last-visit label opens the newest record for viewing only: no save or cancel
        // buttons, and the fields cannot take focus.
        form.findViewById(R.id.lblBerobat).performClick();
        CatatanMedisFormActivity rec = next(form, CatatanMedisFormActivity.class).get();
        assertEquals("Demam", text(rec, R.id.txtDiagnosa));
        // The weight was stored as the float 55, so it is shown as "55.0".
        assertEquals("55.0", text(rec, R.id.txtBerat));
        assertEquals(View.GONE, rec.findViewById(R.id.btnSave).getVisibility());
        assertEquals(View.GONE, rec.findViewById(R.id.btnCancel).getVisibility());
        assertFalse(rec.findViewById(R.id.txtDiagnosa).isFocusableInTouchMode());
    }

    @Test
    public void groupsAreOneRecordEachNewestFirstRefilledInPlace() {
        long p = pasien(app, "Ani", 2);
        catatan(app, p, "01-02-2024", "", "a", 0);
        catatan(app, p, "03-02-2024", "", "b", 0);
        catatan(app, p, "02-02-2024", "", "c", 0);
        catatan(app, p, "03-02-2024", "", "d", 0);
        // The other patient's record dated 04-02-2024 would be the newest, so its absence shows
        // the query filters by patient.
        catatan(app, pasien(app, "Budi", 1), "04-02-2024", "", "e", 0);
        CatatanMedisTable table = new CatatanMedisTable(app, app.dbConn);

        ArrayList<CatatanMedisHeader> groups = table.getRecordGroupNodes(p, true);
        // Newest first. The two 03-02-2024 records come out with d, the later insert, ahead of b.
        assertEquals("03-02-2024 d,03-02-2024 b,02-02-2024 c,01-02-2024 a,", names(groups));
        // With false the same list object is returned, refilled in oldest-first order, where b
        // comes before d. A caller holding the list therefore sees it change.
        assertSame(groups, table.getRecordGroupNodes(p, false));
        assertEquals("01-02-2024 a,02-02-2024 c,03-02-2024 b,03-02-2024 d,", names(groups));

        CatatanMedisModel d = groups.get(3).getItems().get(0);
        d.setTanggal(StringGeneral.getMillisDate("01-01-2024"));
        table.update(d);
        // In the oldest-first list, index 2 is b (03-02-2024), so b is deleted, and d has just
        // been moved to 01-01-2024.
        table.delete(groups.get(2).getItems().get(0).getSeq());
        table.getRecordGroupNodes(p, true);
        // The list the test still holds is refilled in place in newest-first order: c, a, then d
        // at its new date.
        assertEquals("02-02-2024 c,01-02-2024 a,01-01-2024 d,", names(groups));
        // An unknown seq yields null rather than an exception.
        assertNull(table.getCatatanMedisBySeq(-1));
    }

    private static String names(ArrayList<CatatanMedisHeader> groups) {
        StringBuilder s = new StringBuilder();
        for (CatatanMedisHeader g : groups) {
            // Every group must hold exactly one record. The string lists each group's date and
            // that record's diagnosis, each followed by a comma.
            assertEquals(1, g.getItems().size());
            s.append(g.getName()).append(' ').append(g.getItems().get(0).getDiagnosa()).append(',');
        }
        return s.toString();
    }
}
