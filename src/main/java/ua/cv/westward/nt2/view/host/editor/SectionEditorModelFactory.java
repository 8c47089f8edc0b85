/*
 * Supplies one Config per SectionEditorModule: the first get() builds it from the current Storage
 * with the fixed argument 7 and stores it in module.config, and later calls return that stored
 * object. Since the cache lives in the module, every factory created with the same module hands
 * out the same model.
 */
package ua.cv.westward.nt2.view.host.editor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.storage.Storage;

public final class SectionEditorModelFactory implements Factory {
  private static final boolean assertionsDisabled = true;

  private final SectionEditorActivity.SectionEditorModule module;

  private final Provider<Storage> storageProvider;

  private SectionEditorModelFactory(
      SectionEditorActivity.SectionEditorModule module,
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
    // Storage is fetched on every call, before the cache check; only the Storage from the first
    // call ends up inside the Config.
    Storage storage = storageProvider.get();
    // The module keeps the model once it has been created
    if (module.config == null) {
      module.config = new Config(storage, 7);
    }
    return (Config) Preconditions.checkNotNull(
        module.config,
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Config> create(
      SectionEditorActivity.SectionEditorModule module,
      Provider<Storage> storageProvider) {
    return new SectionEditorModelFactory(module, storageProvider);
  }
}
