// Stand-in for Xiaomi's global ads SDK (not served; ad services are not rebuilt): the carousel that
// pages through the views of several ads, moving on by itself every interval while looping is on.
package com.xiaomi.miglobaladsdk.nativead.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.xiaomi.miglobaladsdk.nativead.view.pager.SlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class BannerViewPager extends SlideViewPager {
    private final List<View> views = new ArrayList<>();
    private CircleIndicator indicator;
    private long interval;
    private boolean loopEnabled = true;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (views.size() > 1) {
                setCurrentItem((getCurrentItem() + 1) % views.size());
                postDelayed(this, interval);
            }
        }
    };

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(CircleIndicator indicator) {
        this.indicator = indicator;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    /** Shows the views, one a page; the adapter receives them as its items. */
    public void setData(List<View> data, PageAdapter pageAdapter, int maxRadio, String placementId) {
        views.clear();
        views.addAll(data);
        pageAdapter.setItems(new ArrayList<Object>(data));
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = views.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        if (indicator != null) {
            indicator.setViewPager(views.size(), this);
        }
        removeCallbacks(advance);
        if (loopEnabled && interval > 0) {
            postDelayed(advance, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
