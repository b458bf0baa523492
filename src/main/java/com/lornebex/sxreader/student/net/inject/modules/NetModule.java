/*
 * Builds the HTTP stack as Dagger providers: a shared disk cache, an interceptor that adds the
 * current user's token, and two Retrofit services on different base addresses with Gson and RxJava
 * adapters. Each Retrofit instance, and each getOkHttpClient call, builds its own OkHttpClient
 * through client, but all of these share the one Cache. The token is read for each request, so
 * signing in or out takes effect without rebuilding any client.
 */
package com.lornebex.sxreader.student.net.inject.modules;

import android.text.TextUtils;

import com.lornebex.sxreader.student.consts.PathConfig;
import com.lornebex.sxreader.student.consts.URLConfig;
import com.lornebex.sxreader.student.consts.UserStore;
import com.lornebex.sxreader.student.net.api.BusinessService;
import com.lornebex.sxreader.student.net.api.CommonService;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络模块：OkHttp + Retrofit(Gson, RxJava)，登录认证服务走CommonService，上传走BusinessService
 */
@Module
public class NetModule {
    private static Cache sCache;

    @Provides
    @Singleton
    static synchronized Cache providesCache() {
        // One cache per directory: OkHttp must not open the same directory twice.
        if (sCache == null) {
            // Ten megabytes: 10 * 1024 * 1024 = 10485760 bytes of disk space for cached responses.
            sCache = new Cache(new File(PathConfig.HTTP_CACHE_PATH), 10 * 1024 * 1024);
        }
        return sCache;
    }

    /**
     * Sends the signed-in user's token in the Authorization header, the same token the web pages
     * get as their Authorization parameter.
     */
    @Provides
    @Singleton
    static Interceptor providesInterceptor() {
        return chain -> {
            // Read when the request is sent, so the header follows whoever is signed in at that
            // moment.
            String token = UserStore.getCurrentUser().token;
            Request.Builder builder = chain.request().newBuilder();
            // A null or empty token sends the request without the header rather than with an empty
            // value; header replaces any Authorization value the request already carries.
            if (!TextUtils.isEmpty(token)) {
                builder.header("Authorization", token);
            }
            return chain.proceed(builder.build());
        };
    }

    @Provides
    @Singleton
    static BusinessService providesCommonService(Interceptor interceptor) {
        // BusinessService is bound to the business address here, even though the method name says
        // common.
        return retrofit(URLConfig.SERVER_BUSINESS_ADDRESS, interceptor).create(BusinessService.class);
    }

    @Provides
    @Singleton
    static CommonService providesLoginService(Interceptor interceptor) {
        return retrofit(URLConfig.SERVER_LOGIN_ADDRESS, interceptor).create(CommonService.class);
    }

    /**
     * Gives code outside Dagger a client with the same cache, token header and timeouts; each call
     * returns a new client.
     */
    public static OkHttpClient getOkHttpClient() {
        return client(providesInterceptor());
    }

    /**
     * Each call creates a new client with its own connection pool, sharing only the cache and the
     * interceptor with other clients.
     */
    private static OkHttpClient client(Interceptor interceptor) {
        return new OkHttpClient.Builder()
                .cache(providesCache())
                .addInterceptor(interceptor)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    private static Retrofit retrofit(String address, Interceptor interceptor) {
        return new Retrofit.Builder()
                .baseUrl(address + "/")
                .client(client(interceptor))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
