/*
 * Reads a whole text asset into one string using the platform default charset, line by line
 * through a 1024-character buffer.
 */
package ua.cv.westward.library.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * {@link AssetFileReader} 阅读assets, 将它们转换为字符串.
 */
public final class AssetFileReader {

  public static String readAsset(Context context, String file) throws IOException {
    StringBuilder buf = new StringBuilder();
    InputStream stream = context.getResources().getAssets().open(file);
    BufferedReader in = null;
    try {
      in = new BufferedReader(new InputStreamReader(stream), 1024);
      String line;
      // Every line, the last one included, is followed by "\r\n", so "a\nb" becomes "a\r\nb\r\n".
      while ((line = in.readLine()) != null)
        buf.append(line).append("\r\n");
    }
    finally {
      if (in != null)
        in.close();
    }
    return buf.toString();
  }
}
