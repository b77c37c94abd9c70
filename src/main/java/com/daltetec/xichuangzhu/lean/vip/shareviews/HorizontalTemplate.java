package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.model.Review;

/**
 * Centred text with the picture above it (type 0) or below it (type 1).
 */
public class HorizontalTemplate extends BaseTemplate {

    public HorizontalTemplate(Context context, Review review, int type) {
        super(context, review, CENTRED, type == 0 ? ABOVE : BELOW, 0xFFFFFBEF);
    }
}
