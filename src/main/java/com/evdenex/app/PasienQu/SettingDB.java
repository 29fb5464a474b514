/*
 * Manages the app's SQLite database file from one settings screen: it copies the file with its
 * -shm and -wal companions to local backups, zips a copy into the public Downloads folder, uploads
 * the three files to a Dropbox app folder and downloads them back, restores from a chosen zip,
 * exports JSON, and posts a zipped copy with an email to a migration endpoint. onCreate wires
 * every button, and the login flag and master-device switch together decide through setSwitch
 * whether upload or download is enabled. The Dropbox v2 access token lives in the "PasienQu"
 * preferences under "token-dropbox"; onResume and every transfer read it from there. Steps that
 * replace the live file follow a fixed order: checkpoint, copy the current files to Temp.db,
 * delete the live -shm and -wal, then overwrite. A failure copies Temp back, while a success
 * writes marker files and ends the process.
 */
package com.evdenex.app.PasienQu;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;
import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.android.Auth;
import com.dropbox.core.android.AuthActivity;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.evdenex.app.PasienQu.Global.CustomAppCompatActivity;
import com.evdenex.app.PasienQu.Global.ZipUtils;
import com.evdenex.app.PasienQu.databases.BackupDBJson;
import com.evdenex.app.PasienQu.databases.SettingDBTable;
import com.evdenex.app.PasienQu.dropbox.DropboxClientFactory;
import com.evdenex.app.PasienQu.dropbox.PicassoClient;
import com.evdenex.app.PasienQu.models.SettingDBModel;
import com.evdenex.app.PasienQu.utility.Routes;
import com.evdenex.app.PasienQu.utility.VolleyMultipartRequest;
import com.evdenex.app.PasienQu.utility.VolleySingleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingDB extends CustomAppCompatActivity {
    private final String lokFolder = Environment.getExternalStorageDirectory()+"/Android/Data/com.evdenex.app.PasienQu/Backup DB/";
    private final String lok_folder_migrasi_db = Environment.getExternalStorageDirectory()+"/Android/media/com.orion.pasienqu_2/Backup DB/";
    /**
     * Staging folder for restores. A chosen zip is copied here as temp.zip and unpacked, and
     * restoreDBNew then expects a backup.db entry inside it. It already ends with a slash, so the
     * extra "/" added by callers only produces a doubled separator.
     */
    private final String lokFolderTemp = Environment.getExternalStorageDirectory()+"/Android/media/com.evdenex.app.PasienQu/Backup DB/";
    /**
     * Scratch folder whose whole contents get zipped. onCreate replaces this initial value with a
     * path under the app-specific external files directory. backupFile and LokasiDBZip empty the
     * folder after zipping, because any file left here would end up in the next zip.
     */
    private String lokFolderKirim = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOCUMENTS + "/PasienQu/temp_kirim/";
    /**
     * Public Downloads folder, ending in a slash so file names can be appended directly. Local
     * backup zips and migration zips are written here.
     */
    private final String lokFolderDownload =  Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOWNLOADS + "/";
    private final String lokFolderBackupMedia =  Environment.getExternalStorageDirectory() + "/Android/media/com.evdenex.app.PasienQu/Backup DB Local/";
    private final String lokFolderCekMigrasi =  Environment.getExternalStorageDirectory() + "/Documents/PasienQu/Backup DB/";
    /**
     * Request code and permission list passed to ActivityCompat.requestPermissions. The request is
     * asynchronous, so the action that triggered it carries on without waiting for the user's
     * answer.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String EXTRA_PATH = "FilesActivity_Path";
    /**
     * Progress dialog shared across the three chained Dropbox downloads. downloadFileNew creates
     * and shows it, and only downloadfiledb's callbacks dismiss it, so it stays up from the -wal
     * fetch through the main file.
     */
    ProgressDialog dialog ;
    /**
     * Path of the live database, taken from the Application object. RestoreDBTemp and restoreDBNew
     * write to this path, while the backup steps read a fixed path in the app's databases folder,
     * so a restore reverses correctly only when both name the same file.
     */
    private String lokasi_db;
    private static final String DROPBOX_NAME = "PasienQu";
    /**
     * ACCESS_KEY serves two roles: it builds the v1 AppKeyPair in onCreate, and btnLogin passes it
     * as the app key to the v2 OAuth2 flow.
     */
    private static final String ACCESS_KEY = "YOUR_DROPBOX_APP_KEY";
    private static final String ACCESS_SECRET = "YOUR_DROPBOX_APP_SECRET";
    private static final String FILE_DIR = "/Backup_PasienQu/";
    /**
     * Legacy v1 client built in onCreate from the stored key pair. Only downloadFile passes it on.
     */
    private DropboxAPI<AndroidAuthSession> dropbox;
    private Button btnBackup2,btnMigrasi,btnUploadDB,btnSettingPassword,btnDownloadDB,btnLogin,btnBackup,btnRestore;
    private int versiSekarang;
    private int versiAplikasi;
    private SettingDBTable settingDBTable;
    private Switch swcMasterDevice;
    private ImageView imgMasterDevice;
    /**
     * Written only by loggedIn and onResume, and read by setSwitch, btnLogin and onResume. It
     * describes the v2 token, not the v1 session.
     */
    private boolean isLoggedIn;
    private GoogleApiClient client;
    private LinearLayout container;
    /**
     * Raw values from the settings row, kept so saveSettingDB can write the row back unchanged
     * when only the master flag changes. Password is refreshed before each save.
     */
    private String AccessKey,AccessSecret,Password;
    /**
     * JSON exporter bound to the app's shared database connection, used by btnBackup2.
     */
    private BackupDBJson backupDbJson;
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overrides the field initializer with the app-specific external directory. Every later
        // use of lokFolderKirim happens after this line.
        lokFolderKirim = getExternalFilesDir(null).getAbsolutePath() + "/PasienQu/temp_kirim/";
        setContentView(R.layout.activity_setting_db);
        // Asks for storage permission without waiting for the answer, so setup continues even if
        // the user later denies it.
        verifyStoragePermissions(this);
        btnUploadDB = (Button)findViewById(R.id.btnUpload);
        btnSettingPassword = (Button)findViewById(R.id.btnSettingPassword);
        btnDownloadDB = (Button)findViewById(R.id.btnDownload);
        btnLogin = (Button) findViewById(R.id.btnLogin);

        btnBackup = (Button) findViewById(R.id.btnBackup);
        btnBackup2 = (Button) findViewById(R.id.btnBackup2);

        btnMigrasi = (Button) findViewById(R.id.btnMigrasi);
        btnRestore = (Button) findViewById(R.id.btnRestore);

        // The settings table and database path come from the Application object, so this screen
        // works on the same instance the rest of the app uses.
        settingDBTable = ((SI_KlinikApplication) getApplicationContext()).settingDBTable;
        lokasi_db = ((SI_KlinikApplication) getApplicationContext()).lokasi_db;
        Password = settingDBTable.getSettingDB().getPassword();
        swcMasterDevice = (Switch)findViewById(R.id.swcMasterDevice);
        imgMasterDevice = (ImageView)findViewById(R.id.imgMasterDevice);
        backupDbJson = new BackupDBJson(this.getApplicationContext(),((SI_KlinikApplication) getApplicationContext()).dbConn);

        // Must run after the buttons and the switch have been looked up, because loggedIn touches
        // all three buttons and calls setSwitch, which reads swcMasterDevice.
        loggedIn(false);

        String accessKey = settingDBTable.getSettingDB().getAccessKey();
        String accessSecret = settingDBTable.getSettingDB().getAccessSecret();
        // The unmodified values are stored in the fields. The locals below are then normalised so
        // an empty string counts as missing. For example, a stored key "" with a non-empty secret
        // becomes null, and the unauthenticated branch is taken.
        AccessKey = accessKey;
        AccessSecret = accessSecret;
        AppKeyPair appKeys = new AppKeyPair(ACCESS_KEY, ACCESS_SECRET);
        if(accessKey!=null){
            if(accessKey.equals("")){
                accessKey = null;
            }
        }
        if(accessSecret!=null){
            if(accessSecret.equals("")){
                accessSecret = null;
            }
        }

        // Only the exact value "T" turns the switch on; "F", any other text or a differently cased
        // value leaves it off. The switch is set before its listener is attached below, so this
        // initial state does not trigger saveSettingDB.
        if(settingDBTable.getSettingDB().getisMasterDevice().equals("T")){
            swcMasterDevice.setChecked(true);
            setSwitch();
        }else{
            swcMasterDevice.setChecked(false);
            setSwitch();
        }

        // With a stored v1 pair, the session is built from it. The button state still comes from
        // hasToken, which checks the v2 token in preferences, so a pair with no "token-dropbox"
        // entry still shows the screen as logged out.
        if (accessKey != null && accessSecret != null) {
            AccessTokenPair access = new AccessTokenPair(accessKey, accessSecret);
            AndroidAuthSession session = new AndroidAuthSession(appKeys, Session.AccessType.APP_FOLDER, access);
            dropbox = new DropboxAPI<AndroidAuthSession>(session);
            loggedIn(hasToken());
        } else {
            AndroidAuthSession session = new AndroidAuthSession(appKeys, Session.AccessType.APP_FOLDER);
            dropbox = new DropboxAPI<AndroidAuthSession>(session);
        }



        // Each toggle rewrites the settings row with the new master flag and re-applies the
        // upload/download enabling rules.
        swcMasterDevice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveSettingDB(isChecked);
                setSwitch();
            }
        });

        imgMasterDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInformationMasterDevice();
            }
        });


        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isLoggedIn){
                    // Logout removes the token with commit, so the write is finished before the
                    // next line. It also clears AuthActivity.result, which Auth.getOAuth2Token
                    // reads; without that, onResume would pick up the old OAuth result and log
                    // straight back in.
                    getSharedPreferences("PasienQu", MODE_PRIVATE).edit().remove("token-dropbox").commit();
                    AuthActivity.result = null;
                    loggedIn(false);
                }else{
                    // Starts the external OAuth2 flow. The resulting token is collected in
                    // onResume when the user returns to this activity.
                    Auth.startOAuth2Authentication(SettingDB.this, ACCESS_KEY);
                }
            }
        });
        btnUploadDB.setOnClickListener(new View.OnClickListener() {
            String m_chosen;
            @Override
            public void onClick(View view) {
                verifyStoragePermissions(SettingDB.this);
                if(FungsiUmum.checkConnectionInternet(SettingDB.this)) {
                    // The checkpoint runs first so pending -wal content is written into the main
                    // file before it is sent. Each UploadDBNew call runs asynchronously with its
                    // own dialog, so the main file and its companions upload concurrently and may
                    // finish in any order. The remote names Dump.DB, Dump.DB-shm and Dump.DB-wal
                    // are the ones the download chain fetches.
                    settingDBTable.checkpoint();
                    UploadDBNew("/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU.db","/Backup_PasienQu/Dump.DB");
                    // If the -shm file is missing after the checkpoint, createshmwal recreates the
                    // companions so the existence checks below can find them and send them too.
                    if (!new File("/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU.db-shm").exists()) {
                        settingDBTable.createshmwal();
                    }
                    if (new File("/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU.db-shm").exists()) {
                        UploadDBNew("/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU.db-shm", "/Backup_PasienQu/Dump.DB-shm");
                    }

                    if (new File("/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU.db-wal").exists()) {
                        UploadDBNew("/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU.db-wal", "/Backup_PasienQu/Dump.DB-wal");
                    }
                }else {
                    Toast.makeText(SettingDB.this, "Anda harus online untuk melakukan tindakan ini.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnDownloadDB.setOnClickListener(new View.OnClickListener() {
            String m_chosen;

            @Override
            public void onClick(View view) {

                verifyStoragePermissions(SettingDB.this);
                if (FungsiUmum.checkConnectionInternet(SettingDB.this)) {
                    new AlertDialog.Builder(SettingDB.this).setMessage(getString(R.string.confirm_download)).setCancelable(false).setPositiveButton(getString(R.string.ya), new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            // The order matters. The checkpoint folds -wal into the main file, one
                            // copy goes to DB_PASIENQU_BACKUP.db, and the full set goes to Temp.*
                            // for RestoreDBTemp to use on failure. The live -shm and -wal are then
                            // deleted so the downloaded main file is not paired with the old
                            // companions, and only then does the download start.
                            settingDBTable.checkpoint();
                            BackupDBBeforeDownload();
                            BackupDBBeforeRestore();
                            Deleteshmwal();
                            downloadFileNew("/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU.db");


                        }
                    }).setNegativeButton(getString(R.string.tidak), null).show();
                } else {
                    Toast.makeText(SettingDB.this, "Anda harus online untuk melakukan tindakan ini.", Toast.LENGTH_SHORT).show();
                }

            }
        });



        btnBackup.setOnClickListener(new View.OnClickListener() {
            String m_chosen;

            @Override
            public void onClick(View view) {
                verifyStoragePermissions(SettingDB.this);
                new AlertDialog.Builder(SettingDB.this).setMessage(getString(R.string.confirm_backup)).setCancelable(false).setPositiveButton(getString(R.string.ya), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                        // The file name is "BackupDB" plus a timestamp plus ".db" in Downloads.
                        // BackupDBLocal copies the database to that name, zips it to the same name
                        // ending in ".zip", then deletes the .db copies. Only BackupDB<time>.zip
                        // remains.
                        File folder = new File(lokFolderDownload);
                        if (!folder.exists()) {
                            folder.mkdirs();
                        }
                        // mkdirs can fail quietly, so existence is checked again and the backup
                        // runs only when the folder is really there.
                        if(folder.exists()) {
                            String backupFileName = "";
                            String informationTime = StringGeneral.serverNowFormated4Ekspor();
                            backupFileName = "BackupDB" + informationTime + ".db";
                            BackupDBLocal(lokFolderDownload+backupFileName,backupFileName,lokasi_db);
                        }
                    }
                }).setNegativeButton(getString(R.string.tidak), null).show();
            }
        });
        btnBackup2.setOnClickListener(new View.OnClickListener() {
            String m_chosen;

            @Override
            public void onClick(View view) {
                verifyStoragePermissions(SettingDB.this);
                File folder = new File(lokFolder);

                // The dialog runs in "FileSave" mode. The path it returns, folder plus the edited
                // file name, is handed straight to the JSON exporter.
                SimpleFileDialog FileOpenDialog = new SimpleFileDialog(SettingDB.this, "FileSave", new SimpleFileDialog.SimpleFileDialogListener()
                {
                    public void onChosenDir(String chosenDir)
                    {
                        // The code in this function will be executed when the dialog OK button is pushed
                        m_chosen = chosenDir;
                        backupDbJson.backup_db_to_json(m_chosen);
                    }
                });

                // The default name carries a timestamp and a .json suffix; the user can edit it in
                // the dialog.
                FileOpenDialog.Default_File_Name = "PasienQu_Migration_DB_"+StringGeneral.serverNowFormated4Ekspor()+".json";
                FileOpenDialog.chooseFile_or_Dir();
            }
        });

        btnRestore.setOnClickListener(new View.OnClickListener() {
            String m_chosen;

            @Override
            public void onClick(View view) {
               // Opens the system picker. Its result comes back in onActivityResult under request
               // code 200.
               getFile();
            }
        });

        btnSettingPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent i = new Intent(SettingDB.this, SettingPasswordActivity.class);
               startActivity(i);
            }
        });

        AdView adView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        btnMigrasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               verifyStoragePermissions(SettingDB.this);
               // Migration starts with an email prompt. The zip is built and uploaded only after a
               // valid email is entered there.
               showFormInputEmail();
            }
        });


    }

    /**
     * Checkpoints, then copies the main file and any -shm or -wal to the destination path with the
     * same suffixes. Each copy happens only if its source exists, so a missing main file still
     * lets the companions be copied and the success message be shown. Any exception shows its text
     * in a toast.
     */
    private void MigrasiDB(String lokasi_tujuan, String lokasi_asal){
        try {
            settingDBTable.checkpoint();
            File sourceDB = new File(lokasi_asal);
            File destinationDB = new File(lokasi_tujuan);
            if(sourceDB.exists()) {
                // Opening a FileOutputStream truncates the destination, so an older, larger file
                // at that path leaves no trailing bytes. transferFrom then copies from position 0
                // for the source's full size.
                FileChannel source = new FileInputStream(sourceDB).getChannel();
                FileChannel destination = new FileOutputStream(destinationDB).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }

            // The suffix is appended to both paths so each companion stays paired with its main
            // file, for example X.db-shm beside X.db.
            String lokshmawal = lokasi_asal + "-shm";
            String lokshmakhir = lokasi_tujuan + "-shm";
            File shmawal = new File(lokshmawal);
            File shmakhir = new File(lokshmakhir);
            if(shmawal.exists()) {
                FileChannel source = new FileInputStream(shmawal).getChannel();
                FileChannel destination = new FileOutputStream(shmakhir).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }

            String lokwalawal = lokasi_asal + "-wal";
            String lokwalakhir = lokasi_tujuan + "-wal";
            File walawal = new File(lokwalawal);
            File walakhir = new File(lokwalakhir);
            if(walawal.exists()) {
                FileChannel source = new FileInputStream(walawal).getChannel();
                FileChannel destination = new FileOutputStream(walakhir).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }
            FungsiUmum.inform(SettingDB.this,"Database berhasil dibackup. Silahkan buka aplikasi PasienQu PRO -> Setting -> Impor dari PasienQu V1 -> Mulai");
        } catch(Exception e) {
            Log.w("Settings Backup", e);
            Toast.makeText(SettingDB.this,e.toString(),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Writes sBody to the file, replacing any earlier content. IOExceptions are only printed, so
     * callers carry on as if the write had succeeded.
     */
    public void generateNoteOnSD(Context context, String sFileName, String sBody) {
        try {
           
            File myFile = new File(sFileName);
            
            FileWriter writer = new FileWriter(myFile);
            writer.append(sBody);
            writer.flush();
            writer.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only runs when not logged in. The stored preference token is tried first. Failing that,
        // the result of a just-finished OAuth flow from Auth.getOAuth2Token is persisted and used.
        // Either way the client is initialised and the buttons are enabled. When neither exists,
        // the flag stays false.
        if (!isLoggedIn) {
            SharedPreferences prefs = getSharedPreferences("PasienQu", MODE_PRIVATE);

            String accessToken = prefs.getString("token-dropbox", null);
            if (accessToken == null) {
                Log.w("asasa","proses 2");
                accessToken = Auth.getOAuth2Token();
                if (accessToken != null) {
                    prefs.edit().putString("token-dropbox", accessToken).apply();
                    initAndLoadData(accessToken);

                    loggedIn(true);
                }else{
                    Log.w("asasa","token false");
                    isLoggedIn = false;
                }
            }else{
                initAndLoadData(accessToken);

                loggedIn(true);
            }

            // The Dropbox user id is stored only when present and different from the saved one, so
            // repeated resumes do not rewrite the preference.
            String newUid = Auth.getUid();
            String storedUid = prefs.getString("user-id", null);
            if (newUid != null && !newUid.equals(storedUid)) {
                // If the user-id isn't already stored, we'll store it now.
                prefs.edit().putString("user-id", newUid).apply();
            }
        }
    }

    /**
     * Passes the token to DropboxClientFactory, then gives that factory's client to PicassoClient.
     * The factory must therefore be initialised first.
     */
    private void initAndLoadData(String accessToken) {
        DropboxClientFactory.init(accessToken);
        PicassoClient.init(getApplicationContext(), DropboxClientFactory.getClient());
    }

    /**
     * Reports only whether a token string is stored, not whether Dropbox still accepts it.
     */
    protected boolean hasToken() {
        SharedPreferences prefs = getSharedPreferences("PasienQu", MODE_PRIVATE);
        String accessToken = prefs.getString("token-dropbox", null);
        return accessToken != null;
    }

    /**
     * First enables or disables both transfer buttons by login state alone. setSwitch then narrows
     * that by the master switch, so the final state is set by setSwitch.
     */
    public void loggedIn(boolean userLoggedIn) {
        isLoggedIn = userLoggedIn;
        btnUploadDB.setEnabled(userLoggedIn);
        btnDownloadDB.setEnabled(userLoggedIn);
        btnLogin.setText(userLoggedIn ? "LOG OUT" : "LOG IN");
        setSwitch();
    }





    /**
     * Builds a v2 client from the stored token and shows the shared dialog, then starts the chain
     * -wal, then -shm, then the main file. The main file is always attempted last, and only its
     * callbacks close the dialog.
     */
    private void downloadFileNew(String lokasi_tujuan) {

        Log.w("asasa","proses 1");
        File localDB = new File(lokasi_tujuan);
        File localshm = new File(lokasi_tujuan+"-shm");
        File localwal = new File(lokasi_tujuan+"-wal");
        DbxRequestConfig config = DbxRequestConfig.newBuilder("examples-v2-demo")
                .withHttpRequestor(new OkHttp3Requestor(OkHttp3Requestor.defaultOkHttpClient()))
                .build();

        Log.w("asasa","proses 2");
        SharedPreferences prefs = getSharedPreferences("PasienQu", MODE_PRIVATE);
        String accessToken = prefs.getString("token-dropbox", null);
        DbxClientV2 client = new DbxClientV2(config, accessToken);
        dialog= new ProgressDialog(SettingDB.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.setMessage("Downloading");
        dialog.show();
        downloadWal(client,lokasi_tujuan,localwal,localshm,localDB);
    }

    /**
     * If the -wal download succeeds, the -shm is fetched next. If it fails, the chain jumps
     * straight to the main file and the -shm is never fetched. For example, with no Dump.DB-wal on
     * Dropbox, only Dump.DB is downloaded.
     */
    private void downloadWal(final DbxClientV2 client, final String lokasi_tujuan, final File localwal, final File localshm, final File localDB){
        DownloadDropboxV2 download = new DownloadDropboxV2(SettingDB.this, client, new DownloadDropboxV2.Callback() {
            @Override
            public void onDownloadComplete(File result) {
                downloadShm(client,lokasi_tujuan,localshm,localDB);
            }

            @Override
            public void onError(Exception e) {
                downloadfiledb(client,lokasi_tujuan,localDB,true);
            }
        },"/Backup_PasienQu/Dump.DB-wal",lokasi_tujuan+"-wal");
        download.execute(localwal);
    }
    /**
     * Whether the -shm download succeeds or fails, the main file is downloaded next; only the
     * isError argument differs.
     */
    private void downloadShm(final DbxClientV2 client, final String lokasi_tujuan, final File localshm, final File localDB){
        DownloadDropboxV2 download = new DownloadDropboxV2(SettingDB.this, client, new DownloadDropboxV2.Callback() {
            @Override
            public void onDownloadComplete(File result) {
                downloadfiledb(client,lokasi_tujuan, localDB,false);
            }

            @Override
            public void onError(Exception e) {
                downloadfiledb(client,lokasi_tujuan,localDB,true);
            }
        },"/Backup_PasienQu/Dump.DB-shm",lokasi_tujuan+"-shm");
        download.execute(localshm);
    }

    private void downloadfiledb(final DbxClientV2 client, final String lokasi_tujuan, File localDB, final boolean isError){
        DownloadDropboxV2 download = new DownloadDropboxV2(SettingDB.this, client, new DownloadDropboxV2.Callback() {
            @Override
            public void onDownloadComplete(File result) {


                // On success both marker files get the text "restore" before the dialog appears.
                // The OK button ends every activity in the task and then the process, so the
                // replaced file is opened fresh on the next start.
                dialog.dismiss();

                try
                {
                    generateNoteOnSD(SettingDB.this, "/data/data/com.evdenex.app.PasienQu/databases/download.txt", "restore");
                    generateNoteOnSD(SettingDB.this, "/data/data/com.evdenex.app.PasienQu/databases/restore.txt", "restore");

                    new AlertDialog.Builder(SettingDB.this).
                            setMessage("Download database berhasil. \nAplikasi akan ditutup\nSilahkan buka ulang.").
                            setCancelable(false).
                            setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    finishAffinity();
                                    System.exit(0);

                                }
                            }).show();
                }
                catch (Exception ex)
                {
                    // This branch puts the Temp copies back over the live files, deletes them, and
                    // recreates the companions. generateNoteOnSD swallows its own IOExceptions, so
                    // only other failures, such as building or showing the dialog, get here.
                    RestoreDBTemp();
                    DeleteDBTemp();
                    settingDBTable.createshmwal();


                    new AlertDialog.Builder(SettingDB.this).
                            setMessage("Download database tidak berhasil dikarenakan backup data corrupt.\nAplikasi akan ditutup\nSilahkan buka ulang.").
                            setCancelable(false).
                            setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    finishAffinity();
                                    System.exit(0);

                                }
                            }).show();
                }

            }

            @Override
            public void onError(Exception e) {
                dialog.dismiss();
                // Back to the files as the download began: the database from Temp, and no -shm or
                // -wal beside it, since the open connection keeps its own and a copy put back here
                // would be replayed over its later writes at the next start.
                RestoreDBTemp();
                DeleteDBTemp();
                Deleteshmwal();

                String pesan;

                try {
                    // The message is chosen by substrings of the lowercased exception text, and
                    // the first match wins. For example, "sockettimeoutexception: timeout" hits
                    // the network branch before any later check. If e is null, the text is empty
                    // and only the else branch can match; its e.getMessage() then throws, and the
                    // outer catch switches to the generic processing-error message.
                    String error = (e != null) ? e.toString().toLowerCase() : "";

                    if (error.contains("unable to resolve host") ||
                            error.contains("failed to connect") ||
                            error.contains("timeout") ||
                            error.contains("timed out") ||
                            error.contains("connection reset") ||
                            error.contains("network")) {

                        pesan = "Download database gagal karena koneksi internet bermasalah.\n\n" +
                                "Silahkan periksa:\n" +
                                "- Koneksi internet\n" +
                                "- Wifi / Data seluler\n" +
                                "- Koneksi server Dropbox";

                    } else if (error.contains("404") ||
                            error.contains("not_found") ||
                            error.contains("path/not_found")) {

                        pesan = "File backup database tidak ditemukan di Dropbox. \n" +
                                "Pastikan data sudah dibackup ke dropbox";

                    } else if (error.contains("401") ||
                            error.contains("403") ||
                            error.contains("unauthorized") ||
                            error.contains("invalid_access_token") ||
                            error.contains("expired_access_token")) {

                        pesan = "Akses Dropbox gagal.\n\n" +
                                "Silahkan login ulang Dropbox.";

                    } else if (error.contains("insufficient_space")) {

                        pesan = "Penyimpanan Dropbox penuh.\n\n" +
                                "Silahkan kosongkan penyimpanan Dropbox.";

                    } else if (error.contains("no such file") ||
                            error.contains("file not found")) {

                        pesan = "File database lokal tidak ditemukan.";

                    } else if (error.contains("permission denied") ||
                            error.contains("eacces")) {

                        pesan = "Aplikasi tidak memiliki izin akses penyimpanan.\n\n" +
                                "Silahkan izinkan akses file / storage.";

                    } else if (error.contains("ssl") ||
                            error.contains("handshake")) {

                        pesan = "Koneksi keamanan gagal.\n\n" +
                                "Kemungkinan perangkat tidak mendukung sistem keamanan Dropbox.";

                    } else if (error.contains("corrupt") ||
                            error.contains("database") ||
                            error.contains("sqlite")) {

                        pesan = "Database backup corrupt atau rusak.";

                    } else if (error.contains("canceled")) {

                        pesan = "Download database dibatalkan.";

                    } else if (error.contains("quota")) {

                        pesan = "Penyimpanan perangkat penuh.\n\n" +
                                "Silahkan kosongkan penyimpanan lalu coba kembali.";

                    } else {

                        pesan = "Download database tidak berhasil.\n\n" +
                                "Detail Error:\n" + e.getMessage();
                    }

                    Log.e("DROPBOX_DOWNLOAD", "ERROR DOWNLOAD", e);

                } catch (Exception ex) {

                    pesan = "Terjadi kesalahan saat memproses error download.";
                }

                // The Runnable does nothing, so dismissing the info dialog has no follow-up
                // action.
                Runnable r = new Runnable() {
                    public void run() {
                    }
                };

                FungsiUmum.infoDialogRun(SettingDB.this, pesan, r);
            }
        },"/Backup_PasienQu/Dump.DB",lokasi_tujuan);
        download.execute(localDB);
    }
    /**
     * Each call builds its own client from the stored token and shows its own progress dialog. The
     * button can start three uploads at once, and each one closes only its own dialog. The remote
     * path is passed before the local one.
     */
    private void UploadDBNew(final String lokasi_asal, String path_dropbox){


        Log.w("asasa","proses 1");
        File localDB = new File(lokasi_asal);
        DbxRequestConfig config = DbxRequestConfig.newBuilder("examples-v2-demo")
                .withHttpRequestor(new OkHttp3Requestor(OkHttp3Requestor.defaultOkHttpClient()))
                .build();

        Log.w("asasa","proses 2");
        SharedPreferences prefs = getSharedPreferences("PasienQu", MODE_PRIVATE);
        String accessToken = prefs.getString("token-dropbox", null);
        DbxClientV2 client = new DbxClientV2(config, accessToken);
        final ProgressDialog dialog= new ProgressDialog(SettingDB.this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.setMessage("Uploading");
        dialog.show();

        UploadDropboxV2 upload = new UploadDropboxV2(SettingDB.this, client, new UploadDropboxV2.Callback() {
            @Override
            public void onUploadComplete(FileMetadata result) {
                dialog.dismiss();

                Toast.makeText(SettingDB.this, "Upload database berhasil", Toast.LENGTH_SHORT).show();
                // After each successful upload the settings row is saved again with the current
                // switch state, so a three-file upload writes it up to three times.
                saveSettingDB(swcMasterDevice.isChecked());

            }

            @Override
            public void onError(Exception e) {
                dialog.dismiss();

                String pesan;

                try {
                    // This uses the same first-match substring scheme as the download handler,
                    // with some differences. It adds "socket closed" and "too many
                    // requests"/"429", and has no corrupt-database branch. The 401/403 pair also
                    // sits before "insufficient_space", so an auth failure text that mentions
                    // space still gets the login message.
                    String error = (e != null) ? e.toString().toLowerCase() : "";

                    if (error.contains("unable to resolve host") ||
                            error.contains("failed to connect") ||
                            error.contains("timeout") ||
                            error.contains("timed out") ||
                            error.contains("connection reset") ||
                            error.contains("network")) {

                        pesan = "Upload database gagal karena koneksi internet bermasalah.\n\n" +
                                "Silahkan periksa:\n" +
                                "- Koneksi internet\n" +
                                "- Wifi / Data seluler\n" +
                                "- Koneksi server Dropbox";

                    } else if (error.contains("404") ||
                            error.contains("not_found") ||
                            error.contains("path/not_found")) {

                        pesan = "Folder tujuan Dropbox tidak ditemukan.";

                    } else if (error.contains("403") ||
                            error.contains("401") ||
                            error.contains("unauthorized") ||
                            error.contains("invalid_access_token") ||
                            error.contains("expired_access_token")) {

                        pesan = "Akses Dropbox gagal.\n\n" +
                                "Silahkan login ulang Dropbox.";

                    } else if (error.contains("insufficient_space")) {

                        pesan = "Penyimpanan Dropbox penuh.\n\n" +
                                "Silahkan kosongkan penyimpanan Dropbox.";

                    } else if (error.contains("no such file") ||
                            error.contains("file not found")) {

                        pesan = "File database yang akan diupload tidak ditemukan.";

                    } else if (error.contains("permission denied") ||
                            error.contains("eacces")) {

                        pesan = "Aplikasi tidak memiliki izin akses file / storage.";

                    } else if (error.contains("ssl") ||
                            error.contains("handshake")) {

                        pesan = "Koneksi keamanan gagal.\n\n" +
                                "Kemungkinan perangkat tidak mendukung sistem keamanan Dropbox.";

                    } else if (error.contains("quota")) {

                        pesan = "Penyimpanan perangkat penuh.\n\n" +
                                "Silahkan kosongkan penyimpanan lalu coba kembali.";

                    } else if (error.contains("socket closed")) {

                        pesan = "Koneksi upload terputus.\n\n" +
                                "Silahkan coba upload kembali.";

                    } else if (error.contains("canceled")) {

                        pesan = "Upload database dibatalkan.";

                    } else if (error.contains("too many requests") ||
                            error.contains("429")) {

                        pesan = "Terlalu banyak permintaan ke Dropbox.\n\n" +
                                "Silahkan coba beberapa saat lagi.";

                    } else {

                        pesan = "Upload database tidak berhasil.\n\n" +
                                "Detail Error:\n" + e.getMessage();
                    }

                    Log.e("DROPBOX_UPLOAD", "ERROR UPLOAD", e);
                    Log.e("DROPBOX_UPLOAD_FULL", Log.getStackTraceString(e));

                } catch (Exception ex) {

                    pesan = "Terjadi kesalahan saat memproses error upload.";
                }

                Runnable r = new Runnable() {
                    public void run() {
                    }
                };

                FungsiUmum.infoDialogRun(SettingDB.this, pesan, r);



            }

        },path_dropbox,lokasi_asal).execute();
    }

    private void UploadDB(String lokasi_asal){

    }

    /**
     * Copies the fixed live file one byte at a time without a checkpoint, so changes still held in
     * the -wal file are not in the copy. Success and failure are both shown as toasts.
     */
    private void BackupDB(String lokasi_tujuan){
        FileInputStream ins = null;
        FileOutputStream outs = null;
        File file = new File("/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU.db");

        try {
            ins = new FileInputStream(file); //getting data
            Log.w("pesan","input success");
            outs = new FileOutputStream(lokasi_tujuan); //backup
            Log.w("pesan","outpus success");
            for (int c = ins.read(); c != -1; c = ins.read()) {
                outs.write(c);
            }
            Log.w("pesan","while success");
            outs.flush();
            Log.w("pesan","flush success");
            Toast.makeText(SettingDB.this,"Backup database success",Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(SettingDB.this,"Backup database gagal",Toast.LENGTH_LONG).show();
        } finally {
            try {
                outs.close();
                ins.close();
            } catch (IOException ex) { }
        }
    }

    /**
     * Same three-file copy as MigrasiDB, but the success message names the destination, and
     * failures are only logged with no message to the user.
     */
    public void BackupDBNew(String lokasi_tujuan, String nama_file, String lokasi_asal){
        try {
            settingDBTable.checkpoint();
            File sourceDB = new File(lokasi_asal);
            File destinationDB = new File(lokasi_tujuan);
            if(sourceDB.exists()) {
                FileChannel source = new FileInputStream(sourceDB).getChannel();
                FileChannel destination = new FileOutputStream(destinationDB).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }

            String lokshmawal = lokasi_asal + "-shm";
            String lokshmakhir = lokasi_tujuan + "-shm";
            File shmawal = new File(lokshmawal);
            File shmakhir = new File(lokshmakhir);
            if(shmawal.exists()) {
                FileChannel source = new FileInputStream(shmawal).getChannel();
                FileChannel destination = new FileOutputStream(shmakhir).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }

            String lokwalawal = lokasi_asal + "-wal";
            String lokwalakhir = lokasi_tujuan + "-wal";
            File walawal = new File(lokwalawal);
            File walakhir = new File(lokwalakhir);
            if(walawal.exists()) {
                FileChannel source = new FileInputStream(walawal).getChannel();
                FileChannel destination = new FileOutputStream(walakhir).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }
            FungsiUmum.inform(SettingDB.this,"Database berhasil dibackup ke "+lokasi_tujuan);
        } catch(Exception e) {
            Log.w("Settings Backup", e);
        }
    }

    /**
     * Copies only the main file, after a checkpoint, to DB_PASIENQU_BACKUP.db. Exceptions are
     * ignored, so a failed copy does not stop the download that follows.
     */
    public void BackupDBBeforeDownload(){
        try {
            settingDBTable.checkpoint();
            File sourceDB = new File("/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU.db");
            File destinationDB = new File("/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU_BACKUP.db");
            if(sourceDB.exists()) {
                FileChannel source = new FileInputStream(sourceDB).getChannel();
                FileChannel destination = new FileOutputStream(destinationDB).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }
        } catch(Exception e) {

        }
    }

    /**
     * Copies the live main file and any companions to Temp.db, Temp.db-shm and Temp.db-wal, the
     * set that RestoreDBTemp puts back. It does no checkpoint itself: the download path
     * checkpoints before calling it, and the zip restore calls createshmwal first. Errors are
     * ignored silently.
     */
    public void BackupDBBeforeRestore(){
        try {
            File sourceDB = new File("/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU.db");
            File destinationDB = new File("/data/data/com.evdenex.app.PasienQu/databases/Temp.db");
            if(sourceDB.exists()) {
                FileChannel source = new FileInputStream(sourceDB).getChannel();
                FileChannel destination = new FileOutputStream(destinationDB).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }

            String lokasi_shm = "/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU.db-shm";
            String lokasi_shm_tujuan = "/data/data/com.evdenex.app.PasienQu/databases/Temp.db-shm";
            File shmawal = new File(lokasi_shm);
            File shmakhir = new File(lokasi_shm_tujuan);
            if(shmawal.exists()) {
                FileChannel source = new FileInputStream(shmawal).getChannel();
                FileChannel destination = new FileOutputStream(shmakhir).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }

            String lokasi_wal = "/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU.db-wal";
            String lokasi_wal_tujuan = "/data/data/com.evdenex.app.PasienQu/databases/Temp.db-wal";
            File walawal = new File(lokasi_wal);
            File walakhir = new File(lokasi_wal_tujuan);
            if(walawal.exists()) {
                FileChannel source = new FileInputStream(walawal).getChannel();
                FileChannel destination = new FileOutputStream(walakhir).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }
        }catch(Exception e) {

        }
    }

    /**
     * Reverses BackupDBBeforeRestore into lokasi_db. Here shmakhir and walawal hold the Temp
     * sources and shmawal and walakhir the live targets. The companions are copied before the main
     * file, and each copy only happens if its Temp source exists.
     */
    public void RestoreDBTemp(){
        try {
            String lokasi_shm = lokasi_db + "-shm";
            String lokasi_shm_tujuan = "/data/data/com.evdenex.app.PasienQu/databases/Temp.db-shm";
            File shmakhir = new File(lokasi_shm_tujuan);
            File shmawal = new File(lokasi_shm);


            String lokasi_wal = lokasi_db + "-wal";
            String lokasi_wal_tujuan = "/data/data/com.evdenex.app.PasienQu/databases/Temp.db-wal";
            File walawal = new File(lokasi_wal_tujuan);
            File walakhir = new File(lokasi_wal);
            if(shmakhir.exists()) {
                FileChannel source = new FileInputStream(shmakhir).getChannel();
                FileChannel destination = new FileOutputStream(shmawal).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }
            if(walawal.exists()) {
                FileChannel source = new FileInputStream(walawal).getChannel();
                FileChannel destination = new FileOutputStream(walakhir).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }


            String lokasi_db_tujuan = "/data/data/com.evdenex.app.PasienQu/databases/Temp.db";
            File dbawal = new File(lokasi_db_tujuan);
            File dbakhir = new File(lokasi_db);
            if(dbawal.exists()) {
                FileChannel source = new FileInputStream(dbawal).getChannel();
                FileChannel destination = new FileOutputStream(dbakhir).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }
        } catch(Exception e) {

        }
    }

    /**
     * A File constructor never yields null, so these checks always pass. delete simply returns
     * false when a file is absent, so it is safe to call even after a partial backup.
     */
    public void DeleteDBTemp(){
        String lokasi_db_tujuan = "/data/data/com.evdenex.app.PasienQu/databases/Temp.db";
        File dbawal = new File(lokasi_db_tujuan);
        if(dbawal!=null){
            dbawal.delete();
        }

        String lokasi_db_tujuan2 = "/data/data/com.evdenex.app.PasienQu/databases/Temp.db-shm";
        File dbawal2 = new File(lokasi_db_tujuan2);
        if(dbawal2!=null){
            dbawal2.delete();
        }

        String lokasi_db_tujuan3 = "/data/data/com.evdenex.app.PasienQu/databases/Temp.db-wal";
        File dbawal3 = new File(lokasi_db_tujuan3);
        if(dbawal3!=null){
            dbawal3.delete();
        }
    }

    /**
     * Removes the live -shm and -wal files. Callers run it after Temp copies exist and before a
     * new main file is written, so the new file is not paired with the old companions.
     */
    public void Deleteshmwal(){
        String lokasi_db_tujuan2 = "/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU.db-shm";
        File dbawal2 = new File(lokasi_db_tujuan2);
        if(dbawal2!=null){
            dbawal2.delete();
        }

        String lokasi_db_tujuan3 = "/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU.db-wal";
        File dbawal3 = new File(lokasi_db_tujuan3);
        if(dbawal3!=null){
            dbawal3.delete();
        }
    }

    /**
     * Legacy v1 download path. It hands the v1 client, the remote folder, the file name, the
     * master flag and the stored credentials and password to DownloadDropbox.
     */
    public void downloadFile(String path_dropbox) {
        new DownloadDropbox(SettingDB.this, dropbox, "/Backup_PasienQu/", path_dropbox,swcMasterDevice.isChecked(),AccessKey,AccessSecret,Password).execute();
    }

    /**
     * Overwrites the fixed live path byte by byte from lokasi_asal and leaves companions alone.
     * Failures are only printed.
     */
    private void restoreDB(String lokasi_asal){
        FileInputStream ins = null;
        FileOutputStream outs = null;
        File file = new File(lokasi_asal);

        try {
            ins = new FileInputStream(file); //getting data
            Log.w("pesan","input success");
            outs = new FileOutputStream("/data/data/com.evdenex.app.PasienQu/databases/DB_PASIENQU.db"); //backup
            Log.w("pesan","outpus success");
            for (int c = ins.read(); c != -1; c = ins.read()) {
                outs.write(c);
            }
            Log.w("pesan","while success");
            outs.flush();
            Log.w("pesan","flush success");
            Toast.makeText(SettingDB.this,"Restore database success",Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                outs.close();
                ins.close();
            } catch (IOException ex) {
            }
        }
    }

    private void restoreDBNew(String lokasi_asal){
        try {
            // Companions are copied before the main file. If the main backup.db is missing, the
            // IOException below sends control to the catch, which copies Temp back over whatever
            // was already written. A zip made by backupFile holds only backup.db, so only the main
            // file is copied in that case.
            String lokasi_shm_awal = lokasi_asal + "-shm";
            String lokasi_shm_akhir = lokasi_db + "-shm";

            String lokasi_wal_awal = lokasi_asal + "-wal";
            String lokasi_wal_akhir = lokasi_db + "-wal";
            File shmawal = new File(lokasi_shm_awal);
            File shmakhir = new File(lokasi_shm_akhir);
            File walawal = new File(lokasi_wal_awal);
            File walakhir = new File(lokasi_wal_akhir);
            File dbawal = new File(lokasi_asal);
            File dbakhir = new File(lokasi_db);
            if(shmawal.exists()) {
                FileChannel source = new FileInputStream(shmawal).getChannel();
                FileChannel destination = new FileOutputStream(shmakhir).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }
            if(walawal.exists()) {
                FileChannel source = new FileInputStream(walawal).getChannel();
                FileChannel destination = new FileOutputStream(walakhir).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }
            if(dbawal.exists()) {
                FileChannel source = new FileInputStream(dbawal).getChannel();
                FileChannel destination = new FileOutputStream(dbakhir).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            } else {
                throw new IOException("backup.db tidak ada di file yang dipilih");
            }
            // The restore marker is written only after the main file has been copied, just before
            // the closing dialog that ends the process.
            generateNoteOnSD(SettingDB.this, "/data/data/com.evdenex.app.PasienQu/databases/restore.txt", "restore");
            new AlertDialog.Builder(SettingDB.this).
                    setMessage("Restore database berhasil. \nAplikasi akan ditutup\nSilahkan buka ulang.").
                    setCancelable(false).
                    setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            finishAffinity();
                            System.exit(0);

                        }
                    }).show();
        }
        catch (Exception ex)
        {
            RestoreDBTemp();
            DeleteDBTemp();

            new AlertDialog.Builder(SettingDB.this).
                    setMessage("Restore database tidak berhasil dikarenakan backup data corrupt.\nAplikasi akan ditutup\nSilahkan buka ulang.").
                    setCancelable(false).
                    setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            finishAffinity();
                            System.exit(0);

                        }
                    }).show();
        }
    }

    /**
     * Maps the switch to "T" or "F". It re-reads the password just before saving so a change made
     * in SettingPasswordActivity is not overwritten by the older value in the field.
     */
    private void saveSettingDB(Boolean isMasterDevice){
        String isMaster = "F";
        if(isMasterDevice){
            isMaster = "T";
        }
        Password = settingDBTable.getSettingDB().getPassword();
        SettingDBModel settingDBModel = new SettingDBModel(isMaster,AccessKey,AccessSecret,Password);
        settingDBTable.insert(settingDBModel);
    }

    private void showInformationMasterDevice(){
        new AlertDialog.Builder(SettingDB.this).setMessage(getString(R.string.information_master_device)).setCancelable(false).setPositiveButton(getString(R.string.ya), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {

            }
        }).show();
    }

    /**
     * Upload needs login plus the switch on, and download needs login plus the switch off. For
     * example, logged in with the switch on means upload is enabled and download is disabled;
     * logged out disables both.
     */
    private void setSwitch(){
        if(swcMasterDevice.isChecked() && isLoggedIn){
            btnUploadDB.setEnabled(true);
        }else{
            btnUploadDB.setEnabled(false);
        }

        if(!swcMasterDevice.isChecked() && isLoggedIn){
            btnDownloadDB.setEnabled(true);
        }else{
            btnDownloadDB.setEnabled(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs before onResume, so a token removed here is already gone when onResume
        // looks for it. getExtras must not be null. A missing "versiLama" reads as 0 and counts as
        // old: a value of 5 drops the token, while 6 keeps it.
        versiAplikasi = getIntent().getExtras().getInt("versiLama");

        if(versiAplikasi == 0 || versiAplikasi < 6){
            getSharedPreferences("PasienQu", MODE_PRIVATE).edit().remove("token-dropbox").commit();
            loggedIn(false);
        }

    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker result from getFile (code 200) is handled. A null data intent or Uri
        // throws, and the catch below reports a failed restore.
        if ((requestCode == 200) && (resultCode == Activity.RESULT_OK)) {
            try {
                Uri uri = data.getData();
                String extension = "";
                if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                    //If scheme is a content
                    final MimeTypeMap mime = MimeTypeMap.getSingleton();
                    extension = mime.getExtensionFromMimeType(getContentResolver().getType(uri));
                } else {
                    //If scheme is a File
                    //This will replace white spaces with %20 and also other special characters. This will avoid returning null values on file name with spaces and special characters.
                    extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());

                }
                // getExtensionFromMimeType gives "zip" for application/zip. A null extension fails
                // equalsIgnoreCase, so unknown types get the unsuitable-file toast.
                if ("ZIP".equalsIgnoreCase(extension)) {
                    InputStream f = getContentResolver().openInputStream(uri);
                    byte[] buffer = new byte[1024];
                    File targetFile = new File(lokFolderTemp);
                    if(!targetFile.exists()){
                        targetFile.mkdirs();
                    }
                    // The picked stream is copied to temp.zip in 1024-byte chunks until read
                    // returns -1.
                    OutputStream outStream = new FileOutputStream(new File(lokFolderTemp + "/temp.zip"));
                    int len;
                    while ((len = f.read(buffer)) > 0) {
                        outStream.write(buffer, 0, len);
                    }
                    f.close();
                    outStream.close();

                    // Unzips into the same staging folder. backupFile zips a folder holding a
                    // single backup.db, which is the entry restoreDBNew reads below.
                    ZipUtils.unzip(lokFolderTemp + "/temp.zip",lokFolderTemp + "");
                    // createshmwal runs first so BackupDBBeforeRestore saves a complete set to
                    // Temp. The live companions are then deleted before the main file is replaced.
                    settingDBTable.createshmwal();
                    BackupDBBeforeRestore();
                    Deleteshmwal();
                    restoreDBNew(lokFolderTemp + "/backup.db");

                    // restoreDBNew returns as soon as its dialog is shown, so these deletes run
                    // before the user taps OK and the process exits.
                    File file3 = new File(lokFolderTemp + "/temp.zip");
                    file3.delete();

                    File file2 = new File(lokFolderTemp + "/backup.db");
                    file2.delete();


                } else {
                    Toast.makeText(SettingDB.this, "File yang dipilih tidak sesuai", Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(SettingDB.this, "Restore database gagal", Toast.LENGTH_SHORT).show();
            }
        }
    }



    private void saveToFile(File file) {
        Uri uri = Uri.fromFile(file).buildUpon().scheme("file.new").build();
        Intent saveFile = new Intent(Intent.ACTION_PICK);
        saveFile.setData(uri);
        saveFile.putExtra(Intent.EXTRA_TITLE, "A Custom Title");
        saveFile.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        try {
            startActivityForResult(saveFile, 1);
        } catch (Exception wtf) {
            wtf.printStackTrace();
        }
    }


    /**
     * Checks only the write permission but requests both read and write. It does not block, and
     * the result is not awaited.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Check if we have write permission
        int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (permission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_STORAGE,
                    REQUEST_EXTERNAL_STORAGE
            );
        }
    }
    /**
     * try-with-resources closes both streams even when the copy throws. f2 is truncated and
     * overwritten in 1024-byte chunks.
     */
    public static void copy(final File f1, final File f2) throws IOException {
        try (InputStream in = new FileInputStream(f1)) {
            try (OutputStream out = new FileOutputStream(f2)) {

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }

        }
    }
    /**
     * Any MIME type is allowed in the picker. The zip check happens afterwards in
     * onActivityResult.
     */
    private void getFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        startActivityForResult(intent, 200);
    }

    /**
     * After a checkpoint, copies the live file and its companions to lokasi_tujuan, then zips and
     * deletes them. backupFile is outside the try, so it runs even when the copy threw and reports
     * the missing source itself. Example: ".../BackupDB<time>.db" ends as
     * ".../BackupDB<time>.zip", and the .db, -shm and -wal copies are removed.
     */
    public void BackupDBLocal(String lokasi_tujuan, String nama_file, String lokasi_asal){
        try {
            settingDBTable.checkpoint();
            File sourceDB = new File(lokasi_asal);
            File destinationDB = new File(lokasi_tujuan);
            if(sourceDB.exists()) {
                FileChannel source = new FileInputStream(sourceDB).getChannel();
                FileChannel destination = new FileOutputStream(destinationDB).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }

            String lokshmawal = lokasi_asal + "-shm";
            String lokshmakhir = lokasi_tujuan + "-shm";
            File shmawal = new File(lokshmawal);
            File shmakhir = new File(lokshmakhir);
            if(shmawal.exists()) {
                FileChannel source = new FileInputStream(shmawal).getChannel();
                FileChannel destination = new FileOutputStream(shmakhir).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }

            String lokwalawal = lokasi_asal + "-wal";
            String lokwalakhir = lokasi_tujuan + "-wal";
            File walawal = new File(lokwalawal);
            File walakhir = new File(lokwalakhir);
            if(walawal.exists()) {
                FileChannel source = new FileInputStream(walawal).getChannel();
                FileChannel destination = new FileOutputStream(walakhir).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }
        } catch(Exception e) {
            Log.w("Settings Backup", e);
        }
        // Only the main copy goes into the zip. Because of the checkpoint it already holds the
        // -wal content, which is why the companion copies can be deleted.
        backupFile(lokasi_tujuan,nama_file);
        File file = new File(lokasi_tujuan);
        file.delete();
        new File(lokasi_tujuan + "-shm").delete();
        new File(lokasi_tujuan + "-wal").delete();
    }

    private void backupFile(String lokasi_tujuan, String nama_file) {
        try {
            File folderTempKirim = new File(lokFolderKirim);

            if (!folderTempKirim.exists()) {
                boolean folderTempCreated = folderTempKirim.mkdirs();

                if (!folderTempCreated) {
                    throw new Exception("Folder sementara backup gagal dibuat");
                }
            }

            String lokasiTempDB = lokFolderKirim + nama_file;
            File fileDatabaseSumber = new File(lokasi_tujuan);
            // This is the scratch folder plus "backup.db". Every zip therefore holds one fixed
            // entry name, whatever the backup is called.
            File fileBackupTemp = new File(lokasiTempDB.replace(nama_file, "backup.db"));

            if (!fileDatabaseSumber.exists()) {
                throw new Exception("File database sumber tidak ditemukan");
            }

            copy(fileDatabaseSumber, fileBackupTemp);

            if (!fileBackupTemp.exists()) {
                throw new Exception("File backup sementara gagal dibuat");
            }

            // Both the copy and the zip are checked for existence and a non-zero length, so an
            // empty result is reported as a failure, not a success.
            if (fileBackupTemp.length() <= 0) {
                throw new Exception("File backup sementara kosong");
            }

            // replace is case-sensitive and affects every ".db" in the path. For example,
            // "BackupDB<time>.db" becomes "BackupDB<time>.zip", and the "DB" in the name stays.
            String lokasiZip = lokasi_tujuan.replace(".db", ".zip");

            ZipUtils.zipFileAtPath(lokFolderKirim, lokasiZip);

            File fileZip = new File(lokasiZip);

            if (!fileZip.exists()) {
                throw new Exception("File ZIP backup gagal dibuat");
            }

            if (fileZip.length() <= 0) {
                throw new Exception("File ZIP backup kosong");
            }

            File folderHapus = new File(lokFolderKirim);

            // Deletes only the files directly inside the scratch folder, leaving it empty for the
            // next backup.
            if (folderHapus.isDirectory()) {
                String[] children = folderHapus.list();

                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        new File(folderHapus, children[i]).delete();
                    }
                }
            }

            // The message is rebuilt from Downloads plus the name. It matches lokasiZip because
            // btnBackup passes lokFolderDownload plus nama_file as lokasi_tujuan.
            String informasiSukses = "Database berhasil dibackup ke " + lokFolderDownload + nama_file.replace(".db", ".zip");

            FungsiUmum.inform(SettingDB.this, informasiSukses);

        } catch (Exception ex) {
            Log.e("BACKUP_DB", "Backup database gagal", ex);

            FungsiUmum.inform(
                    SettingDB.this,
                    "Backup database gagal.\n\nDetail : " + ex.getMessage()
            );
        }
    }


    private void showFormInputEmail(){
        final android.app.AlertDialog dialogDet;
        View promptView;
        LayoutInflater inflater = getLayoutInflater();
        promptView = inflater.inflate(R.layout.activity_input_email,null);
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(SettingDB.this);
        dialogBuilder.setTitle("");
        dialogBuilder.setView(promptView);
        dialogBuilder.setCancelable(true);
        dialogDet = dialogBuilder.create();
        dialogDet.show();
        dialogDet.setCancelable(true);
        dialogDet.setCanceledOnTouchOutside(true);

        Button btnMulai = (Button) promptView.findViewById(R.id.btnMulai);
        Button btnClose = (Button) promptView.findViewById(R.id.btnClose);
        final EditText txtEmail = (EditText) promptView.findViewById(R.id.txtEmail);

        btnMulai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(FungsiUmum.checkConnectionInternet(SettingDB.this)) {
                    // The emptiness check uses the untrimmed text, so an entry of only spaces
                    // passes it and is sent as an empty string after trim.
                    if (!(txtEmail.getText().toString().equals(""))) {
                        uploadDBMigrasi(txtEmail.getText().toString().trim(), dialogDet);
                    } else {
                        txtEmail.setError("Email wajib diisi.");
                        txtEmail.requestFocus();
                    }
                }else{
                    Toast.makeText(SettingDB.this,"Anda harus online untuk melakukan tindakan ini.",Toast.LENGTH_SHORT).show();
                }

            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogDet.dismiss();
            }
        });
        dialogDet.show();

    }

    /**
     * Builds the same single-entry zip as backupFile in Downloads and returns its path. It returns
     * null after a toast when copying into the scratch folder fails, for example when the earlier
     * copy to Downloads did not happen. The zip itself is left in Downloads.
     */
    private String LokasiDBZip(){
        String nama_file_new = "";
        String informationTime = StringGeneral.serverNowFormated4Ekspor();
        nama_file_new = "BackupDB" + informationTime + ".db";
        String lokasi_tujuan = lokFolderDownload + nama_file_new;

        try {
            settingDBTable.checkpoint();
            File sourceDB = new File(lokasi_db);
            File destinationDB = new File(lokasi_tujuan);
            if(sourceDB.exists()) {
                FileChannel source = new FileInputStream(sourceDB).getChannel();
                FileChannel destination = new FileOutputStream(destinationDB).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
            }
        }catch (Exception ex){
            // A failed checkpoint or copy is only logged. A missing Downloads copy then makes the
            // copy call below throw, and that leads to the null return.
            Log.w("Backup gagal = ",ex);
        }


        File folderBackupDB = new File(lokFolderKirim);
        if (!folderBackupDB.exists()) {
            folderBackupDB.mkdirs();
        }
        String lokasiTempDB = lokFolderKirim+nama_file_new;
        File folderPasienTempSumber = new File(lokasi_tujuan);

        File folderPasienTempTujuan = new File(lokasiTempDB.replace(nama_file_new,"backup.db"));
        try {
            copy(folderPasienTempSumber, folderPasienTempTujuan);
        }catch (Exception ex){
            ex.printStackTrace();
            Toast.makeText(SettingDB.this, "Backup database gagal", Toast.LENGTH_LONG).show();
            new File(lokasi_tujuan).delete();
            return null;
        }

        ZipUtils.zipFileAtPath(lokFolderKirim, lokasi_tujuan.replace(".db",".zip"));

        File dir = new File(lokFolderKirim);
        if (dir.isDirectory())
        {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++)
            {
                new File(dir, children[i]).delete();
            }
        }
        new File(lokasi_tujuan).delete();
        // The returned path is rebuilt from the name and matches the zip written above, since both
        // use lokFolderDownload plus the name with ".db" replaced.
        String lokasiZip = lokFolderDownload + nama_file_new.replace(".db",".zip");
        return lokasiZip;

    }

    private void uploadDBMigrasi(final String email, final android.app.AlertDialog dialog) {
        final ProgressDialog loading = new ProgressDialog(SettingDB.this);
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.setCancelable(false);
        loading.setMessage("Loading...");
        loading.show();

        // The zip is built on the calling thread while the spinner shows. A null result means
        // LokasiDBZip has already reported the failure, so only the spinner is closed.
        final String lokasiFileDBZip = LokasiDBZip();
        if (lokasiFileDBZip == null) {
            loading.dismiss();
            return;
        }

        String url_engine = Routes.url_engine_upload;
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, url_engine, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // The server replies with JSON holding "status" and "message". Only "success"
                // closes the email dialog. A JSON parse failure is printed, and the spinner is
                // dismissed in every case.
                String resultResponse = new String(response.data);
                try {
                    JSONObject result = new JSONObject(resultResponse);
                    String status = result.getString("status");
                    String message = result.getString("message");
                    if (status.equals("success")) {
                        FungsiUmum.inform(SettingDB.this, "Migrasi berhasil. Silahkan buka aplikasi PasienQu PRO -> Setting -> Impor dari PasienQu V1 -> Mulai");
                        dialog.dismiss();
                    } else {
                        Toast.makeText(SettingDB.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                loading.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                String errorMessage = "Unknown error";
                // Without a response, only a timeout or a no-connection error gets a specific
                // text, matched by exact class. With a response, the JSON message is combined with
                // a hint for 404, 401, 400 or 500. Any other status, or an unparsable body, keeps
                // "Unknown error".
                if (networkResponse == null) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMessage = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMessage = "Failed to connect server";
                    }
                } else {
                    String result = new String(networkResponse.data);
                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        String message = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (networkResponse.statusCode == 404) {
                            errorMessage = "Resource not found";
                        } else if (networkResponse.statusCode == 401) {
                            errorMessage = message + " Please login again";
                        } else if (networkResponse.statusCode == 400) {
                            errorMessage = message + " Check your inputs";
                        } else if (networkResponse.statusCode == 500) {
                            errorMessage = message + " Something is getting wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Log.i("Error", errorMessage);
                error.printStackTrace();
                Toast.makeText(SettingDB.this, errorMessage, Toast.LENGTH_SHORT).show();
                loading.dismiss();
            }
        }) {
            /*
             * Text parameters sent with the file: the email address
             * */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("email", email);
                return params;
            }

            /*
             *pass files using below method
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                // The whole zip is read into memory as the "dbzip" part named pasienqu.zip.
                // Files.readAllBytes needs API level O, so on older versions zipBytes stays null
                // when the part is built.
                Map<String, DataPart> params = new HashMap<>();
                File myFile = new File(lokasiFileDBZip);
                byte[] zipBytes = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        zipBytes = Files.readAllBytes(myFile.toPath());
                    } catch (IOException e) {
                        e.printStackTrace();
                        loading.dismiss();
                    }
                }
                try {
                    params.put("dbzip", new DataPart("pasienqu.zip", zipBytes, "application/zip"));
                } catch (Exception e) {
                    e.printStackTrace();
                    loading.dismiss();
                }
                return params;
            }
        };

        // Volley sends the request on its own threads and delivers both listeners on the main
        // thread, so they can touch dialogs and toasts directly.
        VolleySingleton.getInstance(getBaseContext()).addToRequestQueue(multipartRequest);
    }
}
