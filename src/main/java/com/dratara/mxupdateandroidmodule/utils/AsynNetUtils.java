/*
 * Small networking helpers: download streams a URL's body into any output stream on the calling
 * thread, and get runs it on a new thread, decodes the text and delivers it to the main thread.
 */
package com.dratara.mxupdateandroidmodule.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class AsynNetUtils {

    public interface Callback {
        /** The body as text, or null when the request failed. Called on the main thread. */
        void onResponse(String response);
    }

    /**
     * Any IOException is printed and reported as a null response.
     */
    public static void get(final String url, final Callback callback) {
        // Bound to the main looper, so get may be called from any thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    download(url, out);
                    // The whole body is held in memory before decoding.
                    body = out.toString("UTF-8");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final String response = body;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(response);
                    }
                });
            }
        }).start();
    }

    /** Writes the body at the url to out, on the calling thread. */
    public static void download(String url, OutputStream out) throws IOException {
        // Blocks while reading, so the caller must be off the main thread; the caller also closes
        // out.
        InputStream in = new URL(url).openStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
        in.close();
    }
}
