/*
 * Stand-in for the Volley HTTP library, which no registry serves: a failed request, by an I/O
 * error or a status other than 2xx.
 */
package com.android.volley.error;

public class VolleyError extends Exception {

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
