/*
 * Builds DataManager for the injector by taking a BusinessService and a CommonService from their
 * providers and passing them to the constructor.
 */
package com.lornebex.sxreader.student.net;

import com.lornebex.sxreader.student.net.api.BusinessService;
import com.lornebex.sxreader.student.net.api.CommonService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataManager_Factory implements Factory<DataManager> {
    private final Provider<BusinessService> businessServiceProvider;
    private final Provider<CommonService> commonServiceProvider;

    public DataManager_Factory(Provider<BusinessService> businessServiceProvider, Provider<CommonService> commonServiceProvider) {
        this.businessServiceProvider = businessServiceProvider;
        this.commonServiceProvider = commonServiceProvider;
    }

    @Override
    public DataManager get() {
        // Reads both providers and constructs a new DataManager on every call; nothing is cached
        // here.
        return new DataManager(this.businessServiceProvider.get(), this.commonServiceProvider.get());
    }

    public static DataManager_Factory create(Provider<BusinessService> businessServiceProvider, Provider<CommonService> commonServiceProvider) {
        // Only wraps the two providers; nothing is resolved until get is called.
        return new DataManager_Factory(businessServiceProvider, commonServiceProvider);
    }
}
