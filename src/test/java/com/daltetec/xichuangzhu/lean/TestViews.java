/*
 * Test helpers that walk a view tree and wait on conditions. views collects every view of a type,
 * root included, depth first in child order. texts builds on views to flatten all TextView texts
 * into one string that tests search with contains. idleUntil repeatedly checks a condition, runs
 * pending main-looper tasks between checks, and fails the test if the condition never holds.
 */
package com.daltetec.xichuangzhu.lean;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Looks into view trees, and waits for work on other threads to reach the main looper. */
public class TestViews {

    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The texts of the view's TextViews, line breaks removed, each between bars. */
    public static String texts(View root) {
        // The leading bar and the bar after each text let a check like "|title|" match one whole
        // TextView only.
        StringBuilder texts = new StringBuilder("|");
        for (TextView text : views(root, TextView.class)) {
            texts.append(text.getText().toString().replace("\n", "")).append('|');
        }
        return texts.toString();
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 tries with a 10 ms sleep each, so about five seconds of waiting before the
        // final assert fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
