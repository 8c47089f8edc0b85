/*
 * Checks an FTP host by connecting with the service's port and timeout, then logging in with the
 * host's stored login and password. The reply code after login becomes PASS or FAIL, together with
 * the elapsed time. Any exception becomes the result instead, and the connection is closed in
 * every case.
 */
package ua.cv.westward.nt2.services;

import java.io.IOException;

import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.Option;
import ua.cv.westward.nt2.model.OptionSet;
import ua.cv.westward.nt2.model.ServiceOption;
import ua.cv.westward.nt2.model.ServiceOptions;
import ua.cv.westward.nt2.model.TestResult;

/**
 * Implementation of FTP verification service.
 */
public final class FtpCheck extends CheckService {
    @Override public final TestResult check(Host host) {
        ServiceOptions config = this.config.options;
        int port = config.getInt(ServiceOption.Port);
        int timeout = config.getInt(ServiceOption.ConnectionTimeout);
        OptionSet properties = host.config.settings;
        String login = properties.getValue(Option.FtpLogin);
        String password = properties.getValue(Option.FtpPassword);

        TestResult.Builder result = new TestResult.Builder();
        org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();
        ftp.setConnectTimeout(timeout);
        try {
            long startNanos = System.nanoTime();
            ftp.connect(host.uri, port);
            String welcome = org.apache.commons.lang3.StringUtils.trim(ftp.getReplyString());
            ftp.login(login, password);
            // The measured time covers both the connect and the login, so a slow login counts
            // toward the duration.
            int duration = elapsedMillis(System.nanoTime(), startNanos);
            // The code checked here is the login reply, and only 2xx counts as success. For
            // example, a 530 reply gives FAIL with the welcome line, a newline and the login
            // reply.
            if (org.apache.commons.net.ftp.FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                result.set(TestResult.Status.PASS, welcome, duration);
            } else {
                String msgLine = org.apache.commons.lang3.StringUtils.trim(ftp.getReplyString());
                String message = welcome + '\n' + msgLine;
                result.set(TestResult.Status.FAIL, message, duration);
            }
            // QUIT is sent after either outcome, and the finally block still disconnects if the
            // socket remains open.
            ftp.sendCommand(org.apache.commons.net.ftp.FTPCmd.QUIT, null);
        } catch (Exception e) {
            result.setException(e);
        } finally {
            // Disconnect errors are swallowed so they cannot replace the result built above.
            if (ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (IOException e) {
                    // ignore exceptions here
                }
            }
        }
        return result.build();
    }
}
