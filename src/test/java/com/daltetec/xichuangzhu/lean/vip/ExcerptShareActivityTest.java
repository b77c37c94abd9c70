/*
 * Robolectric tests of the excerpt share screen. The screen shows one review as a pager of card
 * templates, with a thumbnail strip and a dot row, and lets the user share, save, change the font
 * and add a picture. Each test builds the activity from a review extra through open. It then
 * drives the activity with clicks, activity results and, for fonts, a local MockWebServer on port
 * 80 that answers the download. The static helpers here are also used by the poetry share tests.
 * The signed-in user and the font server are reset after every test.
 */
package com.daltetec.xichuangzhu.lean.vip;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.vip.shareviews.BackgroundTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.BaseTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.HorizontalTemplate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static android.os.Looper.getMainLooper;
import static com.daltetec.xichuangzhu.lean.TestViews.idleUntil;
import static com.daltetec.xichuangzhu.lean.TestViews.texts;
import static com.daltetec.xichuangzhu.lean.TestViews.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExcerptShareActivityTest {

    /**
     * Only the two font tests queue responses and start this server on port 80; the other tests
     * leave it unstarted.
     */
    private final MockWebServer fontServer = new MockWebServer();

    @After
    public void signOut() throws Exception {
        // Clears the user that AVUser.logIn set, so the next test starts signed out.
        ReflectionHelpers.setStaticField(AVUser.class, "currentUser", null);
        fontServer.shutdown();
    }

    /**
     * The review's text, title and author are what every template is expected to render.
     */
    private ExcerptShareActivity open() {
        Intent intent = new Intent().putExtra("review", new Review("床前明月光，疑是地上霜。", "静夜思", "李白"));
        // setup takes the activity through create, start and resume, so the pager and both strips
        // exist before the test inspects them.
        return Robolectric.buildActivity(ExcerptShareActivity.class, intent).setup().get();
    }

    static ViewPager pager(Activity activity) {
        return (ViewPager) activity.findViewById(R.id.share_vp);
    }

    static File picture(Activity activity) throws Exception {
        // Writes a 200 by 100 PNG into the cache directory; its 200 width is what assertPictures
        // checks after an uncropped picture reaches the templates.
        File file = new File(activity.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Every template is marked, and every picture in it is the given width. */
    static void assertPictures(View pager, int width) {
        // views searches the whole pager, so templates on every attached page are checked, not
        // only the current one.
        for (BaseTemplate template : views(pager, BaseTemplate.class)) {
            assertTrue(template.isAddPicture);
            for (ImageView image : views(template, ImageView.class)) {
                // Compares the drawable's own width rather than the view's laid-out width, so
                // cropping shows up here.
                assertEquals(width, image.getDrawable().getIntrinsicWidth());
            }
        }
    }

    static void tapPictureArea(View template) {
        // Every clickable FrameLayout inside the template is treated as a picture area, so a
        // template with several such areas gets several clicks.
        for (FrameLayout area : views(template, FrameLayout.class)) {
            if (area.isClickable()) area.performClick();
        }
    }

    @Test
    public void opensWithOnePagePerTemplateAndTheFirstSelected() {
        ExcerptShareActivity activity = open();
        LinearLayout thumbnails = (LinearLayout) activity.findViewById(R.id.nav_line);
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.ragroup);
        assertEquals(10, pager(activity).getChildCount());
        assertEquals(10, thumbnails.getChildCount());
        assertEquals(10, dots.getChildCount());
        assertTrue(thumbnails.getChildAt(0).isSelected() && dots.getChildAt(0).isSelected());
        for (int i = 0; i < 10; i++) {
            String shown = texts(pager(activity).getChildAt(i));
            // The bars require the first half of the couplet to start a TextView and the credit
            // line to be a TextView of its own; the second half only has to appear somewhere.
            assertTrue(shown, shown.contains("|床前明月光，") && shown.contains("疑是地上霜。") && shown.contains("|—— 李白《静夜思》|"));
        }
    }

    @Test
    public void opensBareWithoutAReview() {
        ExcerptShareActivity activity = Robolectric.buildActivity(ExcerptShareActivity.class).setup().get();
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.nav_line)).getChildCount());
        assertFalse(activity.findViewById(R.id.share_line).performClick());
    }

    @Test
    public void swipesAndTapsKeepOneThumbnailAndDotSelected() {
        ExcerptShareActivity activity = open();
        LinearLayout thumbnails = (LinearLayout) activity.findViewById(R.id.nav_line);
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.ragroup);
        HorizontalScrollView strip = (HorizontalScrollView) activity.findViewById(R.id.nav_hor);
        pager(activity).setCurrentItem(3);
        thumbnails.getChildAt(4).performClick();
        assertEquals(4, pager(activity).getCurrentItem());
        for (int i = 0; i < 10; i++) {
            assertEquals(i == 4, thumbnails.getChildAt(i).isSelected());
            assertEquals(i == 4, dots.getChildAt(i).isSelected());
        }
        // Runs the main-looper tasks due within the next second, so any delayed scroll of the
        // strip has finished before measuring.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View thumbnail = thumbnails.getChildAt(4);
        // The selected thumbnail's centre, seen through the strip's scroll, must sit at the
        // strip's middle within one pixel: with left 900, width 200 and scrollX 460, the centre is
        // 900 + 100 - 460 = 540, the middle of a 1080-wide strip.
        assertEquals(strip.getWidth() / 2, thumbnail.getLeft() + thumbnail.getWidth() / 2 - strip.getScrollX(), 1);
        activity.findViewById(R.id.share_close).performClick();
        // The close button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sharesOnlyWhenSignedInAndThePictureIsThere() throws Exception {
        ExcerptShareActivity activity = open();
        View share = activity.findViewById(R.id.share_line);
        share.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AVUser.logIn("reader", "secret");
        pager(activity).setCurrentItem(5);
        share.performClick();
        // Page 5's template cannot be shared until a picture is added.
        assertEquals("请先添加图片", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.getApplication()).getLatestPopupWindow());

        pager(activity).setCurrentItem(0);
        share.performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.popup_share).performClick();
        // Choosing share closes the popup.
        assertFalse(popup.isShowing());
        // The started activity is a chooser; the ACTION_SEND intent sits inside it as
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File png = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        View card = views(pager(activity), BaseTemplate.class).get(0).getShareView();
        // The shared file must be the first template's share view drawn at its own width.
        assertEquals(card.getWidth(), BitmapFactory.decodeFile(png.getPath()).getWidth());
    }

    @Test
    public void savesTheVisibleTemplateAsAPng() {
        ExcerptShareActivity activity = open();
        AVUser.logIn("reader", "secret");
        pager(activity).setCurrentItem(2);
        activity.findViewById(R.id.save_line).performClick();
        // Cutting the fixed prefix leaves only the file path from the toast text.
        String path = ShadowToast.getTextOfLatestToast().substring("已保存到 ".length());
        // Takes the template by its place in child order, matching current item 2.
        View card = views(pager(activity), BaseTemplate.class).get(2).getShareView();
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(card.getWidth(), saved.getWidth());
        assertEquals(card.getHeight(), saved.getHeight());
    }

    static void pickFont(Activity activity, int which) {
        // Opens the font dialog and clicks an entry by position; in these tests 0 gives the
        // default typeface and 1 a downloaded one.
        activity.findViewById(R.id.font_line).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
    }

    /** Every text of every template, picture hints aside, is in the typeface. */
    static void assertFont(Activity activity, Typeface typeface) {
        for (TextView text : views(pager(activity), TextView.class)) {
            // Picture hints keep their own typeface, so they are skipped.
            if (!text.getText().toString().equals("点击添加图片")) assertSame(typeface, text.getTypeface());
        }
    }

    @Test
    public void downloadsAFontOnceAndRedrawsEveryTemplate() throws Exception {
        // The response body is the bytes of a real font file, so a Typeface can be built from what
        // is downloaded.
        fontServer.enqueue(new MockResponse().setBody(new Buffer().write(Files.readAllBytes(new File("stubs/fonts/kaiti.ttf").toPath()))));
        fontServer.start(80);
        ExcerptShareActivity activity = open();
        AVUser.logIn("reader", "secret");
        final XichuangzhuApplication application = XichuangzhuApplication.getInstance();
        pickFont(activity, 1);
        // The typeface changes only after the download's result reaches the main looper, so the
        // test keeps checking until it differs from the default.
        idleUntil(() -> application.textTypeface != Typeface.DEFAULT);
        assertEquals("/kaiti.ttf", fontServer.takeRequest().getPath());
        assertFont(activity, application.textTypeface);
        // The first broadcast sent must be the typeface-changed action that templates react to.
        assertEquals(XichuangzhuApplication.ACTION_TEXT_TYPEFACE_CHANGED, shadowOf(application).getBroadcastIntents().get(0).getAction());

        pickFont(activity, 1);
        // Still one request in total, so the second pick did not download again.
        assertEquals(1, fontServer.getRequestCount());
        assertNotSame(Typeface.DEFAULT, application.textTypeface);
        assertFont(activity, application.textTypeface);
        pickFont(activity, 0);
        assertFont(activity, Typeface.DEFAULT);
    }

    @Test
    public void keepsTheFontWhenTheDownloadFails() throws Exception {
        fontServer.enqueue(new MockResponse().setResponseCode(404));
        fontServer.start(80);
        ExcerptShareActivity activity = open();
        AVUser.logIn("reader", "secret");
        pickFont(activity, 1);
        idleUntil(() -> "字体下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFont(activity, Typeface.DEFAULT);
        assertFalse(new File(activity.getFilesDir(), "kaiti.ttf").exists());
    }

    @Test
    public void asksForStorageThenGivesThePickedPictureToEveryTemplate() throws Exception {
        ExcerptShareActivity activity = open();
        tapPictureArea(views(pager(activity), HorizontalTemplate.class).get(0));
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The tap starts exactly one activity for result, the permission request.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Answers the permission request with the permission name and the granted code, as the
        // framework's result would carry them.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The album answer carries the file URI of the 200 by 100 picture.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(activity))));
        assertPictures(pager(activity), 200);
    }

    @Test
    public void givesAPictureResultToEveryTemplate() throws Exception {
        ExcerptShareActivity activity = open();
        activity.onActivityResult(103, Activity.RESULT_OK, new Intent().putExtra("url", picture(activity).getPath()));
        assertPictures(pager(activity), 200);
        assertTrue(views(pager(activity), BackgroundTemplate.class).get(0).canShare());
    }
}
