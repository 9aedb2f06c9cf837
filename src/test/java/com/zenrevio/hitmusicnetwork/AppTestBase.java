package com.zenrevio.hitmusicnetwork;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zenrevio.hitmusicnetwork.fragments.ListennowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import co.mobiwise.library.radio.RadioManager;
import co.mobiwise.library.radio.RadioPlayerService;
import stubserver.StubServer;

/**
 * Starts the stub server once and points the app's URLs at it through the proxy setting; before
 * each test it clears the static state that a previous test's app left behind.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final File OUTBOX = new File("target/stub-outbox.txt");
    protected static StubServer server;

    @Before
    public void startServerAndResetApp() throws Exception {
        if (server == null) {
            server = new StubServer(new File("stubs"), OUTBOX);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.start()));
        }
        Webservice.SwitchFragmentName = "home";
        TextClass.Urls = null;
        TextClass.StreamLbl = null;
        ListennowActivity.is_AmazonIconVisible = false;
        RadioPlayerService.radioPlayerService = null;
        Field manager = RadioManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** Stops the radio and lets the answers still on their way arrive in this test, not the next. */
    @After
    public void stopRadioAndDeliverAnswers() throws InterruptedException {
        if (RadioPlayerService.radioPlayerService != null) {
            RadioPlayerService.radioPlayerService.stop();
        }
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static HomeActivity start() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Takes the device offline and gives the network it had, to put back with goOnline. */
    protected static NetworkInfo goOffline() {
        NetworkInfo network = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        return network;
    }

    protected static void goOnline(NetworkInfo network) {
        shadowOf(connectivity()).setActiveNetworkInfo(network);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
