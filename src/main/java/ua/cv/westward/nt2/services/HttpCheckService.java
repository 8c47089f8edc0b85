package ua.cv.westward.nt2.services;

import b.a.g.e;
import b.r;
import b.t;
import b.u;
import b.w;
import b.x;
import b.z;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.Charset;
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
        final String expectedResponse = host.config.options.getValue(Option.HttpResponse);
        final TestResult.Builder resBuilder = new TestResult.Builder();
        z response = null;
        try {
            // URL
            final HostUrl hostUrl = new HostUrl(host.uri);
            hostUrl.scheme = this.config.protocol.scheme;
            hostUrl.defaultPort = options.getInt(ServiceOption.Port);
            final URL url = hostUrl.toURL2();
            
            // Client + options
            final HttpClientHolder clientHolder = this.host;
            if (clientHolder.client == null) {
                clientHolder.client = new u.a_2()
                        .a(new HttpClientHolder.UserAgentInterceptor())
                        .a(new HttpClientHolder.CharsetInterceptor())
                        .a();
            }
            final u.a_2 b = new u.a_2(clientHolder.client);
            // Timeout
            final long timeout = options.getInt(ServiceOption.ConnectionTimeout);
            final TimeUnit unit = TimeUnit.MILLISECONDS;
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
            b.x = (int) timeoutMillis;
            // Redirects
            b.v = options.isEnabled(ServiceOption.AllowRedirects);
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
                 final X509TrustManager trustManager = e.b().a(sslSocketFactory);
                 if (trustManager == null) {
                   throw new IllegalStateException("Unable to extract the trust manager on " + e.b()
                       + ", sslSocketFactory is " + sslSocketFactory.getClass());
                 }
                 b.m = sslSocketFactory;
                 b.n_2 = e.b().a(trustManager);
                 
                 b.o_2 = new HostnameVerifier() {
                     @Override
                     public boolean verify(final String s, final SSLSession sslSession) {
                         return true;
                     }
                 };
             }
            
            final x.a_2 requestBuilder = new x.a_2();
            if (url == null) {
                throw new NullPointerException("url == null");
            }
            final r httpUrl = r.a(url);
            if (httpUrl == null) {
                throw new IllegalArgumentException("unexpected url: " + url);
            }
            final x request = requestBuilder.a(httpUrl).a("User-Agent", System.getProperty("http.agent")).a();
            final long start = System.nanoTime();
            final u client = b.a();
            response = new w(client, request, false).a();
            final int timeTaken = elapsedMillis(System.nanoTime(), start);
            if (response.c == 200) {
                if (org.a.a.a.d.a((CharSequence) expectedResponse)) {
                    resBuilder.set(TestResult.Status.PASS, formatStatus(response), timeTaken);
                } else if (bodyContains(response, expectedResponse)) {
                    final String message = getResString(R.string.service_http_response_match);
                    resBuilder.set(TestResult.Status.PASS, message, timeTaken);
                } else {
                    final String message = String.format(getResString(R.string.service_http_response_differs), expectedResponse);
                    resBuilder.set(TestResult.Status.FAIL, message, timeTaken);
                }
                resBuilder.enabled = false;
            } else {
                resBuilder.set(TestResult.Status.FAIL, formatStatus(response), timeTaken);
            }
        } catch (final Exception ex) {
            resBuilder.setException(ex);
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return resBuilder.build();
    }
    
    private static boolean bodyContains(z response, final String expectedResponse)
            throws IOException {
        BufferedReader reader = null;
        try {
            final t contentType = t.a(response.a("Content-Type"));
            final Charset charset = org.a.a.a.c_2.a(contentType.a(b.a.c_2.e), b.a.c_2.e);
            final c.e source = response.g.c();
            reader = new BufferedReader(new InputStreamReader(source.d(), charset), 2048);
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
            response.g.close();
        }
    }
    
    private static String formatStatus(final z response) {
        final StringBuilder statusBuilder = new StringBuilder();
        statusBuilder.append('(');
        statusBuilder.append(response.c);
        statusBuilder.append(") ");
        if (response.d_3 != null) {
            statusBuilder.append(response.d_3);
        }
        return statusBuilder.toString();
    }

}
