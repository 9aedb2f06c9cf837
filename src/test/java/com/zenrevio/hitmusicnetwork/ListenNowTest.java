/*
 * Opens Listen now and drives play, stop, stream choice, volume, the menu button and direct
 * metadata callbacks against the stub server. It checks the screen's texts and images, the
 * "MyPref" preferences, the broadcasts sent, the player notification and the requests the server
 * logged. Images are compared by the drawable resource id that Robolectric's shadow records,
 * because an ImageView only exposes its Drawable.
 */
package com.zenrevio.hitmusicnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.zenrevio.hitmusicnetwork.fragments.ListennowActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Listen now, now playing and the player notification. */
public class ListenNowTest extends AppTestBase {

    private HomeActivity activity;

    private View openListenNow() throws Exception {
        activity = start();
        // The stream list has to be loaded before the tile is clicked. The wait after it treats
        // the first child in Adlayout as the sign that the config answer has arrived.
        waitFor("the stream list", () -> TextClass.StreamLbl != null);
        activity.findViewById(R.id.linearlisten).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getSupportFragmentManager().findFragmentByTag("ListennowActivity").getView();
        waitFor("the config", () -> ((LinearLayout) screen.findViewById(R.id.Adlayout)).getChildCount() > 0);
        return screen;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int imageOf(View screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String pref(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString(key, null);
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String snackbar(HomeActivity activity) {
        TextView message = activity.findViewById(R.id.message);
        // Gives null when no view with this id is in the activity. That is the case before any bar
        // is shown and after a bar's delayed removal has run.
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void playingAStreamShowsItsTitleArtworkAndNotification() throws Exception {
        View screen = openListenNow();
        assertEquals(R.drawable.play, imageOf(screen, R.id.play));

        screen.findViewById(R.id.play).performClick();

        // The broadcasts are checked in order: the first carries "loading" and the second "start".
        // The status text and the stop image both show the player has connected.
        waitFor("Now Playing", () -> text(screen, R.id.tvplaystatus).equals("Now Playing"));
        assertEquals(R.drawable.stop, imageOf(screen, R.id.play));
        List<Intent> updates = shadowOf(activity).getBroadcastIntents();
        assertTrue(updates.get(0).hasExtra("loading"));
        assertTrue(updates.get(1).hasExtra("start"));
        // Title and artwork come in separately. The text follows the stream metadata, while the
        // image needs a lookup and then a download. An image other than the radio placeholder
        // shows the download replaced it.
        waitFor("the title and artwork", () -> text(screen, R.id.tvartistname).equals("The Neon Keys - Midnight Drive")
                && imageOf(screen, R.id.imageartist) != R.drawable.radio);
        // The song name is the part of the title after the hyphen, including its leading space.
        // "The Neon Keys - Midnight Drive" gives " Midnight Drive", and the notification title at
        // 393 uses the same value.
        assertEquals(" Midnight Drive", pref("songname"));
        assertEquals("http://img.stub.example/art/neon-keys.png?size=large", pref("image_url"));
        // The stub server logs each proxied request as "GET " plus the full URL. This entry shows
        // the artwork was really fetched.
        assertTrue(server.requests().contains("GET http://img.stub.example/art/neon-keys.png?size=large"));
        Notification notification = notifications().get(0);
        assertEquals(" Midnight Drive", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The Neon Keys - Midnight Drive", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.getLargeIcon());

        ImageView amazon = screen.findViewById(R.id.AmazonIcon);
        assertEquals(View.VISIBLE, amazon.getVisibility());
        amazon.performClick();
        // The search term is the whole title with each space turned into an underscore. "The Neon
        // Keys - Midnight Drive" becomes "The_Neon_Keys_-_Midnight_Drive".
        assertEquals("https://www.amazon.com/s/ref=nb_sb_noss_1?url=search-alias%3Ddigital-music&tag=hitmusic-20"
                + "&field-keywords=The_Neon_Keys_-_Midnight_Drive",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // A second click on play while playing stops the radio. The status and artist texts are
        // cleared, and the button goes back to the play image.
        screen.findViewById(R.id.play).performClick();
        waitFor("the stop", () -> imageOf(screen, R.id.play) == R.drawable.play);
        assertEquals("", text(screen, R.id.tvplaystatus));
        assertEquals("", text(screen, R.id.tvartistname));
        assertFalse(HomeActivity.mRadioManager.isPlaying());
    }

    @Test
    public void anotherStreamRestartsOnItAndATitleWithoutArtistIsLookedUpInVain() throws Exception {
        View screen = openListenNow();
        screen.findViewById(R.id.play).performClick();
        waitFor("the first title", () -> text(screen, R.id.tvartistname).equals("The Neon Keys - Midnight Drive"));

        ((Spinner) screen.findViewById(R.id.StreamSpinner)).setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The jingles title "More music - Coming soon..." splits at the hyphen into songname "
        // Coming soon..." and an artist part "More music ". That artist part is what the lookup
        // sends, encoded as "More%20music%20".
        waitFor("the jingle", () -> "More music - Coming soon...".equals(pref("artistname")));
        assertEquals(" Coming soon...", pref("songname"));
        waitFor("Now Playing", () -> text(screen, R.id.tvplaystatus).equals("Now Playing"));
        assertTrue(server.requests().contains("GET http://stream.stream-host.example/jingles"));
        waitFor("the lookup", () -> server.requests().stream().anyMatch(r -> r.endsWith("&artist=More%20music%20")));
        // After the fruitless lookup has had time to answer, the artist text is blank. image_url
        // still holds the first stream's artwork.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(screen, R.id.tvartistname));
        assertEquals("http://img.stub.example/art/neon-keys.png?size=large", pref("image_url"));
    }

    @Test
    public void anotherStreamChosenWhileStoppedPlays() throws Exception {
        View screen = openListenNow();

        ((Spinner) screen.findViewById(R.id.StreamSpinner)).setSelection(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("Now Playing", () -> HomeActivity.mRadioManager.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(HomeActivity.mRadioManager.isPlaying());
        assertTrue(server.requests().contains("GET http://stream.stream-host.example/jingles"));
    }

    @Test
    public void anArtistWithAnAmpersandIsLookedUpWhole() throws Exception {
        activity = start();
        // The listener callback is called directly, with no radio running. An unescaped & in a
        // query string starts a new parameter, so only a lookup that sent "Salt & Pepper" whole
        // gets the salt-pepper artwork URL.
        activity.onMetaDataReceived("StreamTitle", "Salt & Pepper - Push It");
        waitFor("the artwork URL", () -> "http://img.stub.example/art/salt-pepper.png?size=large".equals(pref("image_url")));
    }

    @Test
    public void theConfigLineAddsTheBannerAndKeepsTheAmazonIconForPlaying() throws Exception {
        View screen = openListenNow();
        LinearLayout ads = screen.findViewById(R.id.Adlayout);

        // The config adds exactly one AdView and sets the AdMob id. It sets the Amazon flag, but
        // the icon stays GONE until something plays.
        assertEquals(1, ads.getChildCount());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertEquals("ca-app-pub-0000000000000000/1111111111", TextClass.ADMOB_ID);
        assertTrue(ListennowActivity.is_AmazonIconVisible);
        assertEquals(View.GONE, screen.findViewById(R.id.AmazonIcon).getVisibility());
    }

    @Test
    public void offlinePlayShowsTheNoInternetDialog() throws Exception {
        View screen = openListenNow();
        goOffline();

        screen.findViewById(R.id.play).performClick();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        // The pause gives a start that could still be on its way time to happen. The two asserts
        // then show play was refused outright.
        Thread.sleep(300);
        assertFalse(HomeActivity.mRadioManager.isPlaying());
        assertEquals(R.drawable.play, imageOf(screen, R.id.play));
    }

    @Test
    public void volumeSeekBarSetsTheMusicVolumeAndMenuGoesHome() throws Exception {
        View screen = openListenNow();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);

        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(3);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        screen.findViewById(R.id.menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HomeFragment", activity.getSupportFragmentManager().findFragmentById(R.id.container).getTag());
    }

    @Test
    public void offlineOrFailedLookupsShowTheirMessages() throws Exception {
        activity = start();
        // The network that goOffline returns is kept so it can be restored with goOnline for the
        // second half.
        NetworkInfo network = goOffline();
        activity.onMetaDataReceived("StreamTitle", "The Neon Keys - Midnight Drive");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.internet_connection), snackbar(activity));
        // Four seconds of looper time run the bar's delayed removal, so the failure message at 506
        // is checked on a fresh bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(null, snackbar(activity));

        goOnline(network);
        String port = System.getProperty("http.proxyPort");
        // Port 1 sends the lookup's connection away from the stub server so that it fails. The
        // finally block restores the real port, because the server and the proxy properties are
        // static and shared by the tests that follow.
        System.setProperty("http.proxyPort", "1");
        try {
            activity.onMetaDataReceived("StreamTitle", "The Neon Keys - Midnight Drive");
            waitFor("the retry message", () -> activity.getString(R.string.please_try_again).equals(snackbar(activity)));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void tappingThePlayerNotificationOpensHome() throws Exception {
        activity = start();
        activity.onMetaDataReceived("StreamTitle", "The Neon Keys - Midnight Drive");
        waitFor("the notification", () -> !notifications().isEmpty());

        // Sending the notification's content intent stands in for a tap. After the looper runs,
        // the app is expected to have started HomeActivity.
        notifications().get(0).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
    }
}
