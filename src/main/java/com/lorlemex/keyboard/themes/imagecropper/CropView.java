package com.lorlemex.keyboard.themes.imagecropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows a picture behind a fixed viewport (a rectangle of the given width:height ratio, centred,
 * the area around it dimmed). The user drags and pinches the picture; crop() returns the part of
 * the picture inside the viewport. Optionally draws a plain keyboard over the viewport, to preview
 * a keyboard theme made from the picture.
 */
public class CropView extends View {

    /** Told after every move or zoom, with the "scale", "positionX" and "positionY" of the picture. */
    public interface OnImageTransformListener {
        void onImageTransformed(Bundle state);
    }

    private static final int KEY_ROWS = 4;
    private static final int KEYS_PER_ROW = 10;

    private final Matrix matrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF viewport = new RectF();
    private final ScaleGestureDetector scaleDetector;

    private Bitmap bitmap;
    private float viewportRatio = 1f;
    private int overlayPadding;
    private boolean borderNeeded = true;
    private boolean transformationEnabled = true;
    private boolean drawDummyKeyboard;
    private float scale = 1f;
    private float positionX;
    private float positionY;
    private float lastTouchX;
    private float lastTouchY;
    private OnImageTransformListener listener;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayPaint.setColor(Color.parseColor("#99000000"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        keyPaint.setColor(Color.WHITE);
        keyPaint.setAlpha(128);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fitToViewport();
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /** Width divided by height of the viewport. */
    public void setViewportRatio(float ratio) {
        this.viewportRatio = ratio;
        updateViewport();
    }

    public void setViewportOverlayPadding(int padding) {
        this.overlayPadding = padding;
        updateViewport();
    }

    public void setViewportOverlayColor(int color) {
        overlayPaint.setColor(color);
        invalidate();
    }

    public void setBorderNeeded(boolean borderNeeded) {
        this.borderNeeded = borderNeeded;
        invalidate();
    }

    public int getViewportWidth() {
        return (int) viewport.width();
    }

    public int getViewportHeight() {
        return (int) viewport.height();
    }

    public void setOnImageTransformListener(OnImageTransformListener listener) {
        this.listener = listener;
    }

    /** The picture no longer follows the user's fingers; only transFormImageForceFully moves it. */
    public void disableTransformation() {
        transformationEnabled = false;
    }

    /** Places the picture at the given scale and top-left position, as another CropView reported. */
    public void transFormImageForceFully(float scale, float positionX, float positionY) {
        this.scale = scale;
        this.positionX = positionX;
        this.positionY = positionY;
        applyMatrix();
    }

    public void drawDummyKeyBoard(boolean draw) {
        this.drawDummyKeyboard = draw;
        invalidate();
    }

    /** 0 hides the preview keyboard's keys, 1 draws them opaque. */
    public void changeDummyKeyboardAlphaValue(float alpha) {
        keyPaint.setAlpha((int) (Math.max(0f, Math.min(1f, alpha)) * 255));
        invalidate();
    }

    /** The part of the picture inside the viewport, at the picture's own resolution. */
    public Bitmap crop() {
        if (bitmap == null || viewport.isEmpty()) {
            return null;
        }
        int left = clamp((int) ((viewport.left - positionX) / scale), bitmap.getWidth() - 1);
        int top = clamp((int) ((viewport.top - positionY) / scale), bitmap.getHeight() - 1);
        int width = Math.max(1, Math.min((int) (viewport.width() / scale), bitmap.getWidth() - left));
        int height = Math.max(1, Math.min((int) (viewport.height() / scale), bitmap.getHeight() - top));
        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateViewport();
        // After the layout pass: the listener shows and places views, which a pass under way
        // would leave unplaced.
        post(this::fitToViewport);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!transformationEnabled || bitmap == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    positionX += event.getX() - lastTouchX;
                    positionY += event.getY() - lastTouchY;
                    keepViewportCovered();
                    applyMatrix();
                }
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastTouchX = event.getX(remaining);
                lastTouchY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(viewport, Path.Direction.CW);
        canvas.drawPath(outside, overlayPaint);
        if (drawDummyKeyboard && !viewport.isEmpty()) {
            float keyWidth = viewport.width() / KEYS_PER_ROW;
            float keyHeight = viewport.height() / KEY_ROWS;
            float gap = keyWidth / 10;
            for (int row = 0; row < KEY_ROWS; row++) {
                for (int key = 0; key < KEYS_PER_ROW; key++) {
                    float left = viewport.left + key * keyWidth;
                    float top = viewport.top + row * keyHeight;
                    canvas.drawRoundRect(left + gap, top + gap, left + keyWidth - gap, top + keyHeight - gap, gap, gap, keyPaint);
                }
            }
        }
        if (borderNeeded) {
            canvas.drawRect(viewport, borderPaint);
        }
    }

    private void updateViewport() {
        float availableWidth = getWidth() - 2f * overlayPadding;
        float availableHeight = getHeight() - 2f * overlayPadding;
        if (availableWidth <= 0 || availableHeight <= 0 || viewportRatio <= 0) {
            viewport.setEmpty();
        } else {
            float width = Math.min(availableWidth, availableHeight * viewportRatio);
            float height = width / viewportRatio;
            float left = (getWidth() - width) / 2f;
            float top = (getHeight() - height) / 2f;
            viewport.set(left, top, left + width, top + height);
        }
        invalidate();
    }

    /** Scales the picture to just cover the viewport and centres it there. */
    private void fitToViewport() {
        if (bitmap == null || viewport.isEmpty()) {
            return;
        }
        scale = Math.max(viewport.width() / bitmap.getWidth(), viewport.height() / bitmap.getHeight());
        positionX = viewport.centerX() - bitmap.getWidth() * scale / 2f;
        positionY = viewport.centerY() - bitmap.getHeight() * scale / 2f;
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float minScale = Math.max(viewport.width() / bitmap.getWidth(), viewport.height() / bitmap.getHeight());
        float newScale = Math.max(minScale, scale * factor);
        positionX = focusX - (focusX - positionX) * newScale / scale;
        positionY = focusY - (focusY - positionY) * newScale / scale;
        scale = newScale;
        keepViewportCovered();
        applyMatrix();
    }

    private void keepViewportCovered() {
        positionX = Math.min(viewport.left, Math.max(viewport.right - bitmap.getWidth() * scale, positionX));
        positionY = Math.min(viewport.top, Math.max(viewport.bottom - bitmap.getHeight() * scale, positionY));
    }

    private void applyMatrix() {
        matrix.setScale(scale, scale);
        matrix.postTranslate(positionX, positionY);
        invalidate();
        if (listener != null) {
            Bundle state = new Bundle();
            state.putFloat("scale", scale);
            state.putFloat("positionX", positionX);
            state.putFloat("positionY", positionY);
            listener.onImageTransformed(state);
        }
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
