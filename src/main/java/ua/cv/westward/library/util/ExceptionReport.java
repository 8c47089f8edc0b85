/*
 * Builds one description string from an optional tag, exception and extra details and, on request,
 * the exception's stack frames. Null parts are skipped, so an object made with the no-argument
 * constructor describes itself as an empty string.
 */
package ua.cv.westward.library.util;

/**
 * {@link ExceptionReport}提供描述异常一个类方面.
 */
public final class ExceptionReport {

  private String tag;

  private String details;

  /**
   * 抛出异常.
   */
  public Exception exception;

  /**
   * {@code true} 打印堆栈跟踪.
   */
  public boolean includeStackTrace;

  public ExceptionReport() {
  }

  public ExceptionReport(String tag, String details, Exception exception) {
    this.tag=tag;
    this.details=details;
    this.exception=exception;
  }

  /**
   * 描述异常.
   *
   * @return 以字符串形式返回描述异常.
   */
  public String describe() {
    // Example: tag "net", an IOException with message "timeout" and details "host x" give "[net]
    // IOException:timeout\nhost x"; a stack trace adds a blank line and then one "at ..." line per
    // frame.
    StringBuilder result = new StringBuilder();
    if (this.tag != null)
      result.append('[').append(this.tag).append("] ");
    if (this.exception != null)
      result.append(this.exception.getClass().getSimpleName()).append(':')
          .append(this.exception.getMessage());
    if (this.details != null)
      result.append('\n').append(this.details);
    if (this.includeStackTrace && this.exception != null) {
      StackTraceElement[] trace = this.exception.getStackTrace();
      if (trace != null) {
        result.append('\n');
        for (StackTraceElement el : trace)
          result.append('\n').append("at ").append(el.toString());
      }
    }
    return result.toString();
  }
}
