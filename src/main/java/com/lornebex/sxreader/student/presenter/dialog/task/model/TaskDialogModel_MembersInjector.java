/*
 * Dagger members injector for TaskDialogModel: injectMembers gets a DataManager from the provider
 * on each call and writes it into the model's protected manager field through injectManager, which
 * can reach that field because both classes share a package.
 */
package com.lornebex.sxreader.student.presenter.dialog.task.model;

import com.lornebex.sxreader.student.net.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TaskDialogModel_MembersInjector implements MembersInjector<TaskDialogModel> {
  private final Provider<DataManager> managerProvider;

  public TaskDialogModel_MembersInjector(Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<TaskDialogModel> create(Provider<DataManager> managerProvider) {
    return new TaskDialogModel_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(TaskDialogModel instance) {
    injectManager(instance, managerProvider.get());
  }

  public static void injectManager(TaskDialogModel instance, DataManager manager) {
    instance.manager = manager;
  }
}
