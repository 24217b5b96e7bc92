/*
 * Shows the saved image at imagepath and lists the installed apps that take an image/* ACTION_SEND.
 * ShareAppsAdapter sends the image to the tapped app and closes this screen.
 */
package com.zalmeza.cutecapture;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalmeza.cutecapture.adapter.ShareAppsAdapter;
import com.zalmeza.cutecapture.base.BaseActivity;
import com.zalmeza.cutecapture.bean.ShareApps;

import java.util.ArrayList;

public class ActivityShareImage extends BaseActivity {

    /**
     * The image to share, set by ActivityEditing after a save and read by ShareAppsAdapter on a tap.
     */
    public static String imagepath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        Glide.with(this).load(imagepath).into((ImageView) findViewById(R.id.iv_share_image));

        PackageManager pm = getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND).setType("image/*");
        ArrayList<ShareApps> shareApps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(sendIntent, 0)) {
            if (info.activityInfo != null) {
                shareApps.add(new ShareApps(info.loadIcon(pm), info.loadLabel(pm).toString(), info.icon,
                        info.activityInfo.packageName));
            }
        }
        RecyclerView rvApps = findViewById(R.id.rv_share_apps);
        rvApps.setLayoutManager(new LinearLayoutManager(this));
        rvApps.setAdapter(new ShareAppsAdapter(this, shareApps));
    }
}
