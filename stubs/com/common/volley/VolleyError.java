// Stand-in for the repackaged Volley 'com.common.volley' that no registry serves: a failed request, as
// handed on from the served com.android.volley (see Request.deliverError).
package com.common.volley;

/**
 * No network time is kept, unlike Volley's getNetworkTimeMs.
 */
public class VolleyError extends Exception {
	public final NetworkResponse networkResponse;

	public VolleyError(String message, Throwable cause, NetworkResponse response) {
		super(message, cause);
		networkResponse = response;
	}
}
