/*
 * Checks the event centre: events sent before EventAssistant.eventActionThirdInit are dropped, and
 * after it each event is written as a row to the tracker database and recorded by TCAgent.
 * freshProcess clears the static init flag and TCAgent's event list before every test, so each
 * test must call init before it expects any event. Results are read back through TrackerDb.events,
 * whose rows take the form "tracker-id action json", and through tcEvents, which keeps only the
 * event ids in order. The last test covers PayEventAssistant and the replaceable tracker of
 * TrackUtil.
 */
package com.melvabex.sdk.business.eventcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Host.app;

import com.ixtatec.assistant.common.config.CommonConfig;
import com.melvabex.ggpay.event.PayEventAssistant;
import com.melvabex.sdk.business.track.TrackUtil;
import com.tendcloud.tenddata.TCAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testsupport.TrackerDb;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * Name of the tracker database that both EventAssistant and PayEventAssistant write to, as the
     * row assertions show.
     */
    private static final String DB = "com.melvabex.tracker.db";

    @Before
    public void freshProcess() throws Exception {
        // the test sandbox keeps statics from test to test; a new process starts uninitialised
        Field init = EventAssistant.class.getDeclaredField("isThirdInit");
        // Reflection is used because the flag cannot be reached otherwise; without this reset, a
        // test could see events accepted under another test's init.
        init.setAccessible(true);
        init.set(null, false);
        TCAgent.events.clear();
        // This is the value eventAction stamps into CHANNEL_ID. It differs from the ch-init passed
        // to init, so the first test can tell the two channels apart.
        CommonConfig._channel = "ch-common";
    }

    /**
     * Gives the three ids the tests later look for: tracker-1 in database rows, td-1 as
     * TCAgent.appId and ch-init as TCAgent.channel.
     */
    private void init() {
        Map<String, String> ids = new HashMap<>();
        ids.put(EventThirdKey.TRACKER_ID, "tracker-1");
        ids.put(EventThirdKey.TALKINGDATA_ID, "td-1");
        ids.put(EventThirdKey.CHANNEL_ID, "ch-init");
        EventAssistant.eventActionThirdInit(app(), ids);
    }

    private static List<String> tcEvents() {
        List<String> names = new ArrayList<>();
        for (Map<String, Object> event : TCAgent.events) {
            names.add((String) event.get("eventId"));
        }
        return names;
    }

    @Test
    public void eventsReachTheTrackerDatabaseAndTalkingDataAfterInit() {
        // Sent before init, so neither TCAgent nor the database may record it; the single-row
        // check below depends on this.
        EventAssistant.eventAction("before_init", null);
        assertTrue(TCAgent.events.isEmpty());
        init();
        assertEquals("td-1", TCAgent.appId);
        assertEquals("ch-init", TCAgent.channel);
        Map<String, String> map = new HashMap<>();
        map.put(EventThirdKey.CHANNEL_ID, "caller");
        // The caller's map is changed in place: its CHANNEL_ID of caller is replaced by
        // CommonConfig._channel, and that same map is serialised into the row.
        EventAssistant.eventAction("my_action", map);
        assertEquals("ch-common", map.get(EventThirdKey.CHANNEL_ID));
        List<String> rows = TrackerDb.events(DB);
        assertEquals(1, rows.size());
        assertEquals("tracker-1 my_action {\"CHANNEL_ID\":\"ch-common\"}", rows.get(0));
        assertEquals(List.of("my_action"), tcEvents());
    }

    @Test
    public void managersAndTimings() {
        init();
        EventManager.eventActionPageShow("home");
        EventManager.eventActionDownloadGame("download_start", "com.game");
        JoinTestGroupEventManager.clickJoinTestGroupEvent("home", "tag", 3);
        JoinTestGroupEventManager.pageShowTestGroupEvent("detail", "home", "tag");
        EventAssistant.onActivityStart("detail", "p1");
        EventAssistant.onActivityEnd("other", "p1");
        EventAssistant.onActivityEnd("detail", "p2");
        EventAssistant.pluginGameActivityStartTime("com.game", "Main");
        EventAssistant.pluginGameActivityEndTime("com.other", "Main");
        EventAssistant.pluginGameActivityEndTime("com.game", "Other");
        EventAssistant.pluginGameAppError("com.game", "boom");
        // The eleven calls yield seven events: onActivityStart and pluginGameActivityStartTime
        // emit nothing. Of the two page-end calls and of the two game-end calls, only one each
        // produces a time event.
        assertEquals(List.of(EventActions.ACTION_PAGE_SHOW_RESUME, EventActions.ACTION_DOWNLOAD, EventActions.ACTION_CLICK_BTN,
                EventActions.ACTION_PAGE_SHOW_RESUME, EventActions.ACTION_BOX_APP_ACTIVITY_TIME_EVENT,
                EventActions.ACTION_MOD_GAME_TIME, EventActions.ACTION_MOD_GAME_ERROR), tcEvents());
        // Index 4 is the page time event. Its targetParam is p2, which was passed only with the
        // end call for detail.
        Map<?, ?> pageTime = (Map<?, ?>) TCAgent.events.get(4).get("map");
        assertEquals("p2", pageTime.get("targetParam"));
        // The database receives the same seven events that TCAgent received.
        assertEquals(7, TrackerDb.events(DB).size());
    }

    @Test
    public void payTrackerAndTrackUtil() {
        PayEventAssistant.initTracker(app(), "ch", "pay-tracker");
        // An empty map writes no row, so the only row expected is the one for paid.
        PayEventAssistant.eventAction("empty", new HashMap<>());
        PayEventAssistant.eventAction("paid", Map.of("order", "o1"));
        assertEquals(List.of("pay-tracker paid {\"order\":\"o1\"}"), TrackerDb.events(DB));

        List<String> tracked = new ArrayList<>();
        // No tracker is set yet, so this event is dropped and never reaches tracked.
        TrackUtil.logEvent("dropped", Map.of());
        TrackUtil.setTracker((type, extras) -> tracked.add(type + extras));
        TrackUtil.logEvent("share", Map.of("code", "0"));
        // TrackUtil keeps the tracker statically, so it is cleared to stop later tests adding to
        // this list.
        TrackUtil.setTracker(null);
        assertEquals(List.of("share{code=0}"), tracked);
    }
}
