package com.daltetec.xichuangzhu.lean;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;

import com.daltetec.xichuangzhu.lean.utils.TextFontDownloader;

import java.io.File;

public class XichuangzhuApplication extends Application {

    /** Broadcast when the text font has changed. */
    public static final String ACTION_TEXT_TYPEFACE_CHANGED = "com.daltetec.xichuangzhu.lean.TEXT_TYPEFACE_CHANGED";

    private static XichuangzhuApplication instance;

    /** The fonts picked for excerpts and for poems, read by the share templates. */
    public Typeface textTypeface = Typeface.DEFAULT;
    public Typeface poetryTypeface = Typeface.DEFAULT;

    public static XichuangzhuApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initTextType();
        initTextPoetryType();
    }

    public void initTextType() {
        textTypeface = loadTypeface(TextFontDownloader.TEXT_KEY);
    }

    public void initTextPoetryType() {
        poetryTypeface = loadTypeface(TextFontDownloader.POETRY_KEY);
    }

    public void textTypefaceChangeNotify() {
        sendBroadcast(new Intent(ACTION_TEXT_TYPEFACE_CHANGED).setPackage(getPackageName()));
    }

    /**
     * The font file kept under the key, or the system font when none is picked or its file is
     * missing.
     */
    private Typeface loadTypeface(String key) {
        String name = getSharedPreferences(TextFontDownloader.PREFS, MODE_PRIVATE).getString(key, "");
        File file = new File(getFilesDir(), name);
        return !name.isEmpty() && file.exists() ? Typeface.createFromFile(file) : Typeface.DEFAULT;
    }
}
