/*
 * Wraps a compute step that runs either inline through executeNow or on an AsyncTask through
 * executeAsync, then passes the value to onResult. Only the async path reports start and end to
 * the listener. Both paths report exceptions through onTaskError and then yield null.
 */
package ua.cv.westward.nt2.tasks.model;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

public abstract class AsyncJob<V> {

    private AsyncJobRunner asyncTask;
    private Bundle extras;

    final TaskListener listener;
    final String tag;
    /**
     * Set by cancel; compute should poll it, because cancel(false) lets a running background step
     * continue.
     */
    protected volatile boolean cancelled;

    public AsyncJob(TaskListener listener, String tag) {
        this.listener = listener;
        this.tag = tag;
    }

    protected abstract V compute() throws Exception;

    protected void onResult(V result) {}

    public final void cancel() {
        // If cancel is called before executeAsync, only the flag is set, since no runner exists
        // yet.
        cancelled = true;
        if (asyncTask != null)
            asyncTask.cancel(false);
    }

    private final class AsyncJobRunner extends AsyncTask<Void, Void, V> {

        @Override
        protected V doInBackground(Void... voids) {
            return computeResult();
        }

        @Override
        protected void onPreExecute() {
            listener.onTaskStart(AsyncJob.this);
        }

        private V computeResult() {
            try {
                return compute();
            } catch (Exception e) {
                // Runs on the background thread; the null result still reaches onPostExecute, so
                // onResult(null) and onTaskEnd follow an error.
                listener.onTaskError(tag, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(V result) {
            onResult(result);
            listener.onTaskEnd(AsyncJob.this);
        }

        @Override
        protected void onCancelled() {
            onResult(null);
            listener.onTaskEnd(AsyncJob.this);
        }
    }

    public final V executeNow() {
        try {
            V result = compute();
            onResult(result);
            return result;
        } catch (Exception e) {
            listener.onTaskError(tag, e);
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public final AsyncJob<V> executeAsync() {
        asyncTask = new AsyncJobRunner();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on, jobs share the thread pool and may run in parallel.
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            asyncTask.execute();
        }
        return this;
    }

    /**
     * Sets the tag returned by getTag(); an empty tag falls back to toString().
     */
    public final AsyncJob<V> setTag(String tag) {
        if (extras == null)
            extras = new Bundle();
        extras.putString("Tag", tag);
        return this;
    }

    public final String getTag() {
        // Registry keys come from here, while onTaskError receives the constructor's tag field, so
        // the two can differ.
        String tag = extras != null ? extras.getString("Tag") : null;
        return org.apache.commons.lang3.StringUtils.isEmpty(tag) ? toString() : tag;
    }
}
