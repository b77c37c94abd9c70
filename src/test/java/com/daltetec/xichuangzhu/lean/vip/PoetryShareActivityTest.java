/*
 * Robolectric tests of the poem share screen. The screen shows a poem from a Works extra in four
 * templates, with a thumbnail strip but no dot row. They reuse the excerpt tests' helpers for the
 * pager, pictures, fonts and picture-area taps. Unlike the excerpt screen, sharing needs no
 * sign-in. The font choice sets the application's poetry typeface and leaves the text typeface
 * alone, and a picture picked from the round template arrives cropped. The font server is shut
 * down after each test.
 */
package com.daltetec.xichuangzhu.lean.vip;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.vip.shareviews.PRoundVTemplate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static com.daltetec.xichuangzhu.lean.TestViews.idleUntil;
import static com.daltetec.xichuangzhu.lean.TestViews.texts;
import static com.daltetec.xichuangzhu.lean.TestViews.views;
import static com.daltetec.xichuangzhu.lean.vip.ExcerptShareActivityTest.assertFont;
import static com.daltetec.xichuangzhu.lean.vip.ExcerptShareActivityTest.assertPictures;
import static com.daltetec.xichuangzhu.lean.vip.ExcerptShareActivityTest.pager;
import static com.daltetec.xichuangzhu.lean.vip.ExcerptShareActivityTest.pickFont;
import static com.daltetec.xichuangzhu.lean.vip.ExcerptShareActivityTest.picture;
import static com.daltetec.xichuangzhu.lean.vip.ExcerptShareActivityTest.tapPictureArea;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PoetryShareActivityTest {

    private final MockWebServer fontServer = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        fontServer.shutdown();
    }

    private PoetryShareActivity open() {
        // The two couplets are joined by a newline, which texts removes, so each line half can
        // still be found in the flattened text.
        Intent intent = new Intent().putExtra("works", new Works("静夜思", "李白", "床前明月光，疑是地上霜。\n举头望明月，低头思故乡。"));
        return Robolectric.buildActivity(PoetryShareActivity.class, intent).setup().get();
    }

    @Test
    public void opensWithFourPagesShowingThePoem() {
        PoetryShareActivity activity = open();
        LinearLayout thumbnails = (LinearLayout) activity.findViewById(R.id.nav_line);
        assertEquals(4, pager(activity).getChildCount());
        assertEquals(4, thumbnails.getChildCount());
        // This layout has no dot row at all.
        assertNull(activity.findViewById(R.id.ragroup));
        for (int i = 0; i < 4; i++) {
            String shown = texts(pager(activity).getChildAt(i));
            // Title and author must each be a whole TextView, as the bars on both sides require;
            // the poem lines only have to appear somewhere.
            assertTrue(shown, shown.contains("|静夜思|") && shown.contains("|李白|") && shown.contains("举头望明月，") && shown.contains("低头思故乡。"));
        }
        assertTrue(thumbnails.getChildAt(0).isSelected());
    }

    @Test
    public void opensBareWithoutAPoem() {
        // Without a poem nothing is built, and the save row has no click listener, so performClick
        // returns false.
        PoetryShareActivity activity = Robolectric.buildActivity(PoetryShareActivity.class).setup().get();
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.nav_line)).getChildCount());
        assertFalse(activity.findViewById(R.id.save_line).performClick());
    }

    @Test
    public void swipesAndTapsKeepOneThumbnailSelected() {
        PoetryShareActivity activity = open();
        LinearLayout thumbnails = (LinearLayout) activity.findViewById(R.id.nav_line);
        // Swiping to page 2 and then tapping thumbnail 1 must leave page 1 current with only
        // thumbnail 1 selected.
        pager(activity).setCurrentItem(2);
        thumbnails.getChildAt(1).performClick();
        assertEquals(1, pager(activity).getCurrentItem());
        for (int i = 0; i < 4; i++) assertEquals(i == 1, thumbnails.getChildAt(i).isSelected());
    }

    @Test
    public void sharesWithoutSigningIn() {
        PoetryShareActivity activity = open();
        // No user is signed in, yet share opens the popup directly.
        activity.findViewById(R.id.share_line).performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.popup_cancel).performClick();
        // Cancelling the popup starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void changesThePoemFontOnly() throws Exception {
        fontServer.enqueue(new MockResponse().setBody(new Buffer().write(Files.readAllBytes(new File("stubs/fonts/kaiti.ttf").toPath()))));
        fontServer.start(80);
        PoetryShareActivity activity = open();
        final XichuangzhuApplication application = XichuangzhuApplication.getInstance();
        pickFont(activity, 1);
        // Here the download changes the poetry typeface, so the test waits on that field rather
        // than the text typeface.
        idleUntil(() -> application.poetryTypeface != Typeface.DEFAULT);
        assertFont(activity, application.poetryTypeface);
        // The text typeface stays the default, so the two font settings are separate.
        assertSame(Typeface.DEFAULT, application.textTypeface);
    }

    @Test
    public void cropsThePictureForTheRoundTemplate() throws Exception {
        PoetryShareActivity activity = open();
        // The album pick for the round template starts straight from the tap, without a permission
        // request first.
        tapPictureArea(views(pager(activity), PRoundVTemplate.class).get(0));
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(activity))));
        // The picked picture arrives cropped, and every template shows the cropped width of 320 -
        // 140 = 180 instead of the picture's 200.
        assertPictures(pager(activity), 320 - 140);
        // Request code 104 with a url extra replaces it with the uncropped picture, so the width
        // is back to 200.
        activity.onActivityResult(104, Activity.RESULT_OK, new Intent().putExtra("url", picture(activity).getPath()));
        assertPictures(pager(activity), 200);
    }
}
