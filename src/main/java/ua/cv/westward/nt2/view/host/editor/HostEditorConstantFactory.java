/*
 * A Dagger factory whose get() reads module.host afresh on each call, so callers receive whatever
 * Host the module holds at that moment; create is the only way to build one.
 */
package ua.cv.westward.nt2.view.host.editor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ua.cv.westward.nt2.model.Host;

/**
 * Hands out the Host held in the module's host field.
 */
public final class HostEditorConstantFactory implements Factory {
  private static final boolean assertionsDisabled = true;

  private final HostEditorActivity.HostEditorModule module;

  private HostEditorConstantFactory(
      HostEditorActivity.HostEditorModule module) {
    if (!assertionsDisabled && module == null) {
      throw new AssertionError();
    }
    this.module = module;
  }

  @Override
  public Object get() {
    // checkNotNull throws a NullPointerException with the message below when the module's host is
    // still null at the time of the call.
    return (Host) Preconditions.checkNotNull(
        module.host,
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Host> create(
      HostEditorActivity.HostEditorModule module) {
    return new HostEditorConstantFactory(module);
  }
}
