/*
 * Hands out the Host held by the module's activity. get() reads module.activity.host at call time,
 * so it returns whatever that field holds then, and throws NullPointerException with the given
 * message if the field is still null.
 */
package ua.cv.westward.nt2.view.host.editor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ua.cv.westward.nt2.model.Host;

public final class EditorModule_ProvideHostSettingsFactory implements Factory<Host> {
  private final TrustedEditorActivity.EditorModule module;

  private EditorModule_ProvideHostSettingsFactory(TrustedEditorActivity.EditorModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Host get() {  
    return Preconditions.checkNotNull(module.activity.host,
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Host> create(TrustedEditorActivity.EditorModule module) {  
    return new EditorModule_ProvideHostSettingsFactory(module);
  }
}
