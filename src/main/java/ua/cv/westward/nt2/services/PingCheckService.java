/*
 * Pings a host by writing a ping command into a shell, either su or sh depending on a stored
 * setting, and reading the combined output. ping scans that output for the header line, then for
 * the packet-loss summary, and turns what it finds into a PASS or FAIL PingResult. check then
 * takes the average round-trip time from the min/avg/max line as whole milliseconds. An exception
 * becomes a FAIL for I/O errors and an ERR otherwise.
 */
package ua.cv.westward.nt2.services;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ua.cv.westward.nt2.host.PingCommand;
import ua.cv.westward.nt2.model.Host;
import ua.cv.westward.nt2.model.ServiceOption;
import ua.cv.westward.nt2.model.ServiceOptions;
import ua.cv.westward.nt2.model.TestResult;
import ua.cv.westward.nt2.storage.TaskStorage;

public final class PingCheckService extends CheckService {
    
    @Override
    public final TestResult check(final Host host) {
        final ServiceOptions options = this.config.options;        
        final int packets = options.getInt(ServiceOption.PingPackets);
        final int timeout = options.getInt(ServiceOption.PingTimeout);
        // The su setting is read from storage on every check, so a change applies to the next
        // ping.
        final boolean suEnabled = this.storage.createInstance(TaskStorage.class).isPingSuEnabled();
        final PingResult pingResult = ping(host.uri, packets, timeout, suEnabled);
        
        int millis = 0;
        if (org.apache.commons.lang3.StringUtils.contains(pingResult.output, "min/avg/max")) {
            // Average round-trip time from the "min/avg/max" summary line
            String percentavg = org.apache.commons.lang3.StringUtils.substringBetween(
                    org.apache.commons.lang3.StringUtils.substringBetween(
                            pingResult.output, "=", "ms"), "/", "/");
            
            if (!org.apache.commons.lang3.StringUtils.isEmpty(percentavg)) {
                if (".".isEmpty()) {
                    percentavg = "";
                } else {
                    final int pos = percentavg.indexOf(".");
                    if (pos != -1) {
                        percentavg = percentavg.substring(0, pos); // Substring
                    }
                }
            }
            // Example: "rtt min/avg/max/mdev = 10.1/20.7/30.2/1.5 ms" gives " 10.1/20.7/30.2/1.5 "
            // between = and ms, then "20.7" between the first two slashes, which is cut at the dot
            // to 20, so decimals are dropped rather than rounded; a missing or unparseable value
            // gives 0.
            millis = org.apache.commons.lang3.math.NumberUtils.toInt(
                    org.apache.commons.lang3.StringUtils.trim(percentavg));
        }        
        // The output becomes the result message, so a pass shows the summary lines and a failure
        // shows the loss line or the whole output.
        return new TestResult.Builder().set(pingResult.status, pingResult.output, millis).build();
    }
    
    private static PingResult ping(final String address, final int packets, final int timeout, final boolean suEnabled) {
        Process process = null;
        try {
            final List<String> args = new ArrayList<>();
            if (suEnabled) {
                args.add("su");
            } else {
                args.add("sh");
            }
            final ProcessBuilder pb = new ProcessBuilder(args);
            // Stderr is merged in, so errors from the shell or from ping are part of the scanned
            // output and the failure text.
            pb.redirectErrorStream(true);
            process = pb.start();
            
            final BufferedReader in = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            
            final DataOutputStream outStream = new DataOutputStream(process.getOutputStream());
            final PingCommand pingCommand = new PingCommand().setHost(address).setCount(packets);
            
            // A positive timeout adds a wait option, for example -W5 for a timeout of 5; zero or
            // less leaves ping at its default.
            if (timeout > 0) {
                pingCommand.option = String.format(Locale.US, "-W%d ", timeout);
            }
            
            outStream.writeBytes(pingCommand.build());
            outStream.flush();
            
            final StringBuilder sb = new StringBuilder();
            String line;
            boolean started = false;
            
            // Reading continues until the shell closes its output or a summary line is found;
            // until then, lines are appended with no separator.
            while ((line = in.readLine()) != null) {
                sb.append(line);
                
                // Lines before the PING header are only collected; loss lines are looked for only
                // after it.
                if (started) {
                    // Parse number of packets lost
                    if (line.contains("100% packet loss")) {
                        // Total loss fails with that one line as output, before the general loss
                        // check below could count it as a pass.
                        return new PingResult(TestResult.Status.FAIL, line);
                    }
                    
                    if (line.contains("% packet loss")) {
                        // Any other loss figure, including partial loss, passes; the output
                        // restarts at the loss line and gets every remaining line, so the
                        // min/avg/max line follows it.
                        sb.setLength(0);                        
                        sb.append(line);
                        
                        while ((line = in.readLine()) != null) {
                            sb.append('\n');                            
                            sb.append(line);
                        }
                        return new PingResult(TestResult.Status.PASS, sb.toString());
                    }
                } else if(line.contains("PING")) {
                    started = true;
                }
            }            
            
            // No summary appeared before the output ended, as with an unknown host, so the run
            // fails with everything read so far.
            return new PingResult(TestResult.Status.FAIL, sb.toString());
            
        } catch (final Exception ex) {
            return new PingResult(ex);
        } finally {
            if (process != null) {
                // The shell process is destroyed on every path, including the early returns from
                // inside the read loop.
                process.destroy();
            }
        }
    }
    
    /**
     * Outcome of one ping run: a status plus the text used as the result message.
     */
    public static final class PingResult {

        final TestResult.Status status;
        final String output;        
        private final String errorMessage;

        public PingResult(final TestResult.Status status, final String output) {
            this.status = status;
            this.output = output;            
            this.errorMessage = null;
        }

        public PingResult(final Exception ex) {
            final StringBuilder msg = new StringBuilder(ex.getClass().getSimpleName());
            if (ex.getMessage() != null) {
                msg.append(' ');
                msg.append(ex.getMessage());
            }
            final String errMsg = msg.toString();
            // An I/O error, such as a failure to start the shell, is a FAIL carrying the
            // exception's message; any other exception is an ERR whose text is the class name and
            // message cut to 160 characters.
            if (ex instanceof IOException) {
                this.status = TestResult.Status.FAIL;
                final String str = ex.getMessage();
                this.output = str != null ? str : ex.getClass().getSimpleName();
                this.errorMessage = errMsg;
            } else {                
                this.status = TestResult.Status.ERR;
                this.output = org.apache.commons.lang3.StringUtils.abbreviate(errMsg, 160);                
                this.errorMessage = errMsg;
            }
        }
    }

}
