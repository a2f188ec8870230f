package uk.co.syrodex.myschoolapp.app;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Application module for Glide.
 */
@com.bumptech.glide.annotation.GlideModule
public class GlideModule extends AppGlideModule {
}
