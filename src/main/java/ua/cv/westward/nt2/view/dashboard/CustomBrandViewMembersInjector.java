/*
 * Sets the storage field of a CustomBrandView with one Storage provider call per injection; the
 * constructor is private, so create is the only way to build one.
 */
package ua.cv.westward.nt2.view.dashboard;

import dagger.MembersInjector;
import javax.inject.Provider;

import ua.cv.westward.nt2.storage.Storage;

public final class CustomBrandViewMembersInjector implements MembersInjector {
  private final Provider<Storage> storageProvider;

  private CustomBrandViewMembersInjector(Provider<Storage> storageProvider) {
    assert storageProvider != null;
    this.storageProvider = storageProvider;
  }

  @Override
  public void injectMembers(Object o) {
    CustomBrandView instance = (CustomBrandView) o;
    // A null argument passes the cast and is rejected here, while a wrong type fails at the cast.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.storage = storageProvider.get();
  }

  public static MembersInjector<CustomBrandView> create(
      Provider<Storage> storageProvider) {
    return new CustomBrandViewMembersInjector(storageProvider);
  }
}
