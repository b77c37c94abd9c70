/*
 * Checks that cropping an image from a file Uri that does not exist reports onError to the
 * listener, using a real Activity under Robolectric.
 */
package com.jude.library.imageprovider;

import android.app.Activity;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageProviderTest {

    @Test
    public void cropOfAnUnreadableUriGivesAnError() {
        // A one-element array lets the anonymous listener set a flag that the test reads
        // afterwards. corpImage calls the listener before it returns, so the assertion can check
        // the flag straight away.
        final boolean[] failed = {false};
        new ImageProvider(Robolectric.setupActivity(Activity.class)).corpImage(Uri.parse("file:///no/such.png"), 10, 10, new OnImageSelectListener() {
            @Override
            public void onImageSelect() {
            }

            @Override
            public void onImageLoaded(Uri uri) {
            }

            @Override
            public void onError() {
                failed[0] = true;
            }
        });
        assertTrue(failed[0]);
    }
}
