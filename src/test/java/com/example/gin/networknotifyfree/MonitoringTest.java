/*
 * Runs monitoring end to end under Robolectric. Start is pressed on the real launcher screen, and
 * PingService is then created from the intent it sent. Connectivity broadcasts are faked by
 * setting the shadow ConnectivityManager's active network, and pings go to a local MockWebServer
 * that can be told to stay silent. Assertions read notification id 0 and inflate its RemoteViews
 * to check the layout and text.
 */
package com.example.gin.networknotifyfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.gin.networknotifyfree.Methods.PingMethods;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

/** Monitoring as the app runs it: PingService started from MainActivity, then broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {
    private static final int WIFI = ConnectivityManager.TYPE_WIFI;
    private static final int DATA = ConnectivityManager.TYPE_MOBILE;
    /**
     * -1 is not a network type; network(NONE) clears the active network instead.
     */
    private static final int NONE = -1;

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final MockWebServer server = new MockWebServer();
    /**
     * Read on MockWebServer's dispatch threads while the test thread flips it, hence volatile.
     */
    private volatile boolean answering = true;
    private Activity screen;
    private ServiceController<PingService> service;

    @Before
    public void setUp() throws Exception {
        Singletons.reset();
        // A one-second read timeout makes a ping to a silent server fail quickly, so awaitPings
        // sees the timeout path.
        PingMethods.client = PingMethods.client.newBuilder().readTimeout(1, TimeUnit.SECONDS).build();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // NO_RESPONSE keeps the socket open without replying, which produces a read
                // timeout rather than a refused connection.
                return answering ? new MockResponse() : new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
            }
        });
        server.start();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        // The tests expect -75 to be shown as "Signal: 50%", and -60 as "Signal: 80%".
        shadowOf(wifi).setRssi(-75);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Types the site on the launcher screen, presses Start and runs the service it starts. */
    private void start(String site) throws Exception {
        screen = MainActivityTest.launch();
        ((EditText) screen.findViewById(R.id.txtSite)).setText(site);
        screen.findViewById(R.id.btnStart).performClick();
        // Only onCreate runs, which is enough to register the receiver.
        service = Robolectric.buildService(PingService.class, shadowOf(app).getNextStartedService()).create();
    }

    private void network(int type) {
        NetworkInfo info = null;
        if (type != NONE) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
            // The subtype name is what the data notification shows as its network type.
            info.setSubtype(0, "LTE");
        }
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver is run from the main looper, so the broadcast takes effect only after
        // idling.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Lets OkHttp's callbacks, which come on its own threads, finish. */
    private void awaitPings() throws Exception {
        // Polls up to 100 times at 50 ms, about 5 seconds, until OkHttp has no calls in flight.
        for (int i = 0; i < 100 && PingMethods.client.dispatcher().runningCallsCount() > 0; i++) {
            Thread.sleep(50);
        }
        // Then runs any work left waiting on the main looper.
        idle();
    }

    private Notification shown() {
        return shadowOf(notifications).getNotification(0);
    }

    private int layout() {
        return shown().contentView.getLayoutId();
    }

    private String text(int id) {
        // The RemoteViews are inflated into a throwaway parent just to read a TextView's text.
        return ((TextView) shown().contentView.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
    }

    @Test
    public void eachNetworkPostsItsNotificationOnce() throws Exception {
        start(server.url("/").toString());

        network(WIFI);
        assertEquals(R.layout.notification_wifi, layout());
        assertTrue((shown().flags & Notification.FLAG_ONGOING_EVENT) != 0);
        network(DATA);
        assertEquals(R.layout.notification_data, layout());
        network(NONE);
        assertEquals(R.layout.notification_errorconnection, layout());
        // The no-connection notification is not ongoing, unlike the Wi-Fi one.
        assertEquals(0, shown().flags & Notification.FLAG_ONGOING_EVENT);

        notifications.cancelAll();
        // Same state as before, so nothing is posted again after cancelAll.
        network(NONE);
        assertNull(shown());
    }

    @Test
    public void valuesLoopShowsSsidSignalAndNetworkType() throws Exception {
        start(server.url("/").toString());

        network(WIFI);
        assertEquals("HomeNet", text(R.id.txtSSID));
        assertEquals("HomeNet", SharedPrefManager.getInstance(app).GetSSID());
        assertEquals("Signal: 50%", text(R.id.txtSignal));
        shadowOf(app.getSystemService(WifiManager.class).getConnectionInfo()).setRssi(-60);
        // Advancing the clock 8 seconds is expected to rerun the values loop and pick up the new
        // RSSI.
        idleFor(8);
        assertEquals("Signal: 80%", text(R.id.txtSignal));

        network(DATA);
        assertEquals("LTE", text(R.id.txtNetworkType));
    }

    @Test
    public void timeoutWarnsAndTheFirstAnswerRestoresOnce() throws Exception {
        answering = false;
        start(server.url("/").toString());
        network(WIFI);
        awaitPings();
        assertEquals(R.layout.notification_wifi_timeout, layout());
        assertEquals("HomeNet", text(R.id.txtProblem));

        answering = true;
        // 15 seconds on the clock lets the ping loop fire again, now against an answering server.
        idleFor(15);
        awaitPings();
        assertEquals(R.layout.notification_wifi, layout());
        int restored = shadowOf(shown().contentIntent).getRequestCode();
        idleFor(15);
        awaitPings();
        // An unchanged request code shows the second answer did not post the notification again.
        assertEquals(restored, shadowOf(shown().contentIntent).getRequestCode());
        // Three requests: the one that timed out and two answered ones.
        assertEquals(3, server.getRequestCount());
    }

    @Test
    public void dataTimeoutAndUnknownHostHaveTheirOwnWarnings() throws Exception {
        answering = false;
        start(server.url("/").toString());
        network(DATA);
        awaitPings();
        assertEquals(R.layout.notification_data_timeout, layout());
        service.destroy();
        // The saved flag is still set, so this click takes the Stop branch and clears it before
        // the second start.
        screen.findViewById(R.id.btnStart).performClick();

        // The reserved .invalid domain never resolves, giving the unknown-host warning.
        start("http://no-such-host.invalid/");
        network(WIFI);
        awaitPings();
        assertEquals(R.layout.notification_urlunreachable, layout());
    }

    @Test
    public void failuresAreIgnoredWhileNoConnectionIsRecorded() throws Exception {
        start("http://no-such-host.invalid/");
        network(NONE);

        // The pings are called directly while no connection is recorded; their failures must leave
        // the no-connection notification alone.
        PingMethods.getInstance(app).pingWIFI();
        PingMethods.getInstance(app).pingData();
        awaitPings();
        assertEquals(R.layout.notification_errorconnection, layout());
    }

    @Test
    public void tappingTheNotificationOpensMainActivity() throws Exception {
        start(server.url("/").toString());
        network(WIFI);

        // Firing the content intent stands in for the user's tap.
        shown().contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopEndsMonitoringAndStartWorksAgain() throws Exception {
        answering = false;
        start(server.url("/").toString());
        network(WIFI);

        screen.findViewById(R.id.btnStart).performClick();
        assertEquals(PingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // onDestroy is run by hand because stopService is only recorded.
        service.destroy();
        awaitPings();
        assertNull(shown());
        // Zero means nothing is left scheduled on the main looper, so every timer was stopped.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        assertFalse(SharedPrefManager.getInstance(app).GetServiceStarted());

        start(server.url("/").toString());
        network(WIFI);
        // The Wi-Fi notification is posted again because onDestroy forgot the previous state.
        assertEquals(R.layout.notification_wifi, layout());
    }
}
