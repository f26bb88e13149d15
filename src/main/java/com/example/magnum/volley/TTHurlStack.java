package com.example.magnum.volley;

import com.android.volley.toolbox.HurlStack;

/**
 * The HttpStack the request queue is built with: Volley's HttpURLConnection stack as it is.
 * Its responses use org.apache.http classes, which come from httpclient on the class path
 * (and org.apache.http.legacy on a device).
 */
public class TTHurlStack extends HurlStack {

}
