/*
 * Stand-in for the Volley HTTP library, which no registry serves: a timeout that grows by the
 * backoff multiplier with each of at most maxRetries further attempts.
 */
package com.android.volley;

public class DefaultRetryPolicy implements RetryPolicy {

    private int currentTimeoutMs;
    private int retriesLeft;
    private final float backoffMultiplier;

    public DefaultRetryPolicy() {
        this(2500, 1, 1f);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = initialTimeoutMs;
        this.retriesLeft = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    @Override
    public boolean retry() {
        if (retriesLeft <= 0) {
            return false;
        }
        retriesLeft--;
        currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
        return true;
    }
}
