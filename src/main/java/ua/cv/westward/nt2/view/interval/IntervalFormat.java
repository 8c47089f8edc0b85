package ua.cv.westward.nt2.view.interval;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import ua.cv.westward.nt2.R;

/**
 * Provides formatting of properties and fields of interval objects.
 */
public final class IntervalFormat {
    /**
     * Builds text that represents repetition time of an interval.
     *
     * @param context Context to load string resources.
     * @param hours   Hours parameter of interval.
     * @param minutes Minutes parameter of interval.
     * @return Text that represents interval repetition time.
     */
    public static String formatRepeat(Context context, int hours, int minutes) {
        // Zero hours and zero minutes mean the interval does not repeat.
        if (hours == 0 && minutes == 0) {
            return context.getString(R.string.interval_repeat_none);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.interval_repeat_every));
        // A part of zero or less is left out, and the singular word is used only for exactly 1.
        // For example, 1 hour 30 minutes gives the "every" text, "1 ", the hour word, " and 30 "
        // and the minutes word.
        if (hours > 0) {
            sb.append(hours);
            sb.append(' ');
            if (hours == 1) {
                sb.append(context.getString(R.string.interval_repeat_hour));
            } else {
                sb.append(context.getString(R.string.interval_repeat_hours));
            }
        }
        if (minutes > 0) {
            if (hours > 0) {
                sb.append(" and ");
            }
            sb.append(minutes);
            sb.append(' ');
            if (minutes == 1) {
                sb.append(context.getString(R.string.interval_repeat_minute));
            } else {
                sb.append(context.getString(R.string.interval_repeat_minutes));
            }
        }
        return sb.toString();
    }

    /**
     * Builds text that represents time parameters of an interval.
     *
     * @param context Context that provides the time format.
     * @param hours   Hours parameter of interval.
     * @param minutes Minutes parameter of interval.
     * @return Text that represents interval time parameters.
     */
    public static String formatTime(Context context, int hours, int minutes) {
        // Turns the time of day into seconds after midnight, e.g. 7:30 gives 7*3600 + 30*60 =
        // 27000.
        int seconds = hours * 3600 + minutes * 60;

        DateFormat format = android.text.format.DateFormat.getTimeFormat(context);
        // Formatting the offset from the epoch in UTC prints it as a plain clock time whatever the
        // device time zone. The 12- or 24-hour style comes from the context.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000));
    }
}
