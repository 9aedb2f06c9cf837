/*
 * Stand-in for the radio library, which no registry serves: the app's one entry to the player.
 * connect() makes the one RadioPlayerService as a plain object, so that no Android Service has to
 * be started by the system.
 */
package co.mobiwise.library.radio;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RadioManager {

    private static RadioManager instance;

    private final Context context;
    private final List<RadioListener> listeners = new CopyOnWriteArrayList<>();
    private boolean logging;

    private RadioManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static RadioManager with(Context context) {
        if (instance == null) {
            instance = new RadioManager(context);
        }
        return instance;
    }

    public void registerListener(RadioListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(RadioListener listener) {
        listeners.remove(listener);
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public void connect() {
        if (RadioPlayerService.radioPlayerService == null) {
            RadioPlayerService.radioPlayerService = new RadioPlayerService(context, listeners, logging);
        }
    }

    public boolean isPlaying() {
        return RadioPlayerService.radioPlayerService != null && RadioPlayerService.radioPlayerService.isPlaying();
    }

    public void startRadio(String url) {
        RadioPlayerService.radioPlayerService.play(url);
    }

    public void stopRadio() {
        RadioPlayerService.radioPlayerService.stop();
    }
}
