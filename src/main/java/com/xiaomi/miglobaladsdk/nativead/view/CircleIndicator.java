/*
 * Draws a horizontal row of dots, one per pager page, and marks the current page. setViewPager
 * builds the dots and registers a page listener. Each layout pass then measures a highlight rect
 * from the first dot, sets the per-page step dotSpacing and selects the pager's current item. For
 * every type except SCALE, dispatchDraw paints that rect in selectedColor, shifted by offset;
 * offset follows the scroll continuously when canMove is true and jumps on page selection
 * otherwise. SCALE draws no rect and instead animates the chosen dot's scale and its color,
 * blended in HSV space.
 */
package com.xiaomi.miglobaladsdk.nativead.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.miglobaladsdk.R;
import com.xiaomi.miglobaladsdk.nativead.view.pager.SlideViewPager;

public class CircleIndicator extends LinearLayout {
    private int dotSize;
    private int horizonMargin;
    private int dotSpacing;
    private int pageCount;
    /**
     * Dot index last animated as selected in SCALE mode; it starts at 0, so the first selectDot
     * unselects dot 0 before selecting its target.
     */
    private int currentIndex = 0;
    /**
     * Horizontal shift in pixels of the highlight rect; with dotSpacing 30 and page 2 it is 60.
     */
    private int offset;
    private Paint paint;
    private RectF rect;
    private int normalColor;
    private int selectedColor;
    private IndicatorType type;
    private SlideViewPager pager;
    private boolean canMove;
    private int rectWidth;
    /**
     * Scale a SCALE dot reaches when selected; the default of 1.0 leaves the size unchanged and
     * animates only the color.
     */
    private float scaleFactor;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleIndicator);
        // Used as an index into IndicatorType.values(), so 0 (the default) picks NROMAL and 2
        // picks SCALE.
        int typePosition = a.getInteger(R.styleable.CircleIndicator_cir_type, 0);
        horizonMargin = a.getDimensionPixelSize(R.styleable.CircleIndicator_cir_horizon_margin, 20);
        dotSize = a.getDimensionPixelSize(R.styleable.CircleIndicator_cir_size, 100);
        normalColor = a.getColor(R.styleable.CircleIndicator_cir_normalColor, Color.GRAY);
        selectedColor = a.getColor(R.styleable.CircleIndicator_cir_selectedColor, Color.WHITE);
        canMove = a.getBoolean(R.styleable.CircleIndicator_cir_canMove, true);
        // Defaults to dotSize, which makes a CIRTORECT bar exactly as wide as a dot.
        rectWidth = a.getDimensionPixelSize(R.styleable.CircleIndicator_cir_rect_width, dotSize);
        scaleFactor = a.getFloat(R.styleable.CircleIndicator_cir_scale_factor, 1.0f);
        a.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(selectedColor);

        rect = new RectF();
        type = IndicatorType.values()[typePosition];

        // when type is SCALE,must property canMove is false.
        if (type == IndicatorType.SCALE) {
            // onPageSelected only calls selectDot when canMove is false, so without this SCALE
            // dots would never animate.
            canMove = false;
        }
    }


    public void setViewPager(int pageCount, SlideViewPager pager) {
        this.pager = pager;
        // createDots returns true for zero pages, and then no listener is added; the pager is
        // still stored for onLayout.
        if (createDots(pageCount)) {
            return;
        }
        if (pager != null) {
            pager.addOnPageChangeListener(new PageChangeListener());
        }
    }

    private boolean createDots(int pageCount) {
        removeAllViews();
        offset = 0;
        // Zero pages leaves the layout empty, so onLayout finds no first dot and draws nothing.
        if (pageCount == 0) {
            return true;
        }
        this.pageCount = pageCount;

        // All dots share this one drawable; SCALE animation later gives an animated dot its own
        // background drawable.
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(dotSize, dotSize);
        drawable.setColor(normalColor);

        for (int i = 0; i < this.pageCount; i++) {
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the last dot also gets a right margin, so the row is padded by horizonMargin on
            // both ends.
            if (i == this.pageCount - 1) {
                params.setMargins(horizonMargin, 0, horizonMargin, 0);
            } else {
                params.setMargins(horizonMargin, 0, 0, 0);
            }
            ImageView dotView = new ImageView(getContext());
            dotView.setBackground(drawable);
            dotView.setLayoutParams(params);
            addView(dotView);
        }
        return false;
    }


    private void updateOffset(int position, float positionOffset) {
        if (canMove) {
            // The modulo maps pager positions past the last page back onto a dot. With pageCount 3
            // and dotSpacing 30, position 4 at offset 0.5 gives endPosition 1 and offset 45.
            int endPosition = position % pageCount;
            // When scrolling on past the last dot, the rect snaps back to the first dot rather
            // than sliding off the end of the row.
            if (endPosition == pageCount - 1 && positionOffset > 0) {
                offset = 0;
            } else {
                offset = (int) (dotSpacing * endPosition + positionOffset * dotSpacing);
            }
            invalidate();
        }
    }

    private void selectDot(int position) {
        // A pager position may exceed pageCount, so it is reduced to a dot index; position 5 with
        // 3 pages selects dot 2.
        position = position % pageCount;
        offset = position * dotSpacing;

        if (type == IndicatorType.SCALE) {
            if (currentIndex >= 0) {
                final ImageView unSelectView = (ImageView) getChildAt(currentIndex);
                if (unSelectView != null) {
                    unSelectView.setSelected(false);
                    animateDot(unSelectView, 4097); // unselected animation
                }
            }
            final ImageView selectView = (ImageView) getChildAt(position);
            if (selectView != null) {
                selectView.setSelected(true);
                animateDot(selectView, 4098); // selected animation
            }
            currentIndex = position;
        }
        invalidate();
    }

    /**
     * Blends two colors along the shorter arc of the hue circle and blends saturation, value and
     * alpha linearly. The arrays are reused on every call to avoid per-frame allocation.
     */
    private class HsvColorEvaluator implements TypeEvaluator<Integer> {
        float[] startHsv = new float[3];
        float[] endHsv = new float[3];
        float[] resultHsv = new float[3];

        @Override
        public Integer evaluate(float fraction, Integer startColor, Integer endColor) {
            Color.colorToHSV(startColor, startHsv);
            Color.colorToHSV(endColor, endHsv);

            // Shifts the end hue by 360 degrees so the blend crosses 0 when that is the shorter
            // way. Start 10 and end 350 give an end of -10; at fraction 0.75 the hue is -5, which
            // is wrapped below to 355.
            if (endHsv[0] - startHsv[0] > 180) {
                endHsv[0] -= 360;
            } else if (endHsv[0] - startHsv[0] < -180) {
                endHsv[0] += 360;
            }

            resultHsv[0] = startHsv[0] + (endHsv[0] - startHsv[0]) * fraction;
            if (resultHsv[0] > 360) {
                resultHsv[0] -= 360;
            } else if (resultHsv[0] < 0) {
                resultHsv[0] += 360;
            }

            resultHsv[1] = startHsv[1] + (endHsv[1] - startHsv[1]) * fraction;
            resultHsv[2] = startHsv[2] + (endHsv[2] - startHsv[2]) * fraction;

            // Alpha is the top byte, taken with an unsigned shift, and it is blended separately
            // because colorToHSV does not keep it.
            int alpha = (startColor >>> 24) + (int) (((endColor >>> 24) - (startColor >>> 24)) * fraction);
            return Color.HSVToColor(alpha, resultHsv);
        }
    }

    private void animateDot(final ImageView view, int type) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX;
        ObjectAnimator scaleY;
        ValueAnimator valueAnimator;

        // A fresh drawable per animation keeps one dot's color changes off the shared drawable
        // used by the other dots.
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setSize(dotSize, dotSize);

        // 4098 selects the dot, anything else unselects it
        if (type == 4098) {
            scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, scaleFactor);
            scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, scaleFactor);
            valueAnimator = ObjectAnimator.ofInt(view, "color", normalColor, selectedColor);
            animatorSet.setDuration(400);

        } else {
            scaleX = ObjectAnimator.ofFloat(view, "scaleX", scaleFactor, 1.0f);
            scaleY = ObjectAnimator.ofFloat(view, "scaleY", scaleFactor, 1.0f);
            valueAnimator = ObjectAnimator.ofInt(view, "color", selectedColor, normalColor);
            animatorSet.setDuration(300);
        }
        valueAnimator.setEvaluator(new HsvColorEvaluator());
        animatorSet.play(scaleX).with(scaleY).with(valueAnimator);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();

        // The animated color reaches the screen only through this listener, which sets it on the
        // new oval drawable and makes that drawable the dot's background.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                drawable.setColor(color);
                view.setBackground(drawable);
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // The rect stays empty until onLayout has measured a dot, so nothing is drawn before the
        // first layout.
        if (rect.isEmpty()) {
            return;
        }
        if (type != IndicatorType.SCALE) {
            canvas.save();
            canvas.translate(offset, 0);
            // Using dotSize as the corner radius rounds the ends of the rect fully, so a dot-sized
            // rect is drawn as a circle.
            canvas.drawRoundRect(rect, dotSize, dotSize, paint);
            canvas.restore();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        final ImageView dotView = (ImageView) getChildAt(0);
        if (dotView == null) {
            return;
        }
        float left;
        float right;
        if (type == IndicatorType.CIRTORECT) {
            // Centers a wider bar on the first dot: with rectWidth 40 and dotSize 10, disSize is
            // 15 and the bar spans from dot left minus 15 to 40 pixels further right.
            int disSize = (rectWidth - dotSize) / 2;
            left = dotView.getLeft() - disSize;
            right = rectWidth + left;
        } else {
            left = dotView.getLeft();
            right = left + dotView.getMeasuredWidth();
        }

        float top = dotView.getTop();
        float bottom = top + dotView.getMeasuredHeight();

        rect.set(left, top, right, bottom);
        // One page step equals a dot plus the left margin between dots; for example 10 + 20 = 30
        // pixels.
        dotSpacing = dotSize + horizonMargin;
        if (pager == null) {
            return;
        }

        // Reading the pager on every layout pass keeps the selection in step with the pager after
        // re-layouts, not only after page events.
        int currentItem = pager.getCurrentItem();
        if (type == IndicatorType.SCALE) {
            // When the current page maps to dot 0, that dot also gets the selected animation here,
            // before selectDot runs.
            if (currentItem % pageCount == 0) {
                animateDot(dotView, 4098);   // the position is  0,animation perform
            }
        }
        selectDot(currentItem);
    }

    class PageChangeListener implements SlideViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // For SCALE, or for types with cir_canMove false, the indicator jumps on selection;
            // otherwise onPageScrolled moves it continuously.
            if (!canMove) {
                selectDot(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            updateOffset(position, positionOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
