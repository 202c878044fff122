/*
 * Lists every entry in the MyPhotoEditor folder on external storage, the same folder SaveActivity
 * writes to, and shows them in a grid; tapping one opens it in an external image viewer. The
 * listing is taken once in onCreate, so photos saved later appear only when the activity is
 * created again. onResume sets up the banner and a fresh interstitial, and the back key shows that
 * interstitial before finishing.
 */
package com.obranex.indian.tradition.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class MyAlbumActivity extends Activity{

	AlbumAdapter adapter; 
	
	/**
	 * This stays null when external storage is not mounted, and onCreate then leaves the path
	 * arrays empty.
	 */
	File albumDir;		//album folder
	GridView albumGrid;
	
	private File[] files;
	/**
	 * Both arrays start empty so the adapter always gets non-null input, even when there is no
	 * storage or no folder.
	 */
	private String[] filePaths = new String[0];
	private String fileNames[] = new String[0];
	AdView adView;
	AdRequest adRequest;
	InterstitialAd interstitialAd;
	Context context;
	String tag = "MyAlbumActivity";
	
 	@Override
 	protected void onCreate(Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		setContentView(R.layout.activity_myalbum);
 		context = this;
 		ActivitySetup.setup(context);
 		String state = Environment.getExternalStorageState();
 		if(state.equals(Environment.MEDIA_MOUNTED)){		//sd card found
 			albumDir = new File(Environment.getExternalStorageDirectory()+File.separator+"MyPhotoEditor");				//setup album folder
			// The result of mkdirs is not checked; the isDirectory test below covers a folder that
			// could not be created.
			albumDir.mkdirs();

 		}
 		else{
 			Toast.makeText(this, "Error! No SDCARD Found!", Toast.LENGTH_SHORT).show();
 		}
 		
		if(albumDir != null && albumDir.isDirectory()){	//check the album folder
 			// listFiles promises no order, so the grid follows whatever order the file system
 			// returns, and subfolders are included too.
 			files=albumDir.listFiles();
			if(files == null)		//folder could not be read
				files = new File[0];
 			filePaths = new String[files.length];		//path of images in the folder
 			fileNames = new String[files.length];
 			// The two arrays share indexes, so grid position i refers to the same file in both.
 			for(int i=0;i<files.length;i++){
 				filePaths[i] = files[i].getAbsolutePath();		//map the path and name
 				fileNames[i] = files[i].getName();
 			}
 		}
		albumGrid = (GridView) findViewById(R.id.gvmyphoto);		//initialize the GridView
 		adapter = new AlbumAdapter(this, filePaths, fileNames);	//create an adapter
 		albumGrid.setAdapter(adapter);
 		albumGrid.setOnItemClickListener(new PhotoClickListener()); //set the item click listener
	}
 	
 	private class PhotoClickListener implements AdapterView.OnItemClickListener{
 		public void onItemClick(AdapterView<?> parent, View view, int position, long id){
 			try{
 				Intent intent = new Intent();		//setup intent to view the saved photo
 				intent.setAction(Intent.ACTION_VIEW);
 				// The position indexes filePaths directly, in the same order the adapter received.
 				// If no viewer can be started, the exception is caught and only printed.
 				intent.setDataAndType(Uri.parse("file://"+filePaths[position]), "image/*");
 				startActivity(intent);				//fire the intent
 			}catch(Exception e){
 				e.printStackTrace();
 			}
 		}

 	}

	private void dismissProgress(){
		if (ProgressDialogHelper.dialog != null && ProgressDialogHelper.dialog.isShowing()) {
			ProgressDialogHelper.dialog.dismiss();
		}
	}
	
	/**
	 * Back does not call super. The activity finishes only from an ad callback, either when the
	 * load fails or when a shown ad is closed. This relies on onResume having created
	 * interstitialAd.
	 */
	@Override
	public void onBackPressed() {
	
		ProgressDialogHelper.show(context);
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			public void onAdClosed() {
				finish();
			}

			public void onAdFailedToLoad(int i) {
				dismissProgress();
				finish();
			}

			public void onAdLoaded() {
				dismissProgress();
				interstitialAd.show();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on each resume and replaces both the request and the interstitial, so the back
		// handler always loads a new ad.
		MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
		adRequest = new AdRequest.Builder().build();
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			public void onAdFailedToLoad(int errorCode) {
				adView.setVisibility(View.GONE);
				Log.e(tag, "banner failed to load : " + errorCode);
			}

			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				Log.e(tag, "banner loaded ");
			}
		});
		interstitialAd = new InterstitialAd(getApplicationContext());
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
	}

}
