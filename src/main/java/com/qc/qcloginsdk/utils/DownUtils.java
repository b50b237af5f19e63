/*
 * MultiThreadDownload stops any earlier download, then starts one background thread. That thread
 * saves to update_<package>.apk in the app's external files directory, or in the internal one when
 * there is no external directory. It resumes with an HTTP Range header from the stored byte count.
 * Every thread checks that running is set and that it is still mThread, so closeThread or a newer
 * start makes an old thread stop writing and skip its final callback. Callbacks run on the
 * download thread.
 */
package com.qc.qcloginsdk.utils;

import android.app.Activity;
import android.util.Log;

import com.qc.qcloginsdk.callback.DownLoadCallBack;

import java.io.Closeable;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the update package. The bytes already loaded are kept in AppPreference "updateSize", so a new start
 * goes on where the last one stopped (the dialogs set it back to 0 once installed). Progress goes to
 * DownLoadCallBack.onSuccess as the byte count, the end as the file's path.
 */
public class DownUtils {
    private static final String TAG = "DownUtils";
    private static volatile boolean running = false;
    /**
     * Each download thread compares itself with this field to know whether it is still the current
     * download.
     */
    private static volatile Thread mThread;

    public static void MultiThreadDownload(final Activity activity, final String url, final DownLoadCallBack callBack) {
        // Clearing mThread first makes any earlier thread see it is no longer current before the
        // new one starts.
        closeThread();
        running = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                RandomAccessFile out = null;
                InputStream in = null;
                try {
                    File dir = activity.getExternalFilesDir(null);
                    if (dir == null) {
                        dir = activity.getFilesDir();
                    }
                    File file = new File(dir, "update_" + activity.getPackageName() + ".apk");
                    AppPreference preference = AppPreference.getInstance(activity);
                    // The stored count is used only while the file exists; with no file the
                    // download starts at 0.
                    long done = file.exists() ? preference.getLong("updateSize", 0) : 0;
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    if (done > 0) {
                        // Example: with 5000 bytes stored, the request asks for "bytes=5000-".
                        conn.setRequestProperty("Range", "bytes=" + done + "-");
                    }
                    int status = conn.getResponseCode();
                    // Any other status, e.g. 404, reports onFaile and leaves the stored count as
                    // it was.
                    if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                        callBack.onFaile();
                        return;
                    }
                    // 200 means the server sent the whole file, so writing starts at offset 0; 206
                    // continues at done.
                    if (status == HttpURLConnection.HTTP_OK) {
                        done = 0;
                    }
                    out = new RandomAccessFile(file, "rw");
                    // rw mode with seek keeps the bytes already written before the offset.
                    out.seek(done);
                    in = conn.getInputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    // The loop ends at the end of the stream or as soon as this thread is stopped
                    // or replaced.
                    while (running && mThread == Thread.currentThread() && (n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        // The count is saved after each chunk, so a later start can resume from
                        // the last chunk written.
                        preference.putLong("updateSize", done);
                        // Progress is the running total: starting at 5000, two 8192-byte chunks
                        // give "21384".
                        callBack.onSuccess(String.valueOf(done));
                    }
                    in.close();
                    out.close();
                    // The file path is reported only when this thread was neither stopped nor
                    // replaced.
                    if (running && mThread == Thread.currentThread()) {
                        callBack.onSuccess(file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "download failed: " + e);
                    // Any exception reports onFaile; the stored count stays for the next attempt.
                    callBack.onFaile();
                } finally {
                    closeQuietly(in);
                    closeQuietly(out);
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
        mThread.start();
    }

    /**
     * Stops the running download; what was loaded stays for the next start.
     */
    public static void closeThread() {
        running = false;
        // A running thread compares itself with this field, so clearing it stops it after its
        // current read.
        mThread = null;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
