/*
 * Holds the patterns and top-level-domain lists used to check host names, and shares them through
 * two fixed instances that differ only in whether local names pass. getInstance hands out one of
 * the two instances. The regex fields give the shape of a name. The static sets are looked up with
 * a top-level domain that normalizeTld has lowercased and turned into ASCII. The sets are
 * unmodifiable, so no caller can change what the others see.
 */
package ua.cv.westward.library.util;

import java.io.Serializable;
import java.net.IDN;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Domain name parts in the shape of Apache Commons Validator's DomainValidator: the patterns of a
 * domain name and of a single host label, and the known top-level domains. EditUrlPreference runs
 * the checks with them.
 */
public final class DomainValidator implements Serializable {

    /**
     * A label starts with a letter or digit and, when longer than one character, ends with one,
     * with hyphens only in between: "a-1" fits and "-a" does not, and inside a domain name
     * "ab-.com" fails too.
     */
    private static final String DOMAIN_LABEL_REGEX = "\\p{Alnum}(?>[\\p{Alnum}-]*\\p{Alnum})*";
    /**
     * At least two letters and no digits, so "com" and "ua" fit but "c" and "c0m" do not.
     */
    private static final String TOP_LABEL_REGEX = "\\p{Alpha}{2,}";
    private static final String DOMAIN_NAME_REGEX =
            "^(?:" + DOMAIN_LABEL_REGEX + "\\.)+" + "(" + TOP_LABEL_REGEX + ")$";

    /**
     * Static fields initialise in textual order, so both instances are built before the TLD sets
     * below exist; this works only while the constructor reads none of those sets.
     */
    private static final DomainValidator DOMAIN_VALIDATOR = new DomainValidator(false);
    private static final DomainValidator DOMAIN_VALIDATOR_WITH_LOCAL = new DomainValidator(true);

    /** Whether local names (localhost, a single label) pass. */
    public final boolean allowLocal;

    /** A domain name; its one group is the top-level domain. */
    public final RegexValidator domainRegex = new RegexValidator(DOMAIN_NAME_REGEX);

    /** A single host label, such as "localhost". */
    public final RegexValidator hostnameRegex = new RegexValidator(DOMAIN_LABEL_REGEX);

    public static final Set<String> INFRASTRUCTURE_TLDS = setOf("arpa", "root");

    public static final Set<String> GENERIC_TLDS = setOf(
            "aero", "asia", "biz", "cat", "com", "coop", "info", "jobs", "mobi", "museum", "name",
            "net", "org", "pro", "tel", "travel", "gov", "edu", "mil", "int",
            "app", "dev", "xyz", "online", "site", "top", "shop", "store", "cloud", "tech");

    /** The ISO 3166 country codes, plus the country-code domains that are not among them. */
    public static final Set<String> COUNTRY_CODE_TLDS = countryCodes("ac", "eu", "su", "uk");

    public static final Set<String> LOCAL_TLDS = setOf("localhost", "localdomain");

    /**
     * Private, so the two shared instances above are the only ones the class builds.
     */
    private DomainValidator(boolean allowLocal) {
        this.allowLocal = allowLocal;
    }

    /**
     * Returns one of the two shared instances; no new object is made per call.
     */
    public static DomainValidator getInstance(boolean allowLocal) {
        return allowLocal ? DOMAIN_VALIDATOR_WITH_LOCAL : DOMAIN_VALIDATOR;
    }

    /**
     * Drops a leading dot and turns an internationalised name into its ASCII form, e.g. ".com"
     * gives "com". A name IDN cannot convert is returned as it is.
     */
    public static String normalizeTld(String tld) {
        // Only one leading dot is dropped, so "..com" keeps one dot.
        String name = tld.startsWith(".") ? tld.substring(1) : tld;
        try {
            // The English locale keeps the lowercasing independent of the device language; under a
            // Turkish locale, for example, "I" would lowercase differently.
            return IDN.toASCII(name).toLowerCase(Locale.ENGLISH);
        } catch (IllegalArgumentException e) {
            // This fallback is not lowercased, so a name that IDN rejects keeps its case and
            // matches the lowercase sets only if it was lowercase already.
            return name;
        }
    }

    /**
     * Copies the names into a HashSet behind an unmodifiable view; a duplicate name is kept once.
     */
    private static Set<String> setOf(String... names) {
        return Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(names)));
    }

    private static Set<String> countryCodes(String... extra) {
        // Starts from the extra codes and adds every two-letter ISO country code that the Java
        // runtime's Locale knows, lowercased to match normalised lookups.
        Set<String> codes = new HashSet<String>(Arrays.asList(extra));
        for (String code : Locale.getISOCountries()) {
            codes.add(code.toLowerCase(Locale.ENGLISH));
        }
        return Collections.unmodifiableSet(codes);
    }
}
