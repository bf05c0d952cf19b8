package com.gallania.wififinder.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view's height from 0 to count rows of the given height (type 0, expand), or shrinks it
 * from there to 0 and hides it (type 1, collapse).
 */
public class ExpandCollapseAnimation extends Animation {

    private static final int EXPAND = 0;
    private static final int COLLAPSE = 1;

    private final View mView;
    private final int mType;
    private int mHeight;

    public ExpandCollapseAnimation(View view, int duration, int type) {
        mView = view;
        mType = type;
        setDuration(duration);
    }

    public ExpandCollapseAnimation(View view, int duration, int type, AnimationListener listener) {
        this(view, duration, type);
        setAnimationListener(listener);
    }

    /** The full height is count rows of itemHeight pixels. */
    public void setParmeter(float count, int itemHeight) {
        mHeight = (int) (count * itemHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float shown = mType == EXPAND ? interpolatedTime : 1f - interpolatedTime;
        mView.getLayoutParams().height = (int) (mHeight * shown);
        if (mType == COLLAPSE && interpolatedTime >= 1f) {
            mView.setVisibility(View.GONE);
        }
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
