package ua.cv.westward.library.util;

import android.text.TextUtils;

public final class Ipv4Checker {
  /**
   * 返回一个字符串是否为一个有效的 IPv4 地址
   *
   * @param address 一个字符串
   * @return 是否是一个有有效IPv4地址的表示
   */
  public static boolean isValidIpv4(String address) {
    try {
      if(TextUtils.isEmpty(address)) return false;
      // Trailing empty parts are dropped, so "1.2.3.4." still splits into four; the endsWith check
      // rejects it. "1..2.3" yields an empty part, which fails to parse.
      String[] parts = address.split("\\.");
      if(parts.length != 4) return false; // must be 4 parts between period
      for(String part : parts) {
        int i = Integer.parseInt(part);	// parse as int to verify within limits
        if(i < 0 || i > 255) return false;
      }
      // check for trailing period
      if(address.endsWith(".")) return false;
    } catch(NumberFormatException nfe) {
      // if anything fails to parse assume not IP address
      return false;
    }
    return true;
  }
}
