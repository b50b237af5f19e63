package com.qc.channeltap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zenbevio.ltap.GameTestSupport.*;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.draletec.MiitHelper;
import com.draletec.SharedPreferenceUtil;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.qc.qcloginsdk.dialog.BulletinDialog;
import com.taptap.sdk.login.TapTapLogin;
import com.zenbevio.ltap.Bridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The TapTap channel's features from the app's start (the game activity), called through Bridge as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class TapChannelTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        freshChannel();
    }

    /**
     * The channel and its plug-ins are the process's singletons; a test's app start (MyApplication) makes them anew
     * only when the process has none, as a freshly started process would.
     */
    @After
    public void endProcess() throws Exception {
        freshChannel();
    }

    static int mark;

    @Before
    public void reset() {
        synchronized (StubServer.requests) {
            mark = StubServer.requests.size();
        }
        freshGame();
    }

    /** Requests of this test (the server outlives a test). */
    static List<StubServer.Request> posted(String path) {
        List<StubServer.Request> out = new ArrayList<>();
        synchronized (StubServer.requests) {
            for (StubServer.Request r : StubServer.requests.subList(mark, StubServer.requests.size())) {
                if (r.path.equals(path)) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    /** Rewarded video: load answers true; show plays, rewards (204: true) and closes; the ad logs reach the server. */
    @Test
    public void rewardedVideoLoadsShowsAndLogs() throws Exception {
        startGame();
        Bridge.LoadRewardVideoAd("coin");
        waitFor(() -> !sent("LRSdkLoadVideoCallback").isEmpty());
        assertTrue(sent("LRSdkLoadVideoCallback").get(0).getBoolean("success"));

        Bridge.ShowRewardVideoAd("coin");
        waitFor(() -> sent("LRSdkShowVideoCallback").size() >= 2);
        assertTrue(sent("LRSdkShowVideoCallback").get(0).getBoolean("success"));   // 204 rewarded
        assertFalse(sent("LRSdkShowVideoCallback").get(1).getBoolean("success"));  // 201 closed
        // ad logs: 207 show asked (1), 205 play start (4), 204 reward (2)
        waitFor(() -> posted("/api/v1/log/ad").size() >= 3);
        List<String> events = new ArrayList<>();
        for (StubServer.Request r : posted("/api/v1/log/ad")) {
            events.add(r.get("event"));
            assertEquals("RewardedVideo", r.get("type"));
        }
        assertTrue(events.toString(), events.containsAll(java.util.Arrays.asList("1", "4", "2")));
    }

    /** An ad error: a placement the ad network doesn't have fails the load: Unity hears false with the error JSON. */
    @Test
    public void adLoadErrorReachesUnityAsFailure() throws Exception {
        startGameWithEmptyAdPlacement();
        Bridge.LoadRewardVideoAd("coin");
        waitFor(() -> !sent("LRSdkLoadVideoCallback").isEmpty());
        JSONObject result = sent("LRSdkLoadVideoCallback").get(0);
        assertFalse(result.getBoolean("success"));
        JSONObject error = new JSONObject(result.getString("msg"));
        assertEquals("RewardedVideo", error.getString("type"));
        assertTrue(error.getString("msg"), error.getString("msg").contains("placementId is empty"));
    }

    /** Starts the game with an ad placement that is only its prefix, which the ad network doesn't have. */
    private static void startGameWithEmptyAdPlacement() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("SIGMOB_PLACEMENTID", "sm_");
        startGame();
    }

    /** A show whose ad cannot load still answers Unity, once. */
    @Test
    public void showOfAdThatCannotLoadAnswersUnity() throws Exception {
        startGameWithEmptyAdPlacement();
        Bridge.ShowRewardVideoAd("coin");
        waitFor(() -> !sent("LRSdkShowVideoCallback").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent("LRSdkShowVideoCallback").size());
        assertFalse(sent("LRSdkShowVideoCallback").get(0).getBoolean("success"));
    }

    /** TapTap community and review open the game's TapTap pages. */
    @Test
    public void tapTapMomentAndReviewOpen() throws Exception {
        startGame();
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // earlier starts
        }
        Bridge.OpenTaptapMoment();
        shadowOf(Looper.getMainLooper()).idle();
        Intent moment = shadowOf(app).getNextStartedActivity();
        assertEquals("taptap://taptap.com/moment?identifier=tapclient0001", moment.getDataString());

        Bridge.OpenTapTapReview();
        shadowOf(Looper.getMainLooper()).idle();
        Intent review = shadowOf(app).getNextStartedActivity();
        assertEquals("taptap://taptap.com/review?identifier=tapclient0001", review.getDataString());
    }

    /** The game's notice call fetches the notices from the server and shows them in the bulletin dialog. */
    @Test
    public void noticeDialogShowsServerNotices() throws Exception {
        startGame();
        int asked = posted("/api/v2/init").size();
        Dialog atStart = ShadowDialog.getLatestDialog(); // the start may show the notices already
        Bridge.CallNoticeDialog();
        waitFor(() -> ShadowDialog.getLatestDialog() != atStart && ShadowDialog.getLatestDialog() instanceof BulletinDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(asked + 1, posted("/api/v2/init").size());
    }

    /** The small SDK's init step (MiitHelper, as SmallController calls it) fetches the OAID certificate, reads the OAID and stores it. */
    @Test
    public void oaidCollectedAndStored() throws Exception {
        startGame();
        Application app = RuntimeEnvironment.getApplication();
        int[] result = {-1};
        MiitHelper.getInstance().init(app);
        MiitHelper.getInstance().getData(app, code -> result[0] = code);
        waitFor(() -> result[0] >= 0);
        String oaid = DeviceIdentifier.getOAID(app);
        assertEquals(oaid, SharedPreferenceUtil.getPreference(app, "oaid", ""));
        assertEquals(oaid, MiitHelper.getInstance().getOaid());
        assertFalse(posted("/v1/getOaidPem").isEmpty());
    }

    /** TapTap sign-in -> compliance 500 -> union login -> Unity hears the user; the game's verify reports the push id. */
    @Test
    public void tapTapLoginThenVerifyReportsPushId() throws Exception {
        startGame();
        tapTapAuthorisation().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !sent("LRSdkLoginCallback").isEmpty());
        JSONObject user = sent("LRSdkLoginCallback").get(0);
        assertTrue(user.toString(), user.getBoolean("success"));
        assertFalse(user.getString("openId").isEmpty());
        assertFalse(user.getString("authCode").isEmpty());
        assertEquals(TapTapLogin.getCurrentTapAccount().getUnionId(),
                new JSONObject(posted("/api/v2/union").get(0).get("extra")).getString("unionid"));

        Bridge.LoginVerifyResponse("game-token-1");
        waitFor(() -> !posted("/api/v1/log/push_reg").isEmpty());
        StubServer.Request push = posted("/api/v1/log/push_reg").get(0);
        assertEquals("xiaomi", push.get("channel"));
        assertEquals(32, push.get("reg_id").length());
    }

    /** Compliance 1100 (a minor's TapTap account): the age-limit tips dialog shows and no login reaches Unity. */
    @Test
    public void minorTapTapAccountGetsAgeTips() throws Exception {
        TapTapLogin.setDeviceUser("kid", 12);
        try {
            startGame();
            tapTapAuthorisation().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof TipsTapDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(sent("LRSdkLoginCallback").isEmpty());
            assertTrue(posted("/api/v2/union").isEmpty());
        } finally {
            TapTapLogin.setDeviceUser(null, 18);
        }
    }

    /** TapTap sign-in cancelled: no union login and nothing reaches Unity; the login dialog stays for another try. */
    @Test
    public void cancelledTapTapSignInLogsNobodyIn() throws Exception {
        startGame();
        tapTapAuthorisation().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(posted("/api/v2/union").isEmpty());
        assertTrue(sent("LRSdkLoginCallback").isEmpty());
        assertNull(TapTapLogin.getCurrentTapAccount());
    }
}
