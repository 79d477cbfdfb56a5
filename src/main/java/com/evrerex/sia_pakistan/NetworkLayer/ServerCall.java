package com.evrerex.sia_pakistan.NetworkLayer;

import android.content.Context;
import android.util.Log;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * A new RequestQueue is created on every call, so requests share no queue or cache. It is stopped
 * once its request is answered, which ends its threads.
 */
public class ServerCall {
    public static void post(Context context, String url, JSONObject params, serverCompletion completion) {
        RequestQueue requestQueue = Volley.newRequestQueue(context);

        // The default Volley retry policy and timeout apply. The response and error listeners run
        // on the main thread.
        JsonObjectRequest request = new JsonObjectRequest(
                JsonObjectRequest.Method.POST,
                url,
                params,
                response -> {
                    requestQueue.stop();
                    // An exception thrown by the completion is caught and logged here.
                    try {
                        Log.e("a", "hello");
                        completion.onComplete(new ServerResponse(true, response, ""));
                    } catch (Exception e) {
                        Log.e("ServerCall", "completion failed", e);
                    }
                }
                ,
                error -> {
                    requestQueue.stop();
                    // On errors, data is an empty JSONObject rather than null, so callers may read
                    // it without a null check.
                    if (error instanceof TimeoutError) {
                        completion.onComplete(new ServerResponse(false, new JSONObject(), "Request Time Out"));
                    }
                    else if (error instanceof NoConnectionError) {
                        completion.onComplete(new ServerResponse(false, new JSONObject(), "Please Check yoru internet connection"));
                    } else {
                        // The message may be null for other Volley errors, such as server or parse
                        // errors.
                        completion.onComplete(new ServerResponse(false, new JSONObject(), error.getMessage()));
                    }
                }
        );

        requestQueue.add(request);
    }
}
