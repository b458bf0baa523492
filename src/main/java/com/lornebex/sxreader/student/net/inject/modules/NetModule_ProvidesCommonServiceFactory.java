/*
 * Dagger factory for BusinessService. get() pulls an Interceptor from the injected provider and
 * passes it to NetModule.providesCommonService, while the static proxy method takes the
 * interceptor directly. Both paths reject a null result.
 */
package com.lornebex.sxreader.student.net.inject.modules;

import com.lornebex.sxreader.student.net.api.BusinessService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class NetModule_ProvidesCommonServiceFactory implements Factory<BusinessService> {
    /**
     * This provider is queried on each get(), so the service receives whatever the provider yields
     * each time.
     */
    private final Provider<Interceptor> interceptorProvider;

    public NetModule_ProvidesCommonServiceFactory(Provider<Interceptor> interceptorProvider) {
        this.interceptorProvider = interceptorProvider;
    }

    @Override
    public BusinessService get() {
        return Preconditions.checkNotNull(NetModule.providesCommonService(interceptorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static NetModule_ProvidesCommonServiceFactory create(Provider<Interceptor> interceptorProvider) {
        return new NetModule_ProvidesCommonServiceFactory(interceptorProvider);
    }

    /**
     * Skips the provider for callers that already hold an Interceptor.
     */
    public static BusinessService proxyProvidesCommonService(Interceptor interceptor) {
        return Preconditions.checkNotNull(NetModule.providesCommonService(interceptor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
