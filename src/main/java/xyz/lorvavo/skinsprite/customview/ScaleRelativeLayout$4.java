package xyz.lorvavo.skinsprite.customview;

import android.animation.Animator;
import android.view.View;

class ScaleRelativeLayout$4 implements Animator.AnimatorListener
{
    final ScaleRelativeLayout layout;
    final View view;

    ScaleRelativeLayout$4( ScaleRelativeLayout scaleLayout, View targetView )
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
        // Only the recorded offsets are cleared here. The view keeps whatever translation the last
        // update gave it.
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
