/*
 * Turns a host string that may lack a scheme or a port into a URL. The gaps are filled from the
 * public scheme and defaultPort fields, which must be set before toURL is called.
 */
package ua.cv.westward.nt2.host;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public final class HostUrl {
    private final String rawUrl;
    public int defaultPort;
    public String scheme;

    public HostUrl(String url) {
        rawUrl = url;
    }

    public final URL toURL() throws MalformedURLException, URISyntaxException {
        URI uri;
        if (!rawUrl.contains("://")) {
            uri = new URI(scheme + "://" + rawUrl);
        } else {
            uri = new URI(rawUrl);
        }

        // This local shadows the field, which is reached below as this.scheme.
        String scheme = uri.getScheme();
        String userInfo = uri.getUserInfo();
        String host = uri.getHost();
        int port = uri.getPort();
        String path = uri.getPath();
        String query = uri.getQuery();
        String fragment = uri.getFragment();

        // a bare name was parsed as a path: use it as the host
        if (scheme == null && host == null && path != null) {
            uri = null;
            host = path;
            path = null;
        }

        if (org.apache.commons.lang3.StringUtils.isEmpty(scheme)) {
            scheme = this.scheme;
            uri = null;
        }
        if (port == -1) {
            port = this.defaultPort;
            uri = null;
        }
        if (uri != null) {
            return uri.toURL();
        } else {
            return new URI(scheme, userInfo, host, port, path, query, fragment).toURL();
        }
    }
}
