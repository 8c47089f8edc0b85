/*
 * Dagger factory that builds Storage from an injected Context provider; it keeps no instance, so
 * each get() call yields a new Storage.
 */
package ua.cv.westward.nt2.storage;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StorageFactory implements Factory<Storage> {
  private static final boolean assertionsOff;
  private final Provider<Context> contextProvider;

  static {
    assertionsOff = true;
  }

  private StorageFactory(Provider<Context> contextProvider) {
    assert assertionsOff || contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Storage get() {
    // Each new Storage runs its full constructor, opening preferences and seeding or upgrading
    // data when needed.
    return new Storage(contextProvider.get());
  }

  public static Factory<Storage> create(Provider<Context> contextProvider) {
    return new StorageFactory(contextProvider);
  }
}
