/*
 * Produces a MessageBar by running a chain on the ActionRegistry: create a StartupActions action,
 * take its status helper, execute it immediately and cast the result. This is the same chain the
 * dialog fragments use to build their validator, and each get() repeats the whole chain, so every
 * caller receives whatever that execution returns at that time.
 */
package ua.cv.westward.nt2.view.host.editor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import ua.cv.westward.nt2.action.StartupActions;
import ua.cv.westward.nt2.tasks.base.ActionRegistry;
import ua.cv.westward.nt2.host.MessageBar;

public final class HostEditorSettingsFactory implements Factory {
  private static final boolean assertionsDisabled = true;

  private final HostEditorActivity.HostEditorModule module;

  private final Provider<ActionRegistry> componentProvider;

  private HostEditorSettingsFactory(
      HostEditorActivity.HostEditorModule module,
      Provider<ActionRegistry> componentProvider) {
    if (!assertionsDisabled && module == null) {
      throw new AssertionError();
    }
    this.module = module;
    if (!assertionsDisabled && componentProvider == null) {
      throw new AssertionError();
    }
    this.componentProvider = componentProvider;
  }

  @Override
  public Object get() {
    // The cast throws ClassCastException if executeNow returns something other than a MessageBar,
    // and checkNotNull turns a null result into a NullPointerException with the message below.
    return (MessageBar) Preconditions.checkNotNull(
        (MessageBar) componentProvider.get().createAction(StartupActions.class).createStatusHelper().executeNow(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MessageBar> create(
      HostEditorActivity.HostEditorModule module,
      Provider<ActionRegistry> componentProvider) {
    return new HostEditorSettingsFactory(module, componentProvider);
  }
}
