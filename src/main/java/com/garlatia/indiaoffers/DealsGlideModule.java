package com.garlatia.indiaoffers;

import com.bumptech.glide.annotation.GlideModule;

/**
 * Glide module of the app; adds no custom configuration.
 */
@GlideModule(glideName = "ImageLoader")
public class DealsGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
