/*
 * Shows a font list, maps the tapped row to the URL at the same index, and records that URL's file
 * name under the text or poem key. A missing file is downloaded on a background thread first, and
 * the pick is saved only if the download succeeds. The single listener hears checkComplete or
 * loadComplete on the main thread.
 */
package com.daltetec.xichuangzhu.lean.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.daltetec.xichuangzhu.lean.R;
import com.dratara.mxupdateandroidmodule.utils.AsynNetUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Lets the user pick a font and downloads it into the app's files folder when it isn't there.
 * The pick is kept under TEXT_KEY or POETRY_KEY, as the file name ("" for the system font).
 */
public class TextFontDownloader {

    /**
     * Preferences file shared with XichuangzhuApplication, which reads the same keys to load the
     * typefaces.
     */
    public static final String PREFS = "fonts";
    public static final String TEXT_KEY = "text_font";
    public static final String POETRY_KEY = "poetry_font";

    private static TextFontDownloader instance;

    /**
     * One listener at a time; it is read when a pick completes, not when it starts.
     */
    private DownLoadCompleteLisention complete;

    public interface DownLoadCompleteLisention {
        /** The picked font was there already. */
        void checkComplete();

        /** The picked font has been downloaded. */
        void loadComplete();
    }

    public static synchronized TextFontDownloader getInstance() {
        if (instance == null) instance = new TextFontDownloader();
        return instance;
    }

    public void setComplete(DownLoadCompleteLisention complete) {
        this.complete = complete;
    }

    /**
     * font_urls and font_names must list the same fonts in the same order, since the row index
     * picks the URL.
     */
    public void changeFont(final Activity activity, final boolean poetry) {
        final String[] urls = activity.getResources().getStringArray(R.array.font_urls);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.font)
                .setItems(R.array.font_names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickFont(activity, poetry ? POETRY_KEY : TEXT_KEY, urls[which]);
                    }
                })
                .show();
    }

    private void pickFont(final Activity activity, final String key, final String url) {
        // The last path segment names the file: a/b/kai.ttf gives kai.ttf, and a URL ending in a
        // slash gives "", the system font.
        final String name = url.substring(url.lastIndexOf('/') + 1);
        final File file = new File(activity.getFilesDir(), name);
        final SharedPreferences preferences = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Nothing to fetch: the system font or an already downloaded file is recorded at once.
        if (name.isEmpty() || file.exists()) {
            preferences.edit().putString(key, name).apply();
            if (complete != null) complete.checkComplete();
            return;
        }
        final ProgressDialog progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.font_loading));
        // Posts the outcome to the main thread, where dialogs, toasts and the listener are
        // touched.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean loaded = download(url, file);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (loaded) {
                            // A failed download leaves the previous pick stored.
                            preferences.edit().putString(key, name).apply();
                            if (complete != null) complete.loadComplete();
                        } else {
                            Toast.makeText(activity, R.string.font_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /** Writes to a part file first, so a broken download never stands as the font. */
    private static boolean download(String url, File file) {
        File part = new File(file.getPath() + ".part");
        try {
            OutputStream out = new FileOutputStream(part);
            AsynNetUtils.download(url, out);
            out.close();
            // A failed rename also counts as failure.
            return part.renameTo(file);
        } catch (IOException e) {
            // Drops the partial bytes so the next try starts afresh.
            part.delete();
            return false;
        }
    }
}
