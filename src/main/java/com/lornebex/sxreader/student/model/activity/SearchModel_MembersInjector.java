/*
 * Dagger members injector for SearchModel: injectMembers fetches a DataManager from the provider
 * and places it in the model's manager field through the static injectManager.
 */
package com.lornebex.sxreader.student.model.activity;

import com.lornebex.sxreader.student.net.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchModel_MembersInjector implements MembersInjector<SearchModel> {
  private final Provider<DataManager> managerProvider;

  public SearchModel_MembersInjector(Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<SearchModel> create(Provider<DataManager> managerProvider) {
    return new SearchModel_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(SearchModel instance) {
    // get runs once per injection, so the provider's binding decides whether one DataManager is
    // shared.
    injectManager(instance, managerProvider.get());
  }

  public static void injectManager(SearchModel instance, DataManager manager) {
    instance.manager = manager;
  }
}
