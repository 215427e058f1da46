/*
 * Holds the merchant JSON that SyncService parses with Gson, with the lists keyed by strings in a
 * LinkedHashMap that keeps the keys in the order they were read.
 */
package com.garlatia.indiaoffers.pojo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Wrapper for merchant data response
 */
public class MerchantResponse
{
    private LinkedHashMap<String, ArrayList<Merchant>> merchants;

    public LinkedHashMap<String, ArrayList<Merchant>> getMerchants()
    {
        return merchants;
    }

    public void setMerchants(LinkedHashMap<String, ArrayList<Merchant>> merchants)
    {
        this.merchants = merchants;
    }
}
