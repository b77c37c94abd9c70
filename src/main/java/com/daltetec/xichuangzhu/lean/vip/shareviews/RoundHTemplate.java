/*
 * Excerpt card with a 120 dp round picture above centred horizontal text; canShare refuses until a
 * picture is added.
 */
package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.model.Review;

/**
 * A round picture above horizontal text.
 */
public class RoundHTemplate extends BaseTemplate {

    public RoundHTemplate(Context context, Review review) {
        super(context, review, CENTRED, ROUND, 0xFFEEF7F5);
    }
}
