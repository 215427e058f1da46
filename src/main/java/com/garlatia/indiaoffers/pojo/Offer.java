/*
 * Plain deal record with getters and setters that implements Parcelable, so offers can travel in
 * Bundles as the "offer" and "offers" arguments. writeToParcel writes the eight fields in a fixed
 * order, and the protected Parcel constructor reads them back in that same order. The framework
 * calls CREATOR to rebuild an Offer, or an array of them, from a parcel.
 */
package com.garlatia.indiaoffers.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One deal of a shop (tenant)
 */
public class Offer implements Parcelable
{
    /**
     * Parcelable requires a public static field named CREATOR; without it, reading an Offer out of
     * a Bundle fails at run time.
     */
    public static final Parcelable.Creator<Offer> CREATOR = new Parcelable.Creator<Offer>()
    {
        @Override
        public Offer createFromParcel(Parcel source)
        {
            return new Offer(source);
        }

        @Override
        public Offer[] newArray(int size)
        {
            return new Offer[size];
        }
    };

    private int id;
    /**
     * name and tenant are public as well as having getters and setters, so code can also set them
     * directly.
     */
    public String name;
    private String url;
    private String image5;
    public String tenant;
    private int imageWidth;
    private int imageHeight;
    private long updateDate;

    /**
     * The no-argument constructor leaves the numbers at 0 and the strings null, for code that
     * fills an offer through setters, as the tests do.
     */
    public Offer()
    {
    }

    public int getId()
    {
        return id;
    }

    public String getImage5()
    {
        return image5;
    }

    public int getImageHeight()
    {
        return imageHeight;
    }

    public int getImageWidth()
    {
        return imageWidth;
    }

    public String getName()
    {
        return name;
    }

    public String getTenant()
    {
        return tenant;
    }

    public long getUpdateDate()
    {
        return updateDate;
    }

    public String getUrl()
    {
        return url;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setImage5(String image5)
    {
        this.image5 = image5;
    }

    public void setImageHeight(int imageHeight)
    {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth)
    {
        this.imageWidth = imageWidth;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setTenant(String tenant)
    {
        this.tenant = tenant;
    }

    public void setUpdateDate(long updateDate)
    {
        this.updateDate = updateDate;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    @Override
    public int describeContents()
    {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * The field order here must match the parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order is id, name, url, image5, tenant, imageWidth, imageHeight, updateDate; a new
        // field must go in at the same place here and in the constructor, or every later field is
        // read wrongly.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(image5);
        dest.writeString(tenant);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeLong(updateDate);
    }

    /**
     * Protected, so outside the package and subclasses an Offer is rebuilt from a parcel only
     * through CREATOR.
     */
    protected Offer(Parcel in)
    {
        id = in.readInt();
        name = in.readString();
        url = in.readString();
        image5 = in.readString();
        tenant = in.readString();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        updateDate = in.readLong();
    }
}
