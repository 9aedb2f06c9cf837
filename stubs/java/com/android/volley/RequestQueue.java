/*
 * Stand-in for the Volley HTTP library, which no registry serves: sends each request on a worker
 * thread with HttpURLConnection and hands the result to its listeners on the main thread.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each added request at once on one of four daemon threads, retrying after any IOException
 * while its retry policy allows, then posts the listener call to the main looper; unlike Volley's
 * RequestQueue, it needs no start() call and has no cache.
 */
public class RequestQueue {

    private final ExecutorService network = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "volley-network");
        thread.setDaemon(true);
        return thread;
    });

    public <T> Request<T> add(final Request<T> request) {
        network.execute(() -> {
            Runnable delivery;
            try {
                final T response = request.parseResponse(perform(request));
                delivery = () -> request.deliverResponse(response);
            } catch (final VolleyError error) {
                delivery = () -> request.deliverError(error);
            }
            new Handler(Looper.getMainLooper()).post(delivery);
        });
        return request;
    }

    private static byte[] perform(Request<?> request) throws VolleyError {
        while (true) {
            try {
                return send(request);
            } catch (IOException e) {
                if (!request.getRetryPolicy().retry()) {
                    throw new VolleyError(e);
                }
            }
        }
    }

    private static byte[] send(Request<?> request) throws IOException, VolleyError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            int timeout = request.getRetryPolicy().getCurrentTimeout();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod(request.getMethod() == Request.Method.POST ? "POST" : "GET");
            request.writeBody(connection);
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new VolleyError("HTTP status " + status + " for " + request.getUrl());
            }
            return readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
