/*
 * Robolectric tests for the Settings screen's cloud functions: signing in to Dropbox, the
 * master-device switch, uploading and downloading the database, the legacy UploadDropbox and
 * DownloadDropbox tasks, and the migration upload by email. Tests that reach the network first
 * start the server through CloudStub and stop it after each test. Work runs on background threads,
 * so the tests poll with waitUntil, idling the main looper between checks. Files the server
 * received are read back from its storage folder through stored.
 */
package com.evdenex.app.PasienQu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;
import com.evdenex.app.PasienQu.dropbox.PicassoClient;
import com.evdenex.app.PasienQu.models.SettingDBModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

/** Dropbox sign-in, upload, download, the legacy tasks, and the migration upload. */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {

    /**
     * Used both as the token in preferences and as the secret in the sign-in redirect and the
     * legacy key pair, so each test can check that the same value arrives.
     */
    private static final String TOKEN = "tok-1";
    private final SI_KlinikApplication app = (SI_KlinikApplication) RuntimeEnvironment.getApplication();
    /**
     * The application's database file. Its -wal and -shm companions sit beside it under the same
     * name with those suffixes.
     */
    private final File dbFile = app.getDatabasePath("DB_PASIENQU.db");

    @After
    public void stopServer() throws Exception {
        // Stopping after every test frees port 443 for the next test that starts the server.
        CloudStub.stop();
    }

    /** Settings as the main menu opens it; signed in when a token is given; master device as given. */
    private ActivityController<SettingDB> settings(int versiLama, String token, String master) {
        // The settings row carries the master flag ("T" or "F"). The token is written with commit,
        // so it is stored before the activity reads it.
        app.settingDBTable.insert(new SettingDBModel(master, "", "", "pw"));
        app.getSharedPreferences("PasienQu", 0).edit().putString("token-dropbox", token).commit();
        return open(versiLama);
    }

    /** Settings as the main menu opens it, with what is stored now. */
    private ActivityController<SettingDB> open(int versiLama) {
        // versiLama is the previous app version passed in by the main menu. Settings forgets a
        // stored token when it is 5 but keeps it for 6, and for 0, a new install.
        return Robolectric.buildActivity(SettingDB.class, new Intent(app, SettingDB.class).putExtra("versiLama", versiLama)).setup();
    }

    private static void click(SettingDB s, int id) {
        s.findViewById(id).performClick();
    }

    private static String text(SettingDB s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    private static void assertEnabled(SettingDB s, boolean upload, boolean download) {
        assertEquals(upload, s.findViewById(R.id.btnUpload).isEnabled());
        assertEquals(download, s.findViewById(R.id.btnDownload).isEnabled());
    }

    /** Runs the main looper until done: the tasks and requests work on other threads. */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 400 times, 50 ms apart (about 20 seconds), idling the main looper each time
        // so that results posted from background threads get delivered. The final assert makes a
        // timeout fail the test.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String dialogMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // A dialog with no message view counts as an empty message.
        return message == null ? "" : message.getText().toString();
    }

    private static void waitForDialog(String start) throws InterruptedException {
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing() && dialogMessage().startsWith(start));
    }

    private static void waitForToast(String text, int count) throws InterruptedException {
        // The exact toast count is checked too, so a toast with the same text from an earlier step
        // cannot satisfy the wait.
        waitUntil(() -> ShadowToast.shownToastCount() == count && text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static File stored(String dropboxPath) {
        // The server keeps each path lowercased as a folder holding content.bin.
        // "/Backup_PasienQu/Dump.DB", for example, is stored under
        // backup_pasienqu/dump.db/content.bin.
        return new File("target/stub/dropbox" + dropboxPath.toLowerCase() + "/content.bin");
    }

    /** The names in data_pasien of a database file, read from a copy. */
    private String names(File db) throws Exception {
        // The database is read from a copy, so opening it read-write cannot add or change journal
        // files next to the file being checked.
        File copy = new File(app.getFilesDir(), "copy.db");
        Files.copy(db.toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        SQLiteDatabase d = SQLiteDatabase.openDatabase(copy.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        StringBuilder out = new StringBuilder();
        try (Cursor c = d.rawQuery("SELECT nama FROM data_pasien ORDER BY nama", null)) {
            while (c.moveToNext()) {
                out.append(c.getString(0)).append(';');
            }
        }
        d.close();
        return out.toString();
    }

    private void execSql(String sql, String nama) {
        // The name is passed as a bound argument, not pasted into the SQL.
        app.dbConn.getWritableDatabase().execSQL(sql, new Object[]{nama});
    }

    /** On a new install (versiLama 0) the sign-in lasts through restarts and reopenings; LOG OUT stays out. */
    @Test
    public void signInStoresTokenAndSignOutForgetsIt() {
        ActivityController<SettingDB> c = settings(0, null, "F");
        SettingDB s = c.get();
        assertEquals("LOG IN", text(s, R.id.btnLogin));
        // Signed out, neither upload nor download is enabled.
        assertEnabled(s, false, false);
        click(s, R.id.btnLogin);
        Intent auth = shadowOf(s).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());

        // the browser's part: AuthActivity opens the sign-in page with a state, the redirect brings it back
        ActivityController<AuthActivity> a = Robolectric.buildActivity(AuthActivity.class, auth).setup();
        // AuthActivity opens the sign-in page in a browser. The page's state value is copied into
        // the redirect so that AuthActivity accepts the answer.
        Uri page = shadowOf(a.get()).getNextStartedActivity().getData();
        assertEquals("www.dropbox.com", page.getHost());
        a.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("db-YOUR_DROPBOX_APP_KEY://1/connect?oauth_token=oauth2:"
                + "&oauth_token_secret=" + TOKEN + "&uid=42&state=" + Uri.encode(page.getQueryParameter("state")))));
        assertTrue(a.get().isFinishing());
        // The sign-in result is picked up when Settings resumes, so the activity is paused and
        // resumed.
        c.pause().resume();
        assertEquals(TOKEN, s.getSharedPreferences("PasienQu", 0).getString("token-dropbox", null));
        assertEquals("LOG OUT", text(s, R.id.btnLogin));
        // A device that is not master may only download.
        assertEnabled(s, false, true);
        assertTrue(PicassoClient.getPicasso() != null);
        c.pause().stop().restart().resume();
        assertEquals("LOG OUT", text(s, R.id.btnLogin));
        c.pause().stop().destroy();
        // A new Settings activity reads the token back from preferences, so the sign-in outlasts
        // the activity.
        c = open(0);
        s = c.get();
        assertEquals("LOG OUT", text(s, R.id.btnLogin));
        assertEquals(TOKEN, s.getSharedPreferences("PasienQu", 0).getString("token-dropbox", null));

        // LOG OUT removes the stored token at once. Resuming or reopening does not sign in again.
        click(s, R.id.btnLogin);
        assertNull(s.getSharedPreferences("PasienQu", 0).getString("token-dropbox", null));
        assertEquals("LOG IN", text(s, R.id.btnLogin));
        assertEnabled(s, false, false);
        c.pause().resume();
        assertEquals("LOG IN", text(s, R.id.btnLogin));
        s = open(0).get();
        assertEquals("LOG IN", text(s, R.id.btnLogin));
    }

    /** Signed in, the master switch picks upload or download; an older version's token is forgotten. */
    @Test
    public void storedTokenSignsInAndMasterSwitchPicksUploadOrDownload() {
        SettingDB s = settings(6, TOKEN, "F").get();
        assertEquals("LOG OUT", text(s, R.id.btnLogin));
        assertEnabled(s, false, true);
        // Turning on the master switch saves "T" in the settings table and swaps which button is
        // enabled: upload on, download off.
        click(s, R.id.swcMasterDevice);
        assertTrue(((Switch) s.findViewById(R.id.swcMasterDevice)).isChecked());
        assertEnabled(s, true, false);
        assertEquals("T", app.settingDBTable.getSettingDB().getisMasterDevice());

        // an older version's token is forgotten
        s = open(5).get();
        assertNull(s.getSharedPreferences("PasienQu", 0).getString("token-dropbox", null));
        assertEquals("LOG IN", text(s, R.id.btnLogin));
        assertEnabled(s, false, false);
    }

    @Test
    public void uploadSendsDatabaseAndItsWalFiles() throws Exception {
        TestHost.linkDataDir(app);
        CloudStub.start();
        execSql("INSERT INTO data_pasien(nama) VALUES(?)", "Budi");
        SettingDB s = settings(6, TOKEN, "T").get();
        // The settings row is deleted before the upload, and the assert at the end shows the
        // upload stores the master flag "T" again.
        app.settingDBTable.deleteAll();
        click(s, R.id.btnUpload);
        // The WAL companions of the database exist at upload time, and both must arrive next to
        // Dump.DB.
        assertTrue(new File(dbFile + "-shm").exists() && new File(dbFile + "-wal").exists());
        waitForToast("Upload database berhasil", 3);
        // The uploaded Dump.DB holds the row inserted just before, read by opening the stored file
        // as a database.
        assertEquals("Budi;", names(stored("/Backup_PasienQu/Dump.DB")));
        assertTrue(stored("/Backup_PasienQu/Dump.DB-shm").exists() && stored("/Backup_PasienQu/Dump.DB-wal").exists());
        assertEquals("T", app.settingDBTable.getSettingDB().getisMasterDevice());

        // With the server down, the upload ends in the connection-error dialog instead of a toast.
        CloudStub.stop();
        click(s, R.id.btnUpload);
        waitForDialog("Upload database gagal karena koneksi internet bermasalah.");
    }

    @Test
    public void downloadReplacesDatabaseOrTellsNotFound() throws Exception {
        TestHost.linkDataDir(app);
        CloudStub.start();
        SettingDB s = settings(6, TOKEN, "F").get();
        // createshmwal leaves -wal and -shm files next to the local database, so the test can see
        // whether the download removes them.
        app.settingDBTable.createshmwal();
        execSql("INSERT INTO data_pasien(nama) VALUES(?)", "Budi");
        // another device's -wal is there, its database is not: it is not left beside this database
        DbxClientV2 client = new DbxClientV2(DbxRequestConfig.newBuilder("test")
                .withHttpRequestor(new OkHttp3Requestor(OkHttp3Requestor.defaultOkHttpClient())).build(), TOKEN);
        // Only a -wal file is uploaded. The download must report that the backup is missing and
        // must not place that file next to the local database.
        client.files().uploadBuilder("/Backup_PasienQu/Dump.DB-wal").uploadAndFinish(new ByteArrayInputStream("asing".getBytes()));
        confirmDownload(s);
        waitForDialog("File backup database tidak ditemukan di Dropbox.");
        // Before the download, the local database was copied to DB_PASIENQU_BACKUP.db, and the
        // local data is still there afterwards.
        assertEquals("Budi;", names(new File(dbFile.getParent(), "DB_PASIENQU_BACKUP.db")));
        assertFalse(new File(dbFile + "-wal").exists());
        assertEquals("Budi;", names(dbFile));

        // A checkpoint writes the WAL into the main file, so the raw bytes uploaded as Dump.DB
        // contain Budi.
        app.settingDBTable.checkpoint();
        client.files().uploadBuilder("/Backup_PasienQu/Dump.DB").uploadAndFinish(new ByteArrayInputStream(Files.readAllBytes(dbFile.toPath())));
        execSql("DELETE FROM data_pasien WHERE nama = ?", "Budi");
        execSql("INSERT INTO data_pasien(nama) VALUES(?)", "Ani");
        // The local data is changed to Ani and checkpointed, so only a real replacement can bring
        // Budi back.
        app.settingDBTable.checkpoint();
        confirmDownload(s);
        waitForDialog("Download database berhasil.");
        assertEquals("Budi;", names(dbFile));
    }

    private static void confirmDownload(SettingDB s) {
        click(s, R.id.btnDownload);
        // The download first asks for confirmation. Pressing the positive button starts it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(s.getString(R.string.confirm_download), dialogMessage());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void legacyTasksUploadDownloadAndRestoreBackup() throws Exception {
        TestHost.linkDataDir(app);
        CloudStub.start();
        app.settingDBTable.insert(new SettingDBModel("T", "key", TOKEN, "pw"));
        SettingDB s = open(6).get();
        // A stored key pair in the settings row does not count as signed in. Only the token in
        // preferences does.
        assertEquals("LOG IN", text(s, R.id.btnLogin)); // the old key pair alone is no sign-in
        AppKeyPair keys = new AppKeyPair("app", "secret");
        File local = new File(app.getFilesDir(), "legacy.db");
        Files.write(local.toPath(), "legacy".getBytes());
        new UploadDropbox(s, new DropboxAPI<>(new AndroidAuthSession(keys, Session.AccessType.APP_FOLDER,
                new AccessTokenPair("key", TOKEN))), "/Backup_PasienQu/", local.getPath()).execute();
        waitForToast("Uploaded Success", 1);
        // The legacy upload stores the file under the lowercase name dump.db, with the same bytes
        // as the local file.
        assertArrayEquals("legacy".getBytes(), Files.readAllBytes(stored("/Backup_PasienQu/dump.db").toPath()));

        // Settings' own session, from the stored key pair; the settings row is stored again
        File fetched = new File(app.getFilesDir(), "fetched.db");
        app.settingDBTable.deleteAll();
        // downloadFile builds its session from the key pair in the settings row. After the row was
        // deleted, the download stores that row again with the same master flag, key and secret.
        s.downloadFile(fetched.getPath());
        waitForToast("Download Success", 2);
        assertArrayEquals("legacy".getBytes(), Files.readAllBytes(fetched.toPath()));
        SettingDBModel row = app.settingDBTable.getSettingDB();
        assertEquals("T key " + TOKEN, row.getisMasterDevice() + " " + row.getAccessKey() + " " + row.getAccessSecret());

        // an unlinked session fails, and the backup copy replaces the database
        File backup = new File(dbFile.getParent(), "DB_PASIENQU_BACKUP.db");
        Files.write(backup.toPath(), "backup".getBytes());
        // A session without an access token fails. The task then shows the not-found toast and
        // copies DB_PASIENQU_BACKUP.db over the database file.
        new DownloadDropbox(s, new DropboxAPI<>(new AndroidAuthSession(keys, Session.AccessType.APP_FOLDER)),
                "/Backup_PasienQu/", fetched.getPath()).execute();
        waitForToast("Database Belum Ada Di Dropbox", 3);
        assertArrayEquals("backup".getBytes(), Files.readAllBytes(dbFile.toPath()));
    }

    @Test
    public void migrationUploadSendsZipUnderEmail() throws Exception {
        CloudStub.start();
        // a device has its Downloads folder, where the zip is made
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS).mkdirs();
        SettingDB s = settings(6, null, "F").get();
        click(s, R.id.btnMigrasi);
        Dialog form = ShadowDialog.getLatestDialog();
        EditText email = form.findViewById(R.id.txtEmail);
        Button mulai = form.findViewById(R.id.btnMulai);
        mulai.performClick();
        // An empty email field is rejected on the field itself, and nothing is sent.
        assertEquals("Email wajib diisi.", String.valueOf(email.getError()));

        email.setText("bukan-email");
        mulai.performClick();
        waitForToast("email bukan-email is not valid. Check your inputs", 1);
        // An invalid email produces a toast and leaves the form open. The close button dismisses
        // it.
        assertTrue(form.isShowing());
        form.findViewById(R.id.btnClose).performClick();
        assertFalse(form.isShowing());

        click(s, R.id.btnMigrasi);
        form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.txtEmail)).setText("dokter@example.com");
        form.findViewById(R.id.btnMulai).performClick();
        // A valid email closes the form and shows the success dialog. The server stores the zip in
        // a folder named after the email, and the zip must contain backup.db.
        waitForDialog("Migrasi berhasil.");
        assertFalse(form.isShowing());
        try (ZipFile zip = new ZipFile("target/stub/records/dokter@example.com/pasienqu.zip")) {
            assertTrue(zip.getEntry("backup.db") != null);
        }
    }
}
