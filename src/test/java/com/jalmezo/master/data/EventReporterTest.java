/*
 * Robolectric tests showing that analytics events reach StubServer through each reporting path.
 * They also check error-report content and the retry behaviour of EventReporter, AnalyticsReporter
 * and ReportDataUtils. The server starts once per class. A test that overrides the /v2/log/common
 * route restores the normal handlers with MasterEndpoints.register in a finally block, so its
 * refusing handler does not leak into later tests.
 */
package com.jalmezo.master.data;

import static com.zenbevio.ltap.GameTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.jalmezo.master.api.LRMasterBaseSDK;
import com.jalmezo.master.entity.LRMasterLogTrackInfo;
import com.jalmezo.master.utils.ReportDataUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.MasterEndpoints;
import stubserver.StubServer;

/** Analytics events reach the events server (the stand-in, through the SDK_BASE_URL setting). */
@RunWith(RobolectricTestRunner.class)
public class EventReporterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once before any test in the class; other test classes start the same server too.
        StubServer.start();
    }

    @Test
    public void trackedEventsReachTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Sends through three separate paths. The test expects the ReportDataUtils ENTER_GAME
        // action to arrive as the event A06.
        EventReporter.getInstance(context).trackEvent("level_start");
        AnalyticsReporter.getInstance(context).track("shop_open", Collections.singletonMap("tab", "gems"));
        ReportDataUtils.submitActionData(context, ReportDataUtils.ENTER_GAME);
        // Sending is asynchronous, so waitFor polls until all three events are recorded.
        waitFor(() -> MasterEndpoints.events.contains("level_start")
                && MasterEndpoints.events.contains("shop_open") && MasterEndpoints.events.contains("A06"));
    }

    /** Each error report carries its own message and items, not those of the first report. */
    @Test
    public void eachErrorReportCarriesItsOwnMessage() {
        Context context = RuntimeEnvironment.getApplication();
        LRMasterBaseSDK sdk = new LRMasterBaseSDK() { };
        // The first call creates the instance with the message "first". The second call must
        // replace both message and items: content is the message, a tab, then the items, giving
        // "second\t7".
        LRMasterLogTrackInfo.getInstance(context, sdk, LRMasterLogTrackInfo.KEY_METHOD_LOGIN, "first", null);
        assertEquals("second\t7", LRMasterLogTrackInfo.getInstance(context, sdk, LRMasterLogTrackInfo.KEY_METHOD_PAY,
                "second", new ArrayList<Object>(Collections.singletonList(7))).buildLogParams().get("content"));
    }

    /** A request the server answers with an error is tried again (up to three times). */
    @Test
    public void failedRequestIsRetried() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // The first two calls get 500 "busy" and the third gets an ok reply echoing the event, so
        // calls reaching 3 shows two retries after the first failure.
        StubServer.on("/v2/log/common", r -> calls.incrementAndGet() < 3
                ? new StubServer.Reply(500, "busy") : StubServer.ok(new org.json.JSONObject().put("event", r.get("event"))));
        try {
            ReportDataUtils.submitActionData(RuntimeEnvironment.getApplication(), ReportDataUtils.OPEN_SPLASH);
            waitFor(() -> calls.get() == 3);
        } finally {
            // Restores the default handlers even if the wait fails.
            MasterEndpoints.register();
        }
    }

    /** EventReporter: a batch the server refuses on every try stays queued and goes out with a later report. */
    @Test
    public void refusedBatchIsKeptForTheNextReport() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AtomicInteger calls = new AtomicInteger();
        // Every try is refused; three calls make up the full set of tries for one report.
        StubServer.on("/v2/log/common", r -> {
            calls.incrementAndGet();
            return new StubServer.Reply(500, "busy");
        });
        try {
            EventReporter.getInstance(context).trackEvent("kept_evt");
            // The test waits for all three tries before restoring the server, so the batch really
            // was refused every time.
            waitFor(() -> calls.get() == 3);
        } finally {
            MasterEndpoints.register();
        }
        // flush is called on each poll, because a kept batch only goes out with a later report.
        waitFor(() -> {
            EventReporter.getInstance(context).flush();
            return MasterEndpoints.events.contains("kept_evt");
        });
    }

    /** AnalyticsReporter: an event the server refuses is cached and sent again by the retry schedule. */
    @Test
    public void refusedEventIsCachedAndRetried() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StubServer.on("/v2/log/common", r -> new StubServer.Reply(500, "busy"));
        try {
            AnalyticsReporter.getInstance(context).track("cached_evt", Collections.singletonMap("n", 1));
            // Waits until the event is in the pending cache before the server starts accepting
            // again.
            waitFor(() -> !AnalyticsReporter.getInstance(context).getPendingEvents().isEmpty());
        } finally {
            MasterEndpoints.register();
        }
        // Nothing is flushed here: the retry schedule alone must resend the event, after which the
        // pending cache empties.
        waitFor(() -> MasterEndpoints.events.contains("cached_evt"));
        waitFor(() -> AnalyticsReporter.getInstance(context).getPendingEvents().isEmpty());
    }
}
