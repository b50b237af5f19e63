/*
 * Drives ApkDownloadManager with UnityPlayer.currentActivity set to a Robolectric Activity and
 * plays the part of the system download service through ShadowDownloadManager. The test finds the
 * enqueued request and copies the APK from StubServer into the target file itself. It then sets
 * status and byte counts so queryProgress can be checked once while running and once when
 * finished. Next, installTheDonwloaded starts the installer, twice. The test then checks
 * InstallApk's content URI, StoreUpgrade.OpenUrl with a resolvable browser and with a bad link,
 * and MyAppUtils toasts.
 */
package com.unity3d.myutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApkDownloadManagerTest {

    /** Unity downloads an APK from the server, follows its status and progress, installs it; opens the store page; shows toasts. */
    @Test
    public void downloadReportsProgressThenInstalls() throws Exception {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The manager and InstallApk receive no Activity in their calls, so currentActivity is set
        // before either is used.
        UnityPlayer.currentActivity = activity;
        File apk = new File(activity.getFilesDir(), "game.apk");
        String[] notified = new String[1];

        ApkDownloadManager manager = new ApkDownloadManager();
        // The callback stores the path it is given; it must have fired by the time
        // installTheDonwloaded returns.
        manager.downloadAndInstallApk("http://127.0.0.1:18089/master/apk/game_84.apk", apk.getPath(), path -> notified[0] = path);

        // The system's download service: fetch what was enqueued, then mark it done.
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager service = shadowOf(dm);
        DownloadManager.Request request = null;
        // The request id is not handed back to the test, so ids are scanned upward from 0 until
        // getRequest finds the enqueued request.
        for (long id = 0; request == null; id++) {
            request = service.getRequest(id);
        }
        assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType());
        // The shadow service downloads nothing, so the file is copied from the request URI here.
        // apk.length() then gives the real size used below.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Midway state: running, total set, 5 bytes so far. queryProgress must report 5 and not
        // yet downloaded.
        shadowOf(request).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(request).setTotalSize(apk.length());
        shadowOf(request).setBytesSoFar(5);
        ApkDonwloadStatus running = manager.queryProgress();
        assertEquals(5, running.getSoFarSize());
        assertEquals(false, running.isDonwloaded());
        // The bytes are raised to the full size before the status turns successful, so the
        // finished query sees matching totals.
        shadowOf(request).setBytesSoFar(apk.length());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        ApkDonwloadStatus status = manager.queryProgress();
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, status.getStatus());
        assertEquals(apk.length(), status.getTotalSize());
        assertEquals(apk.length(), status.getSoFarSize());
        assertTrue(status.isDonwloaded());

        // The install step starts an ACTION_VIEW intent typed as an APK archive, and the notify
        // callback has run by now.
        manager.installTheDonwloaded();
        assertTrue(notified[0] != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Asked again (the installer was closed), it opens the installer again.
        manager.installTheDonwloaded();
        assertEquals(install.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // Unity's own install call goes through the FileProvider.
        new InstallApk().installApk(apk.getPath());
        Intent byPath = shadowOf(activity).getNextStartedActivity();
        // The URI is built from the FileProvider authority, the files path and the file name
        // game.apk.
        assertEquals("content://com.dorritra.tap.fileprovider/files/game.apk", byPath.getData().toString());

        // The store page opens in the browser; a bad link and Unity's toasts show as toasts.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:18089/store/game"));
        // Robolectric resolves no activities for an intent unless told to. This ResolveInfo gives
        // the store URL's view intent a handler.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, browser);
        StoreUpgrade.OpenUrl(activity, "http://127.0.0.1:18089/store/game");
        assertEquals(store.getData(), shadowOf(activity).getNextStartedActivity().getData());
        // A string that is not a URL starts no activity; it shows a toast with a fixed prefix
        // followed by the input.
        StoreUpgrade.OpenUrl(activity, "not a link");
        assertEquals("非法跳转链接: not a link", ShadowToast.getTextOfLatestToast());
        MyAppUtils.showToast(activity, "更新完成");
        assertEquals("更新完成", ShadowToast.getTextOfLatestToast());
    }
}
