package ua.cv.westward.nt2.result;

import android.os.Handler;
import android.os.Looper;

import com.d.a.b_2;

/**
 * Bus that always delivers on the main thread, reposting events from other threads
 */
public final class MainThreadBus extends b_2 {

	private static final b_2 instance = new MainThreadBus();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static b_2 getInstance() {
		return instance;
	}

	private MainThreadBus() {}

	@Override
	public final void c(final Object event) {
		// Off the main thread the event is re-posted to the main looper, and this method runs
		// again there. The superclass call therefore always happens on the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.c(event);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					MainThreadBus.this.c(event);
				}
			});
		}
	}
}
