// Stand-in for the repackaged Volley 'com.common.volley' that no registry serves: the one request queue
// of the application.
package com.common.volley.toolbox;

import android.content.Context;

import com.common.volley.Request;
import com.common.volley.RequestQueue;

public class MySingleton {
	private static MySingleton sInstance;
	private final RequestQueue mRequestQueue;

	private MySingleton(Context context) {
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
	}

	public static synchronized MySingleton getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MySingleton(context);
		}
		return sInstance;
	}

	public RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> request) {
		mRequestQueue.add(request);
	}

	public void cancelAll(Object tag) {
		mRequestQueue.cancelAll(tag);
	}
}
