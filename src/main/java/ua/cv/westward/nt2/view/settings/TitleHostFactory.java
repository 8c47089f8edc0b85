/*
 * Supplies the settings activity itself as the TitleHost, read from the module on each get(), so
 * the fragments' title calls land in SettingsActivity.setTitleRes.
 */
package ua.cv.westward.nt2.view.settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TitleHostFactory implements Factory<TitleHost> {
    private final SettingsActivity.SettingsActivityModule module;

    private TitleHostFactory(SettingsActivity.SettingsActivityModule module) {
        assert module != null;
        this.module = module;
    }

    public static Factory<TitleHost> create(SettingsActivity.SettingsActivityModule module) {
        return new TitleHostFactory(module);
    }

    @Override
    public TitleHost get() {
        // Fails with NullPointerException only if the module was built with a null activity.
        return Preconditions.checkNotNull(
                module.activity,
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
