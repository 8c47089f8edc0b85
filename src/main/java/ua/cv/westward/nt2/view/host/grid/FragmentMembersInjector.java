package ua.cv.westward.nt2.view.host.grid;

import ua.cv.westward.nt2.view.main.MainActivity;

/**
 * Fills the fragment's presenter and navigator fields from their providers.
 */
public final class FragmentMembersInjector implements a.a_2<HostGridFragment> {

  private final javax.a.a_2<HostGridPresenter> presenterProvider;

  private final javax.a.a_2<MainActivity.Navigator> navigatorProvider;

  @Override
  public void a(HostGridFragment instance) {
    // A null target fails at once with a clear message, before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The providers are asked on each injection, so whether instances are shared depends on them.
    instance.presenter = presenterProvider.a();
    instance.navigator = navigatorProvider.a();
  }

  private FragmentMembersInjector(
      javax.a.a_2<HostGridPresenter> presenterProvider,
      javax.a.a_2<MainActivity.Navigator> navigatorProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
  }

  public static a.a_2<HostGridFragment> create(
      javax.a.a_2<HostGridPresenter> presenterProvider,
      javax.a.a_2<MainActivity.Navigator> navigatorProvider) {
    return new FragmentMembersInjector(presenterProvider, navigatorProvider);
  }
}
