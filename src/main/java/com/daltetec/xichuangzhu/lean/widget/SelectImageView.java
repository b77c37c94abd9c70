package com.daltetec.xichuangzhu.lean.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * A thumbnail that shows its selected drawable while selected and its normal one otherwise.
 */
public class SelectImageView extends ImageView {

    private int normalRes;
    private int selectedRes;

    public SelectImageView(Context context, int normalRes, int selectedRes) {
        super(context);
        this.normalRes = normalRes;
        this.selectedRes = selectedRes;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setImageResource(selected ? selectedRes : normalRes);
    }
}
