/*
 * Holds a request's URL, parameters and method code and renders them as a query-style string.
 * addParam ignores empty keys and stores null values as "". toString URL-encodes each value
 * through StaticUtils.encode, while printParams logs the values raw. HashMap gives no fixed
 * parameter order.
 */
package com.torrerel.home.net;

import android.text.TextUtils;

import com.torrerel.home.tool.StaticUtils;
import com.torrerel.home.tool.logger.ILogger;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
	
	public String url;
	private boolean couldFastLink = false;
	private Map<String,Object> params = new HashMap<String,Object>();
	public int method = 0;
	
	public void addParam(String key , Object value){
		if(TextUtils.isEmpty(key)) return;
		value = value ==null ? "" : value;
		params.put(key, value);
	}
	
	public Map<String,Object> getParams(){
		return params;
	}
	
	public String getMethod(){
		// Removes the base URL literal, leaving the rest of url. A url that doesn't contain it
		// comes back unchanged.
		return url.replace("http://api.home.example:80/services/ajax.html", "");
	}
	
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append(url);
		// Every pair, including the first, is prefixed with "&".
		for (String key:params.keySet()) {
			//对传输值进行一次编码
			sb.append("&").append(key).append("=").append(StaticUtils.encode(String.valueOf(params.get(key))));
		}
		return sb.toString();
	}
	
	public void printParams(){
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		for (String key:params.keySet()) {
			sb.append("&").append(key).append("=").append(params.get(key));
		}
		ILogger.d("请RequestClient 求=>"+sb.toString());
	}

	public void setFastLink(boolean fastLink) {
		this.couldFastLink = fastLink;
	}
	
	public boolean couldFastLink(){
		return couldFastLink;
	}
}
