/*
 * Sets the DataManager field of a TaskModel from a Provider. injectMembers asks the provider for a
 * manager on each call and passes it to injectManager, which writes the protected field directly;
 * create is a static factory for the injector.
 */
package com.lornebex.sxreader.student.model.activity;

import com.lornebex.sxreader.student.net.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskModel_MembersInjector implements MembersInjector<TaskModel> {
  private final Provider<DataManager> managerProvider;

  public TaskModel_MembersInjector(Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<TaskModel> create(Provider<DataManager> managerProvider) {
    return new TaskModel_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(TaskModel instance) {
    injectManager(instance, managerProvider.get());
  }

  public static void injectManager(TaskModel instance, DataManager manager) {
    instance.manager = manager;
  }
}
