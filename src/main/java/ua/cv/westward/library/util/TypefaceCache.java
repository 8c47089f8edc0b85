/*
 * Keeps one Typeface per asset name in a static map, so the first request loads it from the assets
 * and later requests return that same object whatever context is passed.
 */
package ua.cv.westward.library.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建一个缓存字体.
 */
public final class TypefaceCache {

  private static Map<String, Typeface> cache = new HashMap<String, Typeface>();

  /**
   * @param context 当前上下文
   * @param name 名称资产
   * @return 创建字体
   */
  public static Typeface getTypeface(Context context, String name) {
    if (cache.containsKey(name)) {
      return cache.get(name);
    }
    Typeface t = Typeface.createFromAsset(context.getAssets(), name);
    cache.put(name, t);
    return t;
  }
}
