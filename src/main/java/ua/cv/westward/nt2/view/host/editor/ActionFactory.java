/*
 * Dagger-style factory that hands out the editor action code held by a HostEditorModule. create()
 * wraps the module, and each get() reads the module's action field again rather than caching it.
 */
package ua.cv.westward.nt2.view.host.editor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the editor action from HostEditorModule. A null action makes get() throw.
 */
public final class ActionFactory implements Factory<Integer> {

    private static final boolean assertionsDisabled;
    private final HostEditorActivity.HostEditorModule args;

    static {
        assertionsDisabled = true;
    }

    private ActionFactory(HostEditorActivity.HostEditorModule args) {
        if (!assertionsDisabled && args == null) {
            throw new AssertionError();
        } else {
            this.args = args;
            return;
        }
    }

    /**
     * Static entry point used instead of the private constructor; the returned factory keeps a
     * reference to the given module for later get() calls.
     */
    public static Factory<Integer> create(HostEditorActivity.HostEditorModule args) {
        return new ActionFactory(args);
    }

    @Override
    public final Integer get() {
        return (Integer) Preconditions.checkNotNull(args.action, "Cannot return null from a non-@Nullable @Provides method");
    }

}
