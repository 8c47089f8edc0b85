package ua.cv.westward.nt2.view.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get() reads module.activity.actionModeHelper afresh. It must be non-null before the first
 * request, or checkNotNull throws NullPointerException.
 */
public final class NavigationProvider implements Factory<MainActivity.ActionModeHelper> {
  private final MainModule module;

  private NavigationProvider(MainModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MainActivity.ActionModeHelper get() {
    return Preconditions.checkNotNull(
        module.activity.actionModeHelper, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainActivity.ActionModeHelper> create(MainModule module) {
    return new NavigationProvider(module);
  }
}
