/*
 * Shows a swipeable set of ten share templates built from a Review passed as the "review" intent
 * extra, with a row of thumbnails and a row of dots kept in step with the current page.
 * createShareView fills mViewList, and its order is the page index used by the pager, the dots,
 * the thumbnails and the bg/bgSel arrays. Share and save act on the template on the current page,
 * font changes go to every template, and a picture from the album, or returned under request code
 * 103, is set on all templates. Every button except close first sends a user with no current
 * AVUser to the login screen.
 */
package com.daltetec.xichuangzhu.lean.vip;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVUser;
import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.login.LoginActivity;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.utils.ScreenshotUtil;
import com.daltetec.xichuangzhu.lean.utils.TextFontDownloader;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.daltetec.xichuangzhu.lean.vip.shareviews.BackgroundTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.BaseTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.ClassicalTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.HorizontalTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.NoteTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.RoundHTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.RoundVTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.VerticalCenTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.VerticalHoriTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.VerticalTemplate;
import com.daltetec.xichuangzhu.lean.widget.SelectImageView;
import com.jude.library.imageprovider.ImageProvider;
import com.jude.library.imageprovider.OnImageSelectListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class ExcerptShareActivity extends XCZBaseFragmentActivity implements View.OnClickListener {

    /**
     * Excerpt drawn by every template; read once in onCreate and passed to each template
     * constructor.
     */
    private Review review;
    private ImageView save, share, close, font;
    private LinearLayout navLine,group;
    /**
     * Thumbnail currently highlighted; it starts as the first one, and onPageSelected highlights
     * the new one and clears this one before replacing it.
     */
    private SelectImageView curBg;

    private ViewPager shareVp;
    private TextView vipText;

    /**
     * Page indicator dots, one per template, added in mViewList order so dots.get(position) is the
     * dot for pager page position.
     */
    private List<View> dots = new ArrayList<>();

    /**
     * Dot currently selected; onPageSelected clears it before selecting the dot for the new page.
     */
    private View curDot;
    /**
     * Queued runnable that centres the selected thumbnail; it sets this field back to null after
     * it runs, so a non-null value means one is still queued.
     */
    private Runnable mTabSelector;
    private HorizontalScrollView nav_hor;

    public ImageProvider imageProvider;

    /**
     * Templates in page order: index i is page i, dot i, thumbnail i and bg[i]/bgSel[i].
     */
    private List<BaseTemplate> mViewList = new ArrayList<>();
    /**
     * Plain thumbnail drawables by page index; initVp reads bg[i] for each template, so this array
     * and bgSel need at least as many entries as mViewList has (ten each here).
     */
    private final int[] bg = new int[]{R.drawable.template_0, R.drawable.template_1, R.drawable.template_2,
            R.drawable.template_3, R.drawable.template_4,R.drawable.template_5,
            R.drawable.template_6,R.drawable.template_7,R.drawable.template_8,
            R.drawable.template_9};
    private final int[] bgSel = new int[]{R.drawable.template_0_selected, R.drawable.template_1_selected,
            R.drawable.template_2_selected, R.drawable.template_3_selected, R.drawable.template_4_selected,
            R.drawable.template_5_selected, R.drawable.template_6_selected,
            R.drawable.template_7_selected, R.drawable.template_8_selected, R.drawable.template_9_selected};
    /**
     * Set by choosePic and read later in the album callback, which fires only after the album
     * returns, so it is kept in a field rather than passed along.
     */
    private boolean needCrop = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excerpt_share);
        review = (Review) getIntent().getSerializableExtra("review");
        // Without a review extra onCreate stops here, so no templates are built and no button
        // listeners are attached.
        if (review == null) return;
        // onActivityResult forwards results to imageProvider only when it is non-null, which is
        // the case only when a review was present.
        imageProvider = new ImageProvider(this);
        close = (ImageView) findViewById(R.id.share_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navLine = (LinearLayout) findViewById(R.id.nav_line);
        nav_hor = (HorizontalScrollView) findViewById(R.id.nav_hor);
        vipText = (TextView) findViewById(R.id.share_vip);
        group = (LinearLayout)findViewById(R.id.ragroup);
        shareVp = (ViewPager) findViewById(R.id.share_vp);
        close = (ImageView) findViewById(R.id.share_close);
        share = (ImageView) findViewById(R.id.share_line);
        save = (ImageView) findViewById(R.id.save_line);
        font = (ImageView) findViewById(R.id.font_line);
        share.setOnClickListener(this);
        save.setOnClickListener(this);
        font.setOnClickListener(this);
        // Runs last because it uses navLine, group, nav_hor and shareVp, which must already be
        // bound.
        initVp();
    }

    private void initVp() {
        // Templates must exist first, because the loop below builds one dot and one thumbnail per
        // entry of mViewList.
        createShareView();
        for (int i = 0; i < mViewList.size(); i++) {
            View v = new View(this);
            int size = Utils.dip2px(this,8);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            v.setLayoutParams(lp);
            v.setBackgroundResource(R.drawable.vip_dot_round);
            lp.leftMargin = Utils.dip2px(this,8);
            dots.add(v);
            group.addView(v);

            // Thumbnail i uses bg[i] and bgSel[i]; its tag holds i so the click handler can move
            // the pager to that page.
            final SelectImageView imageView = new SelectImageView(this,bg[i],bgSel[i]);
            imageView.setTag(i);
            imageView.setImageResource(bg[i]);
            LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(Utils.dip2px(this,30),Utils.dip2px(this,35));
            sp.leftMargin = Utils.dip2px(this,10);
            sp.rightMargin = Utils.dip2px(this,10);
            navLine.addView(imageView,sp);
            // The first thumbnail and the first dot start selected to match the pager's initial
            // page 0.
            if(i == 0){
                imageView.setSelected(true);
                curBg = imageView;
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the thumbnail that is already highlighted does nothing; otherwise
                    // the page change fires onPageSelected, which moves the highlight.
                    if(curBg == imageView) return;
                    shareVp.setCurrentItem((Integer) imageView.getTag());
                }
            });

        }
        // dots.get(0) needs at least one template in mViewList.
        curDot = dots.get(0);
        curDot.setSelected(true);
        shareVp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViewList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the prebuilt template instead of creating a view, so each page is always
                // the same object and isViewFromObject can compare by identity.
                container.addView(mViewList.get(position));
                return mViewList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // With the limit equal to the page count, no page is destroyed while swiping, so every
        // template stays in the container.
        shareVp.setOffscreenPageLimit(mViewList.size());
        shareVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The navLine child index equals the page index because thumbnails were added in
                // mViewList order.
                curDot.setSelected(false);
                curDot = dots.get(position);
                curDot.setSelected(true);
                final SelectImageView view = (SelectImageView) navLine.getChildAt(position);
                view.setSelected(true);
                curBg.setSelected(false);
                curBg = view;
                // A centring runnable still queued from an earlier selection is removed before the
                // new one is posted.
                if (mTabSelector != null) {
                    navLine.removeCallbacks(mTabSelector);
                }
                mTabSelector = new Runnable() {
                    public void run() {
                        // Centres the thumbnail in the scroll view: with left 500, scroll width
                        // 360 and thumbnail width 90 it scrolls to 500 - (360 - 90) / 2 = 365.
                        // Posting runs this after the current page-change callback has returned.
                        final int scrollPos = view.getLeft() - (nav_hor.getWidth() - view.getWidth()) / 2;
                        nav_hor.smoothScrollTo(scrollPos, 0);
                        mTabSelector = null;
                    }
                };
                nav_hor.post(mTabSelector);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * This fixed order sets the page indices and must stay in step with bg and bgSel. The last two
     * pages are both HorizontalTemplate and differ only by the third argument, 0 or 1.
     */
    private void createShareView() {
        ClassicalTemplate classicalTemplate = new ClassicalTemplate(this, review);
        mViewList.add(classicalTemplate);
        NoteTemplate noteTemplate = new NoteTemplate(this, review);
        mViewList.add(noteTemplate);

        VerticalTemplate verticalTemplate = new VerticalTemplate(this, review);
        mViewList.add(verticalTemplate);
        VerticalCenTemplate verticalCenTemplate = new VerticalCenTemplate(this, review);
        mViewList.add(verticalCenTemplate);
        VerticalHoriTemplate verticalHoriTemplate = new VerticalHoriTemplate(this, review);
        mViewList.add(verticalHoriTemplate);
        BackgroundTemplate backgroundTemplate = new BackgroundTemplate(this, review);
        mViewList.add(backgroundTemplate);
        RoundVTemplate roundVTemplate = new RoundVTemplate(this, review);
        mViewList.add(roundVTemplate);
        RoundHTemplate roundHTemplate = new RoundHTemplate(this, review);
        mViewList.add(roundHTemplate);
        HorizontalTemplate mHorizontalTemplate = new HorizontalTemplate(this,review,0);
        mViewList.add(mHorizontalTemplate);
        HorizontalTemplate mHorizontalTemplate1 = new HorizontalTemplate(this,review,1);
        mViewList.add(mHorizontalTemplate1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so that ImageProvider's own album and crop requests reach their
        // listeners; request 103 is then handled here.
        if (imageProvider != null) imageProvider.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 103 && resultCode == RESULT_OK) {
            // The result's "url" extra is parsed as a Uri and set on every template, and each is
            // then flagged as having a picture.
            String path = data.getStringExtra("url");
            for (BaseTemplate view : mViewList) {
                view.setPicture(Uri.parse(path));
                view.isAddPicture = true;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // This check covers share, save and font alike: with no current AVUser the login screen
        // opens and nothing else happens. Close has its own listener and skips this check.
        if(AVUser.getCurrentUser() == null){
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        switch (view.getId()) {
            case R.id.share_line:
                initSharePopupWindow();
                // Share uses the template on the current page and does nothing unless canShare is
                // true; screenShotView and isAdd are set before the popup is shown.
                BaseTemplate bt = mViewList.get(shareVp.getCurrentItem());
                if (bt.canShare()) {
                    screenShotView = bt.getShareView();
                    isAdd = 0;
                    showSharePopWindow();
                }
                break;
            case R.id.save_line:
                BaseTemplate bts = mViewList.get(shareVp.getCurrentItem());
                if (bts.canShare()) {
                    screenShotView = bts.getShareView();
                    // Save skips the popup and passes the same share view straight to
                    // ScreenshotUtil.saveBitmapView.
                    ScreenshotUtil.saveBitmapView(this, screenShotView, 0,false);
                }
                break;
            case R.id.font_line:
                // Both callbacks do the same work: reload the application text typeface, call
                // textTypefaceChangeNotify, then have every template apply the font. The listener
                // is set before changeFont is called, so it is already in place when changeFont
                // reports back.
                TextFontDownloader.getInstance().setComplete(new TextFontDownloader.DownLoadCompleteLisention() {
                    @Override
                    public void checkComplete() {
                        XichuangzhuApplication.getInstance().initTextType();
                        XichuangzhuApplication.getInstance().textTypefaceChangeNotify();
                        for (BaseTemplate view : mViewList) {
                            view.changeFont();
                        }
                    }

                    @Override
                    public void loadComplete() {
                        XichuangzhuApplication.getInstance().initTextType();
                        XichuangzhuApplication.getInstance().textTypefaceChangeNotify();
                        for (BaseTemplate view : mViewList) {
                            view.changeFont();
                        }
                    }
                });
                TextFontDownloader.getInstance().changeFont(ExcerptShareActivity.this,false);
                break;

        }

    }

    /**
     * Stores needCrop for the later album callback, then requests WRITE_EXTERNAL_STORAGE. The
     * album opens only when the permission result is true; a denial or an error does nothing.
     */
    public void choosePic(boolean needCrop) {
        this.needCrop = needCrop;
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) imageProvider.getImageFromAlbum(listener);

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Receives the album pick. With needCrop set, the image is also cropped to a square of screen
     * width minus 140 per side (1080 gives 940 by 940). The two Round templates get the cropped
     * Uri and all other templates the original. Without cropping every template gets the original,
     * and in both cases each template's isAddPicture becomes true.
     */
    OnImageSelectListener listener = new OnImageSelectListener() {
        @Override
        public void onImageSelect() {

        }

        @Override
        public void onImageLoaded(final Uri uri) {
            if (needCrop) {
                imageProvider.corpImage(uri, Utils.getScreenWidth(ExcerptShareActivity.this) - 140, Utils.getScreenWidth(ExcerptShareActivity.this) - 140, new OnImageSelectListener() {
                    @Override
                    public void onImageSelect() {

                    }

                    @Override
                    public void onImageLoaded(final Uri cropuri) {
                        for (BaseTemplate view : mViewList) {
                            if (view instanceof RoundHTemplate || view instanceof RoundVTemplate) {
                                view.setPicture(cropuri);
                            } else {
                                view.setPicture(uri);
                            }
                            view.isAddPicture = true;

                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
            } else {
                for (BaseTemplate view : mViewList) {
                    view.setPicture(uri);
                    view.isAddPicture = true;
                }
            }
        }


        @Override
        public void onError() {

        }

    };

}
