package com.garlatia.indiaoffers;

/**
 * Glide module of the app; adds no custom configuration.
 */
public class DealsGlideModule extends com.bumptech.glide.q.a_2 {
}
