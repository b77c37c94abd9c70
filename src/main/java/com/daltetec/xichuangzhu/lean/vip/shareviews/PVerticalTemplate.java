package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.poetry.model.Works;

/**
 * The poem in vertical columns from the right.
 */
public class PVerticalTemplate extends BaseTemplate {

    public PVerticalTemplate(Context context, Works works) {
        super(context, works, VERTICAL, NO_PICTURE, 0xFFEEF3EE);
    }
}
