/*
 * Fills the presenter, injector and navigator fields of HostManagerFragment from three providers,
 * calling get() on each once per injectMembers call. The constructor is private, so instances come
 * only from create. The fragment reads these fields right after injectFragment in
 * onActivityCreated.
 */
package ua.cv.westward.nt2.view.host.manager;

import dagger.MembersInjector;

import javax.inject.Provider;

import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.view.main.MainActivity;

public final class HostManagerFragment_MembersInjector implements MembersInjector<HostManagerFragment> {

  private final Provider<HostManagerPresenter> presenterProvider;
  private final Provider<ActionRegistry> storageProvider;
  private final Provider<MainActivity.Navigator> controllerProvider;
  /**
   * Because this constant is true, the constructor's null checks never run. A null provider only
   * fails later, when injectMembers calls get() on it.
   */
  private static final boolean assertionsOff = true;

  private HostManagerFragment_MembersInjector(
      Provider<HostManagerPresenter> presenterProvider,
      Provider<ActionRegistry> storageProvider,
      Provider<MainActivity.Navigator> controllerProvider) {
    if (!assertionsOff) {
      if (presenterProvider == null){
        throw new AssertionError();}
    }
    this.presenterProvider = presenterProvider;
    if (!assertionsOff) {
      if (storageProvider == null) {
        throw new AssertionError();
      }
    }
    this.storageProvider = storageProvider;
    if (!assertionsOff) {
      if (controllerProvider == null) {
        throw new AssertionError();
      }
    }
    this.controllerProvider = controllerProvider;
  }

  public static MembersInjector<HostManagerFragment> create(
      Provider<HostManagerPresenter> presenterProvider,
      Provider<ActionRegistry> storageProvider,
      Provider<MainActivity.Navigator> controllerProvider) {
    return new HostManagerFragment_MembersInjector(
        presenterProvider, storageProvider, controllerProvider);
  }

  @Override

  public void injectMembers(HostManagerFragment fragment) {
    // A null target is rejected before any provider is queried.
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    fragment.presenter = presenterProvider.get();
    // storageProvider fills the injector field, typed ActionRegistry, and controllerProvider fills
    // navigator.
    fragment.injector = storageProvider.get();
    fragment.navigator = controllerProvider.get();
  }
}
