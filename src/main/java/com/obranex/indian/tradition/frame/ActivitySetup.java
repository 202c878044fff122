package com.obranex.indian.tradition.frame;

import android.content.Context;
import android.os.StrictMode;

/**
 * Lets the screens hand file:// URIs to other apps (share, album), which a process targeting
 * SDK 24 or later refuses under the default VM policy.
 */
public class ActivitySetup {
    public static void setup(Context context) {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }
}
