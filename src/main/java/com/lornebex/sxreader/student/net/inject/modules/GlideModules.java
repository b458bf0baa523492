/*
 * Marks the application's Glide module, which Glide's annotation processing picks up.
 */
package com.lornebex.sxreader.student.net.inject.modules;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class GlideModules extends AppGlideModule {
}
