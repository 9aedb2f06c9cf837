/*
 * Starts HomeActivity with and without a network. Online, it checks the notification channel, the
 * home fragment and the stream list loaded from the stub server. Offline, it checks the
 * no-connection dialog and that no request was made.
 */
package com.zenrevio.hitmusicnetwork;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start, online and offline. */
public class StartTest extends AppTestBase {

    @Test
    public void startShowsHomeAndLoadsTheStreamList() throws Exception {
        HomeActivity activity = start();

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id comes from a string resource, so this checks that the app created the
        // channel under that id at start.
        assertNotNull(notifications.getNotificationChannel(activity.getString(R.string.default_notification_channel_id)));
        assertEquals("HomeFragment", activity.getSupportFragmentManager().findFragmentById(R.id.container).getTag());
        assertTrue(activity.findViewById(R.id.linearlisten).isShown());
        waitFor("the stream list", () -> TextClass.Urls != null);
        // Labels and URLs are parallel arrays: the stream at index i has label StreamLbl[i] and
        // playlist Urls[i].
        assertArrayEquals(new String[]{"Hit Music 80s", "Station Jingles"}, TextClass.StreamLbl);
        assertArrayEquals(new String[]{
                "http://apps.stream-host.example/apps/streams/hitmusic80s/hitmusic80s_aac.pls",
                "http://apps.stream-host.example/apps/streams/jingles/jingles_aac.pls"}, TextClass.Urls);
    }

    @Test
    public void offlineStartShowsTheNoInternetDialogAndFetchesNothing() throws Exception {
        // The network is dropped and the request count taken before start(), so the connectivity
        // check made while starting sees no network.
        goOffline();
        int asked = server.requests().size();

        start();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertEquals("Cannot reach server, please check your connection",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The pause gives a stream-list request that might come late time to reach the server. The
        // null list and the unchanged count would otherwise prove nothing.
        Thread.sleep(300);
        assertNull(TextClass.Urls);
        assertEquals(asked, server.requests().size());
    }
}
