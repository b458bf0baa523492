/*
 * Sets the DataManager field of an AudioTask. Each injectMembers call takes a fresh value from the
 * provider and passes it to injectManager, which assigns the protected field directly from the
 * same package.
 */
package com.lornebex.sxreader.student.presenter.service.audiotask;

import com.lornebex.sxreader.student.net.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioTask_MembersInjector implements MembersInjector<AudioTask> {
  private final Provider<DataManager> managerProvider;

  public AudioTask_MembersInjector(Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<AudioTask> create(Provider<DataManager> managerProvider) {
    return new AudioTask_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(AudioTask instance) {
    injectManager(instance, managerProvider.get());
  }

  public static void injectManager(AudioTask instance, DataManager manager) {
    instance.manager = manager;
  }
}
