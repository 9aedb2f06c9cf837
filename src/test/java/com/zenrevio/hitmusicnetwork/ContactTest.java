/*
 * Opens the contact screen from its home tile and fills in name and message. It presses submit and
 * reads the text of the snack bar that answers. One test checks that a sent mail lands in the stub
 * server's outbox file. Another checks that an empty name, an empty message or a missing network
 * each give their own message and send no request. A third checks that a name of spaces gets the
 * retry message.
 */
package com.zenrevio.hitmusicnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The contact form. */
public class ContactTest extends AppTestBase {

    private HomeActivity activity;
    private View screen;

    private void openContact() {
        activity = start();
        activity.findViewById(R.id.linearcontact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen = activity.getSupportFragmentManager().findFragmentByTag("ContactActivity").getView();
    }

    /** Types a name and a message, presses submit and gives the message that the snack bar shows. */
    private String submit(String name, String message) throws Exception {
        // Without this wait, a bar left over from the previous submit would still carry
        // R.id.message. The wait below would then pass at once and return that old text. It
        // assumes the app's bar lasts under four seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the last snack bar is gone
        ((EditText) screen.findViewById(R.id.edtname)).setText(name);
        ((EditText) screen.findViewById(R.id.edtmessage)).setText(message);
        screen.findViewById(R.id.btnsubmit).performClick();
        waitFor("the snack bar", () -> activity.findViewById(R.id.message) != null);
        return ((TextView) activity.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void sendingKeepsTheMailAndSaysItWasSent() throws Exception {
        openContact();
        // The nano-time suffix makes the name unique. The contains() check below therefore matches
        // only the mail from this run, even if the outbox file still holds others.
        String name = "Ada " + System.nanoTime();

        assertEquals(activity.getString(R.string.send_email), submit(name, "Play more synth pop, please."));

        String outbox = new String(Files.readAllBytes(OUTBOX.toPath()), StandardCharsets.UTF_8);
        assertTrue(outbox.contains("name: " + name + "\nbody: Play more synth pop, please.\n"));
    }

    @Test
    public void emptyFieldsAndOfflineEachSayWhatIsWrongAndSendNothing() throws Exception {
        openContact();
        int asked = server.requests().size();

        assertEquals(activity.getString(R.string.enetr_name), submit("", "Hello"));
        assertEquals(activity.getString(R.string.enter_message), submit("Ada", ""));
        goOffline();
        assertEquals(activity.getString(R.string.internet_connection), submit("Ada", "Hello"));

        Thread.sleep(300);
        assertEquals(asked, server.requests().size());
    }

    @Test
    public void aRefusedMailAsksToTryAgain() throws Exception {
        openContact();

        // A name of only spaces is not empty, so it passes the form's empty-name check and is
        // sent. The expected answer is the retry message, not the enter-name one.
        assertEquals(activity.getString(R.string.please_try_again), submit("   ", "Hello"));
    }
}
