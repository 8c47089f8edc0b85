package ua.cv.westward.nt2.view.dashboard;

import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.view.main.MainActivity;

/**
 * Sets storage and mainComponent on a DashboardFragment. DashboardFragment.c() reads storage right
 * after injection, so both must be set by this call.
 */
public final class DashboardFragmentMembersInjector implements a.a_2 {
  private final javax.a.a_2<Storage> storageProvider;
  private final javax.a.a_2<MainActivity.Navigator> mainComponentProvider;

  private DashboardFragmentMembersInjector(javax.a.a_2<Storage> storageProvider,
      javax.a.a_2<MainActivity.Navigator> mainComponentProvider) {
    // Checked only with assertions enabled.
    assert storageProvider != null;
    this.storageProvider = storageProvider;
    assert mainComponentProvider != null;
    this.mainComponentProvider = mainComponentProvider;
  }

  @Override
  public void a(Object o) {
    // An argument of another type fails at the cast before the null check.
    DashboardFragment instance = (DashboardFragment) o;
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.storage = storageProvider.a();
    instance.mainComponent = mainComponentProvider.a();
  }

  public static a.a_2<DashboardFragment> create(
      javax.a.a_2<Storage> storageProvider,
      javax.a.a_2<MainActivity.Navigator> mainComponentProvider) {
    return new DashboardFragmentMembersInjector(storageProvider, mainComponentProvider);
  }
}
