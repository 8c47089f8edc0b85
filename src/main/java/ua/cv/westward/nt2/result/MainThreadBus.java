/*
 * An Otto Bus singleton that delivers every event on the main thread. Posts made from other
 * threads are handed to a Handler on the main looper.
 */
package ua.cv.westward.nt2.result;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/**
 * Bus that always delivers on the main thread, reposting events from other threads
 */
public final class MainThreadBus extends Bus {

	private static final Bus instance = new MainThreadBus();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static Bus getInstance() {
		return instance;
	}

	private MainThreadBus() {}

	@Override
	public final void post(final Object event) {
		// When the caller is already on the main thread, the event is delivered at once. Otherwise
		// it is posted to the handler, and the Runnable calls post again on the main thread, which
		// then takes this first branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.post(event);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					MainThreadBus.this.post(event);
				}
			});
		}
	}
}
