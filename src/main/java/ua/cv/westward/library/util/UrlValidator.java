/*
 * Holds the fixed patterns for a URL and its parts, the scheme set, and the option bits that
 * decide which checks apply. URL_PATTERN splits a URL into groups, and each group is then checked
 * against its own pattern. isOn and isOff test the option bits. The no-argument constructor sets
 * no options and no authority validator, so every option reads as off.
 */
package ua.cv.westward.library.util;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * URL validation parts in the shape of Apache Commons Validator's UrlValidator: the patterns a
 * URL and its parts must match, the allowed schemes and the option bits. EditUrlPreference runs
 * the checks with them.
 */
public final class UrlValidator implements Serializable {

    /** Only printable ASCII, at least one character. */
    public static final Pattern ALLOWED_CHARS_PATTERN = Pattern.compile("^\\p{ASCII}+$");

    /**
     * RFC 2396, appendix B. Groups: 2 scheme, 4 authority, 5 path, 7 query, 9 fragment.
     */
    public static final Pattern URL_PATTERN =
            Pattern.compile("^(([^:/?#]+):)?(//([^/?#]*))?([^?#]*)(\\?([^#]*))?(#(.*))?");

    /**
     * "http" and "svn+ssh" fit; "1http" does not, because a letter must come first.
     */
    public static final Pattern SCHEME_PATTERN = Pattern.compile("^\\p{Alpha}[\\p{Alnum}\\+\\-\\.]*");

    /** Groups: 1 host or IP address, 2 the port with its colon, 3 anything after. */
    public static final Pattern AUTHORITY_PATTERN =
            Pattern.compile("^([\\p{Alnum}\\-\\.]*)(:\\d*)?(.*)?");

    /**
     * Takes one to five digits after the colon: ":8080" fits, while ":" and ":123456" do not.
     */
    public static final Pattern PORT_PATTERN = Pattern.compile("^:(\\d{1,5})$");

    /**
     * The whole path is optional, so "" matches. A non-empty path must start with "/", so "a/b"
     * fails and "/a/b" passes; a space is not in the character class.
     */
    public static final Pattern PATH_PATTERN =
            Pattern.compile("^(/[-\\w:@&?=+,.!/~*'%$_;\\(\\)]*)?$");

    /**
     * Without DOTALL the dot stops at line breaks, so a query that contains one does not match.
     */
    public static final Pattern QUERY_PATTERN = Pattern.compile("^(.*)$");

    private static final String[] DEFAULT_SCHEMES = {"http", "https", "ftp"};

    /** Schemes that pass while option 1 is off. */
    public final Set<String> allowedSchemes;

    /** Extra authorities accepted as they are; null for none. */
    public final RegexValidator authorityValidator;

    /**
     * Option bits: 1 any scheme passes, 2 double slashes pass in the path, 4 a fragment is
     * refused, 8 local host names pass.
     */
    private final long options;

    /**
     * http, https and ftp URLs, no options.
     */
    public UrlValidator() {
        // With options 0, isOn gives false and isOff gives true for every flag.
        this.options = 0L;
        this.allowedSchemes = Collections.unmodifiableSet(
                new HashSet<String>(Arrays.asList(DEFAULT_SCHEMES)));
        this.authorityValidator = null;
    }

    /**
     * True when any bit of flag is set: with options 1, isOn(3) is true while isOff(3) is false.
     */
    public boolean isOn(long flag) {
        return (options & flag) > 0;
    }

    public boolean isOff(long flag) {
        return (options & flag) == 0;
    }

    /**
     * Counts the occurrences of token in target, e.g. "//" in "/a//b//c" gives 2.
     */
    public static int countToken(String token, String target) {
        int tokenIndex = 0;
        int count = 0;
        while (tokenIndex != -1) {
            tokenIndex = target.indexOf(token, tokenIndex);
            if (tokenIndex > -1) {
                // The search resumes one character after each match, so overlapping matches count:
                // "//" in "///" gives 2.
                tokenIndex++;
                count++;
            }
        }
        return count;
    }
}
