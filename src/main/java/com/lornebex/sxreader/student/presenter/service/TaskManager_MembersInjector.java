/*
 * Dagger member injector for TaskManager: injectMembers takes a DataManager from the provider and
 * writes it into the protected dataManager field, which works because both classes share a
 * package.
 */
package com.lornebex.sxreader.student.presenter.service;

import com.lornebex.sxreader.student.net.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskManager_MembersInjector implements MembersInjector<TaskManager> {
  private final Provider<DataManager> dataManagerProvider;

  public TaskManager_MembersInjector(Provider<DataManager> dataManagerProvider) {
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<TaskManager> create(Provider<DataManager> dataManagerProvider) {
    return new TaskManager_MembersInjector(dataManagerProvider);
  }

  @Override
  public void injectMembers(TaskManager instance) {
    // The provider is asked once for each instance injected.
    injectDataManager(instance, dataManagerProvider.get());
  }

  public static void injectDataManager(TaskManager instance, DataManager dataManager) {
    instance.dataManager = dataManager;
  }
}
