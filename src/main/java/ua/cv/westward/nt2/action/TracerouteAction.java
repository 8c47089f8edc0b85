/*
 * Runs the traceroute command on the device for one host. Its combined output is handed, line by
 * line, to postLines together with a PingResult for that host. The hop limit, and whether names
 * are looked up, come from TaskStorage settings. An event is posted before the process starts, and
 * any failure is posted through postFailure instead of being thrown. The reader and the process
 * are released in finally.
 */
package ua.cv.westward.nt2.action;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import ua.cv.westward.nt2.tasks.model.AsyncJob;
import ua.cv.westward.nt2.result.HostPing;
import ua.cv.westward.nt2.storage.TaskStorage;
import ua.cv.westward.nt2.view.ping.PingResult;

/**
 * Runs the system traceroute against a host and posts each output line as a HostPing event, the
 * same way HostPingAction runs ping.
 */
public final class TracerouteAction extends TaskFactory {

    @Override
    public final AsyncJob<Void> createJob(final String host) {
        return new LinesJob("Traceroute a host") {
            @Override
            protected final Void compute() throws IOException {
                return trace();
            }

            private Void trace() throws IOException {
                final TaskStorage database = findStored(TaskStorage.class);
                final PingResult result = new PingResult(host);

                final List<String> command = new ArrayList<>();
                command.add("traceroute");
                command.add("-m");
                // TRACE_HOPS, default 50, becomes the -m hop limit.
                command.add(String.valueOf(database.getIntPref("TRACE_HOPS", "50")));
                // Name lookup stays on unless TRACE_NAMES is stored as false, which adds -n. With
                // 30 hops and names off, the command is traceroute -m 30 -n followed by the host.
                if (!database.preferences.getBoolean("TRACE_NAMES", true)) {
                    command.add("-n");
                }
                // The host is one list element handed to ProcessBuilder without a shell, so spaces
                // or shell characters in it are neither split nor interpreted.
                command.add(host);

                Process process = null;
                BufferedReader stdout = null;
                try {
                    postEvent(new HostPing(1, result));
                    // Merging stderr into stdout makes traceroute's error messages arrive as lines
                    // too, and the single reader never has to drain a second stream.
                    process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    stdout = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);

                    postLines(stdout, result);
                } catch (Exception e) {
                    // Any exception, including a missing traceroute binary, ends up here, and the
                    // job then returns normally.
                    postFailure(result, "Traceroute action failed, " + e.getMessage());
                } finally {
                    if (stdout != null) {
                        stdout.close();
                    }
                    if (process != null) {
                        // Destroying the process also ends a traceroute that is still running if
                        // reading stopped early.
                        process.destroy();
                    }
                }
                return null;
            }
        };
    }
}
