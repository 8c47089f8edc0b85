package ua.cv.westward.library.loader;

import android.content.Context;

public abstract class ValueLoader<T> extends android.support.v4.a.a_2<T> {

  private T value;

  public ValueLoader(Context context) {
    super(context);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void b(T value) {
    // 重置加载器时值不再需要
    if (k)
      return;
    // Kept even when not passed on, so g() can redeliver it.
    this.value=value;
    if (i)
      super.b(value);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void g() {
    if (this.value != null)
      b(this.value);
    // A null value always triggers a new load, so a loader that yields null reloads on every g().
    if (n() || this.value==null)
      i();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void k() {
    h();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void m() {
    super.m();
    h();
    this.value=null;
  }
}
