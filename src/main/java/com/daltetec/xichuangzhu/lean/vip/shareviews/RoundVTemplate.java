/*
 * Excerpt card with a 120 dp round picture above the content and source, both turned into centred
 * vertical columns.
 */
package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.model.Review;

/**
 * A round picture above vertical text.
 */
public class RoundVTemplate extends BaseTemplate {

    public RoundVTemplate(Context context, Review review) {
        super(context, review, VERTICAL_CENTRED, ROUND, 0xFFF2EEF7);
    }
}
