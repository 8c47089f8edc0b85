/*
 * Small view helpers for error text formatting, dp-to-pixel conversion and trimmed EditText input.
 */
package ua.cv.westward.library.util;

import android.content.Context;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * 查看功能帮助程序类.
 */
public final class ViewHelper {

  public static String formatError(String tag, String details, Exception ex) {
    StringBuilder buffer = new StringBuilder();

    // Unlike ExceptionReport.describe(), the tag is always bracketed, so a null tag prints "[null]
    // ", and a missing exception prints "<null exception>".
    buffer.append('[').append(tag).append("] ");

    if (ex != null)
      buffer.append(ex.getClass().getSimpleName()).append(':').append(ex.getMessage());
    else
      buffer.append("<null exception>");

    if (details != null)
      buffer.append('\n').append(details);

    return buffer.toString();
  }

  public static int dpToPx(Context context, int dp) {
    // Scales by display density and truncates the result: 10 dp at density 1.5 gives 15 px, and 3
    // dp at 1.5 gives 4.
    return (int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        context.getResources().getDisplayMetrics()
    );
  }

  public static String getTrimmedText(EditText editText) {
    return editText.getText().toString().trim();
  }
}
