/*
 * Checks the login SDK's rules under Robolectric: UserDao's current-user marker and what logout
 * clears, AccountUtils' saved account list, the checkRealName branches for restricted levels, Back
 * on the privacy consent dialog, and the float view's life across activities. Each test builds a
 * fresh Activity after the session is forgotten. Results the SDK posts to the main thread appear
 * only after the main looper is idled, so the asserts that read callbacks or dialogs come after
 * that idle.
 */
package com.qc.qcloginsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.zenbevio.ltap.GameTestSupport.forgetLoginSession;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.qc.qcloginsdk.db.UserDao;
import com.qc.qcloginsdk.dialog.PrivateGuideDialog;
import com.qc.qcloginsdk.widget.FloatViewManager;
import com.qc.qcloginsdk.utils.AccountUtils;
import com.qc.qcsmallsdk.login.Account;
import com.qc.qcsmallsdk.login.LoginModel;
import com.qc.qcsmallsdk.login.UserInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The rules the login flows rest on: the account db, the saved accounts, the real-name gate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginRulesTest {
    /**
     * Rebuilt in setUp for every test, so no dialog or view from one test is attached to the next
     * test's activity.
     */
    Activity activity;

    /** The login SDK keeps its session in statics (INAPI, the account db); each test starts and ends without one. */
    @After
    public void forgetSession() throws Exception {
        forgetLoginSession();
    }

    @Before
    public void setUp() throws Exception {
        // Clearing here as well as in @After means a test starts without a session even when the
        // test run before it did not end through this class's @After.
        forgetSession();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Derives the token and account from the openId, so expected values follow from it: user("o1",
     * "A", -1) has token "t-o1" and account "acc-o1".
     */
    static UserInfo user(String openId, String level, long limit) {
        UserInfo u = new UserInfo();
        u.setOpenid(openId);
        u.setToken("t-" + openId);
        u.setUser_account("acc-" + openId);
        u.setLevel(level);
        u.setLimit(limit);
        return u;
    }

    @Test
    public void currentUserIsTheMarkedOneAndLogoutForgetsIt() {
        // The dao starts empty here because setUp forgot the session, which the first assertNull
        // relies on.
        UserDao dao = UserDao.getInstance(activity);
        assertNull(dao.getCurUser());
        dao.add(user("o1", "A", -1));
        // The current user is a marker row whose openid is UserDao.CUR_ACCOUNT and whose token
        // holds the current user's openid; getCurUser follows it, so token "o1" leads to row o1
        // and its token "t-o1".
        UserInfo cur = new UserInfo();
        cur.setOpenid(UserDao.CUR_ACCOUNT);
        cur.setToken("o1");
        dao.update(cur);
        assertEquals("t-o1", dao.getCurUser().getToken());

        // Logout works on LoginModel.userInfo, so it is set to the same user that the dao marks as
        // current.
        LoginModel.userInfo = user("o1", "A", -1);
        List<Integer> loggedOut = new ArrayList<>();
        INAPI.getInstance().mLogoutCallback = (code, data) -> loggedOut.add(code);
        // One logout must clear all three places: the marker, the user's own row and
        // LoginModel.userInfo, and call the logout callback exactly once.
        INAPI.getInstance().logout(activity);
        assertNull(dao.getCurUser());
        assertTrue(!dao.findUserAccount("o1"));
        assertNull(LoginModel.userInfo);
        assertEquals(1, loggedOut.size());
    }

    @Test
    public void savedAccountsKeepOneEntryPerNameWithItsPassword() {
        // Saving "alice" again replaces her entry instead of adding one, and moves it to the end:
        // after alice, bob, alice the list is [bob, alice], so index 1 is alice with the newest
        // password p3.
        AccountUtils.saveLoginAccount(activity, "alice", "p1", "lrlogin");
        AccountUtils.saveLoginAccount(activity, "bob", "p2", "lrlogin");
        AccountUtils.saveLoginAccount(activity, "alice", "p3", "lrlogin");
        List<Account> all = AccountUtils.getAllAccount("lrlogin");
        assertEquals(2, all.size());
        assertEquals("alice", all.get(1).getUserName());
        assertEquals("p3", all.get(1).getPassword());
        // Deletion is by name within the same "lrlogin" list, leaving only alice.
        AccountUtils.deleteLoginAccount("bob", "lrlogin");
        assertEquals(1, AccountUtils.getAllAccount("lrlogin").size());
    }

    @Test
    public void restrictedLevelWithNoTimeLeftIsLoggedOutNotLoggedIn() throws Exception {
        // Level "C" with limit 0 leaves no play time, so checkRealName must end in the logout
        // callback and never call the login callback it was given.
        LoginModel.userInfo = user("o2", "C", 0);
        List<String> calls = new ArrayList<>();
        INAPI.getInstance().mLogoutCallback = (code, data) -> calls.add("logout");
        // The keys mirror a real-name result: openId, level, limit, and "u" for the account,
        // matching the user set just above.
        JSONObject result = new JSONObject().put("openId", "o2").put("level", "C").put("limit", 0).put("u", "acc-o2");
        INAPI.getInstance().checkRealName(activity, result, (code, data) -> calls.add("login"));
        // The outcome is posted to the main thread, so nothing is in calls until the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("logout"), calls);
    }

    @Test
    public void restrictedLevelWithAMessageShowsItBeforeTheResult() throws Exception {
        // Level "D" with 600 left and a "msg" takes the other branch: the message is shown first
        // and the result is held back until the alert is answered.
        LoginModel.userInfo = user("o3", "D", 600);
        List<Integer> codes = new ArrayList<>();
        JSONObject result = new JSONObject().put("openId", "o3").put("level", "D").put("limit", 600)
                .put("msg", "未成年人每日限玩").put("u", "acc-o3");
        INAPI.getInstance().checkRealName(activity, result, (code, data) -> codes.add(code));
        shadowOf(Looper.getMainLooper()).idle();
        // Even after idling, the callback has not run while the alert is still up.
        assertTrue(codes.isEmpty());
        Dialog alert = ShadowDialog.getLatestDialog();
        // The SDK's view ids are looked up by resource name at run time, so the test does the
        // same.
        int message = activity.getResources().getIdentifier("tv_alert_message", "id", activity.getPackageName());
        assertEquals("未成年人每日限玩", ((TextView) alert.findViewById(message)).getText().toString());
        // Pressing the single button both closes the alert and releases the held result, code 0.
        alert.findViewById(activity.getResources().getIdentifier("btn_single", "id", activity.getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(0), codes);
        assertTrue(!alert.isShowing());
    }

    /** The privacy consent ends only by its buttons: Back leaves it up (its processLogic asks for that). */
    @Test
    public void backDoesNotCloseThePrivacyConsent() {
        PrivateGuideDialog consent = new PrivateGuideDialog(activity);
        consent.show(r -> { });
        shadowOf(Looper.getMainLooper()).idle();
        consent.onBackPressed();
        assertTrue(consent.isShowing());
        // A BaseDialog whose hooks do nothing closes on Back, which shows the consent dialog's
        // behaviour comes from its own processLogic, not from the base class.
        PlainDialog other = new PlainDialog(activity);
        other.show();
        other.onBackPressed();
        assertTrue(!other.isShowing());
    }

    /** A BaseDialog that asks nothing about Back. */
    static class PlainDialog extends com.qc.qcloginsdk.dialog.BaseDialog {
        PlainDialog(Activity a) {
            super(a, 0.9f);
        }

        /**
         * Borrows the "coupon_msg" layout only so the dialog has content; the other hooks stay
         * empty so nothing asks to keep the dialog on Back.
         */
        protected void loadLayout() { setContentView("coupon_msg"); }
        protected void findViewById() { }
        protected void processLogic() { }
        protected void setListener() { }
    }

    /** After the game activity is destroyed, the next login makes a float view for the new activity. */
    @Test
    public void destroyedActivityLeavesNoFloatViewBehind() {
        INAPI.floatViewManager = new FloatViewManager(activity);
        // onDestory must clear the static floatViewManager so it does not keep a view tied to the
        // destroyed activity.
        INAPI.getInstance().onDestory(activity);
        assertNull(INAPI.floatViewManager);
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // A new manager is made for the next activity once the old one is gone.
        INAPI.getInstance().instanceFloatViewManager(next);
        assertTrue(INAPI.floatViewManager != null);
    }
}
