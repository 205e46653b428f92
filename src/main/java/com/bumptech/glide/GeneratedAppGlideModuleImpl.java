package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalnevan.calendar.third.glide.OkHttpGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Hands Glide the app's {@link OkHttpGlideModule}, in the form Glide's annotation processor gives it
 * (Glide looks this class up by name). The module is Kotlin, which the processor, run by javac,
 * does not read, so this class is written by hand.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final OkHttpGlideModule appGlideModule;

    /**
     * Glide creates this class reflectively through a constructor taking a Context, so that
     * signature must stay. The context is not used.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new OkHttpGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Delegated, so the module decides whether modules declared in manifests also load.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        // Empty, so no manifest or library module is excluded.
        return Collections.emptySet();
    }
}
