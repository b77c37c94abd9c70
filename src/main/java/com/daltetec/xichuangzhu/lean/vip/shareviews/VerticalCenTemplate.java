/*
 * Excerpt card with its content and source both in vertical columns, centred across the card, and
 * no picture.
 */
package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.model.Review;

/**
 * Vertical columns, centred.
 */
public class VerticalCenTemplate extends BaseTemplate {

    public VerticalCenTemplate(Context context, Review review) {
        super(context, review, VERTICAL_CENTRED, NO_PICTURE, 0xFFEEF1F7);
    }
}
