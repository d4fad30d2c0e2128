/*
 * Wraps the shared Volley queue from MySingleton to enqueue requests, with caching turned off for
 * each one. JSON and upload requests attach the cookie stored under "Cookie" in Preferences.
 * getMessage turns a Volley error into a localized message, using the server's JSON "error" field
 * for some status codes. The cancel methods clear either the whole queue or the requests with a
 * given tag.
 */
package com.torrerel.home.net;

import android.content.Context;

import com.torrerel.home.R;
import com.torrerel.home.api.RequestCallback;
import com.torrerel.home.tool.Preferences;
import com.common.volley.AuthFailureError;
import com.common.volley.NetworkError;
import com.common.volley.NetworkResponse;
import com.common.volley.NoConnectionError;
import com.common.volley.Request;
import com.common.volley.RequestQueue;
import com.common.volley.ServerError;
import com.common.volley.TimeoutError;
import com.common.volley.VolleyError;
import com.common.volley.toolbox.InputStreamPostRequest;
import com.common.volley.toolbox.JsonObjectRequest;
import com.common.volley.toolbox.MySingleton;
import com.common.volley.toolbox.PostUploadRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

public class HttpUtils {
	
	/**
	 * A null request is silently ignored.
	 */
	public static void addRequest(Context context,Request<?> request){
		if(request!=null){
			request.setShouldCache(false);
			// Uses the shared MySingleton queue, so cancelAllRequest and cancelRequestByTag
			// reach these requests.
			MySingleton.getInstance(context).addToRequestQueue(request);
		}
	}
	
	/**
	 * Returns 0 when context is null. Otherwise it returns the count reported by the shared queue.
	 */
	public static int getCacheHttpCount(Context context){
		int count = 0;
		if (context != null) {
			count = MySingleton.getInstance(context).getRequestQueue()
					.getCurrentRequestsNumber();
		}
		return count;
	}

	/**
	 * The URL is params.toString() trimmed. The single callback l serves as both success and error
	 * listener. An empty stored cookie calls removeCookie instead of setting an empty value.
	 */
	public static void addRequest(Context context,RequestParams params,RequestCallback<JSONObject> l){
		if(params!=null){
			String str = params.toString().trim();
			JsonObjectRequest request = new JsonObjectRequest(str, null, l, l);
			request.setShouldCache(false);
			String Cookie = (String) Preferences.getParam(context, "Cookie", "");
			if(!"".equals(Cookie)){
				request.setSaveCookie(Cookie);
			}else{
				request.removeCookie();
			}
			MySingleton.getInstance(context).addToRequestQueue(request);
		}
	}
	
	/**
	 * Unlike the JSON and upload overloads, no cookie is attached here.
	 */
	public static void addRequest(Context context,String url,RequestCallback<InputStream> listener){
		InputStreamPostRequest request = new InputStreamPostRequest(0, url, listener, listener);
		request.setShouldCache(false);
		MySingleton.getInstance(context).addToRequestQueue(request);
	}
	
	/**
	 * The stored cookie is set even when it is the empty default.
	 */
	public static void addRequest(Context context,String url,File file,RequestCallback<String> listener){
		PostUploadRequest request = new PostUploadRequest(url, file, listener, listener);
		request.setShouldCache(false);
		request.setSaveCookie((String) Preferences.getParam(context, "Cookie", ""));
		MySingleton.getInstance(context).addToRequestQueue(request);
	}
	
	/**
	 * Checks run in order: timeout first, then server errors, then network errors. Null or any
	 * other object gets the unknown-error text. ctx must not be null.
	 */
	public static String getMessage(Object error, Context ctx) {
		if ((error instanceof TimeoutError))   
			return ctx.getResources().getString(R.string.error_server_timeout);
		if (isServerProblem(error))    
			return handleServerError(error, ctx);
		if (isNetworkProblem(error))  
			return ctx
					.getResources()
					.getString(R.string.error_no_connectivity);
		
		return ctx.getResources().getString(R.string.error_unknown);
	}
	
	private static String handleServerError(Object err,Context context) {   
		// Safe only for VolleyError subclasses, which isServerProblem ensures when called from
		// getMessage.
		VolleyError error = (VolleyError)err; 
		String result = context.getResources().getString(R.string.error_server_not_available);
		NetworkResponse response = error.networkResponse;
		// With no response the generic "server not available" text is returned.
		if (response != null) {
			switch (response.statusCode) {
			case 401:
			case 404:
			case 422:
				try {
					Gson gson = new Gson();
					// Decodes the body with the platform default charset. For a 404 whose body is
					// {"error":"bad id"}, the result is "bad id".
					Map<String,String> volley=  gson.fromJson(new String(response.data),
							new TypeToken<Map<String, String>>(){}.getType());
					if(volley!=null){
						if(volley.containsKey("error")){
							result = volley.get("error");
							break;
						}
					}
				} catch(Exception e){
					   e.printStackTrace();
				}
				// Reached when parsing fails, yields null, or has no "error" key.
				result = error.getMessage();
				break;
			default:
				result = context.getResources().getString(R.string.error_server_not_available);
				break;
			}
		}
		return result;
	}

	private static boolean isNetworkProblem(Object error) {   
		return (error instanceof NetworkError) || (error instanceof NoConnectionError);
	}
	
	private static boolean isServerProblem(Object error) {    
		return (error instanceof ServerError)|| (error instanceof AuthFailureError);
	}

	public static void cancelAllRequest(Context context) {  
		RequestQueue localRequestQueue =  MySingleton.getInstance(context).getRequestQueue();
		
		if (localRequestQueue != null) {
			// The filter accepts every request, so all are cancelled regardless of tag.
			localRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
				@Override
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			// Called after cancelling, so this also shuts down the shared queue, not just its
			// pending requests.
			localRequestQueue.stop();
		}
	}
	
	public static void cancelRequestByTag(Context context, Object tag) {
		// A null tag is ignored, so this never cancels untagged requests.
		if(tag != null){
			MySingleton.getInstance(context).cancelAll(tag);
		}
	}

}
