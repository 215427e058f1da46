/*
 * Carries one job request to SyncService, which reads it from the intent extra "request" and
 * switches on reqCode: 1 loads all offers, 3 searches with query, start and count, 4 downloads the
 * shareable's image for packageName, and 5 fetches merchants. Fields a job does not use stay at
 * their defaults. writeToParcel and the Parcel constructor must handle the fields in the same
 * order.
 */
package com.garlatia.indiaoffers.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Request objects for Service class
 */
public class ServiceRequest implements Parcelable
{
    /**
     * Rebuilds instances from a parcel through the protected constructor; Android looks this field
     * up by name, so it must stay public static final and named CREATOR.
     */
    public static final Parcelable.Creator<ServiceRequest> CREATOR = new Parcelable.Creator<ServiceRequest>()
    {
        public ServiceRequest createFromParcel(Parcel source)
        {
            return new ServiceRequest(source);
        }

        @Override
        public ServiceRequest[] newArray(int size)
        {
            return new ServiceRequest[size];
        }
    };

    private int reqCode;
    private List<String> urls;
    private String query;
    private int start;
    private int count;
    /**
     * Only the value 1 matters to SyncService: it then posts the growing offer map after every
     * fetched page, and once more when nothing was fetched.
     */
    private int loadOffers = 0;
    private String packageName;
    private Shareable shareable;

    public ServiceRequest()
    {
    }

    public int getCount()
    {
        return count;
    }

    public int getLoadOffers()
    {
        return loadOffers;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public String getQuery()
    {
        return query;
    }

    public int getReqCode()
    {
        return reqCode;
    }

    public Shareable getShareable()
    {
        return shareable;
    }

    public int getStart()
    {
        return start;
    }

    public List<String> getUrls()
    {
        return urls;
    }

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setLoadOffers(int loadOffers)
    {
        this.loadOffers = loadOffers;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public void setQuery(String query)
    {
        this.query = query;
    }

    public void setReqCode(int reqCode)
    {
        this.reqCode = reqCode;
    }

    public void setShareable(Shareable shareable)
    {
        this.shareable = shareable;
    }

    public void setStart(int start)
    {
        this.start = start;
    }

    public void setUrls(List<String> urls)
    {
        this.urls = urls;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order defines the parcel layout; a new field must go at the same position here and
        // in the constructor.
        dest.writeInt(reqCode);
        dest.writeStringList(urls);
        dest.writeString(query);
        dest.writeInt(start);
        dest.writeInt(count);
        dest.writeInt(loadOffers);
        dest.writeString(packageName);
        dest.writeParcelable(shareable, 0);
    }

    protected ServiceRequest(Parcel in)
    {
        reqCode = in.readInt();
        // createStringArrayList returns null when writeStringList was given a null list, so urls
        // can come back null.
        urls = in.createStringArrayList();
        query = in.readString();
        start = in.readInt();
        count = in.readInt();
        loadOffers = in.readInt();
        packageName = in.readString();
        shareable = in.readParcelable(Shareable.class.getClassLoader());
    }
}
