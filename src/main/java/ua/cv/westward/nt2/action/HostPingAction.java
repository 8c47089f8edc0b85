/*
 * Pings one host by starting a shell, writing the ping command line that PingCommand builds to the
 * shell's input, and streaming its output to listeners as PingResult lines. Stored preferences
 * choose the shell, the packet count and whether numeric output is used.
 */
package ua.cv.westward.nt2.action;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import ua.cv.westward.nt2.tasks.model.AsyncJob;
import ua.cv.westward.nt2.host.PingCommand;
import ua.cv.westward.nt2.result.HostPing;
import ua.cv.westward.nt2.storage.TaskStorage;
import ua.cv.westward.nt2.view.ping.PingResult;

public final class HostPingAction extends TaskFactory {

    @Override
    public final AsyncJob<Void> createJob(final String host) {
        return new LinesJob("Ping a host") {
            @Override
            protected final Void compute() throws IOException {
                return ping();
            }

            private Void ping() throws IOException {
                final TaskStorage database = findStored(TaskStorage.class);
                // isPingSuEnabled chooses whether the command runs under su or under plain sh.
                final String su = database.isPingSuEnabled() ? "su" : "sh";
                final PingResult result = new PingResult(host);

                final PingCommand ping = new PingCommand();
                ping.setHost(host);
                // When PING_COUNT is not stored, the default "3" is used.
                ping.setCount(database.getIntPref("PING_COUNT", "3"));
                if (!database.preferences.getBoolean("PING_NAMES", true)) {
                    ping.numeric = true;
                }
                Process sh = null;
                DataOutputStream stdin = null;
                BufferedReader stdout = null;
                try {
                    // The starting event is posted before the process is launched, so listeners
                    // see the ping begin even if the launch fails.
                    postEvent(new HostPing(1, result));
                    // Error output is merged into standard output, so shell errors reach postLines
                    // as ordinary result lines.
                    sh = new ProcessBuilder(su).redirectErrorStream(true).start();
                    stdout = new BufferedReader(new InputStreamReader(sh.getInputStream()), 1024);
                    stdin = new DataOutputStream(sh.getOutputStream());

                    stdin.writeBytes(ping.build());
                    stdin.flush();

                    postLines(stdout, result);
                } catch (Exception e) {
                    postFailure(result, "Ping action failed, " + e.getMessage());
                } finally {
                    if (stdin != null) {
                        stdin.close();
                    }
                    if (stdout != null) {
                        stdout.close();
                    }
                    if (sh != null) {
                        sh.destroy();
                    }
                }
                return null;
            }
        };
    }
}
