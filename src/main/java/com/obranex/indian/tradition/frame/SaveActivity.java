/*
 * Last step of the editing flow: it shows EditActivity.resultBitmap, lets the user preview filters
 * and set the photo's opacity, then saves the rendered layout as a PNG, shares it, or opens the
 * album. Every filter runs in ImageEffectTask on the original bitmap, so filters never stack. Save
 * and share both render drawingLayout through captureView and write through saveBitmap, which
 * stores the path in the static savedFile that share then reads. onResume must run before the back
 * key or the album button is used, since both load the interstitial it creates.
 */
package com.obranex.indian.tradition.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Time;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obranex.indian.tradition.frame.effect.ImageFilters;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileOutputStream;

@SuppressLint("ClickableViewAccessibility") public class SaveActivity extends Activity implements View.OnClickListener{
	
	ImageView opacityButton, saveButton, shareButton, albumButton;
	ImageView photoView;
	LinearLayout drawingLayout, touchLayout;
	Dialog opacityDialog;
	/**
	 * This field is static, so it outlives this instance. It is reassigned on every save, even one
	 * that fails to write.
	 */
	public static File savedFile;
	/**
	 * saveBitmap sets this before scanSavedFile reads it.
	 */
	public static Context appContext; 
	Bitmap bitmap;
	public HorizontalListView effectStrip;
	private EffectAdapter effectAdapter = null;
	AdRequest adRequest;
	InterstitialAd interstitialAd;
	Context context;

	/**
	 * Alpha on the 0 to 255 scale that ImageView.setAlpha(int) takes; it starts fully opaque.
	 */
	public int opacity=255;
	
	/**
	 * Asks the media scanner to index the new file so gallery apps can list it; the completion
	 * callback does nothing.
	 */
	private void scanSavedFile(File imgFile){
					
		//provide file paths and tell system to scan when conn established
		MediaScannerConnection.scanFile(appContext, new String[]{imgFile.toString()}, null,
					new ScanCompletedListener());
	}
			
	class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener{

		@Override
		public void onScanCompleted(String path, Uri uri) {
		}
	}
	private void dismissProgress(){
		if (ProgressDialogHelper.dialog != null && ProgressDialogHelper.dialog.isShowing()) {
			ProgressDialogHelper.dialog.dismiss();
		}
	}
    /**
     * Destroying the old cache first forces a fresh render, so opacity or filter changes made
     * since the last capture show up. The result is the bitmap held by the view's drawing cache.
     */
    public Bitmap captureView(){
        drawingLayout.destroyDrawingCache();
        drawingLayout.setDrawingCacheEnabled(true);
        Bitmap.createBitmap(drawingLayout.getDrawingCache());    
        return drawingLayout.getDrawingCache();
    }
    /**
     * Maps the seek bar's 0 to 100 value to alpha: 50 gives 50/100*255 = 127.5, rounded to 128,
     * and 100 gives 255.
     */
    public void setOpacity(int progress){
        opacity=Math.round((float)progress/100*255);
        photoView.setAlpha(opacity);
    }
    /**
     * Writes the bitmap at full PNG quality into MyPhotoEditor on external storage, the folder
     * MyAlbumActivity lists, and then has it scanned. On any write error it shows a toast and
     * returns before the scan.
     */
    public void saveBitmap(Context context, Bitmap mBitmap){
    	
        appContext = context;
        //directory to store images
        File dir=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/MyPhotoEditor/");
        dir.mkdirs();
        
        Time now=new Time(Time.getCurrentTimezone());
        now.setToNow();
        // The name carries the time down to the second, so two saves in the same second get the
        // same name and the later one overwrites the earlier.
        savedFile=new File(dir,"Photo_"+now.format("%Y%m%d%H%M%S")+".png");
        try (FileOutputStream out = new FileOutputStream(savedFile)) {
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            Toast.makeText(getApplicationContext(), "Successfully Save To Gallery", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Save failed", Toast.LENGTH_SHORT).show();
            return;
        }
        scanSavedFile(savedFile);
       
    }
  //convert opacity value to percent
    public int getOpacityPercent(){
        // This is the inverse of setOpacity: 128 gives 128/255*100 ≈ 50.2, rounded to 50, so the
        // dialog reopens at the value last chosen.
        return Math.round((float)opacity/255*100);
    }

	/**
	 * Closes the opacity dialog without touching opacity, so the seek bar's value is dropped.
	 */
	class CancelClickListener implements View.OnClickListener{
		public void onClick(View v) {
			opacityDialog.dismiss();
		}
	}

	/**
	 * Back does not call super; it finishes only through ad callbacks, after the ad closes or
	 * fails to load.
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
	
	class EffectClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView parent, View v, final int position,
                long id) {

			// The preview is reset to the unfiltered result first, so each filter starts from the
			// original and the previous one is discarded.
			photoView.setImageBitmap(EditActivity.resultBitmap);
			final ProgressDialog progressDialog = new ProgressDialog(SaveActivity.this);
			// The dialog cannot be cancelled, so the user waits until onBitmapReady dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Loading...");
			progressDialog.show();

			// The effect id is taken from ImageFilters.effectList at the tapped position, so the
			// strip's order must match that list.
			new ImageEffectTask(SaveActivity.this, EditActivity.resultBitmap, new ImageEffectTask.LoadCallback() {
				@Override
				public void onBitmapReady(Bitmap bitmap) {
					progressDialog.dismiss();
					photoView.setImageBitmap(bitmap);
				}
			}).execute(new Integer[]{ImageFilters.effectList.get(position).getEffectId()});

		}
	}
	
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ivopacity:
			opacityDialog=new Dialog(this);
	        opacityDialog.setTitle("Opacity Level");
	        opacityDialog.setContentView(R.layout.opacity_chooser);
	        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
	         lp.copyFrom(opacityDialog.getWindow().getAttributes());
	         lp.width = WindowManager.LayoutParams.MATCH_PARENT;
	         lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
	         lp.gravity = Gravity.CENTER;
	        opacityDialog.getWindow().setAttributes(lp);
	        
	        final TextView opacityText=(TextView)opacityDialog.findViewById(R.id.opq_txt);
	        final SeekBar bar = (SeekBar)opacityDialog.findViewById(R.id.opacity_seek);
	        // The seek bar works in percent, and opacity is converted to percent so the bar opens
	        // at the current level.
	        bar.setMax(100);
	        int perc=getOpacityPercent();
	        opacityText.setText(perc+"%");
	        bar.setProgress(perc);
	        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	        	@Override
	        	public void onStopTrackingTouch(SeekBar seekBar) {
	        		
	        	}
	        	
	        	@Override
	        	public void onStartTrackingTouch(SeekBar seekBar) {
	        		
	        	}
	        	
	        	@Override
	        	public void onProgressChanged(SeekBar seekBar, int progress,
	        			boolean fromUser) {
	        		// Only the label follows the bar as it moves; opacity itself changes when OK
	        		// is pressed.
	        		opacityText.setText(Integer.toString(progress)+"%");
	        		
	        	}
	        });

	        
	        ImageView okButton=(ImageView)opacityDialog.findViewById(R.id.opq_ok);
	        okButton.setOnClickListener(new View.OnClickListener() {
	        	
	        	@Override
	        	public void onClick(View v) {
	        		setOpacity(bar.getProgress());
	        		opacityDialog.dismiss();
	        		
	        	}
	        });
	        ImageView cancelButton=(ImageView)opacityDialog.findViewById(R.id.opq_cancel);
	        cancelButton.setOnClickListener(new CancelClickListener());
	        opacityDialog.show();
			break;

		case R.id.ivsave:
			
			// Saves the layout's current rendering through captureView rather than resultBitmap
			// itself.
			bitmap= captureView();
			saveBitmap(getApplicationContext(), bitmap);
			
			break;
			
		case R.id.ivshare:

				Bitmap bm = captureView();
				saveBitmap(getApplicationContext(), bm);
				// savedFile is reassigned before the write, so a save that could not open its file
				// leaves no file at that path, and sharing stops here.
				if (!savedFile.isFile())
					break;
				Uri uri = Uri.fromFile(savedFile);
				 
				 Intent shareIntent = new Intent();
				 shareIntent.setAction(Intent.ACTION_SEND);
				 shareIntent.setType("image/*");
				 shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
				 shareIntent.putExtra(Intent.EXTRA_TEXT, "");
				 shareIntent.putExtra (Intent.EXTRA_STREAM, uri);          
				 
				
				
				startActivity(Intent.createChooser(shareIntent, "Share Photo "));
			
			break;
		
		// The album opens after the interstitial is closed or fails to load. This activity is not
		// finished, so going back from the album returns here.
		case R.id.ivmyalbum:
			ProgressDialogHelper.show(context);
			interstitialAd.loadAd(adRequest);
			interstitialAd.setAdListener(new AdListener() {
				public void onAdClosed() {
					Intent intent = new Intent(SaveActivity.this, MyAlbumActivity.class);
					startActivity(intent);
				}

				public void onAdFailedToLoad(int i) {
					dismissProgress();
					Intent intent = new Intent(SaveActivity.this, MyAlbumActivity.class);
					startActivity(intent);
				}

				public void onAdLoaded() {
					dismissProgress();
					interstitialAd.show();
				}
			});

			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_save);
		context = this;
		ActivitySetup.setup(context);
		drawingLayout = (LinearLayout) findViewById(R.id.llayout);
		photoView = (ImageView) findViewById(R.id.ivphoto);
		// Reads the bitmap EditActivity left in its static field; the preview, the effect strip
		// and the filter task all use it.
		photoView.setImageBitmap(EditActivity.resultBitmap);
				
		touchLayout = (LinearLayout) findViewById(R.id.lltouch);
		opacityButton = (ImageView) findViewById(R.id.ivopacity);
		opacityButton.setOnClickListener(this);

		saveButton = (ImageView) findViewById(R.id.ivsave);
		saveButton.setOnClickListener(this);

		shareButton = (ImageView) findViewById(R.id.ivshare);
		shareButton.setOnClickListener(this);

		albumButton = (ImageView) findViewById(R.id.ivmyalbum);
		albumButton.setOnClickListener(this);
		//setup the adapter
		effectStrip = (HorizontalListView) findViewById(R.id.horlist);
		effectAdapter = new EffectAdapter(this,EditActivity.resultBitmap);
		effectStrip.setAdapter(effectAdapter);

		//set the click
		effectStrip.setOnItemClickListener(new EffectClickListener());
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
		adRequest = new AdRequest.Builder().build();
		interstitialAd = new InterstitialAd(getApplicationContext());
		interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
	}

}
