/*
 * Clips its own measured height to a fraction of what its children need, and moves that fraction
 * either with a ValueAnimator or directly. Every change goes through setExpansion, which works out
 * the state, stores the fraction, asks for a new layout and calls the listener; onMeasure then
 * applies the stored fraction. Only one animator is live at a time, because each new request
 * cancels the one before.
 */
package com.dalsafen.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout, declared in a layout, that shows only a fraction of its content's height: 0 when
 * collapsed (it starts so), 1 when expanded. expand() and collapse() animate the fraction and report
 * every step to the ExpansionListener.
 */
public class ExpandableLayout extends FrameLayout
{
    public static final int COLLAPSED = 0;
    public static final int COLLAPSING = 1;
    public static final int EXPANDING = 2;
    public static final int EXPANDED = 3;

    private float expansion = 0f;
    private ValueAnimator animator;
    private ExpansionListener listener;

    public ExpandableLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnExpansionUpdateListener(ExpansionListener listener)
    {
        this.listener = listener;
    }

    public void expand()
    {
        animateTo(1f);
    }

    public void collapse()
    {
        animateTo(0f);
    }

    /** Opens or closes at once, without animation. */
    public void setExpanded(boolean expanded)
    {
        cancelAnimation();
        setExpansion(expanded ? 1f : 0f);
    }

    public void cancelAnimation()
    {
        if (animator != null)
        {
            animator.cancel();
            animator = null;
        }
    }

    private void animateTo(float target)
    {
        cancelAnimation();
        // Starting from the current fraction rather than from 0 or 1 lets a collapse called
        // halfway through an expand run back from where it stopped.
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                setExpansion((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void setExpansion(float fraction)
    {
        // The state is worked out before expansion is overwritten, since EXPANDING and COLLAPSING
        // come from comparing new with old: 0.4 after 0.3 gives EXPANDING.
        int state = fraction == 0f ? COLLAPSED : fraction == 1f ? EXPANDED : fraction > expansion ? EXPANDING : COLLAPSING;
        expansion = fraction;
        requestLayout();
        if (listener != null)
        {
            listener.onExpansionUpdate(fraction, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are measured at full size first and only the height is then scaled: 200 px of
        // content at fraction 0.25 gives 50 px.
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * expansion));
    }
}
