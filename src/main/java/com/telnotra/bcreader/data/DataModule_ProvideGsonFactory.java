package com.telnotra.bcreader.data;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for DataModule.provideGson. It has no dependencies, so get() only calls the module.
 */
public final class DataModule_ProvideGsonFactory implements Factory<Gson> {
    private final DataModule module;

    public DataModule_ProvideGsonFactory(DataModule module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        // Each call asks the module again, so every call builds a new Gson; nothing is cached
        // here.
        return provideInstance(module);
    }

    public static Gson provideInstance(DataModule module) {
        return proxyProvideGson(module);
    }

    public static DataModule_ProvideGsonFactory create(DataModule module) {
        return new DataModule_ProvideGsonFactory(module);
    }

    /**
     * Entry point for when no factory instance is needed.
     */
    public static Gson proxyProvideGson(DataModule instance) {
        // A null from the module fails here with a NullPointerException instead of being injected,
        // because the method is not @Nullable.
        return Preconditions.checkNotNull(instance.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
