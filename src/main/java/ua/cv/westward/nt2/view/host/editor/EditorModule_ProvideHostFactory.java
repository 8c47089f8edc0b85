/*
 * Supplies a Config for injection: each get() call pulls a Storage from its provider and wraps it
 * in a new Config built with the constant 23, so every call returns a fresh object. The
 * constructor is private, so create() is the only way to obtain the factory.
 */
package ua.cv.westward.nt2.view.host.editor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import ua.cv.westward.nt2.model.Config;
import ua.cv.westward.nt2.storage.Storage;

public final class EditorModule_ProvideHostFactory implements Factory<Config> {
  private final TrustedEditorActivity.EditorModule module;
  private final Provider<Storage> storageProvider;

  private EditorModule_ProvideHostFactory(
      TrustedEditorActivity.EditorModule module, 
      Provider<Storage> storageProvider) {  
    assert module != null;
    this.module = module;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
  }

  @Override
  public Config get() {  
    Storage storage = storageProvider.get();
    // The constructor call always yields a non-null object, so this check never throws here.
    return Preconditions.checkNotNull(new Config(storage, 23),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Config> create(
      TrustedEditorActivity.EditorModule module, 
      Provider<Storage> storageProvider) {  
    return new EditorModule_ProvideHostFactory(module, storageProvider);
  }
}
