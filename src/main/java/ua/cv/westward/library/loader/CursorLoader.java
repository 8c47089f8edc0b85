package ua.cv.westward.library.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.CancellationSignal;

public abstract class CursorLoader extends android.support.v4.a.a_2 {

  Cursor cursor=null;

  android.support.v4.d.a_2 cancellation;

  public abstract Cursor loadCursor();

  public CursorLoader(Context context) {
    super(context);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final Object d() {
    return loadInBackground();
  }

  private Cursor loadInBackground() {
    synchronized (this) {
      // The cancellation object is created under the lock and cleared in the finally block, so e()
      // only sees one while a load is running.
      if (b != null)
        throw new android.support.v4.d.c_2();
      cancellation=new android.support.v4.d.a_2();
    }
    try {
      Cursor c=loadCursor();
      if (c != null) {
        try {
          // 预先填充 CursorWindow
          c.getCount();
        }
        catch (RuntimeException ex) {
          c.close();
          throw ex;
        }
      }
      return c;
    }
    finally {
      synchronized (this) {
        cancellation=null;
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void e() {
    // A signal whose a is already set is left alone. Otherwise c stays true while the platform
    // cancel runs, which only happens on API 16 and up. The finally block resets c and wakes
    // threads waiting on the signal.
    super.e();
    synchronized (this) {
      if (cancellation != null) {
        // 取消正在进行的加载
        android.support.v4.d.a_2 signal = cancellation;
        Object platformSignal;
        synchronized (signal) {
          if (signal.a)
            return;
          signal.a = true;
          signal.c = true;
          platformSignal = signal.b;
        }
        try {
          if (platformSignal != null && Build.VERSION.SDK_INT >= 16)
            ((CancellationSignal) platformSignal).cancel();
        }
        finally {
          synchronized (signal) {
            signal.c = false;
            signal.notifyAll();
          }
        }
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void b(Object data) {
    Cursor cursor = (Cursor) data;
    // 如果重置加载器,cursor不再需要.
    if (k) {
      if (cursor != null)
        cursor.close();
      return;
    }
    Cursor oldCursor = this.cursor;
    this.cursor = cursor;
    // The new cursor is stored even when it is not passed on.
    if (i) {
      super.b(cursor);
    }
    // 处理旧光标.
    if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
      oldCursor.close();
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void a(Object data) {
    Cursor cursor = (Cursor) data;
    // A cursor handed here is closed unless it is null or already closed.
    if (cursor != null && !cursor.isClosed())
      cursor.close();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void g() {
    // Redelivers the held cursor first, then starts a load if n() is true or nothing is held.
    if (this.cursor != null)
      b(this.cursor);
    if (n() || cursor==null)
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
    // The held cursor is closed and dropped, so a later g() loads again.
    if (this.cursor != null && !cursor.isClosed())
      cursor.close();
    this.cursor=null;
  }
}
