/*
 * Excerpt card with its content and source in vertical columns pushed to the right edge, and no
 * picture.
 */
package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.model.Review;

/**
 * Vertical columns from the right.
 */
public class VerticalTemplate extends BaseTemplate {

    public VerticalTemplate(Context context, Review review) {
        super(context, review, VERTICAL, NO_PICTURE, 0xFFEEF3EE);
    }
}
