/*
 * Configure with setOnUpdateListener and setUrl, then call update. It streams the URL into
 * update.apk under the app's external Downloads folder on a new thread. Back on the main thread,
 * it closes the optional progress dialog and either reports failure or launches the package
 * installer and reports finish.
 */
package com.dratara.mxupdateandroidmodule.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.dratara.mxupdateandroidmodule.InterFace.OnFileChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Downloads the APK at the url into the app's external download folder, then starts its
 * installer.
 */
public class UpdateManager {
    /**
     * Shows the dialog and starts the installer, so an activity context is needed when the dialog
     * is shown.
     */
    private Context context;
    private OnFileChangeListener onFileChangeListener;
    private String url;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void setOnUpdateListener(OnFileChangeListener onFileChangeListener) {
        this.onFileChangeListener = onFileChangeListener;
    }

    /**
     * Must be called before update.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void update() {
        update(true);
    }

    public void update(boolean showDialog) {
        final ProgressDialog progressDialog = showDialog ? ProgressDialog.show(context, null, "正在下载…") : null;
        // A fixed name, so each update overwrites the last file.
        final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk");
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean loaded = true;
                try {
                    OutputStream out = new FileOutputStream(file);
                    AsynNetUtils.download(url, out);
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    loaded = false;
                }
                // A final copy for the anonymous class below to capture.
                final boolean finished = loaded;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) progressDialog.dismiss();
                        if (!finished) {
                            if (onFileChangeListener != null) onFileChangeListener.fileFail();
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        // Needed to start an activity from a context that is not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        // Called once the installer is launched, not when installation ends.
                        if (onFileChangeListener != null) onFileChangeListener.fileFinish();
                    }
                });
            }
        }).start();
    }
}
