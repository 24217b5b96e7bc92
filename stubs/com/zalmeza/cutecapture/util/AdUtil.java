/*
 * Stand-in for the full-screen ad, which comes from an ad network that is not rebuilt here. It
 * logs each request under the tag "AdUtil" and shows nothing.
 */
package com.zalmeza.cutecapture.util;

import android.app.Activity;
import android.util.Log;

public class AdUtil {

    private static final String TAG = "AdUtil";
    private Activity activity;

    public AdUtil(Activity activity) {
        this.activity = activity;
    }

    public void loadFullscrAd() {
        Log.i(TAG, "full-screen ad requested by " + activity.getClass().getSimpleName());
    }
}
