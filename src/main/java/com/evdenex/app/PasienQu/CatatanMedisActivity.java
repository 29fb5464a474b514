/*
 * Shows one patient's details and medical record list. onStart reads the patient sequence from the
 * launching intent, looks the patient up in the shared DataPasienTable, and fills the name,
 * description and age fields. It then binds an expandable list adapter to the record groups from
 * CatatanMedisTable. The add menu action opens CatatanMedisFormActivity for the same patient. Both
 * tables come from the application object, so other screens share their state.
 */
package com.evdenex.app.PasienQu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evdenex.app.PasienQu.Global.CustomAppCompatActivity;
import com.evdenex.app.PasienQu.adapters.CatatanMedisAdapter;
import com.evdenex.app.PasienQu.databases.CatatanMedisTable;
import com.evdenex.app.PasienQu.databases.DataPasienTable;
import com.evdenex.app.PasienQu.models.CatatanMedisHeader;
import com.evdenex.app.PasienQu.models.CatatanMedisModel;
import com.evdenex.app.PasienQu.models.DataPasienModel;

import java.util.ArrayList;
import java.util.Date;

public class CatatanMedisActivity extends CustomAppCompatActivity {
	private ExpandableListView lstData;
	private EditText txtNama, txtUmur, txtKet1, txtKet2;
	private DataPasienTable dataPasienTable;
	private DataPasienModel pasien;
	/**
	 * Record table built over the application's shared database connection; it is also handed to
	 * the adapter so the adapter can reach the records.
	 */
	private CatatanMedisTable data;
	private CatatanMedisAdapter adapter;
	/**
	 * Set in onStart from the intent extra and reused by the add action.
	 */
	private long pasienSeq;
	private AdView mAdView;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catatan_medis);
		
		lstData = (ExpandableListView) findViewById(R.id.lstData);
		
		setTitle("CATATAN MEDIS");
		txtNama = (EditText) findViewById(R.id.txtNama);
		txtUmur = (EditText) findViewById(R.id.txtUmur);
		txtKet1 = (EditText) findViewById(R.id.txtKet1);
		txtKet2 = (EditText) findViewById(R.id.txtKet2);
		dataPasienTable = ((SI_KlinikApplication)getApplicationContext()).dataPasienTable;
		data = new CatatanMedisTable(getApplicationContext(), ((SI_KlinikApplication)getApplicationContext()).dbConn);
		
		((SI_KlinikApplication)getApplicationContext()).isCatatanMedisHapus = false;
		
		//--ad
		mAdView = (AdView) findViewById(R.id.adView);
		loadAd();
	}

	/**
	 * Builds a default ad request and posts the load to the UI thread; it looks the ad view up by
	 * id instead of using mAdView.
	 */
	public void loadAd(){
		final AdView adview = (AdView) findViewById(R.id.adView);
		final AdRequest adRequest = new AdRequest.Builder().build();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adview.loadAd(adRequest);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_add, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
        // Only the add action starts the form, passing mode "add" and seq 0 for a new record of
        // pasienSeq. Every item, handled or not, returns true.
        if (item.getItemId() == R.id.action_add) {
        	Intent it = new Intent(CatatanMedisActivity.this, CatatanMedisFormActivity.class);
        	it.putExtra("pasienSeq", pasienSeq);
        	it.putExtra("mode", "add");
        	it.putExtra("seq", 0);
        	startActivity(it);
        }
        
        return true;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Read on every start. getExtras() must be non-null here, so a launch without extras
		// throws; a missing key gives 0.
		pasienSeq = getIntent().getExtras().getLong("pasienSeq");
		
		pasien = dataPasienTable.getPerSeq(pasienSeq);
		if(pasien != null) {
			txtNama.setText(pasien.getNama());
			txtKet1.setText(pasien.keteranganToStr());
			txtKet2.setText(pasien.getKeterangan2());
			
			getUmur(pasien.getTgl_lahir());
		}
		else {
			// When no patient matches, the text fields are cleared but the age field is left as it
			// was.
			txtNama.setText("");
			txtKet1.setText("");
			txtKet2.setText("");
		}
        
		// A new adapter is built on each start over the groups loaded with the flag true.
		adapter = new CatatanMedisAdapter(CatatanMedisActivity.this, data.getRecordGroupNodes(pasienSeq, true), data);
        lstData.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        
        Log.w("proses", "start");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume always runs after onStart, so the adapter is already set when notified below.
		data.getRecordGroupNodes(pasienSeq, true);
		Log.w("proses", "resume");
		
		adapter.notifyDataSetChanged();
	}
	
	//==CATATAN MEDIS==//
	public ArrayList<CatatanMedisHeader> SetStandardGroups() {
        // Returns three headers in the order File, Edit, Report, each with its own empty item
        // list.
        ArrayList<CatatanMedisHeader> list = new ArrayList<CatatanMedisHeader>();
        ArrayList<CatatanMedisModel> list2 = new ArrayList<CatatanMedisModel>();
        CatatanMedisHeader gru1 = new CatatanMedisHeader();
        gru1.setName("File");
        gru1.setItems(list2);
        ArrayList<CatatanMedisModel> list3 = new ArrayList<CatatanMedisModel>();
        CatatanMedisHeader gru2 = new CatatanMedisHeader();
        gru2.setName("Edit");
        gru2.setItems(list3);
        ArrayList<CatatanMedisModel> list4 = new ArrayList<CatatanMedisModel>();
        CatatanMedisHeader gru3 = new CatatanMedisHeader();
        gru3.setName("Report");
        gru3.setItems(list4);
        list.add(gru1);
        list.add(gru2);
        list.add(gru3);
        return list;
    }
	//==//
	
	private void getUmur(Long tgl_lahir) {
		java.util.Calendar cal=java.util.Calendar.getInstance();
		int year=cal.get(java.util.Calendar.YEAR);
		int month=cal.get(java.util.Calendar.MONTH);
		// Calendar.MONTH counts from 0, so March gives 2 and the increment makes it 3.
		month++;
		int day=cal.get(java.util.Calendar.DAY_OF_MONTH);
		// StringGeneral splits the birth value into year, month and day strings; a non-numeric
		// part makes parseInt throw NumberFormatException.
		Date date1 = new Date(Integer.parseInt(StringGeneral.getTahun(tgl_lahir)), 
				Integer.parseInt(StringGeneral.getBulan(tgl_lahir)), Integer.parseInt(StringGeneral.getHari(tgl_lahir)));
		Date date2=new Date(year, month, day);
		// The age text comes from FungsiUmum.getUmur with today first and the birth date second;
		// both dates use the same Date(year, month, day) constructor.
		String umur = FungsiUmum.getUmur(date2, date1);
		
		txtUmur.setText(umur);
	}
}
