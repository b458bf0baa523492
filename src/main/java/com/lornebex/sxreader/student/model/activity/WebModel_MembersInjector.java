/*
 * Sets the DataManager field of a WebModel from a Provider. injectMembers asks the provider for a
 * manager on each call and passes it to injectManager, which writes the protected field directly;
 * create is a static factory for the injector.
 */
package com.lornebex.sxreader.student.model.activity;

import com.lornebex.sxreader.student.net.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WebModel_MembersInjector implements MembersInjector<WebModel> {
  private final Provider<DataManager> managerProvider;

  public WebModel_MembersInjector(Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<WebModel> create(Provider<DataManager> managerProvider) {
    return new WebModel_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(WebModel instance) {
    injectManager(instance, managerProvider.get());
  }

  public static void injectManager(WebModel instance, DataManager manager) {
    instance.manager = manager;
  }
}
