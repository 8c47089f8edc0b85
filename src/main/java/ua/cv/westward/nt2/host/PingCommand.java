/*
 * Builds a shell script that runs ping against one host and then exits. The setters chain, and
 * build can be called after any of them.
 */
package ua.cv.westward.nt2.host;

import java.util.Locale;

public final class PingCommand {
    public String option;
    public boolean numeric;

    private String host;
    private String countArg = "-c3 ";

    public final PingCommand setHost(String host) {
        int pos = host.indexOf("://");
        if (pos < 0) {
            this.host = host;
        } else {
            this.host = host.substring(pos + 3);
        }
        return this;
    }

    public final PingCommand setCount(int count) {
        // A count of zero or below keeps the previous argument, which is three by default.
        if (count > 0) {
            this.countArg = String.format(Locale.US, "-c%d ", count);
        }
        return this;
    }

    public final String build() {
        StringBuilder builder = new StringBuilder();
        builder.append("ping ");
        builder.append(countArg);
        if (numeric) {
            builder.append("-n ");
        }
        // option is appended as given, with no space added before the host.
        if (option != null) {
            builder.append(option);
        }
        builder.append(quoteArgument(String.valueOf(host))).append('\n');
        builder.append("exit\n");
        return builder.toString();
    }

    private static String quoteArgument(String value) {
        // Single-quotes the value for the shell and turns each embedded quote into '\'', so a'b
        // becomes 'a'\''b'.
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
