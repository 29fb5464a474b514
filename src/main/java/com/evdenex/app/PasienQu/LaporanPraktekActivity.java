/*
 * Shows a practice report: the visits in a date range are listed with a patient count, opened in
 * detail on tap, filtered through a separate screen and exported to an .xls sheet. The shared
 * LaporanPraktekTable from the application object holds the records, the filter dates and the
 * count. The adapter, the Load button, onResume and the export all read from it. The date fields
 * are filled through the nested dialog fragment, which writes back into this activity's fields.
 * One interstitial ad is kept loaded at a time, and tipeads records whether export or filter was
 * asked for, so that action finishes when the ad closes or fails to show.
 */
package com.evdenex.app.PasienQu;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evdenex.app.PasienQu.Global.CustomAppCompatActivity;
import com.evdenex.app.PasienQu.adapters.LaporanPraktekAdapter;
import com.evdenex.app.PasienQu.databases.LaporanPraktekTable;
import com.evdenex.app.PasienQu.models.LaporanPraktekModel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class LaporanPraktekActivity extends CustomAppCompatActivity implements View.OnClickListener {

    private static final String TAG = "Laporan Praktek";

    /**
     * Taken from the application object, so records and filter state set on the filter screen are
     * seen here when onResume reloads.
     */
    private LaporanPraktekTable lapPraktek;
    private String nama;

    private LaporanPraktekAdapter adapter;

    private Menu menu;

    private EditText txtTglDari;
    private EditText txtTglSampai;
    private Button btnLoad;
    private TextView lblJumPasien;
    private ListView lstDetail;

    /**
     * Computed once when the activity object is created; export files are written here and the
     * directory is created on demand before each export.
     */
    private final String lokFolder = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOCUMENTS + "/PasienQu/Export/";
    /**
     * Full path of the latest export, stored before the sheet is written so the dialog shown after
     * the ad can name the file.
     */
    private String namaFileEkspor;
    /**
     * One fragment instance serves both date fields; its flag decides which field supplies the
     * default date and which receives the chosen one.
     */
    private DatePickerDialogFragment mDatePickerDialogFragment;

    /**
     * 0 means export and 1 means filter; read when the interstitial closes or fails to show to
     * pick the follow-up action.
     */
    private int tipeads;
    private InterstitialAd mInterstitialAdFilter;
    private InterstitialAd mInterstitialAdExport;

    private AdView mAdView;

    /**
     * Holds an ad ready to be shown, or null when none is loaded or the last one has been used;
     * the menu actions check it before showing.
     */
    private InterstitialAd mInterstitialAd;
    private static final int MAX_RETRY_COUNT = 3; // Maximum number of times to retry loading the ad
    /**
     * Counts consecutive failed loads; only a successful load sets it back to 0.
     */
    private int adLoadRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan_praktek);
        // The keyboard stays hidden because the date fields open a picker on click instead of
        // taking typed input.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.setTitle("LAPORAN PRAKTEK");

        this.tipeads = 0;

        // Get references to UI components
        btnLoad = findViewById(R.id.btnLoad);
        txtTglDari = findViewById(R.id.txtTglDari);
        txtTglSampai = findViewById(R.id.txtTglSampai);
        lblJumPasien = findViewById(R.id.lblJumPasien);
        lstDetail = findViewById(R.id.lstDetail);

        // Initialize table and adapter
        lapPraktek = ((SI_KlinikApplication) getApplicationContext()).laporanPraktekTable;

        // The adapter takes the list getRecords returns for the range in the date fields at this
        // point, before they are set to today's date below.
        adapter = new LaporanPraktekAdapter(this, R.layout.laporan_praktek_list, lapPraktek.getRecords(
                StringGeneral.getMillisDate(txtTglDari.getText().toString()),
                StringGeneral.getMillisDate(txtTglSampai.getText().toString())));

        lstDetail.setAdapter(adapter);

        // Set initial text values
        lblJumPasien.setText(lapPraktek.getBanyakData().toString() + " Pasien.");
        txtTglDari.setText(StringGeneral.serverNow());
        txtTglSampai.setText(StringGeneral.serverNow());

        // After the fields get today's date, the table's list is emptied and the count reads 0
        // until onResume or the Load button refreshes it.
        lapPraktek.clearList();
        lblJumPasien.setText("0" + " Pasien.");

        // Date picker dialog fragment
        mDatePickerDialogFragment = new DatePickerDialogFragment();

        // Set listeners
        txtTglDari.setOnClickListener(this);
        txtTglSampai.setOnClickListener(this);
        btnLoad.setOnClickListener(this);

        lstDetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(LaporanPraktekActivity.this, CatatanMedisFormActivity.class);
                intent.putExtra("mode", "detail");
                // The clicked position is used as the table index, so list rows must follow the
                // table's record order for the right visit to open.
                intent.putExtra("seq", lapPraktek.getDataByIndex(position).getSeq());
                intent.putExtra("pasienSeq", lapPraktek.getDataByIndex(position).getSeq_pasien());
                startActivity(intent);
            }
        });

        // Reset filters and set the current date as the filter range
        lapPraktek.resetFilter();
        // After the filter reset, the table's bounds are set to today as text and as millis from
        // 00:00:00 to 23:59:59, the same whole-day span the Load button uses.
        lapPraktek.setTglDariFormat(StringGeneral.serverNow());
        lapPraktek.setTglSampaiFormat(StringGeneral.serverNow());
        lapPraktek.setTglDari(String.valueOf(StringGeneral.getMillisDateTime(StringGeneral.serverNow() + " 00:00:00")));
        lapPraktek.setTglSampai(String.valueOf(StringGeneral.getMillisDateTime(StringGeneral.serverNow() + " 23:59:59")));

        // Initialize AdView and load ad
        mAdView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Setup AdMob and load ad
        MobileAds.initialize(this, initializationStatus -> {
            Log.d("ADS", "AdMob SDK initialized.");
            // Interstitial loading waits for SDK initialization and then a further 1500 ms on the
            // main thread.
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> {
                        loadAd(); // Call loadAd here after initialization
                    }, 1500);
        });
    }

    /**
     * Loads the interstitial into mInterstitialAd. On success it attaches a callback so a closed
     * or unshown ad runs the pending action from tipeads and starts the next load. On failure it
     * retries after 2 s while adLoadRetryCount is below MAX_RETRY_COUNT; with 3, the count goes
     * 0→1→2→3 over three retries, and the fourth straight failure stops with a toast, so four
     * attempts in all.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitial_ads_unit_filter_laporan), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        adLoadRetryCount = 0;
                        Log.i(TAG, "onAdLoaded");

                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Reset mInterstitialAd to null when the ad is dismissed
                                mInterstitialAd = null;

                                // Handle post-ad display actions based on tipeads
                                if (tipeads == 0) { // For Export action
                                    // With tipeads 0 the export has already been written; this
                                    // dialog only reports the file name after the ad is gone.
                                    new AlertDialog.Builder(LaporanPraktekActivity.this)
                                            .setMessage("Data berhasil diekspor ke " + namaFileEkspor)
                                            .setCancelable(true)
                                            .setPositiveButton("Ok", null)
                                            .show();
                                } else if (tipeads == 1) { // For Filter action
                                    Intent filterIntent = new Intent(LaporanPraktekActivity.this, FilterLaporanPasien.class);
                                    startActivity(filterIntent);
                                }
                                // Pre-load the next ad for future use
                                loadAd();
                                Log.d("TAG", "The ad was dismissed.");
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Reset mInterstitialAd to null if the ad failed to show
                                mInterstitialAd = null;
                                // Reuses the dismiss path so the export message or the filter
                                // screen still appears and a new ad is requested.
                                Log.d("TAG", "The ad failed to show.");
                                // The user's action and the next load follow as after a dismissed ad
                                onAdDismissedFullScreenContent();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null; // Set ad to null on failure
                        String error =
                                String.format(
                                        "domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());

                        // Only a later successful load resets the counter, so once the limit is
                        // hit no further retries happen in this chain.
                        if (adLoadRetryCount < MAX_RETRY_COUNT) {
                            adLoadRetryCount++;
                            Log.d(TAG, "Retrying to load ad... Attempt: " + adLoadRetryCount);
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                loadAd();
                            }, 2000); // Retry after 2 seconds
                        } else {
                            Log.e(TAG, "Max ad load retries reached.");
                            Toast.makeText(LaporanPraktekActivity.this, "Failed to load ad.", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {

        // Both date fields share the picker; the flag must be set before show because
        // onCreateDialog reads it to choose the default date.
        int viewId = view.getId();
        if (viewId == R.id.txtTglDari) {
            mDatePickerDialogFragment.setFlag(DatePickerDialogFragment.FLAG_START_DATE);
            mDatePickerDialogFragment.show(getSupportFragmentManager(), "datePicker");
        } else if (viewId == R.id.txtTglSampai) {
            mDatePickerDialogFragment.setFlag(DatePickerDialogFragment.FLAG_END_DATE);
            mDatePickerDialogFragment.show(getSupportFragmentManager(), "datePicker");
        } else if (viewId == R.id.btnLoad) {
            // Bounds span whole days, from the start field at 00:00:00 to the end field at
            // 23:59:59, so the same day in both fields covers that single day. The returned list
            // is not kept; the label reads the count from the table and the adapter is told to
            // redraw.
            lapPraktek.getRecords(StringGeneral.getMillisDateTime(txtTglDari.getText().toString() + " 00:00:00"),
                    StringGeneral.getMillisDateTime(txtTglSampai.getText().toString() + " 23:59:59"));
            lblJumPasien.setText(lapPraktek.getBanyakData().toString() + " Pasien.");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws every adapter row, not only the visible ones, into one tall bitmap and passes it to
     * storeImage. Each row view is created fresh, measured at the list's exact width with
     * unbounded height, laid out, and its drawing cache captured; the measured heights are summed
     * to size the final bitmap.
     */
    public void getWholeListViewItemsToBitmap(ListView listView) {

        ListAdapter adapter = listView.getAdapter();
        int itemscount = adapter.getCount();
        int allItemsHeight = 0;
        List<Bitmap> bmps = new ArrayList<Bitmap>();

        for (int i = 0; i < itemscount; i++) {
            View childView = adapter.getView(i, null, listView);
            childView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            bmps.add(childView.getDrawingCache());
            allItemsHeight += childView.getMeasuredHeight();
        }
        // ARGB_8888 takes 4 bytes per pixel, so a 1080-px wide list with 20 rows of 150 px needs
        // 1080 × 3000 × 4 ≈ 13 MB in one allocation.
        Bitmap bigbitmap = Bitmap.createBitmap(listView.getMeasuredWidth(), allItemsHeight, Bitmap.Config.ARGB_8888);
        Canvas bigcanvas = new Canvas(bigbitmap);

        Paint paint = new Paint();
        int iHeight = 0;
        for (int i = 0; i < bmps.size(); i++) {
            Bitmap bmp = bmps.get(i);
            // Rows are stacked top to bottom, each drawn at the sum of the heights above it, and
            // each piece is recycled once it has been copied.
            bigcanvas.drawBitmap(bmp, 0, iHeight, paint);

            iHeight += bmp.getHeight();
            bmp.recycle();
        }
        storeImage(bigbitmap, "Test.jpg");
    }

    /**
     * Writes the bitmap as a PNG at quality 100 into a myAppDir folder on external storage under
     * the given name. It returns false only when opening or writing the file throws IOException; a
     * directory that could not be made surfaces as that exception.
     */
    public boolean storeImage(Bitmap imageData, String filename) {
        //get path to external storage (SD card)
        String iconsStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/myAppDir/";
        File sdIconStorageDir = new File(iconsStoragePath);

        //create storage directories, if they don't exist
        sdIconStorageDir.mkdirs();

        try {
            String filePath = sdIconStorageDir.toString() + File.separator + filename;
            FileOutputStream fileOutputStream = new FileOutputStream(filePath);

            BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);

            Toast.makeText(this, "Image Saved at----" + filePath, Toast.LENGTH_LONG).show();

            // choose another format if PNG doesn't suit you
            imageData.compress(Bitmap.CompressFormat.PNG, 100, bos);

            bos.flush();
            bos.close();

        } catch (IOException e) {
            return false;
        }

        return true;
    }


    /**
     * Writes the table's current records to a one-sheet .xls file at fileName using jxl. Row 0
     * holds six grey, centred headers, and record i goes to row i + 1, so the third record (i = 2)
     * lands in row 3 across columns 0 to 5. Returns true only when every data cell is added and
     * the workbook closes without error; an IOException or any other exception returns false.
     */
    private boolean createExcelSheet(String fileName) {
        File wb = new File(fileName);
        boolean berhasil = true;

        try {


            WorkbookSettings ws = new WorkbookSettings();
            ws.setLocale(new Locale("en", "EN"));
            WritableWorkbook workbook;
            WritableSheet sh1;
            workbook = Workbook.createWorkbook(wb, ws);

            // create tab 1
            sh1 = workbook.createSheet("Laporan Praktek", 0);

            Label lblTanggal = new Label(0, 0, "Tanggal");
            Label lblNama = new Label(1, 0, "ID - Nama");
            Label lblAnamnesa = new Label(2, 0, "Anamnesa");
            Label lblPemeriksaan = new Label(3, 0, "Pemeriksaaan Fisik");
            Label lbldiagnosa = new Label(4, 0, "Diagnosa");
            Label lblTherapi = new Label(5, 0, "Therapy");

            try {
                // Header
                WritableCellFormat new1 = new WritableCellFormat(lblTanggal.getCellFormat());
                // Each header gets its own format, copied from the label's default and then given
                // the grey background and centre alignment.
                new1.setBackground(Colour.GREY_25_PERCENT);
                new1.setAlignment(Alignment.CENTRE);
                lblTanggal.setCellFormat(new1);

                WritableCellFormat new2 = new WritableCellFormat(lblNama.getCellFormat());
                new2.setBackground(Colour.GREY_25_PERCENT);
                new2.setAlignment(Alignment.CENTRE);
                lblNama.setCellFormat(new2);

                WritableCellFormat new3 = new WritableCellFormat(lblAnamnesa.getCellFormat());
                new3.setBackground(Colour.GREY_25_PERCENT);
                new3.setAlignment(Alignment.CENTRE);
                lblAnamnesa.setCellFormat(new3);

                WritableCellFormat new4 = new WritableCellFormat(lblPemeriksaan.getCellFormat());
                new4.setBackground(Colour.GREY_25_PERCENT);
                new4.setAlignment(Alignment.CENTRE);
                lblPemeriksaan.setCellFormat(new4);

                WritableCellFormat new5 = new WritableCellFormat(lbldiagnosa.getCellFormat());
                new5.setBackground(Colour.GREY_25_PERCENT);
                new5.setAlignment(Alignment.CENTRE);
                lbldiagnosa.setCellFormat(new5);

                WritableCellFormat new6 = new WritableCellFormat(lblTherapi.getCellFormat());
                new6.setBackground(Colour.GREY_25_PERCENT);
                new6.setAlignment(Alignment.CENTRE);
                lblTherapi.setCellFormat(new6);

                sh1.addCell(lblTanggal);
                sh1.addCell(lblNama);
                sh1.addCell(lblAnamnesa);
                sh1.addCell(lblPemeriksaan);
                sh1.addCell(lbldiagnosa);
                sh1.addCell(lblTherapi);

            } catch (RowsExceededException e) {
                // Header write errors are logged only; berhasil keeps its value.
                e.printStackTrace();
            } catch (WriteException e) {
                e.printStackTrace();
            }

            // Data rows follow the table's list order. The name column joins id and name with a
            // dash, so id P01 gives "P01-" followed by the name.
            for (int i = 0; i < lapPraktek.getRecords().size(); i++) {
                LaporanPraktekModel hn = lapPraktek.getRecords().get(i);

                Label lblTanggal2 = new Label(0, i + 1, StringGeneral.getTglFormat(hn.getTanggal()));
                Label lblNmPasien = new Label(1, i + 1, hn.getId_pasien() + "-" + hn.getNama());
                Label lblAnamnesa2 = new Label(2, i + 1, hn.getAnamnesa());
                Label lblPemeriksaan2 = new Label(3, i + 1, hn.getPemeriksaanfisik());
                Label lblDiagnosa = new Label(4, i + 1, hn.getDiagnosa());
                Label lblTherapi2 = new Label(5, i + 1, hn.getTherapi());

                try {

                    sh1.addCell(lblTanggal2);
                    sh1.addCell(lblNmPasien);
                    sh1.addCell(lblAnamnesa2);
                    sh1.addCell(lblPemeriksaan2);
                    sh1.addCell(lblDiagnosa);
                    sh1.addCell(lblTherapi2);

                } catch (RowsExceededException e) {
                    e.printStackTrace();
                    // A failed row marks the export as failed, but the loop goes on with the later
                    // rows.
                    berhasil = false;
                } catch (WriteException e) {
                    e.printStackTrace();
                    berhasil = false;
                }

            }

            // colCount is the last column index, so the loop autosizes six columns, 0 to 5.
            int colCount = 5;
            for (int i = 0; i <= colCount; i++) {

                CellView cell = sh1.getColumnView(i);
                cell.setAutosize(true);
                sh1.setColumnView(i, cell);
            }

            // write must come before close. Only close's WriteException is caught here; an
            // IOException from either call goes to the outer catch.
            workbook.write();
            try {
                workbook.close();
            } catch (WriteException e) {
                e.printStackTrace();
                berhasil = false;
            }
            return berhasil;

        } catch (IOException e) {

            e.printStackTrace();
        } catch (Exception e) {

        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refresh records and update UI
        lapPraktek.getRecordsRefresh();
        // The table is reloaded on every return to this screen, for example from the filter screen
        // or a detail record, and then the count and the list are refreshed.
        lblJumPasien.setText(lapPraktek.getBanyakData().toString() + " Pasien.");
        adapter.notifyDataSetChanged();

        // menu is null until onCreateOptionsMenu runs, so the first onResume skips this; the item
        // at index 1 gets the filtered or plain icon depending on isFilter.
        if (menu != null) {
            if (lapPraktek.isFilter()) {
                menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_filtered));
            } else {
                menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_filter));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_laporan_praktek, menu);
        // Kept so that onResume can swap the filter icon later.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        int itemId = item.getItemId();
        if (itemId == R.id.action_filter) {
            // tipeads is set before showing, so the dismiss callback opens the filter screen;
            // without a ready ad that screen opens at once.
            this.tipeads = 1;
            if (mInterstitialAd != null) { // Use the current mInterstitialAd instance
                mInterstitialAd.show(LaporanPraktekActivity.this);
            } else {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
                // Without an ad the filter screen is opened directly
                startActivity(new Intent(LaporanPraktekActivity.this, FilterLaporanPasien.class));
            }
        } else if (itemId == R.id.action_ekspor) {
            new AlertDialog.Builder(this)
                    .setMessage("Ekspor data akan dilakukan?")
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ya), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Create directory if it doesn't exist
                            File direktori = new File(lokFolder);
                            // After confirmation the folder is created if missing. The sheet is
                            // written only if the folder exists afterwards; otherwise nothing
                            // happens and no message appears.
                            if (!direktori.exists()) {
                                direktori.mkdirs();
                            }

                            // Check if directory creation was successful
                            if (direktori.exists()) {
                                // The file name is "LapPraktek" plus the timestamp from
                                // serverNowFormated4Ekspor and ".xls".
                                String strLokasiFileXLS = "LapPraktek" + StringGeneral.serverNowFormated4Ekspor() + ".xls";
                                String namaLengkap = lokFolder + strLokasiFileXLS;
                                namaFileEkspor = namaLengkap;
                                if (!createExcelSheet(namaLengkap)) { // Create the Excel file
                                    Toast.makeText(LaporanPraktekActivity.this, "Ekspor data gagal", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                Toast.makeText(LaporanPraktekActivity.this, "Ekspor data berhasil dengan nama " + strLokasiFileXLS, Toast.LENGTH_SHORT).show();
                                // tipeads is set only after a successful export, so the dialog
                                // after the ad reports only written files; without a ready ad the
                                // toast is the only notice.
                                tipeads = 0; // Set ad type for export

                                // Show the interstitial ad after export
                                if (mInterstitialAd != null) {
                                    mInterstitialAd.show(LaporanPraktekActivity.this);
                                } else {
                                    Log.d("TAG", "The interstitial ad wasn't ready yet.");
                                }
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.tidak), null)
                    .show();
        }
        return true;
    }

    /**
     * Date picker shared by both date fields. flag, either FLAG_START_DATE or FLAG_END_DATE, picks
     * which field supplies the default date and which receives the result. It is saved in
     * onSaveInstanceState and read back in onCreateDialog, so a recreated dialog still targets the
     * right field. It reaches the fields through getActivity(), so it must be hosted by
     * LaporanPraktekActivity.
     */
    public static class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        public static final int FLAG_START_DATE = 0;
        public static final int FLAG_END_DATE = 1;

        private int flag = FLAG_START_DATE;


        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year;
            int month;
            int day;
            if (savedInstanceState != null) flag = savedInstanceState.getInt("flag"); // kept across a rotation

            if (flag == FLAG_START_DATE) {
                // Default date is taken from the start date field
                long tanggalAwal = StringGeneral.getMillisDate(((LaporanPraktekActivity) getActivity()).txtTglDari.getText().toString());

                year = Integer.parseInt(StringGeneral.getTahun(tanggalAwal));
                // DatePickerDialog months run from 0 to 11, so the month text from getBulan is
                // reduced by one; for example, "03" becomes 2.
                month = Integer.parseInt(StringGeneral.getBulan(tanggalAwal)) - 1;
                day = Integer.parseInt(StringGeneral.getHari(tanggalAwal));

                return new DatePickerDialog(getActivity(), this, year, month, day);
            } else {
                // Default date is taken from the end date field
                long tanggalAkhir = StringGeneral.getMillisDate(((LaporanPraktekActivity) getActivity()).txtTglSampai.getText().toString());

                year = Integer.parseInt(StringGeneral.getTahun(tanggalAkhir));
                month = Integer.parseInt(StringGeneral.getBulan(tanggalAkhir)) - 1;
                day = Integer.parseInt(StringGeneral.getHari(tanggalAkhir));

                // Create a new instance of DatePickerDialog and return it.
                return new DatePickerDialog(getActivity(), this, year, month, day);
            }

        }

        /**
         * Has to be called before show; onCreateDialog and onDateSet both read the value set here.
         */
        public void setFlag(int flag) {
            this.flag = flag;
        }

        @Override
        public void onSaveInstanceState(@NonNull Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("flag", flag);
        }

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            // Calendar.set takes the same zero-based month, so month 2 and day 5 come out as
            // "05-03-" followed by the year under dd-MM-yyyy, the text that getMillisDate later
            // parses from these fields.
            calendar.set(year, month, day);

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");

            if (flag == FLAG_START_DATE) {
                ((LaporanPraktekActivity) getActivity()).txtTglDari.setText(simpleDateFormat.format(calendar.getTime()));
            } else if (flag == FLAG_END_DATE) {
                ((LaporanPraktekActivity) getActivity()).txtTglSampai.setText(simpleDateFormat.format(calendar.getTime()));
            }
        }
    }
}
