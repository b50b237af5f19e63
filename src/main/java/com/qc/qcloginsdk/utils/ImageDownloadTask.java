/*
 * Downloads one image on a background thread and sets it on the ImageView given at construction
 * once back on the main thread. doInBackground reads only the first URL passed to execute and
 * decodes the response stream into a Bitmap. Any exception yields null, and onPostExecute then
 * leaves the view unchanged.
 */
package com.qc.qcloginsdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture from a URL into an ImageView.
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
    private final ImageView mImageView;

    public ImageDownloadTask(ImageView imageView) {
        mImageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            // Only urls[0] is used and any further URLs are ignored. An empty argument array
            // throws inside the try, so it ends as a logged null.
            conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            in = conn.getInputStream();
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e("ImageDownloadTask", "load failed: " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Null means the download failed or decodeStream could not decode the data, so the
        // previous image stays.
        if (bitmap != null) {
            mImageView.setImageBitmap(bitmap);
        }
    }
}
