package com.lib.master.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zenbevio.ltap.GameTestSupport.*;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.jalmezo.master.widget.LRMasterInitFailDialog;
import com.jalmezo.master.widget.LRMasterUPdateDialog;
import com.qc.qcbasecompose.utils.SharePreUtils;
import com.qc.qcloginsdk.INAPI;
import com.qc.qcloginsdk.utils.DataUtils;
import com.unity3d.player.MainActivity;
import com.unity3d.player.UnityPlayer;
import com.zenbevio.ltap.Bridge;
import com.zenbevio.ltap.SplashActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.MasterEndpoints;
import stubserver.StubServer;

/** The app's start as the launcher makes it (MyApplication from the manifest), and the game's calls as Unity makes them. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LRMasterSDKTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
        freshProcess();
    }

    /**
     * The small SDK, the channel and its plug-ins are the process's singletons: after each test they are dropped, so
     * the next test's app start (MyApplication) makes them anew, as a freshly started process would.
     */
    @After
    public void endProcess() throws Exception {
        freshProcess();
    }

    @Before
    public void reset() {
        freshGame();
        MasterEndpoints.latestVersion = 0;
    }

    /** The splash shows the image of its orientation; on a later start (consent stored) it starts the game and reports A01. */
    @Test
    public void splashShowsImageThenStartsGameOnLaterStart() throws Exception {
        SplashActivity probe = Robolectric.buildActivity(SplashActivity.class).get();
        SharePreUtils.init(probe.getApplicationContext());
        SharePreUtils.putBoolean("firstInit", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView image = splash.findViewById(splash.getResources().getIdentifier("iv_splash", "id", splash.getPackageName()));
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertTrue(bitmap.getHeight() > bitmap.getWidth());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        waitFor(() -> MasterEndpoints.events.contains("A01"));

        // A splash set to landscape (as a manifest's screenOrientation does) gets the landscape image.
        ActivityController<SplashActivity> landscape = Robolectric.buildActivity(SplashActivity.class);
        landscape.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        SplashActivity wide = landscape.setup().get();
        ImageView wideImage = wide.findViewById(wide.getResources().getIdentifier("iv_splash", "id", wide.getPackageName()));
        Bitmap wideBitmap = ((BitmapDrawable) wideImage.getDrawable()).getBitmap();
        assertTrue(wideBitmap.getWidth() > wideBitmap.getHeight());
    }

    /**
     * On one game activity: Bridge.Init and the
     * SDK init reach Unity, the channel name follows Init, a role report reaches the server, the channel's quit dialog
     * answers cancel and confirm, a logout the game asks for is answered and not taken for an account switch, one it did not
     * ask for is.
     */
    @Test
    public void appStartsAndGameCallsAnswerUnity() throws Exception {
        Bridge.Init(null, null);
        assertEquals("", Bridge.GetChannelName());
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(game, MainActivity.getInstance());
        assertEquals("taptap", Bridge.GetChannelName());
        waitFor(() -> has("LRSdkInitCallback"));
        assertTrue(sent("LRSdkInitCallback").get(0).getBoolean("success"));

        Bridge.SubmitUserInfo("{\"action\":\"CREATE_ROLE\",\"roleId\":\"r-7\",\"roleName\":\"n7\",\"gameLevel\":\"3\",\"zoneId\":\"9\",\"zoneName\":\"9区&10区\"}");
        waitFor(() -> {
            synchronized (MasterEndpoints.roles) {
                for (JSONObject r : MasterEndpoints.roles) {
                    if ("r-7".equals(r.optString("role_id"))) {
                        return "createRole".equals(r.optString("event")) && "9区&10区".equals(r.optString("server_name"));
                    }
                }
            }
            return false;
        });

        Bridge.Quit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确定要退出游戏吗？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent("LRSdkQuitCallback").size());
        JSONObject cancel = sent("LRSdkQuitCallback").get(0);
        assertFalse(cancel.getBoolean("success"));
        assertEquals("", cancel.getString("errMsg"));
        UnityPlayer.messages.clear();
        Bridge.Quit();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sent("LRSdkQuitCallback").size());
        assertTrue(sent("LRSdkQuitCallback").get(0).getBoolean("success"));

        Bridge.Logout();
        waitFor(() -> has("LRSdkLogoutCallback"));
        assertTrue(sent("LRSdkLogoutCallback").get(0).getBoolean("success"));
        assertFalse(has("LRSdkSwitchAccountCallback"));

        // A logout the game did not ask for (switch account from the welcome bar or float view) is an account switch.
        waitFor(() -> DataUtils.getSdkConfigData() != null);
        Bridge.Login();
        shadowOf(Looper.getMainLooper()).idle();
        INAPI.getInstance().logout(game);
        waitFor(() -> has("LRSdkSwitchAccountCallback"));
    }

    /** A server that refuses the init (a ret other than 1 and 444) fails the init: Unity hears false, the init-failure dialog shows. */
    @Test
    public void refusedInitFailsAndShowsInitFailDialog() throws Exception {
        MasterEndpoints.games.put("1001", "another-secret");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> has("LRSdkInitCallback"));
        assertFalse(sent("LRSdkInitCallback").get(0).getBoolean("success"));
        assertNotNull(shown(LRMasterInitFailDialog.class));
    }

    /** A newer version on the server brings up the update dialog; its download ends in the package installer. */
    @Test
    public void newerVersionOnServerIsDownloadedAndInstalled() throws Exception {
        MasterEndpoints.latestVersion = 84;
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown(LRMasterUPdateDialog.class) != null);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallStart");
        IntentFilter apk = new IntentFilter(Intent.ACTION_VIEW);
        apk.addCategory(Intent.CATEGORY_DEFAULT);
        apk.addDataType("application/vnd.android.package-archive");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(installer, apk);
        view(shown(LRMasterUPdateDialog.class), "btn_update").performClick();
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("com.dorritra.tap.LRMasterFileProvider", install.getData().getAuthority());
    }
}
