// Stand-in for the repackaged Volley 'com.common.volley' that no registry serves: builds a queue on the
// served com.android.volley.toolbox.Volley (HTTP stack, cache, main-thread delivery).
package com.common.volley.toolbox;

import android.content.Context;

import com.common.volley.RequestQueue;

public class Volley {

	public static RequestQueue newRequestQueue(Context context) {
		return new RequestQueue(com.android.volley.toolbox.Volley.newRequestQueue(context));
	}
}
