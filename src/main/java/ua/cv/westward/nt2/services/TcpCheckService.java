/*
 * Checks a TCP service with Apache Commons Net's SMTPClient, which connects to the host on the
 * configured port and reads the server's greeting. A 2xx reply code passes and any other code
 * fails; for example, 220 passes and 554 fails. The measured time covers the connect and the
 * reading of that greeting. A QUIT follows, and the finally block disconnects if the socket is
 * still open, ignoring errors there.
 */
package ua.cv.westward.nt2.services;

import java.io.IOException;

import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.ServiceOption;
import ua.cv.westward.nt2.model.ServiceOptions;
import ua.cv.westward.nt2.model.TestResult;

public final class TcpCheckService extends CheckService {
    
    @Override
    public final TestResult check(final Host host) {
        final ServiceOptions options = this.config.options;
        final int port = options.getInt(ServiceOption.Port);
        final int timeout = options.getInt(ServiceOption.ConnectionTimeout);
        final TestResult.Builder resBuilder = new TestResult.Builder();
        
        final org.apache.commons.net.smtp.SMTPClient client = new org.apache.commons.net.smtp.SMTPClient();
        // ConnectionTimeout limits only the connect and is given to the client in milliseconds.
        client.setConnectTimeout(timeout);
        try {
            int timeTaken = 0;
            final long start = System.nanoTime();
            client.connect(host.uri, port);
            timeTaken = elapsedMillis(System.nanoTime(), start);
            final int reply = client.getReplyCode();
            final String message = org.apache.commons.lang3.StringUtils.trim(client.getReplyString());
            if (reply >= 200 && reply < 300) {
                resBuilder.set(TestResult.Status.PASS, message, timeTaken);
            } else {
                resBuilder.set(TestResult.Status.FAIL, message, timeTaken);
            }
            client.quit();
        } catch (final Exception ex) {
            // Connection failures, timeouts and errors while reading the greeting all end here as
            // an exception result.
            resBuilder.setException(ex);
        } finally {
            if (client.isConnected()) {
                try {
                    client.disconnect();
                } catch (final IOException ex) {}
            }
        }        
        return resBuilder.build();
    }

}
