/*
 * Describes something to share: a dialog title, a link, text, a tenant, and an image URL with the
 * pixel size to fetch it at. It travels inside a ServiceRequest to SyncService, which loads
 * imageUrl at width by height, writes it to a file and returns the same object in the
 * ServiceResponse. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.garlatia.indiaoffers.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Text, URL and image to share
 */
public class Shareable implements Parcelable
{
    private String dialogTitle;
    private String url;
    private String imageUrl;
    private String text;
    private String tenant;
    /**
     * Width and height are passed as the target size when SyncService loads imageUrl as a bitmap.
     */
    private int width;
    private int height;

    /**
     * Required by Parcelable; rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Shareable> CREATOR = new Parcelable.Creator<Shareable>()
    {
        @Override
        public Shareable createFromParcel(Parcel source)
        {
            return new Shareable(source);
        }

        @Override
        public Shareable[] newArray(int size)
        {
            return new Shareable[size];
        }
    };

    public Shareable()
    {
    }

    public String getDialogTitle()
    {
        return dialogTitle;
    }

    public int getHeight()
    {
        return height;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public String getTenant()
    {
        return tenant;
    }

    public String getText()
    {
        return text;
    }

    public String getUrl()
    {
        return url;
    }

    public int getWidth()
    {
        return width;
    }

    public void setDialogTitle(String dialogTitle)
    {
        this.dialogTitle = dialogTitle;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public void setTenant(String tenant)
    {
        this.tenant = tenant;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Strings come first, then the two ints; the constructor below reads in exactly this
        // order, so any change must be made in both places.
        dest.writeString(dialogTitle);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeString(text);
        dest.writeString(tenant);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    protected Shareable(Parcel in)
    {
        dialogTitle = in.readString();
        url = in.readString();
        imageUrl = in.readString();
        text = in.readString();
        tenant = in.readString();
        width = in.readInt();
        height = in.readInt();
    }
}
