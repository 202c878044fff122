// Stand-in for the ad service's request class: no ad is served here, every load ends in "no fill".
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}

	/** Runs the report later on the main looper, so a listener set after loadAd still hears it. */
	static void later(Runnable report) {
		new Handler(Looper.getMainLooper()).post(report);
	}
}
