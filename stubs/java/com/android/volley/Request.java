/*
 * Stand-in for the Volley HTTP library, which no registry serves: a request that RequestQueue sends
 * with HttpURLConnection. Only the members that the app calls, and what the queue needs to send.
 */
package com.android.volley;

import com.android.volley.error.VolleyError;

import java.io.IOException;
import java.net.HttpURLConnection;

public abstract class Request<T> {

    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private RetryPolicy retryPolicy = new DefaultRetryPolicy();

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    protected int getMethod() {
        return method;
    }

    String getUrl() {
        return url;
    }

    RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    /** Sets the request's headers and streaming mode, then writes its body, if it has one. */
    protected abstract void writeBody(HttpURLConnection connection) throws IOException;

    protected abstract T parseResponse(byte[] body);

    protected abstract void deliverResponse(T response);

    void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
