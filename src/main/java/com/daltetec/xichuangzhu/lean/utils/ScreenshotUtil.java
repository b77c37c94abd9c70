/*
 * Renders a view into a bitmap, writes it as a PNG under the public Pictures folder, tells the
 * media scanner about it and can open the share chooser.
 */
package com.daltetec.xichuangzhu.lean.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.daltetec.xichuangzhu.lean.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotUtil {

    /**
     * Saves the view as a PNG in the app's folder under Pictures and, with isShare, hands it to
     * the system share sheet. Every caller passes 0 for isAdd.
     */
    public static void saveBitmapView(Activity activity, View view, int isAdd, boolean isShare) {
        // A view not yet laid out has zero size, and Bitmap.createBitmap rejects a zero width or
        // height.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing onto the bitmap's canvas captures the view as it looks now, children included.
        view.draw(new Canvas(bitmap));
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "xichuangzhu");
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try {
            // If the folder can't be made, the stream opened below throws and the save-failed
            // toast shows.
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.fromFile(file);
        // Asks the media scanner to index the file so galleries list it.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        Toast.makeText(activity, activity.getString(R.string.saved_to, file.getPath()), Toast.LENGTH_SHORT).show();
        // The share chooser opens only after a successful save.
        if (isShare) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
        }
    }
}
