/*
 * Common base for the app's activities, setting up shared helpers and offering permission,
 * full-screen, loading and message utilities. onCreate stores the activity reference, the
 * SharedPrefsHelper singleton and a new AdUtil, so subclasses can use these only after calling
 * super.onCreate. Permission checks go through requestPermission. The later answer comes back
 * through onRequestPermissionsResult to the isPermissionGranted hook that subclasses override.
 */
package com.zalmeza.cutecapture.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.zalmeza.cutecapture.R;
import com.zalmeza.cutecapture.tools.SharedPrefsHelper;
import com.zalmeza.cutecapture.util.AdUtil;

public class BaseActivity extends AppCompatActivity {
    public static final int READ_WRITE_STORAGE = 52;
    private ProgressDialog mProgressDialog;
    public Activity activity;
    public SharedPrefsHelper sharedPrefsHelper;
    public AdUtil adUtil;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        sharedPrefsHelper = SharedPrefsHelper.getInstance();
        adUtil = new AdUtil(activity);
    }


    /**
     * Returns whether the permission is already held. If it is not, this starts a request and
     * returns false, and the user's answer arrives later through isPermissionGranted.
     */
    public boolean requestPermission(String permission) {

        boolean isGranted = ContextCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED;

        if (!isGranted)
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    READ_WRITE_STORAGE);

        return isGranted;
    }


    //full screen activity
    public void makeFullScreen() {
        // requestWindowFeature must run before content is added, so call this early in a
        // subclass's onCreate, before setContentView; Android throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Empty hook that subclasses override to act on the result of a request made by
     * requestPermission.
     */
    public void isPermissionGranted(boolean isGranted, String permission) {

    }

    /**
     * Only the first permission in the result is passed on, which matches requestPermission asking
     * for one permission at a time. Results with other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // A cancelled request delivers empty result arrays
        if (requestCode == READ_WRITE_STORAGE && grantResults.length > 0) {
            //Read Write Permission
            isPermissionGranted(grantResults[0] == PackageManager.PERMISSION_GRANTED, permissions[0]);
        }


    }



    /**
     * This method is used to show loading.
     *
     * @param msg (String) message to be shown during loading.
     */
    protected void showLoading(@NonNull String msg) {
        // Each call creates a new dialog and replaces the reference, so hideLoading dismisses only
        // the most recent one; pair every show with a hide.
        mProgressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be cancelled, so the spinner stays until hideLoading is called.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    /**
     * This method is used to hide loading.
     */
    protected void hideLoading() {
        if (mProgressDialog != null) mProgressDialog.dismiss();
    }

    /**
     * This method is used to show snack bar with given message.
     *
     * @param msg (String) message to be shown on snack bar.
     */
    protected void showSnackbar(@NonNull String msg) {
        // Falls back to a Toast when the content view cannot be found.
        View parentLayout = findViewById(android.R.id.content);
        if (parentLayout != null) {
            Snackbar.make(parentLayout, msg, Snackbar.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
