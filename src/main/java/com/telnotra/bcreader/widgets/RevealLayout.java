package com.telnotra.bcreader.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that appears and disappears as a growing or shrinking circle around a given point,
 * with coordinates relative to this layout. Before it has been laid out it just changes its
 * visibility.
 */
public class RevealLayout extends FrameLayout {

    private static final int DURATION = 400;

    private final Path clipPath = new Path();
    private ValueAnimator animator;
    private boolean clipping;
    private float centerX;
    private float centerY;
    private float radius;

    public RevealLayout(Context context) {
        this(context, null);
    }

    public RevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // draw() clips the background as well as the children, so it has to run even without a
        // background.
        setWillNotDraw(false);
    }

    /**
     * Makes the layout visible, revealing it from (x, y) outwards.
     */
    public void show(int x, int y) {
        cancelAnimation();
        setVisibility(VISIBLE);
        animateRadius(x, y, 0, maxRadius(x, y), false);
    }

    /**
     * Shrinks the layout into (x, y), then makes it invisible.
     */
    public void hide(int x, int y) {
        cancelAnimation();
        animateRadius(x, y, maxRadius(x, y), 0, true);
    }

    private void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        clipping = false;
    }

    private void animateRadius(int x, int y, float from, float to, final boolean hideAtEnd) {
        if (getWidth() == 0 || getHeight() == 0) {
            setVisibility(hideAtEnd ? INVISIBLE : VISIBLE);
            return;
        }

        centerX = x;
        centerY = y;
        radius = from;
        clipping = true;

        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled run leaves the state to the show or hide that cancelled it.
                if (cancelled) {
                    return;
                }
                clipping = false;
                animator = null;
                if (hideAtEnd) {
                    setVisibility(INVISIBLE);
                }
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Distance from (x, y) to the farthest corner, so the full circle covers the whole layout.
     */
    private float maxRadius(int x, int y) {
        float dx = Math.max(x, getWidth() - x);
        float dy = Math.max(y, getHeight() - y);
        return (float) Math.hypot(dx, dy);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!clipping) {
            super.draw(canvas);
            return;
        }

        int saveCount = canvas.save();
        clipPath.reset();
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
