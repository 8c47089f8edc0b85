/*
 * Holds compiled regular expressions and tests a value against each in order; the first
 * whole-string match decides validity or supplies the capture groups. The public constructor
 * passes its single pattern through a byte-tagged private constructor to the array constructor,
 * which compiles every entry case-sensitively.
 */
package ua.cv.westward.library.util;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 使用正则表达式验证值；如果输入匹配其中之一，那么它是有效的。
 * 验证使用 {@link Pattern#matcher(CharSequence) Matcher} 对整个字符串进行匹配。
 */
public final class RegexValidator implements Serializable {

  private final Pattern[] patterns;

  /**
   * 构造函数指定单个区分大小写的regex模式。
   *
   * @param regex 含有非空的单个正则表达式.
   * @throws IllegalArgumentException 如果正则表达式为空.
   */
  public RegexValidator(String regex) {
    this(regex, (byte) 0);
  }

  private RegexValidator(String regex, byte ignored) {
    this(new String[] {regex});
  }

  /**
   * 构造函数指定区分大小写的regex模式.
   *
   * @param regex
   *        正则表达式（s）
   * @throws IllegalArgumentException
   *        如果任何一个正则表达式为空.
   */
  private RegexValidator(String[] regex) {
    this.patterns=new Pattern[regex.length];
    for (int i=0;i<patterns.length;i++) {
      // A null or empty pattern throws with its index, for example "Regular expression[0] is
      // missing".
      if (regex[i]==null||regex[i].length()==0)
        throw new IllegalArgumentException("Regular expression["+i+"] is missing");
      patterns[i]=Pattern.compile(regex[i],0);
    }
  }

  /**
   * 验证值与定义正则表达式.
   *
   * @param value
   *            字符串验证
   * @return 如果值匹配任一正则表达式，返回 true.
   */
  public boolean matches(String value) {
    if (value==null) {
      return false;
    }
    for (int i=0; i<patterns.length; i++) {
      Pattern pattern=patterns[i];
      Matcher matcher=pattern.matcher(value);
      // matches() needs the whole value to match, not just a prefix or a substring.
      if (matcher.matches()) {
        return true;
      }
    }
    return false;

  }

  /**
   * 验证值与定义正则表达式.
   *
   * @param value
   *        字符串验证
   * @return 匹配的组数组，如果值无效则返回 null.
   */
  public String[] extractGroups(String value) {
    if (value==null) {
      return null;
    }
    for (int i=0;i<patterns.length;i++) {
      Pattern pattern=patterns[i];
      Matcher matcher=pattern.matcher(value);
      // Groups 1 to groupCount() are copied. A pattern without groups returns an empty array,
      // which differs from the null returned when nothing matches, and a group that took no part
      // in the match stays null.
      if (matcher.matches()) {
        int count=matcher.groupCount();
        String[] groups=new String[count];
        for(int j=0;j<count;j++) {
          groups[j]=matcher.group(j+1);
        }
        return groups;
      }
    }
    return null;
  }
  @Override
  public String toString() {
    // Lists the pattern sources separated by commas, for example "RegexValidator{a+,b}".
    StringBuffer buffer = new StringBuffer();
    buffer.append("RegexValidator{");
    for (int i = 0; i < patterns.length; i++) {
      if (i > 0) {
        buffer.append(",");
      }
      buffer.append(patterns[i].pattern());
    }
    buffer.append("}");
    return buffer.toString();
  }
}
