/*
 * Dagger member injector that sets CommunityTopicReplyModel's manager field from a DataManager
 * provider.
 */
package com.lornebex.sxreader.student.model.activity;

import com.lornebex.sxreader.student.net.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommunityTopicReplyModel_MembersInjector implements MembersInjector<CommunityTopicReplyModel> {
  private final Provider<DataManager> managerProvider;

  public CommunityTopicReplyModel_MembersInjector(Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<CommunityTopicReplyModel> create(
      Provider<DataManager> managerProvider) {
    return new CommunityTopicReplyModel_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(CommunityTopicReplyModel instance) {
    // Reads the provider on each call, so every injected instance gets whatever the provider
    // supplies at that moment.
    injectManager(instance, managerProvider.get());
  }

  public static void injectManager(CommunityTopicReplyModel instance, DataManager manager) {
    // A plain field write, allowed because the field is protected and the classes share a package.
    instance.manager = manager;
  }
}
