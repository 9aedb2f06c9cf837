/*
 * Stand-in for the radio library, which no registry serves: what a player reports to the app.
 */
package co.mobiwise.library.radio;

public interface RadioListener {

    void onRadioLoading();

    void onRadioConnected();

    void onRadioStarted();

    void onRadioStopped();

    void onMetaDataReceived(String key, String value);

    void onError();
}
