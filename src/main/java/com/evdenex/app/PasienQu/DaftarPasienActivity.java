/*
 * Shows the patient list from the application-wide patient table, narrows it as the search field
 * is typed in, and opens the patient form for a tapped row or for a new entry. The options menu
 * adds a patient, opens the filter screen, or exports the table's records to an XLS workbook under
 * the Documents folder. One interstitial ad object serves two moments: after an export, and on
 * every tenth form opening. The field tipeads tells the shared dismissal callback which of the two
 * to finish, and vmode, vposition and namaFileEkspor carry the values it needs. After each
 * dismissal or failed show a new ad is loaded, and failed loads are retried up to three times.
 */
package com.evdenex.app.PasienQu;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.evdenex.app.PasienQu.Global.CustomAppCompatActivity;
import com.evdenex.app.PasienQu.adapters.DaftarPasienAdapter;
import com.evdenex.app.PasienQu.databases.DataPasienTable;
import com.evdenex.app.PasienQu.models.DataPasienModel;

import java.io.File;
import java.io.IOException;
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

public class DaftarPasienActivity extends CustomAppCompatActivity {
	private static final String TAG = "Daftar Pasien";
	/**
	 * Held by the application object rather than by this activity, so its records and filter state
	 * outlive each instance of this screen.
	 */
	private DataPasienTable datapasien;
	private DaftarPasienAdapter adapter;
	private ListView lstPasien;
	private ImageButton btnSearch;
	private EditText txtSearch;
	private Menu menu;
	/**
	 * Set only when the filter screen is launched, so onResume can tell a return from that screen
	 * apart from any other resume; onResume clears it again.
	 */
	private boolean isFilter;
	/**
	 * The form arguments from the last loadDetailForm call, kept so the ad dismissal callback can
	 * open that same form once the ad closes.
	 */
	private String vmode;
	private int vposition;
	private Spinner SpinPasien;
	private String namaFileEkspor;
	/**
	 * Documents/PasienQu/Export/ on external storage, ending with a slash so a file name can be
	 * appended directly.
	 */
	private final String lokFolder = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DOCUMENTS+"/PasienQu/Export/";
	private AdView mAdView;
	private InterstitialAd mInterstitialAd;

	/**
	 * Chooses the action that follows the interstitial: 0 shows the export message and 1 opens the
	 * patient form; any other value only reloads the ad.
	 */
	private int tipeads;

	/**
	 * A failed load is retried up to this many times, 2 seconds apart.
	 */
	private static final int MAX_RETRY_COUNT = 3;
	private int adLoadRetryCount = 0;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowCompat.setDecorFitsSystemWindows(getWindow(),true);
		isFilter = false;
		setContentView(R.layout.activity_daftar_pasien);
		tipeads = 0;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setTitle("DAFTAR PASIEN");

		btnSearch = findViewById(R.id.btnSearch);
		txtSearch = findViewById(R.id.txtSearch);
		lstPasien = findViewById(R.id.lstPasien);

		// The filter is reset at creation so the list starts unfiltered even if the shared table
		// kept a filter from an earlier visit.
		datapasien = ((SI_KlinikApplication) getApplicationContext()).dataPasienTable;
		datapasien.resetFilter();

		adapter = new DaftarPasienAdapter(this, R.layout.daftar_pasien, datapasien.getRecords(txtSearch.getText().toString()));
  
		lstPasien.setAdapter(adapter);
		txtSearch.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Runs on every key event, press and release alike, and re-queries with the whole
				// current text; returning false leaves the key to the EditText, so typing still
				// edits the text.
				datapasien.getRecords(txtSearch.getText().toString());
				adapter.notifyDataSetChanged();
				return false;
			}

		});
		lstPasien.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The tapped row's position is passed as the record index for the form in "detail"
				// mode.
				loadDetailForm("detail", position);
			}
		});

		MobileAds.initialize(this, initializationStatus -> {
			Log.d("ADS", "AdMob SDK initialized.");
			// The first ad load waits 1.5 seconds after SDK initialization and is posted on the
			// main thread.
			new Handler(Looper.getMainLooper()).postDelayed(() -> loadAd(), 1500); // 1.5 second delay
		});

	}

	public void loadAd() {

		// Load the interstitial ad shown after export or on every tenth form opening.
		AdRequest adRequest = new AdRequest.Builder().build();

		// The loaded ad is kept in mInterstitialAd until it is shown; while that field is null,
		// callers skip showing an ad.
		InterstitialAd.load(this, getString(R.string.interstitial_ads_unit_ekspor), adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
				// The mInterstitialAd reference will be null until
				// an ad is loaded.
				mInterstitialAd = interstitialAd;
				// A success resets the retry budget, so later failures get three fresh retries.
				adLoadRetryCount = 0;
				Log.i(TAG, "onAdLoaded");
				mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when fullscreen content is dismissed.
						// Make sure to set your reference to null so you don't
						// show it a second time.
						mInterstitialAd = null;

						// The caller sets tipeads just before show(), so this one callback
						// finishes either an export or a form opening.
						if (tipeads == 0) {
							new AlertDialog.Builder(DaftarPasienActivity.this)
									.setMessage("Data berhasil diekspor ke " + namaFileEkspor)
									.setCancelable(true)
									.setPositiveButton("Ok", null)
									.show();
						} else if (tipeads == 1) {
							Intent intent = new Intent(DaftarPasienActivity.this, DataPasienFormActivity.class);
							intent.putExtra("viewMode", vmode);
							intent.putExtra("position", vposition);
							startActivity(intent);

						}
						// Each ad is used once, so the next one is loaded right away for the next
						// export or tenth opening.
						loadAd();
						Log.d("TAG", "The ad was dismissed.");
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Called when fullscreen content failed to show.
						// Make sure to set your reference to null so you don't
						// show it a second time.
						mInterstitialAd = null;
						Log.d("TAG", "The ad failed to show.");
						// The user's action and the next load follow as after a dismissed ad.
						onAdDismissedFullScreenContent();
					}

					@Override
					public void onAdShowedFullScreenContent() {
						// Called when fullscreen content is shown.
						Log.d("TAG", "The ad was shown.");
					}
				});

			}

			@Override
			public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
				Log.i(TAG, loadAdError.getMessage());
				mInterstitialAd = null;
				String error =
						String.format(
								"domain: %s, code: %d, message: %s",
								loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
				// Retry loading an ad
				if (adLoadRetryCount < MAX_RETRY_COUNT) {
					// Trace: the first failure, with the count at 0, schedules retry 1; the
					// failure that arrives with the count at 3 stops, so at most four loads are
					// tried before the toast.
					adLoadRetryCount++;
					Log.d(TAG, "Retrying to load ad... Attempt: " + adLoadRetryCount);
					new Handler(Looper.getMainLooper()).postDelayed(() -> {
						loadAd(); // Retry loading the ad
					}, 2000); // Retry after 2 seconds
				} else {
					Log.e(TAG, "Max ad load retries reached.");
					Toast.makeText(DaftarPasienActivity.this, "Failed to load ad.", Toast.LENGTH_SHORT).show();
				}
			}

		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_add, menu);
		// Kept so onResume can change the filter icon; it stays null until the menu is created,
		// which onResume checks.
		this.menu = menu;
		return true;
	}

	/**
	 * Writes the header row and one row per record to an XLS file. Returns false when the file
	 * cannot be made or written or a row fails to be added.
	 */
	private boolean createExcelSheet(String fileOutExcel) {
		// Stays true unless adding a data row or closing the workbook fails; errors while writing
		// the header are only logged.
		boolean berhasil = true;

		// Create the workbook for the XLS file
		File file = new File(fileOutExcel);
		try {
			WorkbookSettings wbSettings = new WorkbookSettings();
			wbSettings.setLocale(new Locale("en","EN"));
			WritableWorkbook workbook = Workbook.createWorkbook(file, wbSettings);

			// A single sheet at index 0, whose row 0 holds the nine headers in columns 0 to 8.
			WritableSheet sheet = workbook.createSheet("Laporan Praktek",0);
			Label lblID = new Label(0,0,"ID");
			Label lblNama = new Label(1,0,"Nama");
			Label lblAlamat = new Label(2,0,"Alamat");
			Label lblTglLahir = new Label(3,0,"Tgl. Lahir");
			Label lblNoTelp = new Label(4,0,"No. Telp");
			Label lblJenKel = new Label(5,0,"Jenis Kelamin");
			Label lblPekerjaan = new Label(6,0,"Pekerjaan");
			Label lblKet1 =new Label(7,0,"Keterangan 1");
			Label lblKet2 = new Label(8,0,"Keterangan 2");
			try {

				// Each header gets its own format copied from its label's default, then a grey
				// background and centred text.
				WritableCellFormat cf = new WritableCellFormat(lblID.getCellFormat());
				cf.setBackground(Colour.GREY_25_PERCENT);
				cf.setAlignment(Alignment.CENTRE);
				lblID.setCellFormat(cf);

				cf = new WritableCellFormat(lblNama.getCellFormat());
				cf.setBackground(Colour.GREY_25_PERCENT);
				cf.setAlignment(Alignment.CENTRE);
				lblNama.setCellFormat(cf);

				cf = new WritableCellFormat(lblAlamat.getCellFormat());
				cf.setBackground(Colour.GREY_25_PERCENT);
				cf.setAlignment(Alignment.CENTRE);
				lblAlamat.setCellFormat(cf);

				cf = new WritableCellFormat(lblTglLahir.getCellFormat());
				cf.setBackground(Colour.GREY_25_PERCENT);
				cf.setAlignment(Alignment.CENTRE);
				lblTglLahir.setCellFormat(cf);

				cf = new WritableCellFormat(lblNoTelp.getCellFormat());
				cf.setBackground(Colour.GREY_25_PERCENT);
				cf.setAlignment(Alignment.CENTRE);
				lblNoTelp.setCellFormat(cf);

				cf = new WritableCellFormat(lblJenKel.getCellFormat());
				cf.setBackground(Colour.GREY_25_PERCENT);
				cf.setAlignment(Alignment.CENTRE);
				lblJenKel.setCellFormat(cf);

				cf = new WritableCellFormat(lblPekerjaan.getCellFormat());
				cf.setBackground(Colour.GREY_25_PERCENT);
				cf.setAlignment(Alignment.CENTRE);
				lblPekerjaan.setCellFormat(cf);

				cf = new WritableCellFormat(lblKet1.getCellFormat());
				cf.setBackground(Colour.GREY_25_PERCENT);
				cf.setAlignment(Alignment.CENTRE);
				lblKet1.setCellFormat(cf);

				cf = new WritableCellFormat(lblKet2.getCellFormat());
				cf.setBackground(Colour.GREY_25_PERCENT);
				cf.setAlignment(Alignment.CENTRE);
				lblKet2.setCellFormat(cf);

				// The headers are added only after all nine formats are set, so an error while
				// formatting leaves the whole header row out.
				sheet.addCell(lblID);
				sheet.addCell(lblNama);
				sheet.addCell(lblAlamat);
				sheet.addCell(lblTglLahir);
				sheet.addCell(lblNoTelp);
				sheet.addCell(lblJenKel);
				sheet.addCell(lblPekerjaan);
				sheet.addCell(lblKet1);
				sheet.addCell(lblKet2);
			} catch (RowsExceededException e) {
				e.printStackTrace();
			} catch (WriteException e) {
				e.printStackTrace();
			}
			// Record i goes to row i+1, below the header: the first record fills row 1 and the
			// tenth fills row 10.
			for (int i = 0; i< datapasien.getRecords().size(); i++) {
				DataPasienModel datamodel;
				datamodel = datapasien.getRecords().get(i);
				Label lblIdPasien = new Label(0,i+1,datamodel.getId_pasien());
				Label lblNamaPasien = new Label(1,i+1,datamodel.getNama());
				Label lblAlamatPasien = new Label(2, i+1, datamodel.getAlamat());
				Label lblTgllahirPasien = new Label(3, i + 1, datamodel.getTgl_lahirString());
				Label lblNoTelfonPasien = new Label(4, i + 1, datamodel.getNo_telp());

				// Column 5 stores codes 1 and 2 as text. Column 7 below does the same for codes 1
				// to 5. Any other code leaves the cell empty.
				lblJenKel = new Label(5, i + 1, "");
				switch (datamodel.getJenis_kelamin()){
					case 0:
						break;
					case 1:
						lblJenKel = new Label(5, i + 1, "Laki - Laki");
						break;
					case 2:
						lblJenKel = new Label(5, i + 1, "Perempuan");
						break;
				}
				Label lblPekerjaanPasien = new Label(6,i+1,datamodel.getPekerjaan());
				lblKet1 = new Label(7, i + 1, "");
				switch (datamodel.getKeterangan1())
				{
					case 1:
						lblKet1=new Label(7,i+1,"-");
						break;
					case 2:
						lblKet1=new Label(7,i+1,"Asma");
						break;
					case 3:
						lblKet1=new Label(7,i+1,"Alergi");
						break;
					case 4:
						lblKet1=new Label(7,i+1,"Sensitif");
						break;
					case 5:
						lblKet1=new Label(7,i+1,"Gastritis");
						break;
				}
				Label lblKet2Pasien = new Label(8,i+1,datamodel.getKeterangan2());
				try {
					sheet.addCell(lblIdPasien);
					sheet.addCell(lblNamaPasien);
					sheet.addCell(lblAlamatPasien);
					sheet.addCell(lblTgllahirPasien);
					sheet.addCell(lblNoTelfonPasien);
					sheet.addCell(lblJenKel);
					sheet.addCell(lblPekerjaanPasien);
					sheet.addCell(lblKet1);
					sheet.addCell(lblKet2Pasien);
				} catch (RowsExceededException e) {
					e.printStackTrace();
					berhasil = false;
				} catch (WriteException e) {
					e.printStackTrace();
					berhasil = false;
				}
			}
			// Autosize covers the nine columns 0 to 8 and is applied after every cell exists.
			for(int i = 0; i <= 8; i++){
				CellView cell = sheet.getColumnView(i);
				cell.setAutosize(true);
				sheet.setColumnView(i, cell);
			}
			// write() puts the cells into the file and close() then finishes it; a WriteException
			// from close turns the result false.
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
		}catch (Exception e){}
		// Reached after an IOException or any other exception, which the caller learns of only
		// through this false.
		return false;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int id = item.getItemId();
		if (id == R.id.action_add) {
			if (!txtSearch.equals(""))
			{
				txtSearch.setText("");
				datapasien.resetFilter();
				datapasien.getRecords(txtSearch.getText().toString());
				adapter.notifyDataSetChanged();
			}

			// Position -1 stands for no existing record and goes with the "add" mode.
			loadDetailForm("add", -1);
		} else if (id == R.id.action_filter) {
			// Marks the launch, so onResume reloads the records on return instead of clearing the
			// search.
			isFilter = true;
			Intent intent = new Intent(this, FilterDataPasienActivityNew.class);
			startActivity(intent);
		}else if (id == R.id.action_ekspor) {
			new AlertDialog.Builder(this)
					.setMessage("Ekspor data akan dilakukan?")
					.setCancelable(false)
					.setPositiveButton(getString(R.string.ya), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							//file location
							File location = new File(lokFolder);

							// mkdirs creates the nested folders; the second exists() check skips
							// the export without any message when they could not be made.
							if (!location.exists())
							{
								location.mkdirs();
							}
							if (location.exists())
							{
								// The file name is the timestamp from StringGeneral placed between
								// "DaftarPasien" and ".xls".
								String namafile = "DaftarPasien"+ StringGeneral.serverNowFormated4Ekspor() +".xls";
								final String fileout = lokFolder + namafile;
								// Saved for the message that the ad callback shows after the ad
								// closes.
								namaFileEkspor = fileout;
								if (!createExcelSheet(fileout)) {
									Toast.makeText(DaftarPasienActivity.this, "Ekspor data gagal", Toast.LENGTH_SHORT).show();
									return;
								}
								// The export message is shown only after the ad, dismissed or
								// failed to show, and only when an ad was ready.
								tipeads = 0;
								if (mInterstitialAd != null) {
									mInterstitialAd.show(DaftarPasienActivity.this);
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

	public void loadDetailForm(String viewMode, int position) {
		vmode = viewMode;
		vposition = position;

		((SI_KlinikApplication) getApplicationContext()).countBukaMenu = ((SI_KlinikApplication) getApplicationContext()).countBukaMenu+1;
		// The counter lives in the application object, so openings add up across visits to this
		// screen; for example, after nine openings the tenth brings it to 10, resets it to 0 and
		// shows the ad.
		Log.d("jumlah",String.valueOf(((SI_KlinikApplication) getApplicationContext()).countBukaMenu));
		if (((SI_KlinikApplication) getApplicationContext()).countBukaMenu == 10){
			((SI_KlinikApplication) getApplicationContext()).countBukaMenu = 0;
			// Tells the dismissal callback to open the form with vmode and vposition once the ad
			// closes.
			tipeads = 1;
			if (mInterstitialAd != null) {
				mInterstitialAd.show(DaftarPasienActivity.this);
			} else {
				Log.d("TAG", "The interstitial ad wasn't ready yet.");
				// Without an ad the form is opened directly
				Intent intent = new Intent(this, DataPasienFormActivity.class);
				intent.putExtra("viewMode", viewMode);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		} else {
			// All other openings go straight to the form, with the mode and record position passed
			// as extras.
			Intent intent = new Intent(this, DataPasienFormActivity.class);
			intent.putExtra("viewMode", viewMode);
			intent.putExtra("position", position);
			startActivity(intent);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// On return from the filter screen, the table reloads its records through getRecordsReload
		// instead of through the search query.
		if (isFilter) {
			if (!txtSearch.equals("")) {
				datapasien.getRecordsReload();
				adapter.notifyDataSetChanged();
			}
		} else {
			// Any other resume, including the first one after onCreate, clears the search text and
			// re-queries with it empty.
			txtSearch.setText("");
			datapasien.getRecords(txtSearch.getText().toString());
			adapter.notifyDataSetChanged();
		}
		isFilter = false;
		if (menu != null) {
			// The second menu item's icon shows whether the shared table currently has a filter
			// active.
			if (datapasien.isFilter()) {
				menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_filtered));
			}else {
				menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.ic_filter));
			}
		}
	}


}
