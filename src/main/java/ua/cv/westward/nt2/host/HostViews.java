/*
 * Fills a TextView with a comma-separated list of service names or interval descriptions. An empty
 * list shows a fixed string resource instead.
 */
package ua.cv.westward.nt2.host;

import android.widget.TextView;

import java.util.List;

import ua.cv.westward.nt2.R;
import ua.cv.westward.nt2.model.Interval;
import ua.cv.westward.nt2.model.Service2;

public final class HostViews {
    public static void showServices(TextView view, List<Service2> services) {
        if (services.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (Service2 service : services) {
                // The separator goes in only once text is already there, so names A and B give "A,
                // B" with no trailing comma.
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(service.name);
            }
            view.setText(builder.toString());
        } else {
            view.setText(R.string.host_services_unassigned);
        }
    }

    public static void showIntervals(TextView view, List<Interval> intervals) {
        if (intervals.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (Interval interval : intervals) {
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(interval.description);
            }
            view.setText(builder.toString());
        } else {
            view.setText(R.string.host_intervals_unassigned);
        }
    }
}
