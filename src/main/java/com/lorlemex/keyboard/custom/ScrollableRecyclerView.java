package com.lorlemex.keyboard.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of dots under a horizontal list: one dot per item, the first visible item's dot filled.
 * It follows the list it is attached to as that list scrolls.
 */
public class ScrollableRecyclerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius = 4 * getResources().getDisplayMetrics().density;
    private RecyclerView recyclerView;
    private int selected;

    public ScrollableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
                if (list.getLayoutManager() instanceof LinearLayoutManager) {
                    selected = Math.max(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
                    invalidate();
                }
            }
        });
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = itemCount();
        int width = (int) (count * dotRadius * 4);
        int height = (int) (dotRadius * 4);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemCount();
        float start = (getWidth() - count * dotRadius * 4) / 2 + dotRadius * 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? Color.DKGRAY : Color.LTGRAY);
            canvas.drawCircle(start + i * dotRadius * 4, getHeight() / 2f, dotRadius, paint);
        }
    }

    private int itemCount() {
        return recyclerView != null && recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;
    }
}
