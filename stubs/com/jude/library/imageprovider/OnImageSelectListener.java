// Stand-in for the image picker library com.jude.library.imageprovider, which no registry serves:
// the callback of ImageProvider.
package com.jude.library.imageprovider;

import android.net.Uri;

public interface OnImageSelectListener {
    void onImageSelect();

    void onImageLoaded(Uri uri);

    void onError();
}
