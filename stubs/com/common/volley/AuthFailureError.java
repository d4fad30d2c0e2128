// Stand-in for the repackaged Volley 'com.common.volley' that no registry serves: the server refused the credentials (401/403)
// (mapped from the served com.android.volley.AuthFailureError in Request.deliverError).
package com.common.volley;

/**
 * There is no resolution intent, unlike Volley's AuthFailureError.
 */
public class AuthFailureError extends VolleyError {
	public AuthFailureError(String message, Throwable cause, NetworkResponse response) {
		super(message, cause, response);
	}
}
