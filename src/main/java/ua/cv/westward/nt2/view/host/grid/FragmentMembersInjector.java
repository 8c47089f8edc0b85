/*
 * Fills the presenter and navigator fields of a HostGridFragment from two providers, taking a
 * fresh value from each provider on every injectMembers call. Instances come only from the static
 * create method. The constructor asserts that both providers are non-null, and injection rejects a
 * null target with a NullPointerException.
 */
package ua.cv.westward.nt2.view.host.grid;

import dagger.MembersInjector;
import javax.inject.Provider;

import ua.cv.westward.nt2.view.main.MainActivity;

public final class FragmentMembersInjector implements MembersInjector<HostGridFragment> {

  private final Provider<HostGridPresenter> presenterProvider;

  private final Provider<MainActivity.Navigator> navigatorProvider;

  @Override
  public void injectMembers(HostGridFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are package-private in HostGridFragment, so they are assigned directly here.
    instance.presenter = presenterProvider.get();
    instance.navigator = navigatorProvider.get();
  }

  private FragmentMembersInjector(
      Provider<HostGridPresenter> presenterProvider,
      Provider<MainActivity.Navigator> navigatorProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<HostGridFragment> create(
      Provider<HostGridPresenter> presenterProvider,
      Provider<MainActivity.Navigator> navigatorProvider) {
    return new FragmentMembersInjector(presenterProvider, navigatorProvider);
  }
}
