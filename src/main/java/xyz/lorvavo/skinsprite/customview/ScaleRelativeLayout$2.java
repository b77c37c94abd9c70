package xyz.lorvavo.skinsprite.customview;

import android.animation.Animator;
import android.view.View;

class ScaleRelativeLayout$2 implements Animator.AnimatorListener
{
    final ScaleRelativeLayout layout;
    final int option;
    final View view;

    ScaleRelativeLayout$2( ScaleRelativeLayout scaleLayout, int opt, View targetView )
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
        layout.setRotation(0.0F);
        // Recorded offsets are cleared before the dismiss callback, so the callback sees a zeroed
        // state.
        layout.mRecorderX = 0.0F;
        layout.mRecorderY = 0.0F;
        layout.setTranslationX(0.0F);
        layout.setTranslationY(0.0F);
        if ( layout.mDismissListener != null )
        {
            // Only options 0 and 1 notify the listener; any other value only resets the state.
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
