/*
 * Lists the per-host and per-service options. Each constant carries the dialog class that edits
 * it, a title resource, a values array resource (0 when there is none), a default value stored as
 * a string, and an optional parent service name. OptionItem exposes these values, so a settings
 * screen can build an editor for each option. Options with a null parent apply at host level. The
 * FTP login options name "FtpService" as their parent.
 */
package ua.cv.westward.nt2.model;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.view.options.OptionDialogFragment;
import ua.cv.westward.nt2.view.options.dialog.BooleanPreferenceDialog;
import ua.cv.westward.nt2.view.options.dialog.ListPreferenceDialog;
import ua.cv.westward.nt2.view.options.dialog.NumberPreferenceDialog;
import ua.cv.westward.nt2.view.options.dialog.RingtonePreferenceDialog;
import ua.cv.westward.nt2.view.options.dialog.TextPreferenceDialog;

/**
 * Опции уровня хоста и сервиса.
 */
public enum Option implements OptionItem{
	/**
	 * Defaults are strings for every kind of option: numbers like "3", booleans like "false" and
	 * "true", and ringtone choices like "silent" or "default".
	 */
	RetriesCount(NumberPreferenceDialog.class,  R.string.option_host_retries_count, R.array.option_retries_count, "3", null),
	UseConnection(ListPreferenceDialog.class,	R.string.option_host_use_connection, R.array.option_connection_type, "Any", null),
	UseTrustedHost(ListPreferenceDialog.class,  R.string.option_host_use_trust_host, R.array.option_trusted_host, "After", null),
	/**
	 * These text options have no values array, so their resource id is 0.
	 */
	WifiBlacklist(TextPreferenceDialog.class,  R.string.option_host_wifi_blacklist, 0, "", null),
	WifiWhitelist(TextPreferenceDialog.class,  R.string.option_host_wifi_whitelist, 0, "", null),

	NotifyHostRestored(BooleanPreferenceDialog.class, R.string.option_host_notify_restored, 0, "false", null),
	NotifyRingtoneRestored(RingtonePreferenceDialog.class, R.string.option_host_ringtone_restored, 0, "silent", null),

	NotifyHostError(BooleanPreferenceDialog.class,  R.string.option_host_notify_failed, 0, "true", null),
	NotifyRingtoneError(RingtonePreferenceDialog.class,  R.string.option_host_ringtone_failed, 0, "default", null),
	NotifyErrorOnce(BooleanPreferenceDialog.class,  R.string.option_host_notify_once, 0, "true", null),
	NotifyErrorVibro(BooleanPreferenceDialog.class,  R.string.option_host_vibro_signal, 0, "true", null),

	HttpResponse(TextPreferenceDialog.class,  R.string.option_http_response, 0, "", null),

	/**
	 * Only these options name a parent service, which getParentKey returns. Every other option
	 * returns null there.
	 */
	FtpLogin(TextPreferenceDialog.class, R.string.option_ftp_login, 0, "anonymous", "FtpService"),
	FtpPassword(TextPreferenceDialog.class, R.string.option_ftp_password, 0, "guest", "FtpService");

	private final Class<? extends OptionDialogFragment> dialogClass;
	private final int titleRes;
	private final int valuesRes;
	/**
	 * Package-private so other model classes can read the default directly.
	 */
	final String defaultValue;
	private final String serviceName;

	Option(Class<? extends OptionDialogFragment> dialogClass, int titleRes, int valuesRes, String defaultValue, String serviceName) {
		this.dialogClass = dialogClass;
		this.titleRes = titleRes;
		this.valuesRes = valuesRes;
		this.defaultValue = defaultValue;
		this.serviceName = serviceName;
	}

	/**
	 * Returns the constant name, which is also the key OptionSet uses for lookups. Renaming a
	 * constant changes the stored key.
	 */
	@Override
	public final String getName() {
		return name();
	}

	@Override
	public final Class<? extends OptionDialogFragment> getViewClass() {
		return dialogClass;
	}

	@Override
	public final int getTitleRes() {
		return titleRes;
	}

	@Override
	public final int getExtraRes() {
		return valuesRes;
	}

	@Override
	public final String getDefaultValue() {
		return defaultValue;
	}

	@Override
	public final String getParentKey() {
		return serviceName;
	}
}
