/*
 * Dagger members injector for PersonInfoModel: injectMembers pulls a DataManager from the provider
 * and assigns it to the model's manager field via the static injectManager.
 */
package com.lornebex.sxreader.student.model.activity;

import com.lornebex.sxreader.student.net.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PersonInfoModel_MembersInjector implements MembersInjector<PersonInfoModel> {
  private final Provider<DataManager> managerProvider;

  public PersonInfoModel_MembersInjector(Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<PersonInfoModel> create(Provider<DataManager> managerProvider) {
    return new PersonInfoModel_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(PersonInfoModel instance) {
    // Every injection calls get anew, so whether models share a DataManager depends on the
    // provider's binding.
    injectManager(instance, managerProvider.get());
  }

  public static void injectManager(PersonInfoModel instance, DataManager manager) {
    instance.manager = manager;
  }
}
