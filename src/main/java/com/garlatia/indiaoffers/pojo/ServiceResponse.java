/*
 * Holds one job result that SyncService posts on the event bus, with respCode telling which fields
 * are filled. Code 1 fills offerMap, code 3 fills offers, and code 2 fills shareable, packageName
 * and, when the image was saved, fileName.
 */
package com.garlatia.indiaoffers.pojo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Response object from Service
 */
public class ServiceResponse
{
    private ArrayList<Offer> offers;
    /**
     * Keys are upper-cased tenants; during a full load the same map instance is posted after each
     * page, so earlier posts see later pages added.
     */
    private LinkedHashMap<String, ArrayList<Offer>> offerMap;
    private int respCode;
    /**
     * Absolute path of the saved JPEG; it stays null if the download or the write failed.
     */
    private String fileName;
    private String packageName;
    private Shareable shareable;

    public String getFileName()
    {
        return fileName;
    }

    public LinkedHashMap<String, ArrayList<Offer>> getOfferMap()
    {
        return offerMap;
    }

    public ArrayList<Offer> getOffers()
    {
        return offers;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public int getRespCode()
    {
        return respCode;
    }

    public Shareable getShareable()
    {
        return shareable;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public void setOfferMap(LinkedHashMap<String, ArrayList<Offer>> offerMap)
    {
        this.offerMap = offerMap;
    }

    public void setOffers(ArrayList<Offer> offers)
    {
        this.offers = offers;
    }

    public void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    public void setRespCode(int respCode)
    {
        this.respCode = respCode;
    }

    public void setShareable(Shareable shareable)
    {
        this.shareable = shareable;
    }
}
