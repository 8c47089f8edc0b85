/*
 * Holds string options in a sorted key-to-value map. The map can be seeded from option defaults,
 * parsed from and written back to a semicolon-separated key=value string, and passed through a
 * Parcel as a Bundle. Typed getters convert the stored text when it is read. putString keeps the
 * text form parseable by rewriting separators.
 */
package ua.cv.westward.nt2.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class OptionMap implements Parcelable {
    public static final Creator<OptionMap> CREATOR = new Creator<OptionMap>() {
        public OptionMap createFromParcel(Parcel in) {
            return new OptionMap(in);
        }

        public OptionMap[] newArray(int size) {
            return new OptionMap[size];
        }
    };

    /**
     * TreeMap keeps keys sorted, so toString and getEntries emit entries in key order regardless
     * of insertion order.
     */
    private final Map<String, String> values = new TreeMap<String, String>();

    public OptionMap() {
    }

    /**
     * Reads the Bundle that writeToParcel wrote and copies each string entry back into the map.
     */
    protected OptionMap(Parcel in) {
        final Bundle extras = in.readBundle();
        for (String key: extras.keySet()) {
            values.put(key, extras.getString(key));
        }
    }

    /**
     * Parses text such as "Default=true;Port=80". A null or empty string leaves the map empty, and
     * a later duplicate of a key overwrites the earlier one.
     */
    public OptionMap(String raw) {
        if (org.apache.commons.lang3.StringUtils.isEmpty(raw)) {
            return;
        }

        // Consecutive ';' separators produce no empty items, because split drops empty tokens.
        final String[] items = org.apache.commons.lang3.StringUtils.split(raw, ';');
        for (String it: items) {
            // The limit of 2 splits only at the first '=', so "a=b=c" becomes key "a" with value
            // "b=c", and "flag" with no '=' becomes key "flag" with an empty value.
            final String[] kv = org.apache.commons.lang3.StringUtils.splitPreserveAllTokens(it, "=", 2);

            if (kv.length == 1) {
                values.put(kv[0], "");
            }
            else if (kv.length == 2) {
                values.put(kv[0], kv[1]);
            }
        }
    }

    public OptionMap(OptionMap another) {
        values.putAll(another.values);
    }

    /**
     * Seeds each top-level option (parent key null) with its default value. Options that have a
     * parent key are left out.
     */
    public OptionMap(OptionItem[] options) {
        for (OptionItem option: options) {
            if (option.getParentKey() == null) {
                values.put(option.getName(), option.getDefaultValue());
            }
        }
    }


    /**
     * Matches when any key contains keyPart as a substring, not only on an exact key.
     */
    public final boolean containsKeyPart(String keyPart) {
        for (Map.Entry<String, String> e: values.entrySet()) {
            if (e.getKey().contains(keyPart)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing key, or any text other than "true" (case-insensitive), reads as false.
     */
    public final boolean getBoolean(final String key) {
        return Boolean.parseBoolean(values.get(key));
    }

    /**
     * A missing or non-numeric value reads as 0 rather than throwing.
     */
    public final int getInt(final String key) {
        return org.apache.commons.lang3.math.NumberUtils.toInt(values.get(key));
    }

    /**
     * A missing key reads as an empty string, never null.
     */
    public final String getString(final String key) {
        final String val = values.get(key);
        return val == null ? "" : val;
    }

    @Override
    public String toString() {
        // Produces the format the String constructor reads, in sorted key order; for example,
        // Port=80 and Default=true give "Default=true;Port=80".
        final StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e: values.entrySet()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append(e.getKey());
            sb.append('=');
            sb.append(e.getValue());
        }
        return sb.toString();
    }

    /**
     * Copies the entries into a separate raw array, so a caller can remove keys while looping over
     * the result without iterating the map itself.
     */
    public final Map.Entry[] getEntries() {
        final Set<Map.Entry<String, String>> list = values.entrySet();
        final Map.Entry[] result = new Map.Entry[list.size()];
        int i = 0;
        for (Map.Entry<String, String> e: list) {
            result[i++] = e;
        }
        return result;
    }

    public final void putBoolean(String key, boolean newValue) {
        values.put(key, String.valueOf(newValue));
    }

    public final void putString(String key, String newValue) {
        // Trims surrounding whitespace first, so " a;b " is stored as "a,b". A null value throws
        // NullPointerException.
        newValue = newValue.trim();
        // ';' separates entries in the serialized form
        if (newValue.indexOf(';') >= 0) {
            newValue = newValue.replace(';', ',');
        }
        values.put(key, newValue);
    }

    public final void remove(String key) {
        values.remove(key);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes every pair into one Bundle, which the Parcel constructor reads back.
        final Bundle extras = new Bundle();
        for (Map.Entry<String, String> e: values.entrySet()) {
            extras.putString(e.getKey(), e.getValue());
        }
        dest.writeBundle(extras);
    }
}
