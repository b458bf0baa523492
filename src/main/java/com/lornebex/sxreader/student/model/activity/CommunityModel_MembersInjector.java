/*
 * Dagger member injector that sets CommunityModel's manager field from a DataManager provider.
 */
package com.lornebex.sxreader.student.model.activity;

import com.lornebex.sxreader.student.net.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommunityModel_MembersInjector implements MembersInjector<CommunityModel> {
  private final Provider<DataManager> managerProvider;

  public CommunityModel_MembersInjector(Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<CommunityModel> create(Provider<DataManager> managerProvider) {
    return new CommunityModel_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(CommunityModel instance) {
    // Takes a value from the provider on each injection and assigns it through the static helper.
    injectManager(instance, managerProvider.get());
  }

  public static void injectManager(CommunityModel instance, DataManager manager) {
    // Direct field write, possible because the field is protected and both classes share a
    // package.
    instance.manager = manager;
  }
}
