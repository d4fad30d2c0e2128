// Stand-in for the repackaged Volley 'com.common.volley' that no registry serves: a JSON request run by
// the served com.android.volley. GET when the body is null, else POST of the body. Sends the session
// cookie set by setSaveCookie; the reply's Set-Cookie reaches the caller as the field "Cookie" of the
// parsed reply.
package com.common.volley.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.common.volley.Request;
import com.common.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends Request<JSONObject> {
	private final String mBody;
	private String mCookie;

	public JsonObjectRequest(String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(jsonRequest == null ? Method.GET : Method.POST, url, listener, errorListener);
		mBody = jsonRequest == null ? null : jsonRequest.toString();
	}

	public void setSaveCookie(String cookie) {
		mCookie = cookie;
	}

	public void removeCookie() {
		mCookie = null;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<>();
		if (mCookie != null) headers.put("Cookie", mCookie);
		return headers;
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() {
		try {
			return mBody == null ? null : mBody.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	@Override
	protected com.android.volley.Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			JSONObject json = new JSONObject(new String(response.data,
					HttpHeaderParser.parseCharset(response.headers, "utf-8")));
			// the cookie header the server set: the name=value part of each Set-Cookie
			StringBuilder cookie = new StringBuilder();
			if (response.allHeaders != null) {
				for (Header h : response.allHeaders) {
					if ("Set-Cookie".equalsIgnoreCase(h.getName())) {
						if (cookie.length() > 0) cookie.append("; ");
						cookie.append(h.getValue().split(";", 2)[0].trim());
					}
				}
			}
			// Volley's JsonObjectRequest returns the parsed body unchanged. Here the Set-Cookie
			// values are folded into it as "Cookie", which replaces any field of that name in the
			// reply.
			if (cookie.length() > 0) json.put("Cookie", cookie.toString());
			return com.android.volley.Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException | JSONException e) {
			return com.android.volley.Response.error(new ParseError(e));
		}
	}
}
