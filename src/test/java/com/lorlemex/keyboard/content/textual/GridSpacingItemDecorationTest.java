package com.lorlemex.keyboard.content.textual;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GridSpacingItemDecorationTest {

    @Test
    public void everyGapAndEdgeOfTheGridGetsTheSameSpacing() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                view.setLayoutParams(new RecyclerView.LayoutParams(10, 10));
                return new RecyclerView.ViewHolder(view) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 300, 300);

        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(3, 30);
        int[][] expected = {{30, 10}, {20, 20}, {10, 30}, {30, 10}};
        for (int position = 0; position < expected.length; position++) {
            Rect outRect = new Rect();
            View child = recyclerView.getLayoutManager().findViewByPosition(position);
            decoration.getItemOffsets(outRect, child, recyclerView, new RecyclerView.State());
            assertEquals("left of item " + position, expected[position][0], outRect.left);
            assertEquals("right of item " + position, expected[position][1], outRect.right);
            assertEquals(30, outRect.bottom);
        }
    }
}
