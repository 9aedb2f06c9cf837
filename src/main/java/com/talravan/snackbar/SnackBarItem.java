/*
 * Shows a coloured message bar over the bottom of an activity's content and removes it once the
 * duration has passed. The Builder's setters only store their values, and show() reads them all at
 * once, so every setter should be called before show().
 */
package com.talravan.snackbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A short message shown at the bottom of an activity's content, in the colours given, and taken
 * away when its duration is over.
 */
public class SnackBarItem {

    /**
     * Fields left unset stay 0. A message or colour resource of 0 is not found by setText or
     * getColor, so show() throws. A duration of 0 removes the bar on the next pass of the message
     * queue.
     */
    public static class Builder {
        private final Activity activity;
        private int messageResource;
        private int messageColorResource;
        private int backgroundColorResource;
        private long duration;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessageResource(int messageResource) {
            this.messageResource = messageResource;
            return this;
        }

        public Builder setSnackBarMessageColorResource(int messageColorResource) {
            this.messageColorResource = messageColorResource;
            return this;
        }

        public Builder setSnackBarBackgroundColorResource(int backgroundColorResource) {
            this.backgroundColorResource = backgroundColorResource;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public void show() {
            // The content view of a standard activity is a FrameLayout. That is why the
            // FrameLayout.LayoutParams given in addView below, with Gravity.BOTTOM, pin the bar to
            // the bottom edge.
            final ViewGroup content = activity.findViewById(android.R.id.content);
            // Passing attachToRoot false inflates the bar without adding it. The addView below
            // then adds it once, with explicit full-width, wrap-height, bottom-gravity params.
            final View snackBar = LayoutInflater.from(activity).inflate(R.layout.snack_bar, content, false);
            TextView message = snackBar.findViewById(R.id.message);
            message.setText(messageResource);
            message.setTextColor(activity.getResources().getColor(messageColorResource));
            snackBar.setBackgroundColor(activity.getResources().getColor(backgroundColorResource));
            content.addView(snackBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            // The removal is posted on the bar's own view, with the duration in milliseconds. Each
            // show() therefore removes only the bar it added.
            snackBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    content.removeView(snackBar);
                }
            }, duration);
        }
    }
}
