/*
 * Supplies the LoaderManager bound to the fragment held by a HostManagerModule.
 */
package ua.cv.westward.nt2.view.host.manager;

import android.support.v4.app.LoaderManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HostManagerModule_ProvideFragmentManagerFactory implements Factory<LoaderManager> {

  /**
   * With this constant true, the module null check in the constructor is skipped.
   */
  private static final boolean assertionsOff = true;
  private final HostManagerFragment.HostManagerModule module;

  private HostManagerModule_ProvideFragmentManagerFactory(HostManagerFragment.HostManagerModule module) {
    if (!assertionsOff) {
      if (module == null) {
        throw new AssertionError();
      }
    }
    this.module = module;
  }

  public static Factory<LoaderManager> create(HostManagerFragment.HostManagerModule module) {
    return new HostManagerModule_ProvideFragmentManagerFactory(module);
  }

  @Override
  public LoaderManager get() {
    // LoaderManager.getInstance is called anew on each get(). A null result makes
    // Preconditions.checkNotNull throw NullPointerException with this message.
    return Preconditions.checkNotNull(LoaderManager.getInstance(module.fragment),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
