/*
 * Shows four swipeable share templates for a Works object passed as the "works" intent extra, with
 * a row of thumbnails kept in step with the current page. The thumbnails are built from the bg and
 * bgSel arrays and the pages from createShareView. onPageSelected uses the page index directly as
 * the thumbnail index, so both must keep the same order and length. Share and save act on the
 * current template, font changes reach every template, and an album picture or a request-code-104
 * result is set on all templates. Unlike ExcerptShareActivity, there is no login check, no page
 * dots and no permission request.
 */
package com.daltetec.xichuangzhu.lean.vip;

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

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XCZBaseFragmentActivity;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.ScreenshotUtil;
import com.daltetec.xichuangzhu.lean.utils.TextFontDownloader;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.daltetec.xichuangzhu.lean.vip.shareviews.BaseTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.PClassicalTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.PNoteTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.PRoundVTemplate;
import com.daltetec.xichuangzhu.lean.vip.shareviews.PVerticalTemplate;
import com.daltetec.xichuangzhu.lean.widget.SelectImageView;
import com.jude.library.imageprovider.ImageProvider;
import com.jude.library.imageprovider.OnImageSelectListener;

import java.util.ArrayList;
import java.util.List;

public class PoetryShareActivity extends XCZBaseFragmentActivity implements View.OnClickListener {

    /**
     * Poem drawn by every template; read once in onCreate and passed to each template constructor.
     */
    private Works works;
    private ImageView save, share, close, font;
    private LinearLayout navLine;
    /**
     * Thumbnail currently highlighted; onPageSelected highlights the new one and clears this one
     * before replacing it.
     */
    private SelectImageView curBg;

    private ViewPager shareVp;
    /**
     * Queued centring runnable; it resets this field to null after running, so a non-null value
     * means one is still queued.
     */
    private Runnable mTabSelector;
    private HorizontalScrollView nav_hor;

    public ImageProvider imageProvider;

    /**
     * Templates in page order: page i pairs with thumbnail i and bg[i]/bgSel[i].
     */
    private List<BaseTemplate> mViewList = new ArrayList<>();

    /**
     * Thumbnail drawables by page index. The initVp loop runs over bg.length, so this array needs
     * as many entries as createShareView adds templates (four here), and bgSel must match it.
     */
    private final int[] bg = new int[]{R.drawable.work_template_0, R.drawable.work_template_100, R.drawable.work_template_1,
            R.drawable.work_template_2};
    private final int[] bgSel = new int[]{R.drawable.work_template_0_selected, R.drawable.work_template_100_selected, R.drawable.work_template_1_selected,
            R.drawable.work_template_2_selected};
    /**
     * Stored by choosePic and read in the album callback after the album returns.
     */
    private boolean needCrop = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poetry_share);
        works = (Works) getIntent().getSerializableExtra("works");
        // Without a works extra onCreate stops here, so no templates are built and no button
        // listeners are attached.
        if (works == null) return;
        imageProvider = new ImageProvider(this);
        close = (ImageView) findViewById(R.id.share_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        navLine = (LinearLayout) findViewById(R.id.nav_line);
        nav_hor = (HorizontalScrollView) findViewById(R.id.nav_hor);
        shareVp = (ViewPager) findViewById(R.id.share_vp);
        close = (ImageView) findViewById(R.id.share_close);
        share = (ImageView) findViewById(R.id.share_line);
        save = (ImageView) findViewById(R.id.save_line);
        font = (ImageView) findViewById(R.id.font_line);
        share.setOnClickListener(this);
        save.setOnClickListener(this);
        font.setOnClickListener(this);
        // Runs after every view it uses has been bound.
        initVp();
    }

    private void initVp() {
        // Here the thumbnails are built before the templates, and their count comes from bg.length
        // rather than mViewList.
        for (int i = 0; i < bg.length; i++) {
            final SelectImageView imageView = new SelectImageView(this, bg[i], bgSel[i]);
            imageView.setTag(i);
            imageView.setImageResource(bg[i]);
            LinearLayout.LayoutParams sp = new LinearLayout.LayoutParams(Utils.dip2px(this, 30), Utils.dip2px(this, 35));
            sp.leftMargin = Utils.dip2px(this, 10);
            sp.rightMargin = Utils.dip2px(this, 10);
            navLine.addView(imageView, sp);
            if (i == 0) {
                imageView.setSelected(true);
                curBg = imageView;
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the highlighted thumbnail does nothing; otherwise the page change
                    // fires onPageSelected, which moves the highlight.
                    if (curBg == imageView) return;
                    shareVp.setCurrentItem((Integer) imageView.getTag());
                }
            });

        }
        // Templates are created before the adapter is set so that getCount already returns all
        // four.
        createShareView();
        shareVp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViewList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Adds the prebuilt template, so each page is always the same object and
                // isViewFromObject can compare by identity.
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
        // With the limit equal to the page count, no page is destroyed while swiping.
        shareVp.setOffscreenPageLimit(mViewList.size());
        shareVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Relies on thumbnail i matching page i, which holds only while bg and
                // createShareView keep the same order and count.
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
                        // Centres the thumbnail: with left 500, scroll width 360 and thumbnail
                        // width 90 the target is 500 - 135 = 365.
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
     * This fixed order sets the page indices and must match the order of bg and bgSel.
     */
    private void createShareView() {
        PClassicalTemplate classicalTemplate = new PClassicalTemplate(this, works);
        mViewList.add(classicalTemplate);
        PNoteTemplate noteTemplate = new PNoteTemplate(this, works);
        mViewList.add(noteTemplate);

        PVerticalTemplate verticalTemplate = new PVerticalTemplate(this, works);
        mViewList.add(verticalTemplate);

        PRoundVTemplate roundVTemplate = new PRoundVTemplate(this, works);
        mViewList.add(roundVTemplate);
    }


    @Override
    public void onClick(View view) {
        // No login check here; all three buttons act at once.
        switch (view.getId()) {
            case R.id.share_line:
                initSharePopupWindow();
                // Share uses the current page's template and does nothing unless canShare is true;
                // screenShotView and isAdd are set before the popup is shown.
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
                    // Save passes the current template's share view straight to
                    // ScreenshotUtil.saveBitmapView.
                    screenShotView = bts.getShareView();
                    ScreenshotUtil.saveBitmapView(this, screenShotView, 0, false);
                }
                break;
            case R.id.font_line:
                // Both callbacks reload the poetry typeface and have every template apply it.
                // Unlike the excerpt screen, they make no textTypefaceChangeNotify call, and
                // changeFont below gets true instead of false.
                TextFontDownloader.getInstance().setComplete(new TextFontDownloader.DownLoadCompleteLisention() {
                    @Override
                    public void checkComplete() {
                        XichuangzhuApplication.getInstance().initTextPoetryType();
                        for (BaseTemplate view : mViewList) {
                            view.changeFont();
                        }
                    }

                    @Override
                    public void loadComplete() {
                        XichuangzhuApplication.getInstance().initTextPoetryType();
                        for (BaseTemplate view : mViewList) {
                            view.changeFont();
                        }
                    }
                });
                TextFontDownloader.getInstance().changeFont(PoetryShareActivity.this, true);
                break;

        }

    }

    /**
     * Opens the album straight away with no runtime permission request; needCrop is kept for the
     * later callback.
     */
    public void choosePic(boolean needCrop) {
        this.needCrop = needCrop;
        imageProvider.getImageFromAlbum(listener);
    }

    OnImageSelectListener listener = new OnImageSelectListener() {
        @Override
        public void onImageSelect() {

        }

        @Override
        public void onImageLoaded(final Uri uri) {
            // With cropping, the side of the square is the screen width minus 140, so 1080 gives
            // 940. Only PRoundVTemplate gets the cropped Uri, and every other template gets the
            // original.
            if (needCrop) {
                imageProvider.corpImage(uri, Utils.getScreenWidth(PoetryShareActivity.this) - 140, Utils.getScreenWidth(PoetryShareActivity.this) - 140, new OnImageSelectListener() {
                    @Override
                    public void onImageSelect() {

                    }

                    @Override
                    public void onImageLoaded(final Uri cropuri) {
                        for (BaseTemplate view : mViewList) {
                            if (view instanceof PRoundVTemplate) {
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
                // Without cropping every template gets the original Uri and is flagged as having a
                // picture.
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
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so ImageProvider's own requests reach their listeners. Request 104 with
        // RESULT_OK then parses the "url" extra and sets it on every template.
        if (imageProvider != null) imageProvider.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 104 && resultCode == RESULT_OK) {
            String path = data.getStringExtra("url");
            for (BaseTemplate view : mViewList) {
                view.setPicture(Uri.parse(path));
                view.isAddPicture = true;
            }
        }
    }
}
