/*
 * Walks the home tiles, the menu button, the back and volume keys and the web pages. Each screen
 * is identified by the tag of the fragment in R.id.container. shown() idles the main looper before
 * each lookup, so pending fragment transactions are committed and the fragment found is the
 * current one.
 */
package com.zenrevio.hitmusicnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import co.mobiwise.library.radio.RadioPlayerService;

/** The home tiles and menu, the web pages and the keys. */
public class NavigationTest extends AppTestBase {

    private static Fragment shown(HomeActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void click(HomeActivity activity, int id) {
        shown(activity).getView().findViewById(id).performClick();
    }

    /** Clicks and gives the screen then shown, once Listen now, if it is that, has its config. */
    private static String open(HomeActivity activity, int id) throws Exception {
        click(activity, id);
        Fragment screen = shown(activity);
        // Only Listen now makes a config request. Waiting for its ad view keeps that answer from
        // arriving during a later step or test.
        if (screen.getTag().equals("ListennowActivity")) {
            ViewGroup ads = screen.getView().findViewById(R.id.Adlayout);
            waitFor("the config", () -> ads.getChildCount() > 0);
        }
        return screen.getTag();
    }

    @Test
    public void tilesOpenTheirScreensAndTheHomeMenuReturnsToTheLastOne() throws Exception {
        HomeActivity activity = start();
        String[] screens = {"ListennowActivity", "ContactActivity", "WebviewActivity"};
        int[] tiles = {R.id.linearlisten, R.id.linearcontact, R.id.linearwebsite};
        // For each tile in turn, the back key returns home and the menu button reopens that same
        // screen, the last one shown. onBackPressed then returns home again, so both back paths
        // are checked for every screen.
        for (int i = 0; i < tiles.length; i++) {
            assertEquals(screens[i], open(activity, tiles[i]));
            activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals("HomeFragment", shown(activity).getTag());
            assertEquals(screens[i], open(activity, R.id.menu));
            activity.onBackPressed();
            assertEquals("HomeFragment", shown(activity).getTag());
        }
        // The Facebook tile reuses the WebviewActivity fragment, so it shows under the same tag as
        // the website tile.
        assertEquals("WebviewActivity", open(activity, R.id.linearfacebook));
    }

    @Test
    public void aWebPageLoadsItsUrlAndOpensAgainAtTheNextStart() {
        // A controller is used so the activity can be paused, stopped and destroyed. Pausing runs
        // the web fragment's onPause, which records the Twitter page. AppTestBase resets that
        // record only before each test, so the new start in this test still sees it.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        click(controller.get(), R.id.linertwitter);
        WebView page = shown(controller.get()).getView().findViewById(R.id.webview);
        assertEquals("http://www.twitter.com/radio_station", shadowOf(page).getLastLoadedUrl());

        controller.pause().stop().destroy();
        HomeActivity next = start();

        page = shown(next).getView().findViewById(R.id.webview);
        assertEquals("http://www.twitter.com/radio_station", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void backOnHomeAsksBeforeExitingAndVolumeKeysChangeTheMusicVolume() throws Exception {
        HomeActivity activity = start();
        waitFor("the stream list", () -> TextClass.Urls != null);
        // The radio is started and a notification posted directly. This gives the exit path
        // something to stop and cancel, which 626 and 627 check.
        HomeActivity.mRadioManager.startRadio(TextClass.Urls[0]);
        waitFor("the radio", () -> HomeActivity.mRadioManager.isPlaying());
        RadioPlayerService.radioPlayerService.buildNotification("Song", "Artist", null, "");
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // True means the activity handled the key itself. Starting from 5, one volume-up step
        // gives 6.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing no closes the exit dialog and leaves the activity running. The second back
        // press raises a fresh dialog for the yes choice.
        dialog.findViewById(R.id.btnno).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnyes).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(HomeActivity.mRadioManager.isPlaying());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
