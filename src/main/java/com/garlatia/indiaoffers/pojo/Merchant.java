package com.garlatia.indiaoffers.pojo;

/**
 * A shop of the merchant store, read from merchants.json
 */
public class Merchant
{
    private String name;
    private String logo;
    private String url;

    public String getLogo()
    {
        return logo;
    }

    public String getName()
    {
        return name;
    }

    public String getUrl()
    {
        return url;
    }
}
