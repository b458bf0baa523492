/*
 * Fills BookSelfModel's manager field from a Dagger Provider. injectMembers fetches one
 * DataManager from the provider on each call and assigns it through the static injectManager.
 * injectManager can also be called directly with any instance.
 */
package com.lornebex.sxreader.student.model.fragment;

import com.lornebex.sxreader.student.net.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BookSelfModel_MembersInjector implements MembersInjector<BookSelfModel> {
  private final Provider<DataManager> managerProvider;

  public BookSelfModel_MembersInjector(Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<BookSelfModel> create(Provider<DataManager> managerProvider) {
    return new BookSelfModel_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(BookSelfModel instance) {
    // A new provider.get() is made on every injectMembers call. Whether that returns a shared
    // DataManager depends on the provider.
    injectManager(instance, managerProvider.get());
  }

  public static void injectManager(BookSelfModel instance, DataManager manager) {
    instance.manager = manager;
  }
}
