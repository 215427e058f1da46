/*
 * Callback that receives the Offer whose card was tapped.
 */
package com.garlatia.indiaoffers;

import com.garlatia.indiaoffers.pojo.Offer;

public interface OfferClickListener {
    void onOfferClick(Offer offer);
}
