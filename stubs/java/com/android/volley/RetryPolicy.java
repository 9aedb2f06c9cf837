/*
 * Stand-in for the Volley HTTP library, which no registry serves: how long a request may take and
 * how often it is tried again.
 */
package com.android.volley;

public interface RetryPolicy {

    /** The connect and read timeout of the next attempt, in milliseconds. */
    int getCurrentTimeout();

    /** Counts a failed attempt; false when no attempt is left. */
    boolean retry();
}
