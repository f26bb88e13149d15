/*
 * Makes Volley string responses decode as UTF-8; in every other respect, including cache header
 * parsing, it behaves like StringRequest.
 */
package com.example.magnum.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

/**
 * A StringRequest that always decodes the body as UTF-8, whatever charset the headers name
 * (Volley's default is ISO-8859-1 when none is sent).
 */
public class MyStringRequest extends StringRequest {

	public MyStringRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Every Java platform is required to support UTF-8, so the fallback to the platform
			// charset exists only because the checked exception must be caught.
			parsed = new String(response.data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		// Cache entries still come from the response headers as in StringRequest, so HTTP caching
		// keeps working.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

}
