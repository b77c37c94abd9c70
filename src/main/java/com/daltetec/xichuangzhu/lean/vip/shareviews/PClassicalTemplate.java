/*
 * Poem card with its title, author and lines horizontal and centred on white; with no picture,
 * canShare always passes.
 */
package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.poetry.model.Works;

/**
 * The poem, horizontal and centred.
 */
public class PClassicalTemplate extends BaseTemplate {

    public PClassicalTemplate(Context context, Works works) {
        super(context, works, CENTRED, NO_PICTURE, 0xFFFFFFFF);
    }
}
