/*
 * Text editor screen. It lets the user type text and style it: a font from a gallery of asset
 * fonts, bold or italic, a size from a seek bar, and a color from a picker. When the user adds the
 * text, the EditText is rendered into a bitmap, which goes to EditActivity through startEditor,
 * and this activity finishes. The text views are static fields shared by the inner listener
 * classes. Creating the screen also runs the rate-prompt check. Ads follow the same pattern as the
 * other screens: banner and interstitial are set up on resume, and back shows the interstitial
 * before finishing.
 */
package com.obranex.indian.tradition.frame;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Launching EditText Activity.
 */
public class TextActivity extends Activity implements View.OnClickListener {
	
	/** The rtext layout. */
	static RelativeLayout rtextLayout;
	
	/** The ltext layout. */
	static LinearLayout ltextLayout;
	
	/** The edit text. */
	static EditText editText;
	
	/** The btn bold. */
	ImageView btnBold;
	
	/** The btn italic. */
	ImageView btnItalic;
	
	/** The btn bold italic. */
	ImageView btnBoldItalic;
	
	/** The btn regular. */
	ImageView btnRegular;
	
	/** The btn color. */
	ImageView btnColor;
	
	/** The btn add. */
	ImageView btnAdd;
	
	/** The btn cancel. */
	ImageView btnCancel;
	
	/** The font size bar. */
	SeekBar fontSizeBar;
	
	/** The font gallery. */
	Gallery fontGallery;
	
	/** The text color. */
	int textColor = 16255353;
	
	/** The font size. */
	int fontSize = 13;
	
	/** The font index. */
	int fontIndex = 0;
	
	/** The text style. */
	int textStyle = Typeface.NORMAL;

	/** The active view. */
	View activeView;
	
	/** The drawable. */
	BitmapDrawable drawable;
	
	/** The bitmap. */
	Bitmap bitmap;
	
	String logTag = "TextActivity";
	
	//Banner ad
	AdView adView;
	/**
	 * Built in onResume and reused by onBackPressed for the interstitial.
	 */
	AdRequest adRequest;
	
	//Interstitial ad
	InterstitialAd interstitialAd;
	
	//application context
	Context context;
		
	/**
	 * Bind buttons.
	 *
	 * @param main the main
	 */
	private void bindButtons(Activity main) {
		// Every button routes clicks to this activity's onClick, which switches on the view id.
		// The seek bar and gallery are only looked up here; onCreate attaches their listeners.
		btnBold = (ImageView) main.findViewById(R.id.btnbold);
		btnBold.setOnClickListener(this);

		btnItalic = (ImageView) main.findViewById(R.id.btnitalic);
		btnItalic.setOnClickListener(this);

		btnBoldItalic = (ImageView) main.findViewById(R.id.btnbolditalic);
		btnBoldItalic.setOnClickListener(this);

		btnRegular = (ImageView) main.findViewById(R.id.btnregular);
		btnRegular.setOnClickListener(this);

		btnColor = (ImageView) main.findViewById(R.id.btncolor);
		btnColor.setOnClickListener(this);

		btnAdd = (ImageView) main.findViewById(R.id.btnadd);
		btnAdd.setOnClickListener(this);

		btnCancel = (ImageView) main.findViewById(R.id.btncancel);
		btnCancel.setOnClickListener(this);

		fontSizeBar = (SeekBar) main.findViewById(R.id.sbfontsize);

		fontGallery = (Gallery) main.findViewById(R.id.fontgallery);

	}

   /*
    *  (non-Javadoc)
    * @see android.app.Activity#onCreate(android.os.Bundle)
    */
   @Override
    public void onCreate(Bundle savedInstanceState) {
	// The order matters: setContentView must run before any findViewById, and bindButtons must run
	// before fontGallery and fontSizeBar are used below.
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	setContentView(R.layout.activity_text);
	
	context = this;
	
	// Each creation of this screen counts as a launch for the rate-prompt timing.
	RateDialogHelper.checkRateDialog(context);
	
	bindViews();
	bindButtons(this);

	editText = (EditText) findViewById(R.id.editText1);
	fontGallery.setSpacing(2);

	fontGallery.setAdapter(new FontAdapter(this));
	fontGallery.setOnItemClickListener(new FontItemClickListener());
	// The starting typeface is the first font file, matching fontIndex 0 and the first gallery
	// item.
	editText.setTypeface(Typeface.createFromAsset(getApplicationContext()
		.getAssets(), FontAdapter.fontFiles[0]));
	editText.setTextColor(Color.parseColor("#FFFFFF"));
	fontSizeBar.setOnSeekBarChangeListener(new FontSizeChangeListener());

}

   /**
    * Sets the text size to the seek bar progress plus 10.
    */
    class FontSizeChangeListener implements SeekBar.OnSeekBarChangeListener {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android
	 * .widget.SeekBar, int, boolean)
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
		boolean fromUser) {
	    // Maps progress to size with an offset of 10: progress 0 gives 10 and progress 25 gives
	    // 35. The int is passed to setTextSize(float), which uses scaled pixels.
	    fontSize = progress + 10;
	    editText.setTextSize(fontSize);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch
	 * (android.widget.SeekBar)
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android
	 * .widget.SeekBar)
	 */
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {

	}
    }

   /**
    * Applies the selected font, keeping the current style where possible.
    */
    class FontItemClickListener implements AdapterView.OnItemClickListener {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.
	 * widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
		long id) {
	    try {
		// Tries to keep the current style (bold, italic) when changing font. If getTypeface()
		// returns null, getStyle() throws, and the catch applies the font without a style.
		fontIndex = position;
		int style;
		style = editText.getTypeface().getStyle();
		editText.setTypeface(Typeface.createFromAsset(
			getApplicationContext().getAssets(),
			FontAdapter.fontFiles[position]), style);

	    } catch (Exception e) {
		fontIndex = position;
		editText.setTypeface(Typeface.createFromAsset(
			getApplicationContext().getAssets(),
			FontAdapter.fontFiles[position]));

	    }

	}

    }

    /**
     * Bind views.
     */
    public void bindViews() {
	// Clicks on the outer relative layout install the key listener; clicks on the inner linear
	// layout hide the cursor.
	rtextLayout = (RelativeLayout) findViewById(R.id.rtextlayout1);
	rtextLayout.setOnClickListener(new LayoutKeyListener());

	ltextLayout = (LinearLayout) findViewById(R.id.ltextlayout1);
	ltextLayout.setOnClickListener(new HideCursorClickListener());

	editText = (EditText) findViewById(R.id.editText1);
	// Clicking the field shows the cursor again after it was hidden by the layout click or by the
	// add button.
	editText.setOnClickListener(new EditTextClickListener());

    }

    /**
     * Shows the cursor when the edit text is clicked.
     */
    class EditTextClickListener implements View.OnClickListener {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
	    editText.setCursorVisible(true);

	}

    }

    /**
     * Shows the cursor when the layout is clicked.
     */
    class ShowCursorClickListener implements View.OnClickListener {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
	    editText.setCursorVisible(true);

	}

    }

    /**
     * Hides the cursor when the layout is clicked.
     */
    class HideCursorClickListener implements View.OnClickListener {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
	    editText.setCursorVisible(false);

	}

    }

    /**
     * Installs a key listener on the layout when it is clicked.
     */
    class LayoutKeyListener implements View.OnClickListener {

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
	    // Each click installs a new listener instance on the layout, replacing the previous one.
	    rtextLayout.setOnKeyListener(new LayoutKeyPressListener());

	}

	/**
	 * Shows a toast for the enter and 9 keys.
	 */
	class LayoutKeyPressListener implements View.OnKeyListener {

	    /*
	     * (non-Javadoc)
	     * 
	     * @see
	     * android.view.View.OnKeyListener#onKey(android.view.View, int,
	     * android.view.KeyEvent)
	     */
	    @Override
	    public boolean onKey(View view, int keyCode,
		    KeyEvent event) {
		// Only a key-down of Enter or 9 is consumed; every other key returns false and is passed
		// on. Any key event, including key-up, makes the cursor visible.
		boolean result = false;
		editText.setCursorVisible(true);
		if (event.getAction() == KeyEvent.ACTION_DOWN
			&& keyCode == KeyEvent.KEYCODE_ENTER) {
		    // Enter shows the current text as a toast.
		    Toast.makeText(TextActivity.this, editText.getText(),
			    Toast.LENGTH_SHORT).show();
		    result = true;
		} else if (event.getAction() == KeyEvent.ACTION_DOWN
			&& keyCode == KeyEvent.KEYCODE_9) {
		    Toast.makeText(TextActivity.this, "Number 9 is pressed!",
			    Toast.LENGTH_SHORT).show();
		    result = true;
		}

		return result;
	    }

	}

    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btnbold:
	    // The style is stored in textStyle and applied to the current typeface;
	    // setTypeface(Typeface, int) can fake bold or skew when the font has no such variant.
	    textStyle = Typeface.BOLD;
	    editText.setTypeface(editText.getTypeface(), Typeface.BOLD);
	    break;
	case R.id.btnitalic:
	    textStyle = Typeface.ITALIC;
	    editText.setTypeface(editText.getTypeface(), Typeface.ITALIC);
	    break;
	case R.id.btnbolditalic:
	    textStyle = Typeface.BOLD_ITALIC;
	    editText.setTypeface(editText.getTypeface(), Typeface.BOLD_ITALIC);
	    break;
	case R.id.btnregular:
	    textStyle = Typeface.NORMAL;
	    // Regular sets the typeface that Typeface.create derives from the current one with the
	    // NORMAL style.
	    editText.setTypeface(Typeface.create(editText.getTypeface(), Typeface.NORMAL));
	    break;
	case R.id.btncolor:
	    // The picker always opens at the same fixed initial color, not at the current textColor;
	    // ColorPickListener applies the choice.
	    AmbilWarnaDialog dialog = new AmbilWarnaDialog(this,
		    16255353, new ColorPickListener());
	    dialog.show();
	    break;
	case R.id.btnadd:
		// The cursor is hidden first so it is not drawn into the captured bitmap.
		editText.setCursorVisible(false);
		activeView = editText;

		// render the text into a bitmap and hand it to the editor
		activeView.destroyDrawingCache();
		activeView.setDrawingCacheEnabled(true);
		bitmap = Bitmap
			.createBitmap(activeView.getDrawingCache());
		drawable = new BitmapDrawable(getResources(), bitmap);
		// The rendered text is passed to the editor as a BitmapDrawable, then this screen
		// finishes.
		EditActivity.startEditor(this, drawable);
		finish();
	case R.id.btncancel:
	    finish();

	    break;

	default:
	    break;
	}
    }

    /**
     * Applies the picked color to the text.
     */
    class ColorPickListener implements AmbilWarnaDialog.OnAmbilWarnaListener {

	@Override
	public final void onOk(AmbilWarnaDialog dialog, int color) {
	    // Only onOk changes the color; onCancel leaves the text as it was.
	    textColor = color;
	    editText.setTextColor(textColor);
	}

	@Override
	public final void onCancel(AmbilWarnaDialog dialog) {

	}

    }

   @Override
   protected void onResume() {
   	super.onResume();
 	
 	// Runs on every resume: the banner is reloaded, and it is shown or hidden by its load result.
 	MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
 	adRequest = new AdRequest.Builder().build();
 	adView = (AdView)findViewById(R.id.adView);
 	adView.loadAd(adRequest);
 	
 	adView.setAdListener(new AdListener(){
 		@Override
 		public void onAdFailedToLoad(int errorCode) {
 			adView.setVisibility(View.GONE);
 			Log.e(logTag, "banner failed to load : "+errorCode);
 		}
 		@Override
 		public void onAdLoaded() {
 			adView.setVisibility(View.VISIBLE);
 			Log.e(logTag, "banner loaded ");
 		}
 	});
 	
 	// A new interstitial replaces any earlier one each time the screen resumes; onBackPressed
 	// loads it with adRequest.
 	interstitialAd = new InterstitialAd(getApplicationContext());
 	interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
  }

   @Override
   public void onBackPressed() {
	   // The progress dialog covers the interstitial load. If the ad loads it is shown, and
	   // closing it finishes the activity; if the load fails, the activity finishes right away.
	   ProgressDialogHelper.show(context);
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new AdListener(){
			@Override
			public void onAdClosed() {
				finish();
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				dismissProgress();
				finish();
			}
			@Override
			public void onAdLoaded() {
				dismissProgress();
				interstitialAd.show();
			}
		});
   }
   
   private void dismissProgress(){
	    // The dialog is a static field of ProgressDialogHelper, so it is checked for null and
	    // visibility before being dismissed.
	    if (ProgressDialogHelper.dialog != null && ProgressDialogHelper.dialog.isShowing())
	    	ProgressDialogHelper.dialog.dismiss();
	}
   
}
