/*
 * Dagger MembersInjector for OpenBookUtil: each injectMembers call takes a DataManager from the
 * provider and stores it in the instance's manager field, which OpenBookUtil uses to upload
 * reading time.
 */
package com.lornebex.sxreader.student.util.openbook;

import com.lornebex.sxreader.student.net.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OpenBookUtil_MembersInjector implements MembersInjector<OpenBookUtil> {
  private final Provider<DataManager> managerProvider;

  public OpenBookUtil_MembersInjector(Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<OpenBookUtil> create(Provider<DataManager> managerProvider) {
    return new OpenBookUtil_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(OpenBookUtil instance) {
    injectManager(instance, managerProvider.get());
  }

  public static void injectManager(OpenBookUtil instance, DataManager manager) {
    instance.manager = manager;
  }
}
