// Stand-in for the repackaged Volley 'com.common.volley' that no registry serves: the callback types.
// Unlike the served com.android.volley, onResponse may throw JSONException (the app's overrides declare it).
package com.common.volley;

import org.json.JSONException;

/**
 * This holds only the callback types; Volley's Response also carries result, cacheEntry and error.
 */
public final class Response {

	private Response() {
	}

	public interface Listener<T> {
		void onResponse(T response) throws JSONException;
	}

	public interface ErrorListener {
		void onErrorResponse(VolleyError error);
	}
}
