package ua.cv.westward.library.util;

/**
 * {@link BitFlags}提供了处理位标志集方法.
 */
public class BitFlags {

  public int flags;

  /**
   * Constructor.
   */
  public BitFlags() {
  }

  /**
   * 构造函数.
   *
   * @param flags 最初标志集合
   */
  public BitFlags(int flags) {
    this.flags = flags;
  }

  /**
   * 检查是否有一个标志.
   *
   * @return {@code true} 是否有一个标志
   */
  public final boolean hasFlags() {
    return this.flags > 0;
  }

  /**
   * 是否设置指定的标志.
   * 这个方法使用是这样的 {@code hasFlag(x | y)}.
   *
   * @param flag  标志指定
   * @return {@code true} 是否设置指定的标志.
   */
  public final boolean hasFlag(int flag) {
    // True if any bit of flag is set, not all of them. With flags 0b0100, hasFlag(0b0110) is true.
    return (flag & this.flags) > 0;
  }

  /**
   * 设置指定的标志.
   *
   * @param flag 添加标志
   */
  public final void addFlag(int flag) {
    this.flags |= flag;
  }

  /**
   * Sets or clears the specified flag by the given logical value.
   */
  public final void setFlag(int flag, boolean value) {
    if (value)
      this.flags |= flag;
    else
      this.flags &= ~flag;
  }
}
