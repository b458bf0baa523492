/*
 * Fills the DataManager field of an AudioProgressModel from a Provider. injectMembers asks the
 * provider for a value on every call and hands it to injectManager, which writes the protected
 * field directly; this is possible because both classes share a package.
 */
package com.lornebex.sxreader.student.presenter.service.audiotask;

import com.lornebex.sxreader.student.net.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioProgressModel_MembersInjector implements MembersInjector<AudioProgressModel> {
  private final Provider<DataManager> managerProvider;

  public AudioProgressModel_MembersInjector(Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<AudioProgressModel> create(Provider<DataManager> managerProvider) {
    return new AudioProgressModel_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(AudioProgressModel instance) {
    injectManager(instance, managerProvider.get());
  }

  public static void injectManager(AudioProgressModel instance, DataManager manager) {
    instance.manager = manager;
  }
}
