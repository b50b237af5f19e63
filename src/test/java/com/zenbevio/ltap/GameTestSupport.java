package com.zenbevio.ltap;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.qc.qcloginsdk.INAPI;
import com.qc.qcloginsdk.dialog.BaseDialogStack;
import com.qc.qcloginsdk.dialog.DialogStack;
import com.qc.qcsmallsdk.QcAdApi;
import com.qc.qcsmallsdk.QcSmallApi;
import com.qc.qcsmallsdk.QcTaptapApi;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.sdk.QdSDK;
import com.taptap.sdk.login.TapTapLogin;
import com.unity3d.player.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.MasterEndpoints;

/** The set-up and waits the tests of the app's start, its SDKs and their dialogs share. */
public final class GameTestSupport {
    private GameTestSupport() {
    }

    /**
     * The small SDK, the channel and its plug-ins are the process's singletons: dropped, the next app start
     * (MyApplication) makes them anew, as a freshly started process would.
     */
    public static void freshProcess() throws Exception {
        freshChannel();
        Field f = QdSDK.class.getDeclaredField("qdSDK");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** As freshProcess, but the small SDK's QdSDK stays. */
    public static void freshChannel() throws Exception {
        for (Class<?> c : new Class<?>[]{QcSmallApi.class, QcAdApi.class, QcTaptapApi.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        TapTapLogin.logout(); // the stand-in keeps the sign-in in a static; a fresh process has none
    }

    /** The login SDK keeps its session in statics (INAPI, the account db); dropped, the next test starts without one. */
    public static void forgetLoginSession() throws Exception {
        for (String[] f : new String[][]{{"com.qc.qcloginsdk.db.UserDao", "sInstance"},
                {"com.qc.qcloginsdk.db.DbManager", "instance"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        INAPI.instance = null;
        INAPI.floatViewManager = null;
        LoginModel.userInfo = null;
        BaseDialogStack.getInstance().clear();
        DialogStack.getInstance().clear();
    }

    /** A game test's start: nothing sent to Unity yet, no login under way, the game known to the server, the app signed. */
    public static void freshGame() {
        UnityPlayer.messages.clear();
        INAPI.getInstance().setLogining(false);
        MasterEndpoints.games.put("1001", "mastersecret0001");
        signApp();
    }

    /** An installed app carries its signing certificate (the master SDK's init sends its hash). */
    public static void signApp() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{0x30, 0x01, 0x02})};
    }

    /** Runs the main looper until condition holds (20 s); its clock moves on with the wait, so delayed posts run. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** The messages of this method the app sent to Unity, oldest first. */
    public static List<JSONObject> sent(String method) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[1].equals(method)) {
                    try {
                        out.add(new JSONObject(m[2]));
                    } catch (Exception e) {
                        throw new AssertionError(m[2]);
                    }
                }
            }
        }
        return out;
    }

    public static boolean has(String method) {
        return !sent(method).isEmpty();
    }

    public static View view(Dialog d, String id) {
        View v = d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()));
        assertNotNull(id, v);
        return v;
    }

    /** A click as a user makes it: a moment after the last one (the dialogs drop clicks within 1 s). */
    public static void click(View v) throws Exception {
        Thread.sleep(1010);
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest shown dialog that holds the view viewId, once there is one. */
    public static Dialog waitForDialog(String viewId) throws Exception {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                if (d.isShowing() && d.findViewById(d.getContext().getResources()
                        .getIdentifier(viewId, "id", d.getContext().getPackageName())) != null) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The first dialog of this type that is showing, or null. */
    public static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    /** The game activity as the splash starts it; its SDK init answers Unity. */
    public static MainActivity startGame() throws Exception {
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> has("LRSdkInitCallback"));
        assertTrue(sent("LRSdkInitCallback").get(0).getBoolean("success"));
        return game;
    }

    /** Bridge.Login -> the channel's login dialog -> its TapTap button -> the TapTap authorisation dialog. */
    public static AlertDialog tapTapAuthorisation() throws Exception {
        Bridge.Login();
        Dialog login = waitForDialog("channel_login_btn");
        view(login, "agreement_btn").performClick();
        Thread.sleep(1010); // the dialog drops clicks that come within 1 s
        assertTrue(view(login, "channel_login_btn").performClick());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** RealNameTipDialog -> RealNameVerifyDialog -> the server -> RealNameSuccessDialog. */
    public static void verifyRealName(String idCard) throws Exception {
        Dialog tip = waitForDialog("tv_msg_tip");
        click(view(tip, "btn_real_name_verify"));
        Dialog verify = waitForDialog("et_user_id_card");
        ((EditText) view(verify, "et_user_name")).setText("张三");
        ((EditText) view(verify, "et_user_id_card")).setText(idCard);
        click(view(verify, "btn_verify"));
        click(view(waitForDialog("btn_real_name_verify"), "btn_real_name_verify"));
    }
}
