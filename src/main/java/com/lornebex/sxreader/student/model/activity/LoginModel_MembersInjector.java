/*
 * Dagger members injector for LoginModel: injectMembers asks the provider for a DataManager and
 * writes it into the model's manager field through the static injectManager.
 */
package com.lornebex.sxreader.student.model.activity;

import com.lornebex.sxreader.student.net.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginModel_MembersInjector implements MembersInjector<LoginModel> {
  private final Provider<DataManager> managerProvider;

  public LoginModel_MembersInjector(Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<LoginModel> create(Provider<DataManager> managerProvider) {
    return new LoginModel_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(LoginModel instance) {
    // Each injection calls get again, so the provider's binding decides whether models share one
    // DataManager.
    injectManager(instance, managerProvider.get());
  }

  public static void injectManager(LoginModel instance, DataManager manager) {
    instance.manager = manager;
  }
}
