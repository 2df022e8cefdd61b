package me.opencalls;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import me.opencalls.call.Call;
import me.opencalls.utils.CallUtils;
import server.CallsServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AtomicInteger posts = new AtomicInteger();
    private HttpServer server;
    private String serverUrl;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
    }

    @After
    public void tearDown() throws Exception {
        Fixtures.awaitSending();
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void completedCallsGoFourAtATimeAndEndSent() throws Exception {
        serve(new CallsServer());
        List<Call> calls = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            calls.add(Fixtures.savedCall(context, "+" + i));
        }
        ApiService.Companion.sendLastCalls(context);
        Fixtures.awaitSending();

        assertEquals(2, posts.get());
        assertEquals(0, CallUtils.getCompletedCalls(context, 0).size());
        assertEquals(6, CallUtils.getSendedCalls(context, 0).size());
        try (InputStream stored = new URL(serverUrl + "calls").openStream()) {
            assertEquals(CallUtils.toJSON(calls), new String(stored.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void connectivityBroadcastSendsOnlyWithANetworkUp() throws Exception {
        serve(new CallsServer());
        Fixtures.savedCall(context, "+100");
        Robolectric.buildService(MainService.class).create();
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);

        shadowOf(connectivity).setActiveNetworkInfo(null);
        broadcastConnectivity();
        assertEquals(0, posts.get());
        assertEquals(1, CallUtils.getCompletedCalls(context, 0).size());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        broadcastConnectivity();
        assertEquals(1, posts.get());
        assertEquals(1, CallUtils.getSendedCalls(context, 0).size());
    }

    @Test
    public void aRefusedOrFailedSendLeavesTheCallsCompleted() throws Exception {
        serve(exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        Fixtures.savedCall(context, "+100");
        ApiService.Companion.sendLastCalls(context);
        Fixtures.awaitSending();
        assertEquals(1, posts.get());
        assertEquals(1, CallUtils.getCompletedCalls(context, 0).size());

        server.stop(0);
        server = null;
        ApiService.Companion.sendLastCalls(context);
        Fixtures.awaitSending();
        assertEquals(1, CallUtils.getCompletedCalls(context, 0).size());
    }

    /** Serves /calls on a free port, counting the POSTs, and points the app at it. */
    private void serve(HttpHandler calls) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/calls", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                posts.incrementAndGet();
            }
            calls.handle(exchange);
        });
        server.start();
        serverUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        Fixtures.setServerUrl(context, serverUrl);
    }

    private void broadcastConnectivity() throws Exception {
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Fixtures.awaitSending();
    }
}
