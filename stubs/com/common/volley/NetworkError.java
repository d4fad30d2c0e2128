// Stand-in for the repackaged Volley 'com.common.volley' that no registry serves: the connection failed
// (mapped from the served com.android.volley.NetworkError in Request.deliverError).
package com.common.volley;

public class NetworkError extends VolleyError {
	public NetworkError(String message, Throwable cause, NetworkResponse response) {
		super(message, cause, response);
	}
}
