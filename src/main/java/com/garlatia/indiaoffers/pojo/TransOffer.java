/*
 * Stores offer fields column-wise: index i of every array together describes one offer. The
 * constructor allocates all seven arrays at the same length, but the setters replace single arrays
 * without checking their length, so callers must keep them aligned. Getters hand out the arrays
 * themselves, so writes through them change this object.
 */
package com.garlatia.indiaoffers.pojo;

/**
 * Offer fields held in parallel arrays
 */
public class TransOffer
{
    private String[] url;
    private String[] name;
    private String[] image5;
    private long[] updateDate;
    private String[] tenant;
    private int[] imageWidth;
    private int[] imageHeight;

    /**
     * A size of zero gives empty arrays, and a negative size throws NegativeArraySizeException.
     * Numeric slots start at 0 and string slots at null.
     */
    public TransOffer(int size)
    {
        url = new String[size];
        name = new String[size];
        image5 = new String[size];
        updateDate = new long[size];
        tenant = new String[size];
        imageWidth = new int[size];
        imageHeight = new int[size];
    }

    public String[] getImage5()
    {
        return image5;
    }

    public int[] getImageHeight()
    {
        return imageHeight;
    }

    public int[] getImageWidth()
    {
        return imageWidth;
    }

    public String[] getName()
    {
        return name;
    }

    public String[] getTenant()
    {
        return tenant;
    }

    public long[] getUpdateDate()
    {
        return updateDate;
    }

    public String[] getUrl()
    {
        return url;
    }

    public void setImage5(String[] image5)
    {
        this.image5 = image5;
    }

    public void setImageHeight(int[] imageHeight)
    {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int[] imageWidth)
    {
        this.imageWidth = imageWidth;
    }

    public void setName(String[] name)
    {
        this.name = name;
    }

    public void setTenant(String[] tenant)
    {
        this.tenant = tenant;
    }

    public void setUpdateDate(long[] updateDate)
    {
        this.updateDate = updateDate;
    }

    public void setUrl(String[] url)
    {
        this.url = url;
    }
}
