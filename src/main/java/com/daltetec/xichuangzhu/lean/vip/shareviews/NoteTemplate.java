/*
 * Excerpt card with its content and source left-aligned on the paper colour, and no picture to
 * add.
 */
package com.daltetec.xichuangzhu.lean.vip.shareviews;

import android.content.Context;

import com.daltetec.xichuangzhu.lean.model.Review;

/**
 * Horizontal text, left-aligned, on paper.
 */
public class NoteTemplate extends BaseTemplate {

    public NoteTemplate(Context context, Review review) {
        super(context, review, LEFT, NO_PICTURE, PAPER);
    }
}
