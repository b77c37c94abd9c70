/*
 * Lets the layout be dragged like a card and flung away. onTouchEvent moves and tilts the layout
 * with the finger and, on release, starts one of two animations that read the drag offsets kept in
 * the package-private fields. The static listener classes drive the animation frames. When an
 * animation ends, they reset those offsets and tell the OnDismissListener whether the layout flew
 * out left, flew out right, or returned to rest.
 */
package xyz.lorvavo.skinsprite.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A layout that follows a horizontal drag and, on release, flies out to that side when dragged
 * past a third of its width, or returns to rest.
 */
public class ScaleRelativeLayout extends RelativeLayout {

    /**
     * Offset and tilt of the last drag, read by the nested listeners; the end listeners set the
     * offsets back to 0.
     */
    float mRecorderX;
    float mRecorderY;
    float mRecordRotation;
    OnDismissListener mDismissListener;

    private float mDownX;
    private float mDownY;

    /**
     * Called once an animation has finished; each callback receives this layout.
     */
    public interface OnDismissListener {
        void onLeftDismiss(View view);

        void onRightDismiss(View view);

        void onReduction(View view);
    }

    public ScaleRelativeLayout(Context context) {
        super(context);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay steady while the layout itself moves, so the offsets
                // worked out below don't feed back into themselves.
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mRecorderX = event.getRawX() - mDownX;
                mRecorderY = event.getRawY() - mDownY;
                // One degree of tilt per 12 pixels: a drag of 120 px to the right tilts the layout
                // 10 degrees clockwise.
                mRecordRotation = mRecorderX / 12F;
                setTranslationX(mRecorderX);
                setTranslationY(mRecorderY);
                setRotation(mRecordRotation);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // For a width of 900 the threshold is 300, so releasing after a drag of -360 picks
                // option 0 and flies left, while -200 springs back. A release with no move in
                // between uses whatever offset the fields still hold, which the end listeners set
                // to 0.
                if (Math.abs(mRecorderX) > getWidth() / 3F) {
                    dismiss(mRecorderX < 0 ? 0 : 1);
                } else {
                    reduction();
                }
                return true;
        }
        // Any other action, such as a second pointer, goes to the default handling.
        return super.onTouchEvent(event);
    }

    /** Flies out to the left (option 0) or the right (option 1). */
    private void dismiss(int option) {
        // The animated value is the extra distance travelled, from 0 up to one full width beyond
        // the release offset.
        ValueAnimator animator = ValueAnimator.ofInt(0, getWidth());
        animator.addUpdateListener(new DismissUpdateListener(this, animator, option, this));
        animator.addListener(new DismissEndListener(this, option, this));
        animator.start();
    }

    /** Turns and slides back to rest. */
    private void reduction() {
        // The remaining rotation drives the return, and ReductionUpdateListener shrinks the
        // offsets in step with it.
        ValueAnimator animator = ValueAnimator.ofFloat(mRecordRotation, 0);
        animator.addUpdateListener(new ReductionUpdateListener(this, animator, this));
        animator.addListener(new ReductionEndListener(this, this));
        animator.start();
    }

    static class DismissUpdateListener implements ValueAnimator.AnimatorUpdateListener
    {
        final ScaleRelativeLayout layout;
        final ValueAnimator animator;
        final int option;
        final View view;

        DismissUpdateListener( ScaleRelativeLayout scaleLayout, ValueAnimator valueAnimator, int opt, View targetView )
        {
            layout = scaleLayout;
            animator = valueAnimator;
            option = opt;
            view = targetView;
        }

        @Override
        public void onAnimationUpdate( ValueAnimator valueanimator )
        {
            // The cast matches ValueAnimator.ofInt, which yields Integer values.
            int value = (Integer)animator.getAnimatedValue();
            float f;
            // option 0 slides the view to the left, any other value to the right
            if ( option == 0 )
            {
                f = layout.mRecorderX - value;
                view.setTranslationX(f);
            } else
            {
                f = layout.mRecorderX + value;
                view.setTranslationX(f);
            }
            // The tilt keeps the drag's ratio of one degree per 12 px: after a release at -360 on
            // a 900-wide layout, the last frame sits at -1260 px and -105 degrees.
            view.setRotation(f / 12F);
            // Both directions also move down by the same distance, so the card drops as it flies
            // off.
            view.setTranslationY(layout.mRecorderY + value);
        }
    }

    static class DismissEndListener implements Animator.AnimatorListener
    {
        final ScaleRelativeLayout layout;
        final int option;
        final View view;

        DismissEndListener( ScaleRelativeLayout scaleLayout, int opt, View targetView )
        {
            layout = scaleLayout;
            option = opt;
            view = targetView;
        }

        @Override
        public void onAnimationCancel( Animator animator )
        {
        }

        @Override
        public void onAnimationEnd( Animator animator )
        {
            // The layout is put back in place before the callback, so the listener receives it at
            // rest.
            layout.setRotation(0.0F);
            layout.mRecorderX = 0.0F;
            layout.mRecorderY = 0.0F;
            layout.setTranslationX(0.0F);
            layout.setTranslationY(0.0F);
            if ( layout.mDismissListener != null )
            {
                if ( option == 0 )
                {
                    layout.mDismissListener.onLeftDismiss(view);
                } else
                if ( option == 1 )
                {
                    layout.mDismissListener.onRightDismiss(view);
                }
            }
        }

        @Override
        public void onAnimationRepeat( Animator animator )
        {
        }

        @Override
        public void onAnimationStart( Animator animator )
        {
        }
    }

    /**
     * Moves the translation back toward 0 in proportion to the rotation as it returns to 0.
     */
    static class ReductionUpdateListener implements ValueAnimator.AnimatorUpdateListener
    {
        final ScaleRelativeLayout layout;
        final ValueAnimator animator;
        final View view;

        ReductionUpdateListener( ScaleRelativeLayout scaleLayout, ValueAnimator valueAnimator, View targetView )
        {
            layout = scaleLayout;
            animator = valueAnimator;
            view = targetView;
        }

        @Override
        public void onAnimationUpdate( ValueAnimator valueanimator )
        {
            // percent runs from 1 down to 0. With a recorded tilt of 10 degrees, a frame at 5
            // degrees gives 0.5, so a recorded X of 120 becomes 60. With no recorded tilt, percent
            // stays 0 and the layout jumps straight back to zero offset.
            float percent = 0.0F;
            float rotation = (Float)animator.getAnimatedValue();
            view.setRotation(rotation);
            // scale the recorded translation by how much of the recorded rotation remains
            if ( layout.mRecordRotation != 0.0F )
            {
                percent = rotation / layout.mRecordRotation;
            }
            float translationX = layout.mRecorderX * percent;
            float translationY = layout.mRecorderY * percent;
            view.setTranslationX(translationX);
            view.setTranslationY(translationY);
        }
    }

    static class ReductionEndListener implements Animator.AnimatorListener
    {
        final ScaleRelativeLayout layout;
        final View view;

        ReductionEndListener( ScaleRelativeLayout scaleLayout, View targetView )
        {
            layout = scaleLayout;
            view = targetView;
        }

        @Override
        public void onAnimationCancel( Animator animator )
        {
        }

        @Override
        public void onAnimationEnd( Animator animator )
        {
            // Rotation already reached 0 on the last frame, so only the stored offsets are cleared
            // here.
            layout.mRecorderX = 0.0F;
            layout.mRecorderY = 0.0F;
            if ( layout.mDismissListener != null )
            {
                layout.mDismissListener.onReduction(view);
            }
        }

        @Override
        public void onAnimationRepeat( Animator animator )
        {
        }

        @Override
        public void onAnimationStart( Animator animator )
        {
        }
    }
}
