/*
 * Display helpers that read the context's display metrics.
 */
package com.daltetec.xichuangzhu.lean.utils;

import android.content.Context;

public class Utils {

    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel: 20 dp at density 1.5 gives 30 px.
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
