package ua.cv.westward.nt2.view.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() reads module.activity.navigation afresh. The field must be non-null before the first
 * request, or checkNotNull throws NullPointerException.
 */
public final class NavigationProvider implements Factory<MainActivity.Navigation> {
  private final MainModule module;

  private NavigationProvider(MainModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MainActivity.Navigation get() {
    return Preconditions.checkNotNull(
        module.activity.navigation, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainActivity.Navigation> create(MainModule module) {
    return new NavigationProvider(module);
  }
}
