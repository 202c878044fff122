/*
 * Start screen that shows a grid of other apps and the entry to the frame picker. At creation it
 * requests an app list as JSON and keeps only entries whose package is not installed on the
 * device. It then hands them to an AppListAdapter for the grid. Ads are set up on every resume: a
 * banner and a fresh interstitial. Both the start button and back try to show that interstitial
 * first, then move on to Selectframe or MoreApps and finish, whether or not the ad loads.
 */
package com.obranex.indian.tradition.frame;

import cz.msebera.android.httpclient.Header;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartApps extends Activity {

	ImageView startImage;

	GridView gridView;
	/**
	 * Filled by the loadApps callback with the apps not installed here; it is never cleared, so it
	 * only grows for the life of the activity.
	 */
	ArrayList<AppInfo> items = new ArrayList<AppInfo>();
	AppListAdapter adapter;
	String logTag = "StartApps";

	// banner ad
	AdView adView;
	/**
	 * Built in onResume and reused for the interstitial loads triggered by back and by the start
	 * button.
	 */
	AdRequest adRequest;

	//Interstitial ad
	InterstitialAd interstitialAd;

	// application context
	Context context;

	/**
	 * Relies on onResume having created interstitialAd and adRequest. The progress dialog covers
	 * the ad load. Whether the ad is closed or fails to load, the user goes on to MoreApps and
	 * this activity finishes.
	 */
	@Override
	public void onBackPressed() {
		ProgressDialogHelper.show(context);
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				startActivity(new Intent(StartApps.this, MoreApps.class));
				finish();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				dismissProgress();
				startActivity(new Intent(StartApps.this, MoreApps.class));
				finish();
			}

			@Override
			public void onAdLoaded() {
				// The progress dialog is dismissed before the ad shows so it does not sit behind
				// the ad; onAdClosed then navigates without dismissing it again.
				dismissProgress();
				interstitialAd.show();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// ProgressDialogHelper.show needs an activity context, so this activity keeps itself here.
		context = this;
		// FLAG_FULLSCREEN HIDES THE NOTIFICATION BAR
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.startapps);

		startImage = (ImageView) findViewById(R.id.iv_start);
		startImage.setOnClickListener(new StartClickListener());

		gridView = (GridView) findViewById(R.id.startappgrid);
		// The request is asynchronous; the grid gets its adapter only inside the success callback.
		loadApps();
	}

	private boolean isPackageInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		try {
			// Only the lookup's success matters; the returned PackageInfo is unused. A
			// NameNotFoundException means the package is absent.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Same interstitial-then-navigate flow as back, but its destination is the frame picker.
	 */
	class StartClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ProgressDialogHelper.show(context);
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					startActivity(new Intent(getApplicationContext(),
							Selectframe.class));
					finish();
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					dismissProgress();
					startActivity(new Intent(getApplicationContext(),
							Selectframe.class));
					finish();
				}

				@Override
				public void onAdLoaded() {
					dismissProgress();
					interstitialAd.show();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so each return to this screen reloads the banner and replaces the
		// interstitial.
		MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
		adRequest = new AdRequest.Builder().build();
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(adRequest);

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				adView.setVisibility(View.GONE);
				Log.e(logTag, "banner failed to load : " + errorCode);
			}

			@Override
			public void onAdLoaded() {
				adView.setVisibility(View.VISIBLE);
				Log.e(logTag, "banner loaded ");
			}
		});

		// Replaces any earlier interstitial, so back and the start button always load the one from
		// the latest resume.
		interstitialAd = new InterstitialAd(getApplicationContext());
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
	}

	private void loadApps() {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams param = new RequestParams();
		String url = "http://apps.example/android_app/all/app.php?tag=publisher&pid=com.example.frame";
		// RequestParams is empty here, so the logged string ends with a bare "?".
		Log.e(logTag, "URL:" + url + "?" + param);
		client.get(StartApps.this, url, param,
				new JsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							Log.e(logTag, "onSuccess" + "--====>" + response);
							// response is reparsed from its string form, so a null body becomes "null"
							// and throws here.
							JSONObject mainObj = new JSONObject(response + "");
							// This compares the status field inside the JSON body, not the HTTP
							// status code. With any other value no items are added, but the
							// adapter is still set over the current list.
							if (mainObj.getString("status").equals("200")) {
								JSONArray array = mainObj.getJSONArray("data");
								for (int i = 0; i < array.length(); i++) {
									// Each entry must have all six keys read below; a missing key
									// throws JSONException, which the catch logs. In that case the
									// grid gets no adapter, although entries added before the bad
									// one stay in items.
									JSONObject object = array.getJSONObject(i);
									// only list apps that are not installed yet
									if (!isPackageInstalled(object
											.getString("package_name")))
										items.add(new AppInfo(object
												.getString("id"), object
												.getString("name"), object
												.getString("package_name"),
												object.getString("link"),
												object.getString("image"),
												object.getString("live")));
								}
							}
							// A new adapter is created on each successful response and wraps the
							// shared items list.
							adapter = new AppListAdapter(StartApps.this, items);
							gridView.setAdapter(adapter);

						} catch (Exception e) {
							e.printStackTrace();
							Log.e(logTag, "Exception error : " + e.getMessage());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						super.onFailure(statusCode, headers, responseString, throwable);
						// A failed request is only logged; the grid is left without an adapter.
						Log.e(logTag, "" + throwable.getMessage());
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	/**
	 * The progress dialog is a static field of ProgressDialogHelper, so it is checked for null and
	 * visibility before being dismissed.
	 */
	private void dismissProgress(){
	    if (ProgressDialogHelper.dialog != null && ProgressDialogHelper.dialog.isShowing())
	    	ProgressDialogHelper.dialog.dismiss();
	}
	
}
