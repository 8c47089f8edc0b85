/*
 * Builds a Config for each request from the Storage that storageProvider gives at that moment,
 * with 1 as the second argument. No instance is cached, so every get() returns a new Config.
 */
package ua.cv.westward.nt2.view.main;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.storage.Storage;

public final class StorageBackedProvider implements Factory<Config> {
  private final MainModule module;

  private final Provider<Storage> storageProvider;

  private StorageBackedProvider(MainModule module, Provider<Storage> storageProvider) {
    assert module != null;
    this.module = module;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
  }

  @Override
  public Config get() {
    // A new expression cannot yield null, so this check always passes.
    return Preconditions.checkNotNull(
        new Config(storageProvider.get(), 1),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The constructor is private, so this factory is the only way to build one.
   */
  public static Factory<Config> create(MainModule module, Provider<Storage> storageProvider) {
    return new StorageBackedProvider(module, storageProvider);
  }
}
