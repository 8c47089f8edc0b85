/*
 * Switches the app's locale by setting the JVM default and updating the application's base
 * resources, so later lookups use the new locale.
 */
package ua.cv.westward.nt2.model;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public final class LocaleManager {
    public final Application application;
    public Locale locale;

    public LocaleManager(Application application) {
        this.application = application;
    }

    public final void setLocale(final Locale lcl) {
        // Skips all work when the requested locale equals the current one.
        if (locale == null || !locale.equals(lcl)) {
            locale = lcl;
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            Context baseContext = application.getBaseContext();
            baseContext.getResources().updateConfiguration(
                    config, baseContext.getResources().getDisplayMetrics());
        }
    }
}
