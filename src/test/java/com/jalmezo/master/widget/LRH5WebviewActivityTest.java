/*
 * Robolectric test of LRH5WebviewActivity, run with a plain Application so the SDK's own
 * application setup is skipped. The activity is opened with the url extra, and the test checks
 * that this URL is what the WebView loaded. It then drives the Back key through the shadow
 * WebView's history.
 */
package com.jalmezo.master.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LRH5WebviewActivityTest {

    /** The H5 page shows the page it was given; Back goes back while there is history, then closes it. */
    @Test
    public void showsThePageAndBackCloses() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LRH5WebviewActivity.class)
                .putExtra("url", "http://127.0.0.1:18089/h5/index.html");
        LRH5WebviewActivity page = Robolectric.buildActivity(LRH5WebviewActivity.class, open).setup().get();
        // The WebView is found by its resource name "webview" in the app package.
        WebView web = page.findViewById(page.getResources().getIdentifier("webview", "id", page.getPackageName()));
        assertEquals("http://127.0.0.1:18089/h5/index.html", shadowOf(web).getLastLoadedUrl());
        // With history, Back goes back a page and the page stays open.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:18089/h5/index.html");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:18089/h5/b.html");
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // After the one goBack, no history is left, so the second Back closes the activity
        // instead.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(page.isFinishing());
    }
}
