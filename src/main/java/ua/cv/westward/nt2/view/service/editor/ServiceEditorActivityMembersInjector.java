/*
 * Sets the two injected fields of ServiceEditorActivity from a Bus provider and a Storage
 * provider. create builds an instance that holds both providers. Each injectMembers call casts its
 * argument, rejects null with a NullPointerException, and takes one value from each provider.
 */
package ua.cv.westward.nt2.view.service.editor;

import com.squareup.otto.Bus;

import ua.cv.westward.nt2.storage.Storage;

public final class ServiceEditorActivityMembersInjector implements
    dagger.MembersInjector {
  private static final boolean assertionsDisabled = true;

  private final javax.inject.Provider<Bus> busProvider;

  private final javax.inject.Provider<Storage> storageProvider;

  @Override
  public final void injectMembers(Object arg0) {
    // An argument of another type fails here with a ClassCastException; a null passes the cast and
    // is rejected just below.
    ServiceEditorActivity instance = (ServiceEditorActivity) arg0;
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.eventBus = busProvider.get();
    instance.storage = storageProvider.get();
  }

  private ServiceEditorActivityMembersInjector(javax.inject.Provider<Bus> busProvider,
                                               javax.inject.Provider<Storage> storageProvider) {
    if (!assertionsDisabled && busProvider == null) {
      throw new AssertionError();
    }
    this.busProvider = busProvider;
    if (!assertionsDisabled && storageProvider == null) {
      throw new AssertionError();
    }
    this.storageProvider = storageProvider;
  }

  public static dagger.MembersInjector<ServiceEditorActivity> create(
      javax.inject.Provider<Bus> busProvider, javax.inject.Provider<Storage> storageProvider) {
    return new ServiceEditorActivityMembersInjector(busProvider, storageProvider);
  }
}
