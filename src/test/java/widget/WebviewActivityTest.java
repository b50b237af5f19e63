package widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.unity3d.player.MainActivity;
import com.zenbevio.ltap.Bridge;
import com.zenbevio.ltap.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {

    /** The game asks for a web page; the in-app browser shows it, and its back button closes it. */
    @Test
    public void goToWebShowsThePageInApp() throws Exception {
        StubServer.start();
        // signApp puts a signing certificate on the package info; per GameTestSupport, the SDK's
        // init sends its hash.
        GameTestSupport.signApp();
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();

        Bridge.GoToWeb("http://127.0.0.1:18089/activity/page.html");
        // Runs any work GoToWeb posted to the main looper, so the activity start is recorded
        // before getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records the start, so the browser is built from that recorded intent
        // and gets whatever extras GoToWeb put on it.
        WebviewActivity browser = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView page = browser.findViewById(browser.getResources().getIdentifier("webview", "id", browser.getPackageName()));
        // The shadow keeps the last URL passed to loadUrl, so this checks the request without any
        // page being fetched.
        assertEquals("http://127.0.0.1:18089/activity/page.html", shadowOf(page).getLastLoadedUrl());
        // performClick returns true only when a click listener is set, so this also checks that
        // the back image is wired; isFinishing then shows that the listener called finish.
        assertTrue(browser.findViewById(browser.getResources().getIdentifier("back_image", "id", browser.getPackageName())).performClick());
        assertTrue(browser.isFinishing());
    }

    /** A cancelled image chooser answers the page (null), as the WebView needs before it offers the chooser again. */
    @Test
    @Config(application = android.app.Application.class)
    public void cancelledFileChooserAnswersThePage() {
        // With the plain Application, nothing has started the game, so the browser's intent is
        // built here by hand with the url extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("url", "http://127.0.0.1:18089/upload.html");
        WebviewActivity browser = Robolectric.buildActivity(WebviewActivity.class, open).setup().get();
        WebView page = browser.findViewById(browser.getResources().getIdentifier("webview", "id", browser.getPackageName()));
        List<Object> answers = new ArrayList<>();
        // FileChooserParams is abstract; this one asks for a single image and makes a GET_CONTENT
        // intent when the chooser is built.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT); }
        };
        // onShowFileChooser returns true to take ownership of the callback; answers::add records
        // every value the page would receive.
        assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, answers::add, params));
        Intent chooser = shadowOf(browser).getNextStartedActivityForResult().intent;
        // The chooser's start-for-result is answered with RESULT_CANCELED and no data, as when the
        // user backs out of it.
        shadowOf(browser).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        // Exactly one answer, and it is null: the callback is called once even on cancel.
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }
}
