/*
 * Dagger members injector for MainModel: injectMembers takes a DataManager from the provider and
 * stores it in the model's manager field through the static injectManager.
 */
package com.lornebex.sxreader.student.model.activity;

import com.lornebex.sxreader.student.net.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainModel_MembersInjector implements MembersInjector<MainModel> {
  private final Provider<DataManager> managerProvider;

  public MainModel_MembersInjector(Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<MainModel> create(Provider<DataManager> managerProvider) {
    return new MainModel_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(MainModel instance) {
    // A fresh get call runs per injection, so sharing depends on the provider's binding.
    injectManager(instance, managerProvider.get());
  }

  public static void injectManager(MainModel instance, DataManager manager) {
    instance.manager = manager;
  }
}
