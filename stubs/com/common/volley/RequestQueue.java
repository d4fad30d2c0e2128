// Stand-in for the repackaged Volley 'com.common.volley' that no registry serves: a queue over the
// served com.android.volley.RequestQueue that also counts the requests not yet finished.
package com.common.volley;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class RequestQueue {

	public interface RequestFilter {
		boolean apply(Request<?> request);
	}

	private final com.android.volley.RequestQueue mQueue;
	private final Set<com.android.volley.Request<?>> mCurrent =
			Collections.synchronizedSet(new HashSet<com.android.volley.Request<?>>());

	public RequestQueue(com.android.volley.RequestQueue queue) {
		mQueue = queue;
		mQueue.addRequestFinishedListener(new com.android.volley.RequestQueue.RequestFinishedListener<Object>() {
			@Override
			public void onRequestFinished(com.android.volley.Request<Object> request) {
				mCurrent.remove(request);
			}
		});
	}

	public <T> Request<T> add(Request<T> request) {
		// There is no start() here. As in Volley, the wrapped queue only runs requests if it was
		// started before it was passed in.
		mCurrent.add(request);
		mQueue.add(request);
		return request;
	}

	public int getCurrentRequestsNumber() {
		return mCurrent.size();
	}

	public void cancelAll(final RequestFilter filter) {
		mQueue.cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
			@Override
			public boolean apply(com.android.volley.Request<?> request) {
				return request instanceof Request && filter.apply((Request<?>) request);
			}
		});
	}

	public void cancelAll(Object tag) {
		mQueue.cancelAll(tag);
	}

	public void stop() {
		mQueue.stop();
	}
}
