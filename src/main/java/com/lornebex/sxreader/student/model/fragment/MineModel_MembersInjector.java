/*
 * Fills MineModel's manager field from a Dagger Provider. injectMembers fetches a DataManager on
 * each call and assigns it through the static injectManager, which can also be called directly
 * with any instance.
 */
package com.lornebex.sxreader.student.model.fragment;

import com.lornebex.sxreader.student.net.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MineModel_MembersInjector implements MembersInjector<MineModel> {
  private final Provider<DataManager> managerProvider;

  public MineModel_MembersInjector(Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<MineModel> create(Provider<DataManager> managerProvider) {
    return new MineModel_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(MineModel instance) {
    injectManager(instance, managerProvider.get());
  }

  public static void injectManager(MineModel instance, DataManager manager) {
    instance.manager = manager;
  }
}
