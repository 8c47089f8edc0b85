/*
 * Fills a DashboardFragment's package-private storage and mainNavigator fields from two providers,
 * calling each provider once per injectMembers call; instances come only from create.
 */
package ua.cv.westward.nt2.view.dashboard;

import dagger.MembersInjector;
import javax.inject.Provider;

import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.view.main.MainActivity;

/**
 * Sets storage and mainNavigator on a DashboardFragment. onActivityCreated() reads storage right
 * after injection, so both must be set by this call.
 */
public final class DashboardFragmentMembersInjector implements MembersInjector {
  private final Provider<Storage> storageProvider;
  /**
   * Supplies the MainActivity.Navigator assigned to mainNavigator.
   */
  private final Provider<MainActivity.Navigator> mainComponentProvider;

  private DashboardFragmentMembersInjector(Provider<Storage> storageProvider,
      Provider<MainActivity.Navigator> mainComponentProvider) {
    // These asserts run only with JVM assertions enabled, so without them a null provider is kept
    // until injection calls it.
    assert storageProvider != null;
    this.storageProvider = storageProvider;
    assert mainComponentProvider != null;
    this.mainComponentProvider = mainComponentProvider;
  }

  @Override
  public void injectMembers(Object o) {
    DashboardFragment instance = (DashboardFragment) o;
    // A null argument passes the cast and is rejected here, while a wrong type fails at the cast
    // with ClassCastException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.storage = storageProvider.get();
    instance.mainNavigator = mainComponentProvider.get();
  }

  public static MembersInjector<DashboardFragment> create(
      Provider<Storage> storageProvider,
      Provider<MainActivity.Navigator> mainComponentProvider) {
    return new DashboardFragmentMembersInjector(storageProvider, mainComponentProvider);
  }
}
