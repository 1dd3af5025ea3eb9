package ch.abacus.android.lib.util.android;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

/**
 * <p>Scheduler to invoke a runnable with given interval.</p>
 */
public class Scheduler {

	private static final String TAG = Scheduler.class.getName();

	private final Object lock = new Object(); // synchronization object

	private final Handler schedulerHandler;
	private final Runnable schedulerRunnable;

	private volatile int interval; // update interval in millis
	private volatile int minDelay; // minimum delay in millis
	private volatile Runnable runnable; // runnable invoked on each cycle
	
	/**
	 * Start time of the current cycle; -1 means stopped. isStarted and every rescheduling decision
	 * depend on it.
	 */
	private volatile long scheduleBaseTime;

	
	public Scheduler(@NonNull Looper looper, int interval, int minDelay) {
		schedulerHandler = new Handler(looper);
		schedulerRunnable = new Runnable() {
			@Override
			public void run() {
				cycle();
			}
		};
		reset(interval, minDelay);
	}

	public void reset(int interval, int minDelay) {
		synchronized (lock) {
			scheduleBaseTime = -1;
			this.interval = interval;
			this.minDelay = minDelay;
		}
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getMinDelay() {
		return minDelay;
	}
	
	public void setMinDelay(int minDelay) {
		this.minDelay = minDelay;
	}

	public Runnable getRunnable() {
		return runnable;
	}
	
	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}

	public boolean isStarted() {
		return scheduleBaseTime >= 0;
	}
	
	/**
	 * <p>Start the scheduler.</p>
	 */
	public void start() {
		final long now = System.currentTimeMillis();
		synchronized (lock) {
			if (scheduleBaseTime < 0) {
				scheduleBaseTime = now;
				// The first run waits at least one whole interval, and at least minDelay.
				schedulerHandler.postDelayed(schedulerRunnable, Math.max(minDelay, interval));
			}
		}
	}

	/**
	 * <p>Invoke the call-back runnable once. Decisions about deferral must be handled by the call-back.</p>
	 */
	public void invokeNow(boolean stretchTiming) {
		final long now = System.currentTimeMillis();
		// The pending run is removed so that the immediate run takes its place instead of running
		// twice.
		schedulerHandler.removeCallbacks(schedulerRunnable);
		synchronized (lock) {
			if (scheduleBaseTime >= 0 && stretchTiming) {
				// With stretchTiming, the next tick is measured from now rather than keeping the
				// old phase.
				scheduleBaseTime = now;
			}
		}
		// Run directly on the handler thread, otherwise post it
		if (schedulerHandler.getLooper().getThread() == Thread.currentThread()) {
			schedulerRunnable.run();
		} else {
			schedulerHandler.post(schedulerRunnable);
		}
	}

	/**
	 * <p>Stop the scheduler.</p>
	 */
	public void stop() {
		synchronized (lock) {
			if (scheduleBaseTime >= 0) {
				schedulerHandler.removeCallbacks(schedulerRunnable);
				scheduleBaseTime = -1;
			}
		}
	}


	/**
	 * <p>The periodic scheduler run task.</p>
	 */
	private void cycle() {
		Runnable runnable;
		synchronized (lock) {
			runnable = this.runnable;
		}
		if (runnable != null) {
			try {
				runnable.run();
			} catch (Throwable e) {
				Log.e(TAG, "Invocation target error", e);
			}
		}

		final long now = System.currentTimeMillis();
		synchronized (lock) {
			// Does nothing once stopped, so a run that was already posted does not start the
			// scheduler again.
			if (scheduleBaseTime >=0 ) {
				// An interval of 0 would divide by zero below.
				if (interval > 0) { 
					final long delta = Math.max(0, now - scheduleBaseTime);
					// Rounds up to whole intervals, at least one. Example: interval 100 and delta
					// 250 gives 3*100=300, so the base moves to the next slot boundary and missed
					// slots are skipped instead of run in a burst.
					final long elapsed = Math.max(1, delta / interval + Math.min(1, delta % interval)) * interval;
					scheduleBaseTime += elapsed;
					final long delay = Math.max(minDelay, scheduleBaseTime - now);
					schedulerHandler.postDelayed(schedulerRunnable, delay);
				} else {
					// Stop when interval has become zero or negative
					stop();
				}
			}
		}
	}
}
