/*
 * Fills HomePageModel's manager field from a Dagger Provider. injectMembers gets a DataManager
 * from the provider on each call and assigns it through the static injectManager, which can also
 * be called directly.
 */
package com.lornebex.sxreader.student.model.fragment;

import com.lornebex.sxreader.student.net.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomePageModel_MembersInjector implements MembersInjector<HomePageModel> {
  private final Provider<DataManager> managerProvider;

  public HomePageModel_MembersInjector(Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<HomePageModel> create(Provider<DataManager> managerProvider) {
    return new HomePageModel_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(HomePageModel instance) {
    injectManager(instance, managerProvider.get());
  }

  public static void injectManager(HomePageModel instance, DataManager manager) {
    instance.manager = manager;
  }
}
