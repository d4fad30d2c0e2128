// Stand-in for the repackaged Volley 'com.common.volley' that no registry serves: a request run by the
// served com.android.volley whose reply body reaches the caller as a stream of its raw bytes.
package com.common.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.common.volley.Request;
import com.common.volley.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class InputStreamPostRequest extends Request<InputStream> {

	public InputStreamPostRequest(int method, String url, Response.Listener<InputStream> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	protected com.android.volley.Response<InputStream> parseNetworkResponse(NetworkResponse response) {
		return com.android.volley.Response.<InputStream>success(new ByteArrayInputStream(response.data),
				HttpHeaderParser.parseCacheHeaders(response));
	}
}
