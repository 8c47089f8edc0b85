package ua.cv.westward.nt2.view.dashboard;

import ua.cv.westward.nt2.storage.Storage;

/**
 * Sets storage on a CustomBrandView, asking the provider again on each call.
 */
public final class CustomBrandViewMembersInjector implements a.a_2 {
  private final javax.a.a_2<Storage> storageProvider;

  private CustomBrandViewMembersInjector(javax.a.a_2<Storage> storageProvider) {
    assert storageProvider != null;
    this.storageProvider = storageProvider;
  }

  @Override
  public void a(Object o) {
    // A non-CustomBrandView argument fails at the cast before the null check.
    CustomBrandView instance = (CustomBrandView) o;
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.storage = storageProvider.a();
  }

  public static a.a_2<CustomBrandView> create(
      javax.a.a_2<Storage> storageProvider) {
    return new CustomBrandViewMembersInjector(storageProvider);
  }
}
