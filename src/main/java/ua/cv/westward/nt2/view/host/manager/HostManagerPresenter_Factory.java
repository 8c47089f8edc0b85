/*
 * Builds a new HostManagerPresenter on every get(), taking one Storage and one LoaderManager from
 * its providers. The constructor is private, so create is the only way to obtain a factory.
 */
package ua.cv.westward.nt2.view.host.manager;

import android.support.v4.app.LoaderManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import ua.cv.westward.nt2.storage.Storage;

public final class HostManagerPresenter_Factory implements Factory<HostManagerPresenter> {

  /**
   * With this constant true, the provider null checks in the constructor are skipped.
   */
  private static final boolean assertionsOff = true;
  private final Provider<Storage> storageProvider;
  private final Provider<LoaderManager> fragmentManagerProvider;

  private HostManagerPresenter_Factory(
      Provider<Storage> storageProvider, Provider<LoaderManager> fragmentManagerProvider) {
    if (!assertionsOff) {
      if (storageProvider == null) {
        throw new AssertionError();
      }
    }
    this.storageProvider = storageProvider;
    if (!assertionsOff) {
      if (fragmentManagerProvider == null) {
        throw new AssertionError();
      }
    }
    this.fragmentManagerProvider = fragmentManagerProvider;
  }

  public static Factory<HostManagerPresenter> create(
      Provider<Storage> storageProvider, Provider<LoaderManager> fragmentManagerProvider) {
    return new HostManagerPresenter_Factory(storageProvider, fragmentManagerProvider);
  }

  @Override
  public HostManagerPresenter get() {
    // Nothing is cached here. Each call queries both providers again and returns a separate
    // presenter.
    return new HostManagerPresenter(storageProvider.get(), fragmentManagerProvider.get());
  }
}
