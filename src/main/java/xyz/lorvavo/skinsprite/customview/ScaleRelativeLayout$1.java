package xyz.lorvavo.skinsprite.customview;

import android.animation.ValueAnimator;
import android.view.View;

class ScaleRelativeLayout$1 implements ValueAnimator.AnimatorUpdateListener
{
    final ScaleRelativeLayout layout;
    final ValueAnimator animator;
    final int option;
    final View view;

    ScaleRelativeLayout$1( ScaleRelativeLayout scaleLayout, ValueAnimator valueAnimator, int opt, View targetView )
    {
        layout = scaleLayout;
        animator = valueAnimator;
        option = opt;
        view = targetView;
    }

    @Override
    public void onAnimationUpdate( ValueAnimator valueanimator )
    {
        // Reads the captured animator rather than the argument, and casts to Integer, so it must
        // be an int-valued animator.
        Integer integer = (Integer)animator.getAnimatedValue();
        float f;
        // option 0 slides the view to the left, any other value to the right
        if ( option == 0 )
        {
            f = layout.mRecorderX - integer.intValue();
            view.setTranslationX(f);
        } else
        {
            f = layout.mRecorderX + integer.intValue();
            view.setTranslationX(layout.mRecorderX + integer.intValue());
        }
        // Tilt is a twelfth of the horizontal offset, so an offset of 120 gives 10 degrees.
        view.setRotation(f / 12F);
        // Moves down by the same amount for both directions.
        view.setTranslationY(layout.mRecorderY + integer.intValue());
    }
}
