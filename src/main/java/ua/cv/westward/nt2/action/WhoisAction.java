/*
 * Looks up a name with the Apache Commons Net WhoisClient and hands the answer, decoded as UTF-8,
 * line by line to postLines with a PingResult for that name. The server and port come from the
 * WHOIS_SERVER setting, split at the last colon. An event is posted first, and connection and read
 * errors are posted through postFailure. The reader and the connection are released in finally.
 */
package ua.cv.westward.nt2.action;

import org.apache.commons.net.whois.WhoisClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import ua.cv.westward.nt2.tasks.model.AsyncJob;
import ua.cv.westward.nt2.result.HostPing;
import ua.cv.westward.nt2.storage.TaskStorage;
import ua.cv.westward.nt2.view.ping.PingResult;

/**
 * Asks a whois server about a name and posts each line of the answer as a HostPing event, the
 * same way HostPingAction posts the lines of ping.
 */
public final class WhoisAction extends TaskFactory {

    /**
     * The server asked when the WHOIS_SERVER setting is not stored. The setting takes a host name
     * with an optional ":port".
     */
    public static final String WHOIS_SERVER = WhoisClient.DEFAULT_HOST;

    @Override
    public final AsyncJob<Void> createJob(final String host) {
        return new LinesJob("Whois a host") {
            @Override
            protected final Void compute() throws IOException {
                return whois();
            }

            private Void whois() throws IOException {
                final TaskStorage database = findStored(TaskStorage.class);
                final PingResult result = new PingResult(host);

                // A stored empty string is used as it is, not replaced by the default.
                String server = database.preferences.getString("WHOIS_SERVER", WHOIS_SERVER);
                int port = WhoisClient.DEFAULT_PORT;
                final int colon = server.lastIndexOf(':');
                // Only a colon after the first character splits the setting.
                // "whois.example.net:4343" gives that host and port 4343, while ":43" stays the
                // whole host name with the default port.
                if (colon > 0) {
                    // A trailing colon or any other non-number throws NumberFormatException here.
                    // This happens before the try, so the exception leaves compute instead of
                    // being posted as a failure.
                    port = Integer.parseInt(server.substring(colon + 1));
                    server = server.substring(0, colon);
                }

                final WhoisClient whois = new WhoisClient();
                BufferedReader answer = null;
                try {
                    postEvent(new HostPing(1, result));
                    whois.connect(server, port);
                    // getInputStream sends the name as the query and returns the server's reply.
                    answer = new BufferedReader(new InputStreamReader(whois.getInputStream(host),
                            StandardCharsets.UTF_8), 1024);

                    postLines(answer, result);
                } catch (Exception e) {
                    postFailure(result, "Whois action failed, " + e.getMessage());
                } finally {
                    if (answer != null) {
                        answer.close();
                    }
                    // Disconnects only when connect succeeded; a failed connect leaves nothing to
                    // close.
                    if (whois.isConnected()) {
                        whois.disconnect();
                    }
                }
                return null;
            }
        };
    }
}
