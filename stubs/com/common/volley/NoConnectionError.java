// Stand-in for the repackaged Volley 'com.common.volley' that no registry serves: no connection could be made
// (mapped from the served com.android.volley.NoConnectionError in Request.deliverError).
package com.common.volley;

public class NoConnectionError extends NetworkError {
	public NoConnectionError(String message, Throwable cause, NetworkResponse response) {
		super(message, cause, response);
	}
}
