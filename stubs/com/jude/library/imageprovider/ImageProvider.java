// Stand-in for the image picker library com.jude.library.imageprovider, which no registry serves:
// picks an image from the system album and crops it for real, with only the members the app calls.
package com.jude.library.imageprovider;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageProvider {

    /** Its own request code, apart from the screens' 103 and 104. */
    private static final int REQUEST_ALBUM = 1201;

    private final Activity activity;
    private OnImageSelectListener albumListener;

    public ImageProvider(Activity activity) {
        this.activity = activity;
    }

    public void getImageFromAlbum(OnImageSelectListener listener) {
        albumListener = listener;
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Cuts the centred region of the asked proportions, scales it to width x height and hands on
     * the PNG written in the cache folder.
     */
    public void corpImage(Uri uri, int width, int height, OnImageSelectListener listener) {
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            Bitmap source = BitmapFactory.decodeStream(in);
            in.close();
            int cutWidth = Math.min(source.getWidth(), source.getHeight() * width / height);
            int cutHeight = cutWidth * height / width;
            Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - cutWidth) / 2,
                    (source.getHeight() - cutHeight) / 2, cutWidth, cutHeight);
            File file = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
            OutputStream out = new FileOutputStream(file);
            Bitmap.createScaledBitmap(cut, width, height, true).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            listener.onImageLoaded(Uri.fromFile(file));
        } catch (Exception e) {
            // An unreadable Uri or one that is not an image.
            listener.onError();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ALBUM || albumListener == null) return;
        if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            albumListener.onImageSelect();
            albumListener.onImageLoaded(data.getData());
        } else {
            albumListener.onError();
        }
    }
}
