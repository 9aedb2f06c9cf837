/*
 * Stand-in for the Volley HTTP library, which no registry serves: a request whose POST body is
 * multipart/form-data of the added parameters, and whose answer is handed on as a String.
 */
package com.android.volley.request;

import com.android.volley.Request;
import com.android.volley.Response;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Builds the whole multipart/form-data body in memory from the added text parameters, each part
 * with its own content type plus a UTF-8 charset under a random boundary, and writes it only for
 * POST; the reply's bytes are decoded as UTF-8.
 */
public class SimpleMultiPartRequest extends Request<String> {

    private final Response.Listener<String> listener;
    private final List<String[]> params = new ArrayList<>();
    private boolean fixedStreamingMode;

    public SimpleMultiPartRequest(int method, String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    public void addMultipartParam(String name, String contentType, String value) {
        params.add(new String[]{name, contentType, value});
    }

    public void setFixedStreamingMode(boolean fixedStreamingMode) {
        this.fixedStreamingMode = fixedStreamingMode;
    }

    @Override
    protected void writeBody(HttpURLConnection connection) throws IOException {
        if (getMethod() != Method.POST) {
            return;
        }
        String boundary = "----" + UUID.randomUUID();
        StringBuilder body = new StringBuilder();
        for (String[] param : params) {
            body.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(param[0]).append("\"\r\n")
                    .append("Content-Type: ").append(param[1]).append("; charset=UTF-8\r\n\r\n")
                    .append(param[2]).append("\r\n");
        }
        body.append("--").append(boundary).append("--\r\n");
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        if (fixedStreamingMode) {
            connection.setFixedLengthStreamingMode(bytes.length);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(bytes);
        }
    }

    @Override
    protected String parseResponse(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
