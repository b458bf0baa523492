/*
 * Dagger factory that returns NetModule.providesInterceptor() both from get() and from the static
 * proxy. Either path throws with a fixed message if that method yields null.
 */
package com.lornebex.sxreader.student.net.inject.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Interceptor;

public final class NetModule_ProvidesInterceptorFactory implements Factory<Interceptor> {
    /**
     * Held as a single shared instance because the factory keeps no state.
     */
    private static final NetModule_ProvidesInterceptorFactory INSTANCE = new NetModule_ProvidesInterceptorFactory();

    @Override
    public Interceptor get() {
        return Preconditions.checkNotNull(NetModule.providesInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static NetModule_ProvidesInterceptorFactory create() {
        return INSTANCE;
    }

    public static Interceptor proxyProvidesInterceptor() {
        return Preconditions.checkNotNull(NetModule.providesInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
