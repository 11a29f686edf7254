/*
 * Tests that TrackerClientExt keeps logged events in its SQLite table until the server accepts
 * them. A local HttpServer on a free port records the name of every event posted to /events. It
 * answers with the status held in an AtomicInteger: first 500, which must leave the row stored,
 * then 200, after which the table must be empty. The tracker.url system property is cleared during
 * the test and set back afterwards.
 */
package com.melvabex.tracker.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Host.app;
import static testsupport.Host.await;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import testsupport.TrackerDb;

@RunWith(RobolectricTestRunner.class)
public class TrackerClientExtTest {

    @Test
    public void storedEventsAreSentAndDroppedOnlyOnceAccepted() throws Exception {
        AtomicInteger status = new AtomicInteger(500);
        List<String> received = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/events", exchange -> {
            try {
                JSONArray events = new JSONArray(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < events.length(); i++) {
                    received.add(events.getJSONObject(i).getString("name"));
                }
            } catch (org.json.JSONException e) {
                // The handler may only throw IOException, so a malformed body is wrapped in one.
                throw new java.io.IOException(e);
            }
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(status.get(), -1);
            exchange.close();
        });
        server.start();
        String property = System.clearProperty("tracker.url");
        try {
            TrackerClientExt client = TrackerExt.newTrackerClientExt();
            // This event is logged before initialize, and the final list of received names shows
            // that it is never sent.
            client.logEvent("before_setup", new JSONObject());
            client.initialize(app(), "t1");
            client.injectUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/events");
            client.injectDbHelper("tracker-test.db");
            client.setUserProperties(new JSONObject().put("[yyhd]channel", "c"));

            client.logEvent("refused", new JSONObject().put("k", "v"));
            await(() -> received.size() == 1);
            assertEquals(1, received.size());
            // Gives the client time to handle the 500 before the test checks that the row is still
            // stored.
            Thread.sleep(100);
            assertEquals(List.of("t1 refused {\"k\":\"v\"}"), TrackerDb.events("tracker-test.db"));

            status.set(200);
            client.logEvent("accepted", new JSONObject());
            await(() -> TrackerDb.events("tracker-test.db").isEmpty());
            assertTrue(TrackerDb.events("tracker-test.db").isEmpty());
            // "refused" arrives twice because the stored row is sent again when the next event is
            // logged and the server accepts it.
            assertEquals(List.of("refused", "refused", "accepted"), received);
        } finally {
            System.setProperty("tracker.url", property);
            server.stop(0);
        }
    }
}
