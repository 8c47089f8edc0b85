package ua.cv.westward.nt2.view.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Reads module.activity.drawerController on every get(). A null field fails with
 * NullPointerException instead of injecting null.
 */
public final class SecondaryProvider implements Factory<MainActivity.Navigator> {
  private final MainModule module;

  private SecondaryProvider(MainModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public MainActivity.Navigator get() {
    return Preconditions.checkNotNull(
        module.activity.drawerController, "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MainActivity.Navigator> create(MainModule module) {
    return new SecondaryProvider(module);
  }
}
