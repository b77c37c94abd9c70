/*
 * Tests swipe-to-dismiss on ScaleRelativeLayout. While dragged, the layout follows the finger and
 * tilts by dx/12 degrees. Released far enough sideways, it reports a left or right dismiss;
 * released short of that, it reports reduction. In every case it returns to rest once the
 * animation has run. The listener records each callback's name in heard, in call order.
 */
package xyz.lorvavo.skinsprite.customview;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScaleRelativeLayoutTest {

    private final List<String> heard = new ArrayList<>();
    private final ScaleRelativeLayout layout = new ScaleRelativeLayout(RuntimeEnvironment.getApplication());

    @Before
    public void layOut() {
        // With a width of 300, a third is 100, so a drag of 120 is past it and a drag of 60 is
        // not.
        layout.layout(0, 0, 300, 400);
        layout.setOnDismissListener(new ScaleRelativeLayout.OnDismissListener() {
            @Override
            public void onLeftDismiss(View view) {
                heard.add("left");
            }

            @Override
            public void onRightDismiss(View view) {
                heard.add("right");
            }

            @Override
            public void onReduction(View view) {
                heard.add("reduction");
            }
        });
    }

    /** Drags by dx and 30 down, checks that the layout follows, releases and runs the animation. */
    private void drag(float dx) {
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150 + dx, 230, 0));
        assertEquals(dx, layout.getTranslationX(), 0.01);
        assertEquals(30, layout.getTranslationY(), 0.01);
        // Rotation is expected to be dx/12, so a drag of -120 gives -10 degrees.
        assertEquals(dx / 12, layout.getRotation(), 0.01);
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150 + dx, 230, 0));
        // The release animation runs on the paused main looper, so the looper is advanced one
        // second to let it finish before checking the resting state.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void assertAtRest() {
        assertEquals(0, layout.getTranslationX(), 0.01);
        assertEquals(0, layout.getTranslationY(), 0.01);
        assertEquals(0, layout.getRotation(), 0.01);
    }

    @Test
    public void fliesOutPastAThirdOfItsWidth() {
        // The second drag starts from rest because of the check in between, and the two calls are
        // expected in order: left, then right.
        drag(-120);
        assertAtRest();
        drag(120);
        assertAtRest();
        assertEquals(Arrays.asList("left", "right"), heard);
    }

    @Test
    public void returnsWhenReleasedShortOfIt() {
        drag(60);
        assertAtRest();
        // A short release must only report reduction, with no dismiss.
        assertEquals(Collections.singletonList("reduction"), heard);
    }
}
