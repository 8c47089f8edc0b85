/*
 * Produces the Appearance for the dashboard: each get() takes a Storage from the provider, asks it
 * for a TaskStorage instance and returns that instance's appearance.
 */
package ua.cv.westward.nt2.view.dashboard;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.storage.TaskStorage;

public final class DashboardTaskProvider implements Factory {
  private final DashboardFragment.DashboardModule module;
  private final Provider<Storage> storageProvider;

  private DashboardTaskProvider(DashboardFragment.DashboardModule module,
      Provider<Storage> storageProvider) {
    assert module != null;
    this.module = module;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
  }

  @Override
  public Object get() {
    // A null appearance makes Preconditions.checkNotNull throw NullPointerException with this
    // message, so get() never returns null; the cast matches the Factory<Appearance> type that
    // create declares.
    return (Appearance) Preconditions.checkNotNull(storageProvider.get().createInstance(TaskStorage.class).getAppearance(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Appearance> create(
      DashboardFragment.DashboardModule module, Provider<Storage> storageProvider) {
    return new DashboardTaskProvider(module, storageProvider);
  }
}
