// Stand-in for the repackaged Volley 'com.common.volley' that no registry serves: a request run by the
// served com.android.volley, delivering to this package's listeners (on the main thread, via the served
// ExecutorDelivery) and handing on its errors as this package's error types.
package com.common.volley;

import org.json.JSONException;

public abstract class Request<T> extends com.android.volley.Request<T> {
	private final Response.Listener<T> mListener;
	private final Response.ErrorListener mErrorListener;

	protected Request(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, null);
		mListener = listener;
		mErrorListener = errorListener;
	}

	@Override
	protected void deliverResponse(T response) {
		// Here a listener may throw JSONException, which is printed and dropped, and no error
		// listener hears of it. Volley's listeners cannot throw it.
		try {
			mListener.onResponse(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void deliverError(com.android.volley.VolleyError e) {
		if (mErrorListener == null) return;
		NetworkResponse r = e.networkResponse == null ? null
				: new NetworkResponse(e.networkResponse.statusCode, e.networkResponse.data);
		String m = e.getMessage();
		Throwable c = e.getCause();
		VolleyError error;
		if (e instanceof com.android.volley.TimeoutError) error = new TimeoutError(m, c, r);
		else if (e instanceof com.android.volley.AuthFailureError) error = new AuthFailureError(m, c, r);
		else if (e instanceof com.android.volley.ServerError) error = new ServerError(m, c, r);
		else if (e instanceof com.android.volley.NoConnectionError) error = new NoConnectionError(m, c, r);
		else if (e instanceof com.android.volley.NetworkError) error = new NetworkError(m, c, r);
		else error = new VolleyError(m, c, r);
		mErrorListener.onErrorResponse(error);
	}
}
