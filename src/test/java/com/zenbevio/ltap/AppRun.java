package com.zenbevio.ltap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.unity3d.player.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/**
 * Starts the app as the launcher does (the Application from the manifest, then SplashActivity), with the stand-in
 * server, accepts the privacy dialog, brings up the game activity and makes the game's calls as Unity would,
 * printing each screen shown and each message sent to Unity. Run: see README ("Run the app").
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    private final Set<Object> seen = new HashSet<>();
    private int sent;

    /** Before the Application is created: its start asks the server for the SDK's config. */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GameTestSupport.signApp();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        screen(splash);
        run(2500);
        Dialog privacy = ShadowDialog.getLatestDialog();
        if (privacy != null && privacy.isShowing()) {
            View agree = privacy.findViewById(app.getResources().getIdentifier("btn_agree", "id", app.getPackageName()));
            System.out.println("[app] agree on " + privacy.getClass().getSimpleName());
            agree.performClick();
        }
        run(500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            System.out.println("[app] the splash started nothing");
            return;
        }
        Activity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        screen(game);
        run(5000);

        System.out.println("[unity] GetChannelName -> " + Bridge.GetChannelName());
        Bridge.SubmitUserInfo("{\"action\":\"ENTER_SERVER\",\"roleId\":\"1001\",\"roleName\":\"勇者\",\"gameLevel\":\"1\",\"zoneId\":\"1\",\"zoneName\":\"一区\"}");
        run(2000);
        Bridge.Login();
        run(5000);
        StubServer.stop();
    }

    /** Lets the app run for ms (main looper and clock), printing new screens and Unity messages. */
    private void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && seen.add(d)) {
                    System.out.println("[screen] dialog " + d.getClass().getName());
                }
            }
            synchronized (UnityPlayer.messages) {
                for (; sent < UnityPlayer.messages.size(); sent++) {
                    String[] m = UnityPlayer.messages.get(sent);
                    System.out.println("[unity] " + m[0] + "." + m[1] + " " + m[2]);
                }
            }
        }
    }

    private void screen(Activity activity) {
        System.out.println("[screen] activity " + activity.getClass().getName());
    }
}
