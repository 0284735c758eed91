package ru.norvolin.iac.core.manager.imageLoading;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Glide's annotation processor generates GlideApp in this package from it;
 * it is Java so that javac runs the processor (kapt of Kotlin 1.3.72 can't run on JDK 17).
 */
@GlideModule
public final class WeSpbGlideModule extends AppGlideModule {
}
