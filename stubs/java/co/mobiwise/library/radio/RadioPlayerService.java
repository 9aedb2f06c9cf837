/*
 * Stand-in for the radio library's player service, which no registry serves. It opens the station
 * for real: a playlist (.pls or .m3u) gives the stream, which is read with ICY metadata so that
 * each new StreamTitle reaches the listeners. Sound output is a device and is not rebuilt: the
 * audio bytes are dropped. It also posts and cancels the player notification, whose tap sends the
 * broadcast ACTION_OPEN_PLAYER to this app.
 */
package co.mobiwise.library.radio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

public class RadioPlayerService {

    public static final String ACTION_OPEN_PLAYER = "co.mobiwise.library.radio.OPEN_PLAYER";
    private static final String CHANNEL_ID = "radio_player";
    private static final int NOTIFICATION_ID = 1001;
    private static final String TAG = "RadioPlayerService";

    public static RadioPlayerService radioPlayerService;

    private final Context context;
    private final List<RadioListener> listeners;
    private final boolean logging;
    private Player player;

    RadioPlayerService(Context context, List<RadioListener> listeners, boolean logging) {
        this.context = context;
        this.listeners = listeners;
        this.logging = logging;
    }

    public synchronized boolean isPlaying() {
        return player != null && player.started;
    }

    synchronized void play(String url) {
        stop();
        player = new Player(url);
        player.start();
    }

    /** Stops the radio, if it is loading or playing, and tells the listeners. */
    public void stop() {
        Player stopped;
        synchronized (this) {
            stopped = player;
            player = null;
        }
        if (stopped != null) {
            stopped.close();
            tell("stopped", RadioListener::onRadioStopped);
        }
    }

    public void buildNotification(String song, String artist, Bitmap art, String imageUrl) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Radio player",
                    NotificationManager.IMPORTANCE_LOW));
        }
        Intent tap = new Intent(ACTION_OPEN_PLAYER).setPackage(context.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(song)
                .setContentText(artist)
                .setContentIntent(PendingIntent.getBroadcast(context, 0, tap,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (art != null) {
            builder.setLargeIcon(art);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public void cancelnotification() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }

    /** One call on a listener. */
    private interface Event {
        void to(RadioListener listener);
    }

    private void tell(String what, Event event) {
        log(what);
        for (RadioListener listener : listeners) {
            event.to(listener);
        }
    }

    private void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }

    /** One station being played, on a thread of its own, until it is closed or the stream ends. */
    private class Player extends Thread {
        private final String url;
        private volatile boolean closed;
        private volatile boolean started;
        private volatile HttpURLConnection connection;

        Player(String url) {
            super("radio-player");
            this.url = url;
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                report("loading", RadioListener::onRadioLoading);
                HttpURLConnection stream = open(streamOf(url));
                stream.setRequestProperty("Icy-MetaData", "1");
                InputStream in = stream.getInputStream();
                int metaInterval = stream.getHeaderFieldInt("icy-metaint", 0);
                started = true;
                report("connected", RadioListener::onRadioConnected);
                report("started", RadioListener::onRadioStarted);
                read(new DataInputStream(in), metaInterval);
            } catch (EOFException e) {
                log("the station ended the stream");
            } catch (IOException e) {
                if (!closed) {
                    synchronized (RadioPlayerService.this) {
                        if (player == this) {
                            player = null;
                        }
                    }
                    report("error: " + e, RadioListener::onError);
                }
                return;
            }
            if (!closed) {
                stop();
            }
        }

        void close() {
            closed = true;
            HttpURLConnection open = connection;
            if (open != null) {
                open.disconnect();
            }
        }

        private HttpURLConnection open(String address) throws IOException {
            HttpURLConnection opened = (HttpURLConnection) new URL(address).openConnection();
            connection = opened;
            if (closed) {
                throw new IOException("closed");
            }
            return opened;
        }

        /** A playlist's first entry (FileN= of .pls, the first plain line of .m3u), else the URL itself. */
        private String streamOf(String address) throws IOException {
            String lower = address.toLowerCase(Locale.US);
            if (!lower.endsWith(".pls") && !lower.endsWith(".m3u")) {
                return address;
            }
            HttpURLConnection playlist = open(address);
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(playlist.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    line = line.trim();
                    if (line.matches("(?i)File\\d+=.+")) {
                        return line.substring(line.indexOf('=') + 1).trim();
                    }
                    if (lower.endsWith(".m3u") && !line.isEmpty() && !line.startsWith("#")) {
                        return line;
                    }
                }
            } finally {
                playlist.disconnect();
            }
            throw new IOException("no stream in playlist " + address);
        }

        /** Drops metaInterval bytes of audio, then reads a metadata block of 16 times its length byte. */
        private void read(DataInputStream in, int metaInterval) throws IOException {
            byte[] audio = new byte[Math.max(metaInterval, 4096)];
            String lastTitle = null;
            while (!closed) {
                if (metaInterval == 0) {
                    if (in.read(audio) < 0) {
                        throw new EOFException();
                    }
                    continue;
                }
                in.readFully(audio, 0, metaInterval);
                int length = in.read();
                if (length < 0) {
                    throw new EOFException();
                }
                byte[] block = new byte[length * 16];
                in.readFully(block);
                String title = titleOf(new String(block, StandardCharsets.UTF_8));
                if (title != null && !title.equals(lastTitle)) {
                    lastTitle = title;
                    report("StreamTitle: " + title, listener -> listener.onMetaDataReceived("StreamTitle", title));
                }
            }
        }

        private String titleOf(String metadata) {
            int start = metadata.indexOf("StreamTitle='");
            if (start < 0) {
                return null;
            }
            start += "StreamTitle='".length();
            int end = metadata.indexOf("';", start);
            return end < 0 ? null : metadata.substring(start, end);
        }

        /** Tells the listeners, unless this player was stopped. */
        private void report(String what, Event event) {
            if (!closed) {
                tell(what, event);
            }
        }
    }
}
