package com.torrerel.home.tool;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

/**
 * Counts down to a time in the future with ticks at an interval, on the main thread; the same
 * API as android.os.CountDownTimer.
 */
public abstract class CountDownTimer {

	private static final int MSG = 1;

	private final long mMillisInFuture;
	private final long mCountdownInterval;
	private long mStopTimeInFuture;
	private boolean mCancelled = false;

	public CountDownTimer(long millisInFuture, long countDownInterval) {
		mMillisInFuture = millisInFuture;
		mCountdownInterval = countDownInterval;
	}

	public synchronized final void cancel() {
		mCancelled = true;
		mHandler.removeMessages(MSG);
	}

	public synchronized final CountDownTimer start() {
		mCancelled = false;
		if (mMillisInFuture <= 0) {
			onFinish();
			return this;
		}
		mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
		mHandler.sendMessage(mHandler.obtainMessage(MSG));
		return this;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			synchronized (CountDownTimer.this) {
				if (mCancelled) {
					return;
				}
				long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
				if (millisLeft <= 0) {
					onFinish();
				} else {
					long lastTickStart = SystemClock.elapsedRealtime();
					onTick(millisLeft);
					// the next tick comes one interval after this one, less the time onTick took,
					// and not after the end
					long lastTickDuration = SystemClock.elapsedRealtime() - lastTickStart;
					long delay;
					if (millisLeft < mCountdownInterval) {
						delay = millisLeft - lastTickDuration;
						if (delay < 0) {
							delay = 0;
						}
					} else {
						delay = mCountdownInterval - lastTickDuration;
						while (delay < 0) {
							delay += mCountdownInterval;
						}
					}
					sendMessageDelayed(obtainMessage(MSG), delay);
				}
			}
		}
	};
}
