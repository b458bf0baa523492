/*
 * Sets the DataManager field of an UploadImgSModel from a Provider. injectMembers fetches a
 * manager from the provider on each call and passes it to injectManager, which assigns the
 * protected field directly; create is a static factory returning a new injector.
 */
package com.lornebex.sxreader.student.model.activity;

import com.lornebex.sxreader.student.net.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UploadImgSModel_MembersInjector implements MembersInjector<UploadImgSModel> {
  private final Provider<DataManager> managerProvider;

  public UploadImgSModel_MembersInjector(Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<UploadImgSModel> create(Provider<DataManager> managerProvider) {
    return new UploadImgSModel_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(UploadImgSModel instance) {
    injectManager(instance, managerProvider.get());
  }

  public static void injectManager(UploadImgSModel instance, DataManager manager) {
    instance.manager = manager;
  }
}
