package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.model.Review;

/**
 * Vertical content with the source beneath it, horizontal.
 */
public class VerticalHoriTemplate extends BaseTemplate {

    public VerticalHoriTemplate(Context context, Review review) {
        super(context, review, VERTICAL_SOURCE_BELOW, NO_PICTURE, 0xFFF7EEEE);
    }
}
