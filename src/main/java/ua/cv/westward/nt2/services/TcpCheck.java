/*
 * Checks a TCP service by opening a socket to the host's address and port within the connection
 * timeout. A successful connect yields PASS with the elapsed time, and any exception becomes the
 * builder's exception result. The socket is closed in the finally block whenever one was created.
 */
package ua.cv.westward.nt2.services;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.host.HostUrl;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.ServiceOption;
import ua.cv.westward.nt2.model.ServiceOptions;
import ua.cv.westward.nt2.model.TestResult;

/**
 * Implementation of TCP verification service.
 */
public final class TcpCheck extends CheckService {
    @Override public final TestResult check(Host host) {
        Socket s = null;
        ServiceOptions serviceOptions = this.config.options;
        int port = serviceOptions.getInt(ServiceOption.Port);
        int timeout = serviceOptions.getInt(ServiceOption.ConnectionTimeout);
        TestResult.Builder result = new TestResult.Builder();
        try {
            HostUrl hostUrl = new HostUrl(host.uri);
            // The service type's scheme and configured port are set on HostUrl before building the
            // URL whose host and port are used to connect.
            hostUrl.scheme = config.type.scheme;
            hostUrl.defaultPort = port;
            URL url = hostUrl.toURL();
            s = new Socket();
            long startNanos = System.nanoTime();
            // InetSocketAddress resolves the host name when it is built, after startNanos, so DNS
            // lookup time is included in the measured duration.
            s.connect(new InetSocketAddress(url.getHost(), url.getPort()), timeout);
            int duration = elapsedMillis(System.nanoTime(), startNanos);
            String message = getResString(R.string.service_tcp_connection_ok);
            result.set(TestResult.Status.PASS, message, duration);
        } catch (Exception e) {
            result.setException(e);
        } finally {
            // s stays null when building the URL throws, so close runs only on a created socket.
            if (s != null) {
                try {
                    s.close();
                } catch (IOException e) {
                    // ignore exceptions here
                }
            }
        }
        return result.build();
    }
}
