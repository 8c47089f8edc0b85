/*
 * Joins non-empty lines with newlines and skips empty or null lines.
 */
package ua.cv.westward.nt2.host;

public final class LogBuilder {
    private StringBuilder builder;

    public final LogBuilder append(String line) {
        if (!org.apache.commons.lang3.StringUtils.isEmpty(line)) {
            // The buffer is created on the first real line, so a newline only ever falls between
            // two lines.
            if (builder == null) {
                builder = new StringBuilder(512);
            } else {
                builder.append('\n');
            }
            builder.append(line);
        }
        return this;
    }

    @Override
    public final String toString() {
        // null, not an empty string, tells callers that nothing was appended.
        if (builder == null || builder.length() <= 0) {
            return null;
        } else {
            return builder.toString();
        }
    }
}
