/*
 * Dagger MembersInjector for OpenNetBookTask: each injectMembers call takes a DataManager from the
 * provider and assigns it to the manager field, which openBook uses for its book-info request.
 */
package com.lornebex.sxreader.student.util.openbook;

import com.lornebex.sxreader.student.net.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OpenNetBookTask_MembersInjector implements MembersInjector<OpenNetBookTask> {
  private final Provider<DataManager> managerProvider;

  public OpenNetBookTask_MembersInjector(Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<OpenNetBookTask> create(Provider<DataManager> managerProvider) {
    return new OpenNetBookTask_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(OpenNetBookTask instance) {
    injectManager(instance, managerProvider.get());
  }

  public static void injectManager(OpenNetBookTask instance, DataManager manager) {
    instance.manager = manager;
  }
}
