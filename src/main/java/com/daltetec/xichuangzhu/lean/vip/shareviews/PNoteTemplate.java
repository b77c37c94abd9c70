/*
 * Poem card with its title, author and lines left-aligned on the paper colour, and no picture to
 * add.
 */
package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.poetry.model.Works;

/**
 * The poem, left-aligned, on paper.
 */
public class PNoteTemplate extends BaseTemplate {

    public PNoteTemplate(Context context, Works works) {
        super(context, works, LEFT, NO_PICTURE, PAPER);
    }
}
