/*
 * Lists the settings a service check can have. Each constant names the dialog class that edits it,
 * a title string resource and a default value as text. The constant names are the keys stored in
 * ServiceOptions, and Service2.Builder.build keeps only keys that match one of them.
 */
package ua.cv.westward.nt2.model;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.view.options.OptionDialogFragment;
import ua.cv.westward.nt2.view.options.dialog.BooleanPreferenceDialog;
import ua.cv.westward.nt2.view.options.dialog.NumberPreferenceDialog;

public enum ServiceOption implements OptionItem {
    ConnectionTimeout(
            NumberPreferenceDialog.class,
            R.string.option_connection_timeout, "5000"
    ),
    AllowRedirects(
            BooleanPreferenceDialog.class,
            R.string.option_allow_redirects, "true"
    ),

    /**
     * The "80" default applies only when options are seeded from these defaults; ServiceType
     * default strings set their own ports, such as 443 for HTTPS.
     */
    Port(
            NumberPreferenceDialog.class,
            R.string.option_port, "80"
    ),
    TrustAll(
            BooleanPreferenceDialog.class,
            R.string.option_trust_all, "true"
    ),

    PingPackets(
            NumberPreferenceDialog.class,
            R.string.option_ping_packets, "3"
    ),
    PingTimeout(
            NumberPreferenceDialog.class,
            R.string.option_ping_timeout, "5"
    ),

    Default(BooleanPreferenceDialog.class, R.string.option_host_default, "false");

    private final Class<? extends OptionDialogFragment> editorClass;
    private final int titleRes;
    private final int extraRes;
    private final String defaultValue;
    private final String parentKey;


    /**
     * Every constant uses this one constructor, so extraRes is always 0 and parentKey always null.
     * As a result, OptionMap(OptionItem[]) seeds all of them.
     */
    ServiceOption(
            final Class<? extends OptionDialogFragment> editorClass,
            final int titleRes,
            final String defaultValue
    ) {
        this.editorClass = editorClass;
        this.titleRes = titleRes;
        this.extraRes = 0;
        this.defaultValue = defaultValue;
        this.parentKey = null;
    }

    @Override
    public String getName() {
        return name();
    }

    /**
     * Returns NumberPreferenceDialog for the numeric settings and BooleanPreferenceDialog for the
     * flags.
     */
    @Override
    public Class<? extends OptionDialogFragment> getViewClass() {
        return editorClass;
    }

    @Override
    public int getTitleRes() {
        return titleRes;
    }

    @Override
    public int getExtraRes() {
        return extraRes;
    }

    @Override
    public String getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String getParentKey() {
        return parentKey;
    }

}
