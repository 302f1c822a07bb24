package com.lorlemex.keyboard.voiceToText.rippleview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * A layout that draws rings spreading out from its centre behind its children while the ripple
 * animation runs, as around the mic button while it listens.
 */
public class RippleBackground extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION_MS = 3000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float progress;

    public RippleBackground(Context context) {
        super(context);
        init();
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
    }

    public void setRippleColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startRippleAnimation() {
        if (isRippleAnimationRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopRippleAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = 0f;
        invalidate();
    }

    public boolean isRippleAnimationRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animator == null) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        int baseAlpha = paint.getAlpha();
        // Each ring starts a third of a cycle after the one before it and fades as it grows.
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            float fraction = (progress + (float) i / RIPPLE_COUNT) % 1f;
            paint.setAlpha((int) (baseAlpha * (1f - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
        }
        paint.setAlpha(baseAlpha);
    }
}
