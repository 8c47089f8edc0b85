/*
 * Supplies a Config built from the Storage provider: each get() fetches a Storage and wraps it in
 * a brand-new Config with the fixed second argument 31, so no two calls share a model object.
 */
package ua.cv.westward.nt2.view.host.editor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.storage.Storage;

public final class HostEditorModelFactory implements Factory {
  private static final boolean assertionsDisabled = true;

  private final HostEditorActivity.HostEditorModule module;

  private final Provider<Storage> storageProvider;

  private HostEditorModelFactory(
      HostEditorActivity.HostEditorModule module,
      Provider<Storage> storageProvider) {
    if (!assertionsDisabled && module == null) {
      throw new AssertionError();
    }
    this.module = module;
    if (!assertionsDisabled && storageProvider == null) {
      throw new AssertionError();
    }
    this.storageProvider = storageProvider;
  }

  @Override
  public Object get() {
    // A freshly constructed object is never null, so this check cannot fail here; it keeps the
    // same non-null contract as the other factories.
    return (Config) Preconditions.checkNotNull(
        new Config(storageProvider.get(), 31),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Config> create(
      HostEditorActivity.HostEditorModule module,
      Provider<Storage> storageProvider) {
    return new HostEditorModelFactory(module, storageProvider);
  }
}
