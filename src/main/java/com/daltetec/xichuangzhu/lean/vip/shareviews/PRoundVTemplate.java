package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.poetry.model.Works;

/**
 * A round picture above the poem in vertical columns.
 */
public class PRoundVTemplate extends BaseTemplate {

    public PRoundVTemplate(Context context, Works works) {
        super(context, works, VERTICAL_CENTRED, ROUND, 0xFFF2EEF7);
    }
}
