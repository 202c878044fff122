/*
 * Shows a grid of other apps fetched as JSON from a remote endpoint, leaving out any whose package
 * is already installed, together with a banner ad and two image buttons. onCreate binds the views
 * and starts the fetch. onResume builds the shared AdRequest and a fresh interstitial, which the
 * no button later loads before moving on to StartApps. The yes button closes the screen at once,
 * and the back key is swallowed, so leaving this screen from within it goes through one of those
 * two buttons.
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreApps extends Activity implements View.OnClickListener {

    GridView gridView;
    ImageView noButton, yesButton;
    AdView adView;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    AppListAdapter adapter;
    Context context;
    String tag = "MoreApps";
    /**
     * Only loadApps's success callback fills this list, and the list goes to the adapter as it is;
     * nothing clears it.
     */
    ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

    /**
     * Sends one asynchronous GET with empty params. The client is created on the main thread, so
     * the handler's callbacks come back on that thread, and onSuccess can set the grid's adapter
     * directly.
     */
    private void loadApps() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Log.e(tag, "URL:http://apps.example/android_app/all/app.php?tag=sample&pid=com.obranex.indian.tradition.frame?" + params);
        client.get(MoreApps.this, "http://apps.example/android_app/all/app.php?tag=sample&pid=com.obranex.indian.tradition.frame", params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, final String responseString,
                          final Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Only the message is logged; no adapter is set, so the grid stays empty.
                Log.e(tag, "" + throwable.getMessage());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    Log.e(tag, "onSuccess--====>" + response);
                    // The response is parsed again from its string form, and every read below goes
                    // through this copy.
                    JSONObject observeResult = new JSONObject("" + response);
                    // Any other status skips the loop but still falls through to set an adapter,
                    // so the grid shows an empty list.
                    if (observeResult.getString("status").equals("200")) {
                        JSONArray appArray = observeResult.getJSONArray("data");
                        for (int i = 0; i < appArray.length(); i++) {
                            JSONObject jsonobject = appArray.getJSONObject(i);
                            // Apps already on the device are dropped. For example, of three
                            // entries where one package is installed, two reach the grid.
                            if (!isPackageInstalled(jsonobject.getString("package_name"))) {
                                // All six keys must be present. A missing key throws, which ends
                                // the loop and skips the adapter setup below, so entries added
                                // earlier stay in apps but are never shown.
                                apps.add(new AppInfo(jsonobject.getString("id"),
                                        jsonobject.getString("name"), jsonobject.getString("package_name"),
                                        jsonobject.getString("link"), jsonobject.getString("image"),
                                        jsonobject.getString("live")));
                            }
                        }
                    }
                    adapter = new AppListAdapter(MoreApps.this, apps);
                    gridView.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(tag, "Exception error : " + e.getMessage());
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * A package counts as installed when PackageManager can resolve it. NameNotFoundException is
     * the only way this returns false.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * ProgressDialogHelper.dialog is a static field shared by every screen that calls show, so it
     * is checked for null and for being visible before it is dismissed.
     */
    private void dismissProgress() {
        if (ProgressDialogHelper.dialog != null && ProgressDialogHelper.dialog.isShowing()) {
            ProgressDialogHelper.dialog.dismiss();
        }
    }

    /**
     * Back is consumed without calling super, so this screen can only be closed through its
     * buttons.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onClick(View view) {
        // This branch needs interstitialAd and adRequest from onResume, which always runs before a
        // click can arrive. The progress dialog covers the ad load. A failed load goes straight to
        // StartApps and finishes; a successful load shows the ad and leaves the navigation to
        // onAdClosed.
        if (view.getId() == R.id.iv_no) {
            ProgressDialogHelper.show(context);
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                // The dialog was already dismissed in onAdLoaded, so closing the ad only
                // navigates.
                public void onAdClosed() {
                    startActivity(new Intent(getApplicationContext(), StartApps.class));
                    finish();
                }

                public void onAdFailedToLoad(int i) {
                    dismissProgress();
                    startActivity(new Intent(getApplicationContext(), StartApps.class));
                    finish();
                }

                public void onAdLoaded() {
                    dismissProgress();
                    interstitialAd.show();
                }
            });
        }
        if (view.getId() == R.id.iv_yes)
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        ActivitySetup.setup(context);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.moreapps);
        gridView = (GridView) findViewById(R.id.moreappgrid);
        noButton = (ImageView) findViewById(R.id.iv_no);
        yesButton = (ImageView) findViewById(R.id.iv_yes);
        noButton.setOnClickListener(this);
        yesButton.setOnClickListener(this);
        // The fetch starts after gridView is bound, because its success callback sets the grid's
        // adapter.
        loadApps();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so each return to this screen rebuilds the request and
        // replaces interstitialAd with a fresh, unloaded one.
        MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
        adRequest = new AdRequest.Builder().build();
        adView = (AdView) findViewById(R.id.adView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int errorCode) {
                // A banner that fails is set to GONE so it takes no space; a later success shows
                // it again.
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
