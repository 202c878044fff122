/*
 * Decides when to ask the user to rate the app, and shows that prompt. Its state lives in a
 * private SharedPreferences file named after the package: a first-launch flag, a don't-show flag
 * and the time of the last prompt. checkRateDialog is the entry point. It records and skips the
 * very first call. After that, each call compares the stored time with RATE_DELAY and may open
 * showRateDialog. Choosing rate now sets the don't-show flag, so checkRateDialog prompts no more.
 */
package com.obranex.indian.tradition.frame;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class RateDialogHelper
{
    private static String appName = "";
    private static String packageName = "";
    
    /**
     * Delay between prompts in milliseconds: 15 * 60 * 1000 = 900000, which is fifteen minutes.
     */
    private static long RATE_DELAY = 15 * 60 * 1000;
    private static String DONT_SHOW_KEY = "dont_show_pref";
    private static String FIRST_LAUNCH_KEY = "first_launch_pref";
    private static String LAST_LAUNCH_KEY = "last_launch_pref";
    
    public static long getLastLaunchTime(Context context) {
    	// Defaults to 0 when no prompt has been recorded, so the first check after the first
    	// launch is already past the delay.
    	SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		return preferences.getLong(LAST_LAUNCH_KEY, 0);
	}
	
	public static void setLastLaunchTime(Context context, long time){
		// commit() writes synchronously, and its boolean result is ignored; the same holds for the
		// other setters below.
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putLong(LAST_LAUNCH_KEY, time).commit();
	}
	
    public static void setDontShow(Context context, boolean dontShow){
    	context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(DONT_SHOW_KEY, dontShow).commit();
    }
   
    public static void setFirstLaunch(Context context, boolean firstLaunch){
    	context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(FIRST_LAUNCH_KEY, firstLaunch).commit();
    }
   
    public static boolean getDontShow(Context context){
    	return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(DONT_SHOW_KEY, false);
    }
   
    public static boolean isFirstLaunch(Context context){
    	// Defaults to true, so a fresh install counts as the first launch until
    	// setFirstLaunch(false) is stored.
    	return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(FIRST_LAUNCH_KEY, true);
    }

    public static void checkRateDialog(final Context context){
    	appName = context.getResources().getString(R.string.app_name);
		// showRateDialog builds the store links from this static field, so it should run after
		// checkRateDialog has filled it in.
		packageName = context.getPackageName();
        if(isFirstLaunch(context)){
        	// The first call only clears the flag and shows nothing.
        	setFirstLaunch(context, false);
        }else if(getDontShow(context) == false && 
        		 System.currentTimeMillis() >= getLastLaunchTime(context)+RATE_DELAY){
        	
        	// The time is stored before the dialog opens, so rate later needs no extra work. For
        	// example, with a stored time T, the next prompt comes at the first check where now >=
        	// T + 900000.
        	setLastLaunchTime(context, System.currentTimeMillis());
        	showRateDialog(context);
        }
    }

    public static void showRateDialog(final Context context) {
    	final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be cancelled by back or by an outside touch, so only the two text
        // buttons close it.
        dialog.setCancelable(false);
		dialog.setContentView(R.layout.layout_rate_app_dialog);
		dialog.show();

		TextView rateLaterTxt = (TextView) dialog.findViewById(R.id.txt_rate_later);
		TextView rateNowTxt = (TextView) dialog.findViewById(R.id.txt_rate_now);
		
		rateNowTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				// Rating is remembered permanently, and checkRateDialog will never prompt again
				// once this flag is set.
				setDontShow(context, true);
			    try {
			    	// The store app's market URI is tried first; if no activity can handle it, the
			    	// web listing on Google Play is opened instead.
			    	context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
			    } catch (ActivityNotFoundException anfe) {
			        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
			    }
			}
		});

		rateLaterTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rate later only dismisses the dialog; the don't-show flag stays false, so the
				// prompt returns after the delay.
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
    }
}
