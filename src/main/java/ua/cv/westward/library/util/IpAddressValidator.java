/*
 * Checks dotted IPv4 text through a shared singleton: a regex splits the value into four groups of
 * one to three digits, and each group must then be at most 255.
 */
package ua.cv.westward.library.util;

import java.io.Serializable;

/**
 * 验证IP地址。不接受范围0.0.0.0到255.255.255.255以外的IP地址.
 */
public final class IpAddressValidator implements Serializable {

  private static final IpAddressValidator instance=new IpAddressValidator();

  /**
   * @return A singleton instance of the IP address validator.
   */
  public static IpAddressValidator getInstance() {
    return instance;
  }

  private final RegexValidator validator=new RegexValidator(
      "^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$");

  /**
   * 如果字符串代表着一个有效IP地址, 返回true
   * .
   * @param value
   *            String的验证。
   * @return true 如果IP地址有效。
   */
  public boolean isValid(String value) {
    // A null or non-matching value gives null groups and counts as invalid.
    String[] groups = this.validator.extractGroups(value);
    if (groups==null)
     return false;
     for (int i = 0; i <= 3; i++) {
       String ipSegment = groups[i];
       int intIpSegment;
       if (ipSegment==null||ipSegment.length()<=0)
         return false;
         try {
           intIpSegment = Integer.parseInt(ipSegment);
         }
        catch (NumberFormatException e) {
          return false;
        }
        if (intIpSegment>255)
          return false;
     }
     return true;
  }
}
