// Stand-in for the repackaged Volley 'com.common.volley' that no registry serves: status and body of a
// reply, copied from the served com.android.volley.NetworkResponse.
package com.common.volley;

/**
 * Only the status and body are kept; Volley's NetworkResponse also carries the headers.
 */
public class NetworkResponse {
	public final int statusCode;
	public final byte[] data;

	public NetworkResponse(int statusCode, byte[] data) {
		this.statusCode = statusCode;
		this.data = data;
	}
}
