/*
 * Supplies the HostGridView for injection by returning the fragment held in a FragmentModule, so
 * the presenter reaches the fragment only through that interface. A null fragment fails in
 * checkNotNull instead of being returned.
 */
package ua.cv.westward.nt2.view.host.grid;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PresenterFactory implements Factory<HostGridView> {

  private final HostGridFragment.FragmentModule module;

  private PresenterFactory(HostGridFragment.FragmentModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public HostGridView get() {
    return Preconditions.checkNotNull(
        module.fragment, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HostGridView> create(HostGridFragment.FragmentModule module) {
    return new PresenterFactory(module);
  }
}
