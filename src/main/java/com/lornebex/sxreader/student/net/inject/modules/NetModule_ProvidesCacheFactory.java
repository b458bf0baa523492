/*
 * Dagger factory that gets the okhttp Cache from the static NetModule.providesCache() on every
 * get(). A null result is turned into an exception with a fixed message.
 */
package com.lornebex.sxreader.student.net.inject.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Cache;

public final class NetModule_ProvidesCacheFactory implements Factory<Cache> {
    /**
     * One stateless instance is shared, since the factory has no dependencies.
     */
    private static final NetModule_ProvidesCacheFactory INSTANCE = new NetModule_ProvidesCacheFactory();

    @Override
    public Cache get() {
        return Preconditions.checkNotNull(NetModule.providesCache(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static NetModule_ProvidesCacheFactory create() {
        return INSTANCE;
    }

    public static Cache proxyProvidesCache() {
        return Preconditions.checkNotNull(NetModule.providesCache(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
