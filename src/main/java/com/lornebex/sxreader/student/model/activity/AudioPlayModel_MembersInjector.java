/*
 * Dagger member injector that fills AudioPlayModel's manager field from a DataManager provider.
 */
package com.lornebex.sxreader.student.model.activity;

import com.lornebex.sxreader.student.net.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AudioPlayModel_MembersInjector implements MembersInjector<AudioPlayModel> {
  private final Provider<DataManager> managerProvider;

  public AudioPlayModel_MembersInjector(Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<AudioPlayModel> create(Provider<DataManager> managerProvider) {
    return new AudioPlayModel_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(AudioPlayModel instance) {
    // Asks the provider for a DataManager on every call; whether that is a shared instance depends
    // on the provider's binding.
    injectManager(instance, managerProvider.get());
  }

  public static void injectManager(AudioPlayModel instance, DataManager manager) {
    // Writes the protected field directly, which works because both classes share a package.
    instance.manager = manager;
  }
}
