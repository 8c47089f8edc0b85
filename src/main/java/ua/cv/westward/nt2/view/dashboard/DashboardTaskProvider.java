package ua.cv.westward.nt2.view.dashboard;

import ua.cv.westward.nt2.model.Appearance;
import ua.cv.westward.nt2.storage.Storage;
import ua.cv.westward.nt2.storage.TaskStorage;

/**
 * Provides the Appearance taken from TaskStorage, asking the Storage provider again on each call.
 */
public final class DashboardTaskProvider implements a.a.b_2 {
  private final DashboardFragment.DashboardModule module;
  private final javax.a.a_2<Storage> storageProvider;

  private DashboardTaskProvider(DashboardFragment.DashboardModule module,
      javax.a.a_2<Storage> storageProvider) {
    assert module != null;
    this.module = module;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
  }

  @Override
  public Object a() {
    // A null task-settings result throws with this message instead of being returned.
    return (Appearance) a.a.d.a(storageProvider.a().createInstance(TaskStorage.class).getTaskSettings(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.b_2<Appearance> create(
      DashboardFragment.DashboardModule module, javax.a.a_2<Storage> storageProvider) {
    return new DashboardTaskProvider(module, storageProvider);
  }
}
