/*
 * Builds a share card as a view tree: an outer frame holds a padded, coloured card, which holds an
 * optional picture area and a vertical stack of texts. Vertical styles turn the leading blocks
 * into right-to-left columns with one character per row, and the rest stay horizontal. The owning
 * share screen gets picture taps, sets the picture, checks canShare and captures getShareView;
 * changeFont re-applies the application fonts.
 */
package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltetec.xichuangzhu.lean.R;
import com.daltetec.xichuangzhu.lean.XichuangzhuApplication;
import com.daltetec.xichuangzhu.lean.model.Review;
import com.daltetec.xichuangzhu.lean.poetry.model.Works;
import com.daltetec.xichuangzhu.lean.utils.Utils;
import com.daltetec.xichuangzhu.lean.vip.ExcerptShareActivity;
import com.daltetec.xichuangzhu.lean.vip.PoetryShareActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * One share page: a card holding the review (content, then its source) or the poem (title,
 * author, lines), laid out by the template's text style and picture place.
 */
public abstract class BaseTemplate extends FrameLayout {

    /** Text styles. The vertical ones write one column per line, read right to left. */
    protected static final int CENTRED = 0, LEFT = 1, VERTICAL = 2, VERTICAL_CENTRED = 3, VERTICAL_SOURCE_BELOW = 4;
    /** Where the picture goes. Templates with a picture can't be shared until one is added. */
    protected static final int NO_PICTURE = 0, BACKGROUND = 1, ROUND = 2, ABOVE = 3, BELOW = 4;
    protected static final int PAPER = 0xFFF5EBD2;

    /**
     * Read by canShare; setPicture leaves it alone, so the screen sets it once a picture is in.
     */
    public boolean isAddPicture = false;

    /**
     * Chooses the poem or text font and which screen class gets picture taps.
     */
    private final boolean poetry;
    private final int pictureMode;
    private final FrameLayout card;
    private final List<TextView> texts = new ArrayList<>();
    /**
     * Set by createPictureArea, which runs at most once because each picture mode adds one area or
     * none; both stay null without a picture.
     */
    private ImageView picture;
    private TextView pictureHint;

    /**
     * Two blocks: the content, then a source line, so author A and title T give "—— A《T》".
     */
    protected BaseTemplate(Context context, Review review, int style, int pictureMode, int color) {
        this(context, false, style, pictureMode, color,
                review.getContent(), "—— " + review.getAuthor() + "《" + review.getTitle() + "》");
    }

    /**
     * Three blocks: title, author, content.
     */
    protected BaseTemplate(Context context, Works works, int style, int pictureMode, int color) {
        this(context, true, style, pictureMode, color, works.getTitle(), works.getAuthor(), works.getContent());
    }

    private BaseTemplate(Context context, boolean poetry, int style, int pictureMode, int color, String... blocks) {
        super(context);
        this.poetry = poetry;
        this.pictureMode = pictureMode;
        // 20 dp serves as both the card's inner padding and its margin inside the template.
        int margin = Utils.dip2px(context, 20);
        card = new FrameLayout(context);
        card.setBackgroundColor(color);
        card.setPadding(margin, margin, margin, margin);
        LayoutParams cardParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        cardParams.setMargins(margin, margin, margin, margin);
        addView(card, cardParams);
        // Added before the text, so the frame draws the picture beneath it.
        if (pictureMode == BACKGROUND) card.addView(createPictureArea(), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // VERTICAL pushes its columns to the right edge; the other vertical styles centre them.
        content.setGravity(style == LEFT ? Gravity.START : style == VERTICAL ? Gravity.END : Gravity.CENTER_HORIZONTAL);
        card.addView(content);
        // A round picture is a 120 dp square; other pictures span the width at 160 dp high.
        int pictureSize = Utils.dip2px(context, pictureMode == ROUND ? 120 : 160);
        int pictureWidth = pictureMode == ROUND ? pictureSize : LayoutParams.MATCH_PARENT;
        if (pictureMode == ROUND || pictureMode == ABOVE) content.addView(createPictureArea(), pictureWidth, pictureSize);

        int horizontalFrom = 0;
        if (style >= VERTICAL) {
            // Blocks before this index become columns. A review under VERTICAL_SOURCE_BELOW gets
            // 1, so only the content turns; a poem under VERTICAL_CENTRED gets 3, so title, author
            // and lines all turn, with the title rightmost.
            horizontalFrom = style == VERTICAL_SOURCE_BELOW ? blocks.length - 1 : blocks.length;
            LinearLayout columns = new LinearLayout(context);
            for (int i = 0; i < horizontalFrom; i++) {
                // Splits at line breaks and after each of ，。！？；, keeping the mark, so 春眠不觉晓，处处闻啼鸟。
                // gives 春眠不觉晓， and 处处闻啼鸟。; each piece then gets a break between every two
                // characters, giving one character per row.
                for (String line : blocks[i].split("\n|(?<=[，。！？；])")) {
                    // Each new column goes to the left of the ones before it.
                    if (!line.trim().isEmpty()) columns.addView(createText(line.trim().replaceAll("(?<=.)(?=.)", "\n")), 0);
                }
            }
            content.addView(columns);
        }
        for (int i = horizontalFrom; i < blocks.length; i++) {
            TextView text = createText(blocks[i]);
            // Horizontal blocks align left only for LEFT; every other style centres them.
            text.setGravity(style == LEFT ? Gravity.START : Gravity.CENTER_HORIZONTAL);
            content.addView(text);
        }
        if (pictureMode == BELOW) content.addView(createPictureArea(), pictureWidth, pictureSize);
        // Runs last, once every text is in the list.
        changeFont();
    }

    private TextView createText(String text) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(0xFF333333);
        textView.setTextSize(16);
        textView.setPadding(8, 8, 8, 8);
        texts.add(textView);
        return textView;
    }

    /** The picture, with a hint until one is set; a tap asks the screen for a picture. */
    private View createPictureArea() {
        FrameLayout area = new FrameLayout(getContext());
        picture = new ImageView(getContext());
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        pictureHint = new TextView(getContext());
        pictureHint.setText(R.string.add_picture);
        // Behind the text the hint sits at the bottom, clear of it.
        pictureHint.setGravity(pictureMode == BACKGROUND ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL : Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x33000000);
        if (pictureMode == ROUND) {
            background.setShape(GradientDrawable.OVAL);
            // Clips the picture to the oval background's outline, which makes it round.
            area.setClipToOutline(true);
        }
        area.setBackground(background);
        area.addView(picture, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        area.addView(pictureHint, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        area.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() must be the matching share screen, or the cast fails; the screen is
                // told whether the picture is round.
                if (poetry) {
                    ((PoetryShareActivity) getContext()).choosePic(pictureMode == ROUND);
                } else {
                    ((ExcerptShareActivity) getContext()).choosePic(pictureMode == ROUND);
                }
            }
        });
        return area;
    }

    public void setPicture(Uri uri) {
        if (picture == null) return;
        picture.setImageURI(uri);
        pictureHint.setVisibility(GONE);
    }

    public boolean canShare() {
        if (pictureMode == NO_PICTURE || isAddPicture) return true;
        Toast.makeText(getContext(), R.string.add_picture_first, Toast.LENGTH_SHORT).show();
        return false;
    }

    public View getShareView() {
        // Only the card is captured, so the outer margin is left out of the image.
        return card;
    }

    /** Applies the application's current font: the poem font to poems, the text font otherwise. */
    public void changeFont() {
        // Reads the fields at call time, so calling again after the application reloads its
        // typefaces applies the new ones.
        XichuangzhuApplication application = XichuangzhuApplication.getInstance();
        Typeface typeface = poetry ? application.poetryTypeface : application.textTypeface;
        for (TextView text : texts) {
            text.setTypeface(typeface);
        }
    }
}
