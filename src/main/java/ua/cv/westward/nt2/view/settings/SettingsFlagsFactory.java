/*
 * Supplies the settings flags by reading the activity's flags field through the module on every
 * get() call, so it returns whatever SettingsFlags object the activity holds at that moment.
 */
package ua.cv.westward.nt2.view.settings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SettingsFlagsFactory implements Factory<SettingsFlags> {
    private final SettingsActivity.SettingsActivityModule module;

    private SettingsFlagsFactory(SettingsActivity.SettingsActivityModule module) {
        assert module != null;
        this.module = module;
    }

    public static Factory<SettingsFlags> create(SettingsActivity.SettingsActivityModule module) {
        return new SettingsFlagsFactory(module);
    }

    @Override
    public SettingsFlags get() {
        // Throws NullPointerException with this message if get() runs before onCreate has assigned
        // flags.
        return Preconditions.checkNotNull(
                module.activity.flags,
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
