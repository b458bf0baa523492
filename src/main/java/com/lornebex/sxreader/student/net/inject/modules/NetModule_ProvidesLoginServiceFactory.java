/*
 * Dagger factory for CommonService. get() resolves an Interceptor from the injected provider and
 * hands it to NetModule.providesLoginService, and the static proxy does the same with an
 * interceptor the caller supplies. A null service from either path raises an exception with a
 * fixed message.
 */
package com.lornebex.sxreader.student.net.inject.modules;

import com.lornebex.sxreader.student.net.api.CommonService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class NetModule_ProvidesLoginServiceFactory implements Factory<CommonService> {
    /**
     * Each get() asks this provider again rather than keeping the interceptor.
     */
    private final Provider<Interceptor> interceptorProvider;

    public NetModule_ProvidesLoginServiceFactory(Provider<Interceptor> interceptorProvider) {
        this.interceptorProvider = interceptorProvider;
    }

    @Override
    public CommonService get() {
        return Preconditions.checkNotNull(NetModule.providesLoginService(interceptorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static NetModule_ProvidesLoginServiceFactory create(Provider<Interceptor> interceptorProvider) {
        return new NetModule_ProvidesLoginServiceFactory(interceptorProvider);
    }

    public static CommonService proxyProvidesLoginService(Interceptor interceptor) {
        return Preconditions.checkNotNull(NetModule.providesLoginService(interceptor), "Cannot return null from a non-@Nullable @Provides method");
    }
}
