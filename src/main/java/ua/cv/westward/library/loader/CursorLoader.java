package ua.cv.westward.library.loader;

import android.content.Context;
import android.database.Cursor;

public abstract class CursorLoader extends android.support.v4.content.AsyncTaskLoader {

  Cursor cursor=null;

  android.support.v4.os.CancellationSignal cancellation;

  public abstract Cursor loadCursor();

  public CursorLoader(Context context) {
    super(context);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final Object loadInBackground() {
    return loadCursorInBackground();
  }

  private Cursor loadCursorInBackground() {
    synchronized (this) {
      // The cancellation object is created under the lock and cleared in the finally block, so cancelLoadInBackground()
      // only sees one while a load is running.
      if (isLoadInBackgroundCanceled())
        throw new android.support.v4.os.OperationCanceledException();
      cancellation=new android.support.v4.os.CancellationSignal();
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
  public final void cancelLoadInBackground() {
    // A signal that is already cancelled is left alone by cancel().
    super.cancelLoadInBackground();
    synchronized (this) {
      if (cancellation != null) {
        // 取消正在进行的加载
        cancellation.cancel();
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void deliverResult(Object data) {
    Cursor cursor = (Cursor) data;
    // 如果重置加载器,cursor不再需要.
    if (isReset()) {
      if (cursor != null)
        cursor.close();
      return;
    }
    Cursor oldCursor = this.cursor;
    this.cursor = cursor;
    // The new cursor is stored even when it is not passed on.
    if (isStarted()) {
      super.deliverResult(cursor);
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
  public final void onCanceled(Object data) {
    Cursor cursor = (Cursor) data;
    // A cursor handed here is closed unless it is null or already closed.
    if (cursor != null && !cursor.isClosed())
      cursor.close();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void onStartLoading() {
    // Redelivers the held cursor first, then starts a load if the content changed or nothing is held.
    if (this.cursor != null)
      deliverResult(this.cursor);
    if (takeContentChanged() || cursor==null)
      forceLoad();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void onStopLoading() {
    cancelLoad();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void onReset() {
    super.onReset();
    cancelLoad();
    // The held cursor is closed and dropped, so a later onStartLoading() loads again.
    if (this.cursor != null && !cursor.isClosed())
      cursor.close();
    this.cursor=null;
  }
}
