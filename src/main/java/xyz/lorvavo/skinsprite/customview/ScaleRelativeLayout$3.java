package xyz.lorvavo.skinsprite.customview;

import android.animation.ValueAnimator;
import android.view.View;

class ScaleRelativeLayout$3 implements ValueAnimator.AnimatorUpdateListener
{
    final ScaleRelativeLayout layout;
    final ValueAnimator animator;
    final View view;

    ScaleRelativeLayout$3( ScaleRelativeLayout scaleLayout, ValueAnimator valueAnimator, View targetView )
    {
        layout = scaleLayout;
        animator = valueAnimator;
        view = targetView;
    }

    @Override
    public void onAnimationUpdate( ValueAnimator valueanimator )
    {
        float percent = 0.0F;
        // The animator must produce Float values or this cast fails.
        float rotation = ((Float)animator.getAnimatedValue()).floatValue();
        view.setRotation(rotation);
        // scale the recorded translation by how much of the recorded rotation remains
        if ( layout.mRecordRotation != 0.0F )
        {
            // With a recorded rotation of 10 and a current rotation of 5, this gives 0.5 and
            // halves the recorded offsets. A recorded rotation of zero leaves percent at 0, so the
            // offsets become 0 at once.
            percent = rotation / layout.mRecordRotation;
        }
        float translationX;
        float translationY;
        translationX = layout.mRecorderX * percent;
        translationY = layout.mRecorderY * percent;
        view.setTranslationX(translationX);
        view.setTranslationY(translationY);
    }
}
