// Stand-in for the repackaged Volley 'com.common.volley' that no registry serves: no reply in time
// (mapped from the served com.android.volley.TimeoutError in Request.deliverError).
package com.common.volley;

/**
 * This takes a message, a cause and a response, whereas Volley's TimeoutError has only a
 * no-argument constructor.
 */
public class TimeoutError extends VolleyError {
	public TimeoutError(String message, Throwable cause, NetworkResponse response) {
		super(message, cause, response);
	}
}
