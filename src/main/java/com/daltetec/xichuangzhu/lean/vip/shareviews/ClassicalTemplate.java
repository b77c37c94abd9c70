/*
 * Excerpt card with its content and source horizontal and centred on white, and no picture, so it
 * can be shared at once.
 */
package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.model.Review;

/**
 * Horizontal text, centred.
 */
public class ClassicalTemplate extends BaseTemplate {

    public ClassicalTemplate(Context context, Review review) {
        super(context, review, CENTRED, NO_PICTURE, 0xFFFFFFFF);
    }
}
