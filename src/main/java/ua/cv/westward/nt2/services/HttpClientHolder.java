/*
 * Holds the shared OkHttpClient for the HTTP checks, which HttpCheckService creates on first use,
 * plus the two application interceptors installed on that client. One interceptor adds a suffix to
 * the User-Agent header. The other makes sure that a 200 reply's Content-Type carries a charset,
 * taking it from the page itself when the server leaves it out.
 */
package ua.cv.westward.nt2.services;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HttpClientHolder {
    
    /**
     * Null until the first HTTP check builds it; it is package-private so the check service can
     * fill it in.
     */
    OkHttpClient client;
    
    public static final class UserAgentInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            final Request request = chain.request();            
            // Appends the app's name and version to whatever User-Agent the request already
            // carries.
            final String userAgent = request.header("User-Agent") + " Network Tools II/2.0.84";
            return chain.proceed(request.newBuilder().header("User-Agent", userAgent).build());
        }
    }
    
    // Takes the charset from the page body when the Content-Type header has none
    public static final class CharsetInterceptor implements Interceptor {
        
        private static final Pattern CHARSET_PATTERN = Pattern.compile("(?i)\\bcharset=\\s*\"?([^\\s;\"]*)");
        
        @Override
        public Response intercept(final Interceptor.Chain chain) throws IOException {
            final Request request = chain.request();
            String html5Charset = null;
            // Each pass sends the request again. When the header lacks a charset, the first
            // response is read only to find one, and the second pass returns a fresh response with
            // the header rewritten, so such pages are fetched twice.
            while (true) {
                final Response response = chain.proceed(request);
                if (response.code() != 200) {
                    return response;
                }
                final MediaType contentType = response.body().contentType();
                if (contentType != null && contentType.charset((Charset)null) != null) {
                    return response;
                }
                if (html5Charset != null) {
                    return response.newBuilder().header("Content-Type", "text/html; charset=" + html5Charset).build();
                }
                // Scans the body line by line for the first charset= text; for example, a line
                // <meta charset="windows-1251"> yields windows-1251, and with no match utf-8 is
                // used.
                try {
                    final okio.BufferedSource bs = response.body().source();
                    while (true) {
                        final String line = bs.readUtf8Line();
                        if (line == null) {
                            break;
                        }
                        final Matcher matcher = CHARSET_PATTERN.matcher(line);
                        if (matcher.find()) {
                            html5Charset = matcher.group(1).trim();
                            break;
                        }
                    }
                    if (html5Charset == null) {
                        html5Charset = "utf-8";
                    }
                } finally {
                    // Closing the probe body releases its connection before the request is sent
                    // again.
                    response.body().close();
                } 
            }
        }
    }

}
