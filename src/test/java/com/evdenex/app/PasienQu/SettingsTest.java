/*
 * Robolectric tests of the settings screen and the storage code behind it: the password screen,
 * the master device switch, local zip backup and restore through Downloads, JSON export,
 * DBUtils.migrasiDb, the WAL checkpoint, and ZipUtils. The tests write through the application's
 * shared dbConn and settingDBTable, which are the same objects the activities read, so a row
 * inserted here shows up on the screens. The pattern is always to click, then press a dialog
 * button or idle the main looper so that posted work has finished, and only then read toasts,
 * dialogs or files. Database files are checked through copies of the main file only, so a write
 * still sitting in a -wal file does not count.
 */
package com.evdenex.app.PasienQu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evdenex.app.PasienQu.Global.DBUtils;
import com.evdenex.app.PasienQu.Global.UConst;
import com.evdenex.app.PasienQu.Global.ZipUtils;
import com.evdenex.app.PasienQu.models.SettingDBModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.util.Arrays;

/** Password, master device, local backup and restore, JSON export, migrasiDb. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The cast gives access to the fields the activities share; RuntimeEnvironment supplies a
     * fresh application for each test.
     */
    private final SI_KlinikApplication app = (SI_KlinikApplication) RuntimeEnvironment.getApplication();
    /**
     * Backups land in this folder; backupZip expects it to hold exactly one file, and the restore
     * test writes its decoy files here.
     */
    private final File download = new File(Environment.getExternalStorageDirectory(), "Download");

    /**
     * Goes through MainActivity's button, so SettingDB starts from the very intent MainActivity
     * builds, which getNextStartedActivity hands back.
     */
    private SettingDB openSetting() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSettingDb).performClick();
        return Robolectric.buildActivity(SettingDB.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the message view of the newest dialog; if no dialog has been shown, the call on the
     * null dialog throws.
     */
    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Idling after the click lets anything the button's handler posted run before the caller
     * asserts.
     */
    private static void pressYes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Inserts straight into data_pasien, bypassing the UI; columns not set stay null, and the
     * returned row id is the patient's _seq, which records refer to.
     */
    private long addPatient(String nama) {
        ContentValues v = new ContentValues();
        v.put("nama", nama);
        v.put("non_aktif", "F");
        v.put("tgl_daftar", 0);
        v.put("tgl_lahir", 0);
        return app.dbConn.getWritableDatabase().insert("data_pasien", null, v);
    }

    /**
     * group_concat joins every name with commas, for example "Budi,Sari", and gives null when the
     * table has no rows.
     */
    private static String names(File db) {
        SQLiteDatabase d = SQLiteDatabase.openDatabase(db.getPath(), null, 0);
        Cursor c = d.rawQuery("SELECT group_concat(nama) FROM data_pasien", null);
        c.moveToFirst();
        String s = c.getString(0);
        c.close();
        d.close();
        return s;
    }

    /**
     * Copies only the main file, with a unique nanoTime name, so reading it sees just the
     * committed pages in that file and none of the -wal content.
     */
    private File copyOf(File f) throws Exception {
        File copy = new File(app.getCacheDir(), "salinan" + System.nanoTime() + ".db");
        Files.copy(f.toPath(), copy.toPath());
        return copy;
    }

    /**
     * Clicks Backup, confirms the dialog, and returns the single file the backup leaves in
     * Downloads; the assert message lists the folder on failure.
     */
    private File backupZip(SettingDB s) {
        s.findViewById(R.id.btnBackup).performClick();
        pressYes();
        File[] files = download.listFiles();
        // only the zip stays: no .db, -shm or -wal copy is left in Downloads
        assertEquals(Arrays.toString(download.list()), 1, files.length);
        return files[0];
    }

    /**
     * With no password stored, the old-password fields are hidden; a mismatched confirmation only
     * toasts, a matching one saves and finishes, and the next MainActivity start sends the user to
     * Login.
     */
    @Test
    public void passwordSetThenAskedAtNextStart() {
        SettingDB s = openSetting();
        s.findViewById(R.id.btnSettingPassword).performClick();
        SettingPasswordActivity p = Robolectric.buildActivity(SettingPasswordActivity.class,
                shadowOf(s).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, p.findViewById(R.id.txtPassLama).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.lblPassLama).getVisibility());
        type(p, R.id.txtPass, "rahasia");
        type(p, R.id.txtKonfirmasiPass, "rahasib");
        p.findViewById(R.id.btnOk).performClick();
        assertEquals(p.getString(R.string.password_beda), ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        type(p, R.id.txtKonfirmasiPass, "rahasia");
        p.findViewById(R.id.btnOk).performClick();
        assertTrue(p.isFinishing());
        assertEquals("rahasia", app.settingDBTable.getSettingDB().getPassword());
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With a password stored, the first activity MainActivity starts is Login.
        assertEquals(Login.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Once a password exists, the old one has to be given and has to match, and an empty new
     * password needs a confirming Yes; the other settings columns are kept when it is saved.
     */
    @Test
    public void storedPasswordChecksOldOneAndConfirmsEmptyNew() {
        // The arguments are master flag, access key, access secret and password, in that order.
        app.settingDBTable.insert(new SettingDBModel("T", "k", "s", "lama"));
        SettingPasswordActivity p = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
        assertEquals(View.VISIBLE, p.findViewById(R.id.txtPassLama).getVisibility());
        p.findViewById(R.id.btnOk).performClick();
        assertEquals(p.getString(R.string.password_lama_kosong), ShadowToast.getTextOfLatestToast());
        type(p, R.id.txtPassLama, "salah");
        p.findViewById(R.id.btnOk).performClick();
        assertEquals(p.getString(R.string.pass_lama_salah), ShadowToast.getTextOfLatestToast());
        type(p, R.id.txtPassLama, "lama");
        p.findViewById(R.id.btnOk).performClick();
        assertEquals(p.getString(R.string.notif_password_kosong), message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Password baru belum diisi", ShadowToast.getTextOfLatestToast());
        assertEquals("lama", app.settingDBTable.getSettingDB().getPassword());
        assertFalse(p.isFinishing());
        p.findViewById(R.id.btnOk).performClick();
        pressYes();
        assertTrue(p.isFinishing());
        SettingDBModel saved = app.settingDBTable.getSettingDB();
        // Confirming stores the empty string, not null.
        assertEquals("", saved.getPassword());
        assertEquals("T", saved.getisMasterDevice());
        assertEquals("k", saved.getAccessKey());
    }

    /**
     * Each click on the switch writes T or F at once, and a newly opened screen reads it back;
     * without a Dropbox link, the upload and download buttons stay disabled in both states.
     */
    @Test
    public void masterDeviceSwitchIsStoredAndShownAgain() {
        SettingDB s = openSetting();
        Switch swc = s.findViewById(R.id.swcMasterDevice);
        assertFalse(swc.isChecked());
        swc.performClick();
        assertEquals("T", app.settingDBTable.getSettingDB().getisMasterDevice());
        // not signed in to Dropbox: neither upload nor download, whatever the switch says
        assertFalse(s.findViewById(R.id.btnUpload).isEnabled());
        assertFalse(s.findViewById(R.id.btnDownload).isEnabled());
        SettingDB again = openSetting();
        Switch swc2 = again.findViewById(R.id.swcMasterDevice);
        assertTrue(swc2.isChecked());
        swc2.performClick();
        assertEquals("F", app.settingDBTable.getSettingDB().getisMasterDevice());
        assertFalse(again.findViewById(R.id.btnDownload).isEnabled());
        assertFalse(((Switch) openSetting().findViewById(R.id.swcMasterDevice)).isChecked());
        again.findViewById(R.id.imgMasterDevice).performClick();
        assertEquals(s.getString(R.string.information_master_device), message());
    }

    @Test
    public void backupZipHoldsCurrentData() throws Exception {
        app.settingDBTable.createshmwal(); // as on a device: the write stays in the -wal until a checkpoint
        addPatient("Budi");
        SettingDB s = openSetting();
        File zip = backupZip(s);
        // The name is BackupDB, eight digits, an underscore and four digits.
        assertTrue(zip.getName(), zip.getName().matches("BackupDB\\d{8}_\\d{4}\\.zip"));
        assertEquals("Database berhasil dibackup ke " + zip.getPath(), message());
        // The temp_kirim staging folder is emptied once the zip is written.
        assertEquals(0, new File(s.getExternalFilesDir(null), "PasienQu/temp_kirim").list().length);
        File out = new File(app.getCacheDir(), "unzip");
        ZipUtils.unzip(zip.getPath(), out.getPath());
        // The zip's backup.db holds Budi even though the insert went to the -wal file, so the
        // backup includes writes that have not been checkpointed.
        assertEquals("Budi", names(new File(out, "backup.db")));
    }

    @Test
    public void restoreTakesBackupZipAndRefusesOtherFiles() throws Exception {
        // Restore copies through the fixed /data/data path, which the link maps onto this test's
        // database folder.
        TestHost.linkDataDir(app);
        addPatient("Budi");
        SettingDB s = openSetting();
        File zip = backupZip(s);
        // After the backup, the live database holds Budi,Sari, so a successful restore shows as
        // Sari disappearing.
        addPatient("Sari");
        File txt = new File(download, "catatan.txt");
        Files.write(txt.toPath(), "bukan zip".getBytes());
        File other = new File(download, "lain.zip");
        Files.write(other.toPath(), "bukan backup".getBytes());
        // the backup as a file manager hands it on: its stream comes in two parts
        ShadowContentResolver.registerProviderInternal("berkas", new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public String getType(Uri uri) { return "application/zip"; }
            @Override public Cursor query(Uri u, String[] p, String w, String[] a, String o) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String w, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String w, String[] a) { return 0; }
        });
        Uri content = Uri.parse("content://berkas/backup");
        byte[] bytes = Files.readAllBytes(zip.toPath());
        shadowOf(s.getContentResolver()).registerInputStream(content, new SequenceInputStream(
                new ByteArrayInputStream(bytes, 0, 100), new ByteArrayInputStream(bytes, 100, bytes.length)));
        // The two bad files come first and the real backup last, so the newest dialog at the end
        // is the success one.
        for (Uri chosen : new Uri[] {Uri.fromFile(txt), Uri.fromFile(other), content}) {
            s.findViewById(R.id.btnRestore).performClick();
            // The picker intent is taken from the shadow, and receiveResult feeds the chosen Uri
            // back as if the user had picked it.
            Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
            // Only file Uris match these paths; the content Uri's path "/backup" matches neither,
            // so nothing is checked inside the loop for it.
            if (chosen.getPath().equals(txt.getPath())) {
                assertEquals("File yang dipilih tidak sesuai", ShadowToast.getTextOfLatestToast());
            } else if (chosen.getPath().equals(other.getPath())) {
                assertTrue(message().startsWith("Restore database tidak berhasil"));
                // A failed restore leaves the live data exactly as it was.
                assertEquals("Budi,Sari", names(copyOf(new File(app.lokasi_db))));
            }
        }
        // OK of this dialog ends the process: not pressed
        assertTrue(message().startsWith("Restore database berhasil."));
        // No -wal is left beside the restored file, so the main file alone holds the restored
        // data.
        assertFalse(new File(app.lokasi_db + "-wal").exists());
        assertEquals("Budi", names(copyOf(new File(app.lokasi_db))));
    }

    @Test
    public void jsonExportWritesDocumentInChosenFolder() throws Exception {
        long seq = addPatient("Budi");
        ContentValues v = new ContentValues();
        v.put("seq_pasien", seq);
        v.put("tanggal", 0);
        v.put("diagnosa", "Flu");
        app.dbConn.getWritableDatabase().insert("catatan_medis", null, v);
        File folder = new File(Environment.getExternalStorageDirectory(), "Ekspor");
        folder.mkdirs();
        SettingDB s = openSetting();
        s.findViewById(R.id.btnBackup2).performClick();
        android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is an EditText prefilled with PasienQu_Migration_DB_, eight digits, an
        // underscore, four digits and .json.
        String name = ((EditText) shadowOf(d).getView()).getText().toString();
        assertTrue(name, name.matches("PasienQu_Migration_DB_\\d{8}_\\d{4}\\.json"));
        // Folders are listed with a trailing slash; choosing one opens a new dialog whose title is
        // its full path.
        shadowOf(d).clickOnItem(Arrays.asList(shadowOf(d).getItems()).indexOf("Ekspor/"));
        d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(folder.getPath(), shadowOf(d).getTitle().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The export holds one array per table, named after the table, with each row as an object
        // keyed by column name.
        JSONObject doc = new JSONObject(new String(Files.readAllBytes(new File(folder, name).toPath())));
        assertEquals("Budi", doc.getJSONArray("data_pasien").getJSONObject(0).getString("nama"));
        assertEquals("Flu", doc.getJSONArray("catatan_medis").getJSONObject(0).getString("diagnosa"));
        // seq_pasien keeps the patient's _seq, which ties the record to its patient in the export.
        assertEquals(seq, doc.getJSONArray("catatan_medis").getJSONObject(0).getLong("seq_pasien"));
    }

    @Test
    public void migrasiDbCopiesDatabaseAndToastsSuccessOrFailure() throws Exception {
        app.settingDBTable.createshmwal();
        addPatient("Budi");
        // The database is copied as pasienqu.db into UConst.lok_folder_migrasi_db, and -shm and
        // -wal are copied exactly when they exist beside the live file.
        DBUtils.migrasiDb(app);
        File copy = new File(UConst.lok_folder_migrasi_db, "pasienqu.db");
        for (String s : new String[] {"-shm", "-wal"}) {
            assertEquals(s, new File(app.lokasi_db + s).exists(), new File(copy.getPath() + s).exists());
        }
        assertEquals("berhasil backup", ShadowToast.getTextOfLatestToast());
        // The copied main file alone shows Budi, so the write had reached the main file before it
        // was copied.
        assertEquals("Budi", names(copyOf(copy)));

        Files.delete(copy.toPath());
        // A directory at the copy's path makes writing the copy fail, which must end in the
        // failure toast.
        assertTrue(copy.mkdir()); // the copy can't be written
        DBUtils.migrasiDb(app);
        assertEquals("gagal backup", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkpointPutsCommittedWritesInTheFile() throws Exception {
        app.settingDBTable.createshmwal();
        addPatient("Budi");
        // A non-empty -wal shows the insert has not reached the main file yet; after checkpoint, a
        // copy of the main file alone contains it.
        assertTrue(new File(app.lokasi_db + "-wal").length() > 0);
        app.settingDBTable.checkpoint();
        assertEquals("Budi", names(copyOf(new File(app.lokasi_db))));
    }

    @Test
    public void zipRoundTripKeepsBackupDbOnTop() throws Exception {
        File src = new File(app.getCacheDir(), "kirim");
        new File(src, "sub").mkdirs();
        Files.write(new File(src, "backup.db").toPath(), new byte[] {1, 2, 3});
        Files.write(new File(src, "sub/a.txt").toPath(), "a".getBytes());
        File zip = new File(app.getCacheDir(), "b.zip");
        // backup.db comes back directly under dest, not under a "kirim" folder, so the zip stores
        // the folder's contents at the top level and keeps the subfolders.
        assertTrue(ZipUtils.zipFileAtPath(src.getPath(), zip.getPath()));
        File dest = new File(app.getCacheDir(), "hasil");
        ZipUtils.unzip(zip.getPath(), dest.getPath());
        assertTrue(Arrays.equals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(dest, "backup.db").toPath())));
        assertEquals("a", new String(Files.readAllBytes(new File(dest, "sub/a.txt").toPath())));

        File none = new File(app.getCacheDir(), "tidak.zip");
        // A missing source folder gives false and creates no zip file at all.
        assertFalse(ZipUtils.zipFileAtPath(new File(src, "tidakada").getPath(), none.getPath()));
        assertFalse(none.exists());
    }
}
