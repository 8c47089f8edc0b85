package ua.cv.westward.library.loader;

import android.content.Context;

public abstract class ValueLoader<T> extends android.support.v4.content.AsyncTaskLoader<T> {

  private T value;

  public ValueLoader(Context context) {
    super(context);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void deliverResult(T value) {
    // 重置加载器时值不再需要
    if (isReset())
      return;
    // Kept even when not passed on, so onStartLoading() can redeliver it.
    this.value=value;
    if (isStarted())
      super.deliverResult(value);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected final void onStartLoading() {
    if (this.value != null)
      deliverResult(this.value);
    // A null value always triggers a new load, so a loader that yields null reloads on every onStartLoading().
    if (takeContentChanged() || this.value==null)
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
    this.value=null;
  }
}
