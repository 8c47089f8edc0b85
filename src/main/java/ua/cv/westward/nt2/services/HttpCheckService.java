/*
 * Checks a host over HTTP with OkHttp and turns the reply into a TestResult. check builds the URL
 * from the host's address plus the service type's scheme and port. It derives a per-call client
 * from the shared client in clientHolder, applies this service's timeout, redirect and certificate
 * options, and sends one GET request. A 200 reply passes unless the host sets an expected response
 * text, in which case bodyContains looks for that text in the body; any other status fails with
 * the formatStatus text. Every exception, including the option checks thrown inside the try, is
 * caught and stored in the result.
 */
package ua.cv.westward.nt2.services;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.host.HostUrl;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.Option;
import ua.cv.westward.nt2.model.ServiceOption;
import ua.cv.westward.nt2.model.ServiceOptions;
import ua.cv.westward.nt2.model.TestResult;

public final class HttpCheckService extends CheckService {
    
    @Override
    public final TestResult check(final Host host) {
        final ServiceOptions options = this.config.options;
        final String expectedResponse = host.config.settings.getValue(Option.HttpResponse);
        final TestResult.Builder resBuilder = new TestResult.Builder();
        Response response = null;
        try {
            // URL
            final HostUrl hostUrl = new HostUrl(host.uri);
            // The scheme comes from the service type and Port is given as the default port before
            // the URL is built.
            hostUrl.scheme = this.config.type.scheme;
            hostUrl.defaultPort = options.getInt(ServiceOption.Port);
            final URL url = hostUrl.toURL();
            
            // Client + options
            if (clientHolder.client == null) {
                clientHolder.client = new OkHttpClient.Builder()
                        .addInterceptor(new HttpClientHolder.UserAgentInterceptor())
                        .addInterceptor(new HttpClientHolder.CharsetInterceptor())
                        .build();
            }
            // newBuilder gives a per-call copy, so the timeout, redirect and certificate options
            // set below do not change the shared client.
            final OkHttpClient.Builder b = clientHolder.client.newBuilder();
            // Timeout
            final long timeout = options.getInt(ServiceOption.ConnectionTimeout);
            final TimeUnit unit = TimeUnit.MILLISECONDS;
            // ConnectionTimeout is taken as milliseconds, so 5000 gives a 5000 ms connect timeout;
            // a negative or over-int value throws here and ends up as an exception result.
            if (timeout < 0L) {
                throw new IllegalArgumentException("timeout < 0");
            }
            if (unit == null) {
                throw new NullPointerException("unit == null");
            }
            final long timeoutMillis = unit.toMillis(timeout);
            if (timeoutMillis > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("timeout too large.");
            }
            if (timeoutMillis == 0L && timeout > 0L) {
                throw new IllegalArgumentException("timeout too small.");
            }
            b.connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
            // Redirects
            b.followRedirects(options.isEnabled(ServiceOption.AllowRedirects));
            // Trust all
            if (options.isEnabled(ServiceOption.TrustAll)) {
                final TrustManager[] trustAllCerts = {
                         new X509TrustManager() {
                             @Override
                             public X509Certificate[] getAcceptedIssuers() {
                                 return new X509Certificate[0];
                             }
                             @Override
                             public void checkClientTrusted(final X509Certificate[] certs, final String authType) {
                             }
                             @Override
                             public void checkServerTrusted(final X509Certificate[] certs, final String authType) {
                             }
                         }
                 };
                 final SSLContext sc = SSLContext.getInstance("SSL");
                 sc.init(null, trustAllCerts, new SecureRandom());
                 final SSLSocketFactory sslSocketFactory = sc.getSocketFactory();
                 
                 if (sslSocketFactory == null) {
                     throw new NullPointerException("sslSocketFactory == null");
                 }
                 final X509TrustManager trustManager = (X509TrustManager) trustAllCerts[0];
                 if (trustManager == null) {
                   throw new IllegalStateException("Unable to extract the trust manager on " + Platform.get()
                       + ", sslSocketFactory is " + sslSocketFactory.getClass());
                 }
                 b.sslSocketFactory(sslSocketFactory, trustManager);
                 
                 b.hostnameVerifier(new HostnameVerifier() {
                     @Override
                     public boolean verify(final String s, final SSLSession sslSession) {
                         return true;
                     }
                 });
             }
            
            final Request.Builder requestBuilder = new Request.Builder();
            if (url == null) {
                throw new NullPointerException("url == null");
            }
            // HttpUrl.get returns null for a URL it cannot use, such as one whose scheme is not
            // http or https, and that case becomes an exception result.
            final HttpUrl httpUrl = HttpUrl.get(url);
            if (httpUrl == null) {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
            // The User-Agent starts as the system's http.agent value; UserAgentInterceptor then
            // appends the app suffix to it.
            final Request request = requestBuilder.url(httpUrl).header("User-Agent", System.getProperty("http.agent")).build();
            // timeTaken covers the call up to the response headers, including connect, TLS and any
            // followed redirects; the body is read later and is not timed.
            final long start = System.nanoTime();
            final OkHttpClient client = b.build();
            response = client.newCall(request).execute();
            final int timeTaken = elapsedMillis(System.nanoTime(), start);
            if (response.code() == 200) {
                if (org.apache.commons.lang3.StringUtils.isEmpty(expectedResponse)) {
                    resBuilder.set(TestResult.Status.PASS, formatStatus(response), timeTaken);
                } else if (bodyContains(response, expectedResponse)) {
                    final String message = getResString(R.string.service_http_response_match);
                    resBuilder.set(TestResult.Status.PASS, message, timeTaken);
                } else {
                    final String message = String.format(getResString(R.string.service_http_response_differs), expectedResponse);
                    resBuilder.set(TestResult.Status.FAIL, message, timeTaken);
                }
                // Every 200 reply clears the builder's enabled flag, whichever status was chosen;
                // CheckTask only retries a FAIL whose enabled field is set.
                resBuilder.enabled = false;
            } else {
                // Example: a 404 reply fails with the text "(404) Not Found".
                resBuilder.set(TestResult.Status.FAIL, formatStatus(response), timeTaken);
            }
        } catch (final Exception ex) {
            // Exceptions from URL building, the option checks, the TLS setup and the call itself
            // all end here as a single exception result.
            resBuilder.setException(ex);
        } finally {
            if (response != null) {
                // Closing the response releases its connection even when the body was never read.
                response.close();
            }
        }
        return resBuilder.build();
    }
    
    /**
     * Returns true at the first body line containing the expected text and reads no further; the
     * text must sit within one line, so text split by a line break never matches.
     */
    private static boolean bodyContains(Response response, final String expectedResponse)
            throws IOException {
        BufferedReader reader = null;
        try {
            final MediaType contentType = response.body().contentType();
            // The charset comes from the Content-Type header and falls back to UTF-8; for 200
            // replies, the only ones read here, CharsetInterceptor has already put a charset into
            // that header.
            final Charset charset = contentType == null ? StandardCharsets.UTF_8 : org.apache.commons.lang3.ObjectUtils.defaultIfNull(contentType.charset(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
            final okio.BufferedSource source = response.body().source();
            reader = new BufferedReader(new InputStreamReader(source.inputStream(), charset), 2048);
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(expectedResponse)) {
                    return true;
                }
            }
            return false;
        } finally {
            if (reader != null) {
                reader.close();
            }
            // The body is closed in every case, including an early true or a read error.
            response.body().close();
        }
    }
    
    /**
     * Example: code 503 with message "Service Unavailable" gives "(503) Service Unavailable", and
     * an empty message leaves "(503) ".
     */
    private static String formatStatus(final Response response) {
        final StringBuilder statusBuilder = new StringBuilder();
        statusBuilder.append('(');
        statusBuilder.append(response.code());
        statusBuilder.append(") ");
        if (response.message() != null) {
            statusBuilder.append(response.message());
        }
        return statusBuilder.toString();
    }

}
