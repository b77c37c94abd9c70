package xyz.lorvavo.skinsprite.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A layout that follows a horizontal drag and, on release, flies out to that side when dragged
 * past a third of its width, or returns to rest. The animation listeners are the top-level
 * classes ScaleRelativeLayout$1..$4, so this class must hold no anonymous class.
 */
public class ScaleRelativeLayout extends RelativeLayout {

    float mRecorderX;
    float mRecorderY;
    float mRecordRotation;
    OnDismissListener mDismissListener;

    private float mDownX;
    private float mDownY;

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
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mRecorderX = event.getRawX() - mDownX;
                mRecorderY = event.getRawY() - mDownY;
                mRecordRotation = mRecorderX / 12F;
                setTranslationX(mRecorderX);
                setTranslationY(mRecorderY);
                setRotation(mRecordRotation);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (Math.abs(mRecorderX) > getWidth() / 3F) {
                    dismiss(mRecorderX < 0 ? 0 : 1);
                } else {
                    reduction();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Flies out to the left (option 0) or the right (option 1). */
    private void dismiss(int option) {
        ValueAnimator animator = ValueAnimator.ofInt(0, getWidth());
        animator.addUpdateListener(new ScaleRelativeLayout$1(this, animator, option, this));
        animator.addListener(new ScaleRelativeLayout$2(this, option, this));
        animator.start();
    }

    /** Turns and slides back to rest. */
    private void reduction() {
        ValueAnimator animator = ValueAnimator.ofFloat(mRecordRotation, 0);
        animator.addUpdateListener(new ScaleRelativeLayout$3(this, animator, this));
        animator.addListener(new ScaleRelativeLayout$4(this, this));
        animator.start();
    }
}
