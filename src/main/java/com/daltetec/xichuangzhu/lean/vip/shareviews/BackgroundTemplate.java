package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.model.Review;

/**
 * The picture fills the card behind centred text.
 */
public class BackgroundTemplate extends BaseTemplate {

    public BackgroundTemplate(Context context, Review review) {
        super(context, review, CENTRED, BACKGROUND, 0xFFDDDDDD);
    }
}
