/*
 * URL-text preference that rejects entered text unless it is an IPv4 address or a URL that passes
 * a chain of checks. callChangeListener builds a fresh UrlValidator and hands it to isValidUrl.
 * That method splits the text with URL_PATTERN and sends each part to its own helper in order:
 * scheme, authority, path, query and fragment. isValidAuthority relies on isValidDomain and
 * isValidTld for the host. The validator's option flags, read through isOn and isOff, loosen or
 * tighten single steps; any failing step returns false, and the caller then shows a toast and
 * vetoes the change.
 */
package ua.cv.westward.nt2.view.settings.preference;

import android.content.Context;
import android.support.v7.preference.EditTextPreference;
import android.util.AttributeSet;

import java.util.regex.Matcher;

import ua.cv.westward.library.util.DomainValidator;
import ua.cv.westward.library.util.IpAddressValidator;
import ua.cv.westward.library.util.Ipv4Checker;
import ua.cv.westward.library.util.UiHelper;
import ua.cv.westward.library.util.UrlValidator;
import ua.cv.westward.nt2.R;

/**
 * An {@code EditTextPreference} with a url checking.
 */
public class EditUrlPreference extends EditTextPreference
{

    private final CharSequence mTitle;


    public EditUrlPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTitle = getTitle();

    }


    @Override public boolean callChangeListener(Object newValue) {
        String url = (String) newValue;

        // A plain IPv4 address skips URL validation entirely, since it would have no scheme to
        // satisfy the checks below.
        if (!Ipv4Checker.isValidIpv4(url)) {
            // Do not allow url without protocol.
            if (!isValidUrl(new UrlValidator(), url)) {
                UiHelper.showToast(getContext(), R.string.settings_invalid_url);

                return false;
            }
        }

        return super.callChangeListener(newValue);
    }


    /**
     * The first failing step returns false; the groups of URL_PATTERN are read as 2 scheme, 4
     * authority, 5 path, 7 query and 9 fragment.
     */
    private static boolean isValidUrl(UrlValidator validator, String url) {
        if (url == null || !UrlValidator.ALLOWED_CHARS_PATTERN.matcher(url).matches()) {
            return false;
        }

        Matcher urlMatcher = UrlValidator.URL_PATTERN.matcher(url);

        if (!urlMatcher.matches()) {
            return false;
        }

        String scheme = urlMatcher.group(2);

        if (!isValidScheme(validator, scheme)) {
            return false;
        }

        String authority = urlMatcher.group(4);

        // A "file" url may come without an authority.
        if (!"file".equals(scheme) || !"".equals(authority)) {
            if (!isValidAuthority(validator, authority)) {
                return false;
            }
        }

        if (!isValidPath(validator, urlMatcher.group(5))) {
            return false;
        }

        String query = urlMatcher.group(7);

        // A missing query is accepted; only a present one must match QUERY_PATTERN.
        if (query != null && !UrlValidator.QUERY_PATTERN.matcher(query).matches()) {
            return false;
        }

        // A fragment is accepted only while option 4 is off.
        return urlMatcher.group(9) == null || validator.isOff(4L);
    }


    private static boolean isValidScheme(UrlValidator validator, String scheme) {
        // A null scheme fails outright, before the option check.
        if (scheme == null || !UrlValidator.SCHEME_PATTERN.matcher(scheme).matches()) {
            return false;
        }

        // While option 1 is off, only the allowed schemes pass.
        if (validator.isOff(1L) && !validator.allowedSchemes.contains(scheme)) {
            return false;
        }

        return true;
    }


    /**
     * A configured authorityValidator that matches accepts the authority at once and skips the
     * host, port and trailing checks. Otherwise the host must pass either the domain check or
     * IpAddressValidator, a present port must match PORT_PATTERN, and any leftover third group
     * must be blank.
     */
    private static boolean isValidAuthority(UrlValidator validator, String authority) {
        if (authority == null) {
            return false;
        }

        if (validator.authorityValidator != null && validator.authorityValidator.matches(authority)) {
            return true;
        }

        Matcher authorityMatcher = UrlValidator.AUTHORITY_PATTERN.matcher(authority);

        if (!authorityMatcher.matches()) {
            return false;
        }

        String host = authorityMatcher.group(1);
        DomainValidator domainValidator = DomainValidator.getInstance(validator.isOn(8L));

        if (!isValidDomain(domainValidator, host) && !IpAddressValidator.getInstance().isValid(host)) {
            return false;
        }

        String port = authorityMatcher.group(2);

        if (port != null && !UrlValidator.PORT_PATTERN.matcher(port).matches()) {
            return false;
        }

        String extra = authorityMatcher.group(3);

        if (extra != null && extra.trim().length() > 0) {
            return false;
        }

        return true;
    }


    /**
     * When domainRegex yields groups, the host is judged by its first group alone, taken as the
     * top-level domain; a host the regex does not split is accepted only as a local hostname, and
     * only when allowLocal is set.
     */
    private static boolean isValidDomain(DomainValidator domainValidator, String host) {
        String[] groups = domainValidator.domainRegex.extractGroups(host);

        if (groups != null && groups.length > 0) {
            return isValidTld(domainValidator, groups[0]);
        }

        return domainValidator.allowLocal && domainValidator.hostnameRegex.matches(host);
    }


    /**
     * Lowercasing before normalizing makes the lookup case-insensitive, so "COM" and "com" hit the
     * same set entry. Local TLDs count only when local names are allowed; the other three sets
     * always count.
     */
    private static boolean isValidTld(DomainValidator domainValidator, String tld) {
        String normalized = DomainValidator.normalizeTld(tld.toLowerCase());

        return (domainValidator.allowLocal && DomainValidator.LOCAL_TLDS.contains(normalized))
            || DomainValidator.INFRASTRUCTURE_TLDS.contains(normalized)
            || DomainValidator.GENERIC_TLDS.contains(normalized)
            || DomainValidator.COUNTRY_CODE_TLDS.contains(normalized);
    }


    /**
     * A null path fails. Example of the final rule: "/a/b/../c" has 4 slashes, 0 double slashes
     * and one "..", and 4 - 0 - 1 = 3 > 1 passes; "/../x" gives 2 - 0 - 1 = 1, which is not
     * greater than 1, so it fails.
     */
    private static boolean isValidPath(UrlValidator validator, String path) {
        if (path == null || !UrlValidator.PATH_PATTERN.matcher(path).matches()) {
            return false;
        }

        int doubleSlashes = UrlValidator.countToken("//", path);

        // Double slashes are rejected while option 2 is off.
        if (validator.isOff(2L) && doubleSlashes > 0) {
            return false;
        }

        int slashes = UrlValidator.countToken("/", path);
        int parentDirs = UrlValidator.countToken("..", path);

        // The path must not climb above its root.
        return parentDirs <= 0 || slashes - doubleSlashes - 1 > parentDirs;
    }

}
