/*
 * The app's Application class, registered in the manifest. It hands SharedPrefsHelper the
 * application context before any activity exists, since ActivityEditing asks for the helper in a
 * field initialiser.
 */
package com.zalmeza.cutecapture;

import android.app.Application;

import com.zalmeza.cutecapture.tools.SharedPrefsHelper;

public class CuteCaptureApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPrefsHelper.init(this);
    }
}
