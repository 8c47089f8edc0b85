package ua.cv.westward.nt2.storage;

/**
 * Represents application settings.
 *
 * Settings are simple (key,value) pairs.
 */
public enum Setting {

    /** Application data version. */
    DATA_VERSION("DATA_VERSION", 'I', 1),

    /** Send crash data. */
    ACRA_ENABLE("acra.enable", 'B'),

    /** First launch flag. */
    FIRST_LAUNCH("FIRST_LAUNCH", 'B'),

    /** Theme flag. */
    THEME("THEME", 'B'),

    /** Locale override. */
    LOCALE("LOCALE", 'S'),

    /** Start screen. */
    START_SCREEN("START_SCREEN", 'S'),

    /** Number of summary items. */
    SUMMARY_ITEMS("SUMMARY_ITEMS", 'N', 4),

    /** Brand options. */
    BRAND_OPTIONS("BRAND_OPTIONS", 'S'),

    /** Brand text. */
    BRAND_TEXT("BRAND_TEXT", 'S'),

    /** Thread pool flag. */
    THREAD_POOL("THREAD_POOL", 'B', 1),

    /** Wi-Fi lock flag. */
    WIFI_LOCK("WIFI_LOCK", 'B'),

    /** Exact alarm flag. */
    EXACT_ALARM("EXACT_ALARM", 'B'),

    /** Foreground service flag. */
    FOREGROUND_SERVICE("FG_SERVICE", 'B'),

    /** Alarm clock flag. */
    ALARM_CLOCK("ALARM_CLOCK", 'B'),

    /** Info log level flag. */
    INFO_LOG("LOG_LEVEL_INFO", 'B'),

    /** Debug log level flag. */
    DEBUG_LOG("LOG_LEVEL_DEBUG", 'B'),

    /** Log stack traces. */
    LOG_STACK_TRACE("LOG_STACK_TRACE", 'B'),

    /** Log cleanup timestamp. */
    LOG_CLEANUP("LOG_CLEANUP", 'L'),

    /** Swap host titles. */
    HOSTS_SWAP_TITLE("HOSTS_SWAP_TITLE", 'B'),

    /** Show services in host list. */
    HOSTS_SHOW_SERVICES("HOSTS_SHOW_SERVICES", 'B'),

    /** Show intervals in host list. */
    HOSTS_SHOW_INTERVALS("HOSTS_SHOW_INTERVALS", 'B'),

    /** Show descriptions in host list. */
    HOSTS_SHOW_DESC("HOSTS_SHOW_DESC", 'B'),

    /** Show relative dates in history. */
    HISTORY_RELATIVE("HISTORY_RELATIVE", 'B'),

    /** Include network state to history items. */
    HISTORY_NETWORK("HISTORY_NETWORK", 'B'),

    /** Include test duration to history items. */
    HISTORY_TIMING("HISTORY_TIMING", 'B'),

    /** History cleanup timestamp. */
    HISTORY_CLEANUP("HISTORY_CLEANUP", 'L'),

    /** Max history items age. */
    HISTORY_KEEP_DAYS("HISTORY_KEEP_DAYS", 'N', 365),

    /** Number of history records. */
    HISTORY_KEEP_COUNT("HISTORY_KEEP_COUNT", 'N', 1000),

    /** Host grid hint. */
    HINT_HOST_GRID("HINT_host_grid", 'B'),

    /** Host manager hint. */
    HINT_HOST_MANAGER("HINT_host_manager", 'B'),

    /** Intervals hint. */
    HINT_INTERVALS("HINT_intervals", 'B'),

    /** Services hint. */
    HINT_SERVICES("HINT_services", 'B'),

    /** Ping activity hint. */
    HINT_PING("HINT_ping", 'B'),

    /** Ping enabled flag. */
    PING_ENABLED("PING_ENABLED", 'B'),

    /** Run ping as super user. */
    PING_SU("PING_SU", 'B'),

    /** Resolve names in ping. */
    PING_RESOLVE_NAMES("PING_NAMES", 'B'),

    /** Ping packet count. */
    PING_COUNT("PING_COUNT", 'N', 100),

    /** Resolve names in traceroute. */
    TRACE_RESOLVE_NAMES("TRACE_NAMES", 'B'),

    /** Traceroute max hops. */
    TRACE_HOPS("TRACE_HOPS", 'N', 50),

    /** Title text size. */
    TITLE_SIZE("TITLE_SIZE", 'N', 24),

    /** Subtitle text size. */
    SUBTITLE_SIZE("SUBTITLE_SIZE", 'N', 18),

    /** Number of portrait columns. */
    GRID_COLUMNS_PORT("GRID_COLUMNS_PORT", 'N', 4),

    /** Number of landscape columns. */
    GRID_COLUMNS_LAND("GRID_COLUMNS_LAND", 'N', 4),

    /** Number of summary items. */
    SUMMARY_ITEMS_NUMBER("SUMMARY_ITEMS", 'N', 4),
    /**
     * Ends the constant list. Constants below this line would be a syntax error.
     */
    ;

    /**
     * This is the SharedPreferences key, and it often differs from the constant name
     * (FOREGROUND_SERVICE is stored as "FG_SERVICE"). Changing a key orphans the stored value.
     * SUMMARY_ITEMS and SUMMARY_ITEMS_NUMBER share the key "SUMMARY_ITEMS", so they address one
     * stored value.
     */
    public final String key;
    /**
     * One-letter type code; the codes in use are I, B, S, N and L.
     */
    public final char type;
    /**
     * Storage.getBoolean treats any value above 0 as true, so THREAD_POOL (1) defaults to on and
     * every other 'B' setting defaults to off. getString ignores this value.
     */
    final int defaultValue;

    Setting(final String key, final char type, final int defaultValue) {
        this.key = key;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    /**
     * A default of 0 means off for 'B' settings.
     */
    Setting(final String key, final char type) {
        this(key, type, 0);
    }

    /**
     * The first setting stored under this SharedPreferences key; an unknown key throws
     * IllegalArgumentException, as valueOf does for an unknown name.
     */
    public static Setting fromKey(final String key) {
        for (Setting setting : values()) {
            if (setting.key.equals(key)) {
                return setting;
            }
        }
        throw new IllegalArgumentException("No setting stored under the key " + key);
    }
}
