/*
 * Custom view that inflates a pager strip layout (a tab strip and a search box) into itself and
 * paints the area to the right of the tab strip. Callers pick the fill color through
 * setContentMode or updateBackground: in one mode it comes from the current theme, in the other
 * from the system dark-mode setting. The chosen color goes to both the painted area and the tab
 * strip. onDraw also reads the theme on every pass, so the bottom separator line follows theme
 * changes.
 */
package com.lorlemex.keyboard.content.gifMovies.customView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.custom.PagerSlidingTabStrip;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import app.util3.AppUtils;

public class PagerBackgroundView extends RelativeLayout{

    private Paint paint;
    /**
     * Fill color for the strip area right of the tab strip; stays white until updateBackground
     * runs.
     */
    private int backgroundColor = Color.WHITE;
    private PagerSlidingTabStrip tabStrip;
    private RelativeLayout searchView;
    /**
     * Reused by every onDraw call rather than allocated per frame; both constructors create it
     * after initView.
     */
    private Rect rect;

    public PagerBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        rect = new Rect();
    }

    public PagerBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        rect = new Rect();
    }

    /**
     * Either early return leaves tabStrip, searchView and paint null, and onDraw and
     * updateBackground use all of these without checks.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (null == inflater) {
            return;
        }
        if (null == inflater.inflate(R.layout.gif_movies_pager_view_strip, this)) {
            return;
        }
        tabStrip = findViewById(R.id.stickerPagerIndicator);
        searchView = findViewById(R.id.content_search_view);
        searchView.setVisibility(View.VISIBLE);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Theme theme = ThemeIconManager.getInstance().getTheme();
        paint.setColor(backgroundColor);
        // Fills from the tab strip's right edge to the view's right edge over the full height.
        // When the tab strip spans the whole width, the rectangle is empty.
        rect.set(tabStrip.getRight(), 0, getWidth(), getHeight());
        canvas.drawRect(rect, paint);
        // The separator color string is parsed on every draw. Stroke width 1 gives a single-pixel
        // line along the view's bottom edge, from the tab strip's right edge to the right edge.
        paint.setColor(Color.parseColor(theme.getTopSeparatorColor()));
        paint.setStrokeWidth(1);
        canvas.drawLine(tabStrip.getRight(), getHeight(), getWidth(), getHeight(), paint);
    }

    /** The keyboard's content panel follows the theme; the settings screens follow dark mode. */
    public void setContentMode(boolean contentMode) {
        updateBackground(contentMode);
    }

    /**
     * A true flag takes the theme's top-bar color and also applies it to the search box. A false
     * flag uses only dark mode, choosing the fixed literal or white, and leaves the search box
     * color as it was. The tab strip gets the chosen color in both branches.
     */
    public void updateBackground(boolean isUpdateTopBar) {
        if (isUpdateTopBar) {
            Theme theme = ThemeIconManager.getInstance().getTheme();
            backgroundColor = Color.parseColor(theme.getTopBarBackgroundColor());
            searchView.setBackgroundColor(backgroundColor);
        } else {
            if (AppUtils.isDarkTheme(getContext())) {
                backgroundColor = Color.parseColor("#FF3E3E3E");
            } else {
                backgroundColor = Color.WHITE;
            }
        }
        tabStrip.update(backgroundColor);
    }
}
