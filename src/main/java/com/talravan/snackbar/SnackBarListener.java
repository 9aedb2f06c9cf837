package com.talravan.snackbar;

/**
 * Listens to snack bar events.
 */
public interface SnackBarListener {

    /**
     * Called when a snack bar starts to be displayed.
     */
    void onSnackBarStarted(Object snackBar);

    /**
     * Called when a snack bar has finished being displayed.
     */
    void onSnackBarFinished(Object snackBar, boolean byUser);
}
