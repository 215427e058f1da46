/*
 * Mutable holder of one app's package name, display name and icon, filled through setters, with
 * each field null until it is set.
 */
package com.garlatia.indiaoffers.pojo;

import android.graphics.drawable.Drawable;

/**
 * An installed app that can take a share
 */
public class InstalledApp
{
    private String packageName;
    private String appName;
    /**
     * Unlike Offer, this class is not Parcelable, so it cannot be put into a Bundle as it is.
     */
    private Drawable icon;

    public String getAppName()
    {
        return appName;
    }

    public Drawable getIcon()
    {
        return icon;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public void setAppName(String appName)
    {
        this.appName = appName;
    }

    public void setIcon(Drawable icon)
    {
        this.icon = icon;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }
}
