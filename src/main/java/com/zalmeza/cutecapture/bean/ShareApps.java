/*
 * One installed app that can receive a shared image: its icon, label, icon resource id and
 * package name.
 */
package com.zalmeza.cutecapture.bean;

import android.graphics.drawable.Drawable;

public class ShareApps {

    private Drawable appIcon;
    private String appName;
    private int logoId;
    private String pkgName;

    public ShareApps(Drawable appIcon, String appName, int logoId, String pkgName) {
        this.appIcon = appIcon;
        this.appName = appName;
        this.logoId = logoId;
        this.pkgName = pkgName;
    }

    public Drawable getAppIcon() {
        return appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public String getPkgName() {
        return pkgName;
    }
}
