package com.milavel.base.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates GlideApp from it. It is compiled in this module
 * (with the Glide classes it needs) so that the app's Kotlin sees GlideApp.
 */
@GlideModule
public final class HAppGlideModule extends AppGlideModule {
}
