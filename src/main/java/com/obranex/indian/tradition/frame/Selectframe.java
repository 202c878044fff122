/*
 * Shows a grid of frames. Tapping one shows an interstitial and then opens EditActivity with the
 * tapped position in the attr_position extra. onCreate registers the device and binds the grid.
 * onResume rechecks the storage permission and rebuilds the banner, the request and the
 * interstitial that both the click path and the back path need. Back runs the same interstitial
 * flow and then opens MoreApps instead of leaving.
 */
package com.obranex.indian.tradition.frame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Selectframe extends AppCompatActivity {
	GridView frameGrid;
	AdView adView;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    Context context;
    String tag = "Selectframe";
    
    private void dismissProgress(){
		if (ProgressDialogHelper.dialog != null && ProgressDialogHelper.dialog.isShowing()) {
			ProgressDialogHelper.dialog.dismiss();
		}
	}
    
    /**
     * Returns false, so touches are not consumed and the grid still scrolls and delivers item
     * clicks.
     */
    class NoOpTouchListener
			implements View.OnTouchListener
	{
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent)
		{
			return false;
		}
	}
    class SelectFrameClickListener implements AdapterView.OnItemClickListener  {

		  /**
		   * position is final so the ad callbacks can pass it on; EditActivity receives it
		   * unchanged as attr_position. A failed load opens the editor at once, while a shown ad
		   * opens it when closed. This activity stays on the stack either way.
		   */
		  public void onItemClick(AdapterView parent, View v, final int position,
	              long id){	

			  ProgressDialogHelper.show(context);
			  interstitialAd.loadAd(adRequest);
			  interstitialAd.setAdListener(new AdListener() {
				  public void onAdClosed() {
					  Intent intent = new Intent(Selectframe.this, EditActivity.class);
					  intent.putExtra("attr_position", position);
					  startActivity(intent);
				  }

				  public void onAdFailedToLoad(int i) {
					  dismissProgress();
					  Intent intent = new Intent(Selectframe.this, EditActivity.class);
					  intent.putExtra("attr_position", position);
					  startActivity(intent);
				  }

				  public void onAdLoaded() {
					  dismissProgress();
					  interstitialAd.show();
				  }
			  });

		  }
	


		
	}
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sticker);
		context = this;
		ActivitySetup.setup(context);
		// This runs each time the activity is created, with fixed identifiers passed as they are.
		DeviceRegistration.registerDevice(Selectframe.this,"JBNcopletradtinlphotosut", "Couple Traditional Photo Suit (JBN)");

		frameGrid=(GridView)findViewById(R.id.gridView1);

		// The adapter is given the application context, not the activity.
		frameGrid.setAdapter(new FrameGridAdapter(this.getApplicationContext()));
		frameGrid.setOnItemClickListener(new SelectFrameClickListener()); 
		frameGrid.setOnTouchListener(new NoOpTouchListener());
		
	}
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
    public void onResume()
    {    	
        super.onResume();
        try {

			// The permission is checked on every resume, so a grant or revoke made while away is
			// picked up. Any exception is printed, and the ad setup below still runs.
			PermissionHelper.checkStoragePermission(Selectframe.this, getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
        MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
		adRequest = new AdRequest.Builder().build();
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener(){
			public void onAdFailedToLoad(int errorCode){
				adView.setVisibility(View.GONE);
				Log.e(tag,"banner failed to load : "+errorCode);
			}
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				Log.e(tag,"banner loaded ");
			}
		});
		// Each resume replaces the interstitial, so item clicks and back always load a new ad.
		interstitialAd = new InterstitialAd(getApplicationContext());
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
    }
	
	

	/**
	 * Back does not call super and never closes this screen directly. It opens MoreApps on top of
	 * this one once the ad closes or fails to load.
	 */
	@Override
	public void onBackPressed() {
		ProgressDialogHelper.show(context);
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			public void onAdClosed() {
				Intent intent = new Intent(Selectframe.this, MoreApps.class);
				startActivity(intent);
			}

			public void onAdFailedToLoad(int i) {
				dismissProgress();
				Intent intent = new Intent(Selectframe.this, MoreApps.class);
				startActivity(intent);
			}

			public void onAdLoaded() {
				dismissProgress();
				interstitialAd.show();
			}
		});
	}

    
	
}
