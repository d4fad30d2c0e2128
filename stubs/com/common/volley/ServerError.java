// Stand-in for the repackaged Volley 'com.common.volley' that no registry serves: the server answered with an error status
// (mapped from the served com.android.volley.ServerError in Request.deliverError).
package com.common.volley;

public class ServerError extends VolleyError {
	public ServerError(String message, Throwable cause, NetworkResponse response) {
		super(message, cause, response);
	}
}
