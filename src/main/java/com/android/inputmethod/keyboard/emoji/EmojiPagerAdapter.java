/*
 * Supplies the emoji keyboard's pages to a ViewPager. Page 0 is the recent-emoji grid and each
 * later page n shows category n-1 from EmojiUnicodeMapper, so there is one more page than there
 * are categories. Each page is a RecyclerView grid, and its EmojiGridAdapter is kept in
 * mEmojiAdapterList at the page's index. A slot is null until instantiateItem fills it and goes
 * back to null in destroyItem. count(), run from the constructor, works out the column count and
 * item padding from the screen width, and every grid built afterwards uses those values. The class
 * also supplies the category icons for the tab strip.
 */
package com.android.inputmethod.keyboard.emoji;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.PagerAdapter;

import com.android.inputmethod.keyboard.KeyboardActionListener;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.custom.EmptyRecyclerView;
import com.lorlemex.keyboard.custom.PagerSlidingTabStrip;
import com.lorlemex.keyboard.model.StickerEmojiPrefUpdate;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.theme.ThemeManager;
import com.lorlemex.keyboard.util.DpUtils;

import java.util.ArrayList;

public class EmojiPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabCustomViewProvider {
    private Context mContext;
    private KeyboardActionListener mListener;
    private EmojiUnicodeMapper mMapper;
    private StickerEmojiPrefUpdate stickerEmojiPrefUpdate;
    /**
     * One slot per page, indexed by pager position. Slots are replaced in place and never appended
     * or dropped, so the length stays at getCount() until selfDestroy sets the list to null.
     */
    private ArrayList<EmojiGridAdapter> mEmojiAdapterList;
    private int mCount;
    /**
     * Horizontal margin in pixels that count() derives for each grid item; it is passed to every
     * EmojiGridAdapter.
     */
    private int padding;
    private int categoriesCount = EmojiUnicodeMapper.getInstance().getCategoryCount();
    /**
     * Tab icons indexed by page position, with recents at index 0. getPageTabCustomView picks this
     * array or iconsDark from the current theme.
     */
    private final int[] iconsLight = {
            R.drawable.emoji_category_recents_light,
            R.drawable.emoji_category_smileys_people_light,
            R.drawable.emoji_category_animals_nature_light,
            R.drawable.emoji_category_food_drink_light,
            R.drawable.emoji_category_activity_light,
            R.drawable.emoji_category_travel_places_light,
            R.drawable.emoji_category_objects_light,
            R.drawable.emoji_category_symbols_light,
            R.drawable.emoji_category_flags_light
    };
    private final int[] iconsDark = {
            R.drawable.emoji_category_recents_dark,
            R.drawable.emoji_category_smileys_people_dark,
            R.drawable.emoji_category_animals_nature_dark,
            R.drawable.emoji_category_food_drink_dark,
            R.drawable.emoji_category_activity_dark,
            R.drawable.emoji_category_travel_places_dark,
            R.drawable.emoji_category_objects_dark,
            R.drawable.emoji_category_symbols_dark,
            R.drawable.emoji_category_flags_dark
    };
    private int categoryIconSize;
    private final int emojiType;

    EmojiPagerAdapter(Context context, StickerEmojiPrefUpdate stickerEmojiPrefUpdate, KeyboardActionListener listener, int emojiType) {
        mContext = context;
        mListener = listener;
        mMapper = EmojiUnicodeMapper.getInstance();
        mEmojiAdapterList = new ArrayList<>();
        this.emojiType = emojiType;
        // Pre-fills a null slot for each category plus the recents page, so instantiateItem and
        // destroyItem can replace entries by index without going out of bounds.
        for (int i = 0; i < categoriesCount + 1; i++) {
            mEmojiAdapterList.add(null);
        }
        this.stickerEmojiPrefUpdate = stickerEmojiPrefUpdate;
        categoryIconSize = DpUtils.dpToPx(18f, mContext);
        count();
    }

    /**
     * Fits as many 45dp cells as the screen width allows and splits the leftover width per column
     * into a margin on each side. For example, if the width is 1000 px and 45dp comes to 135 px,
     * mCount is 7, 1000/7 - 135 is about 7.86, ceil gives 8, and padding is 4. When there is no
     * context or window manager it returns early and leaves both values at 0.
     */
    public void count() {
        if (mContext == null)
            return;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE));
        if (windowManager == null) {
            return;
        }
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int item = DpUtils.dpToPx(45, mContext);
        mCount = width / item;
        double count = Math.ceil(width * 1f / mCount - item);
        padding = (int) (count / 2d);
    }

    @Override
    public int getCount() {
        // The extra page is the recents page at position 0.
        return categoriesCount + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are always recreated when the data set changes
        return POSITION_NONE;
    }

    /**
     * Builds an 18dp square icon for the tab at position; positions outside the icon array get an
     * empty ImageView. Only the recents tab starts fully opaque, and the others start at half
     * alpha.
     */
    @Override
    public View getPageTabCustomView(int position) {
        ImageView image = new ImageView(mContext);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(categoryIconSize, categoryIconSize);
        layoutParams.gravity = Gravity.CENTER;
        image.setLayoutParams(layoutParams);

        int icon[];
        if (ThemeManager.getInstance().getTheme().isLightTheme()) {
            icon = iconsLight;
        } else {
            icon = iconsDark;
        }

        if (position >= 0 && position < icon.length) {
            if (position != 0) {
                image.setAlpha(0.5f);
            }
            image.setImageResource(icon[position]);
        }
        return image;
    }

    /**
     * Inflates a grid page, binds a new EmojiGridAdapter to it and stores that adapter in the
     * page's slot. Page 0 gets adapter index -1 for recents, and page n gets category n-1.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) mContext.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Without an inflater, a bare View is returned as the page and no adapter is stored for
        // it.
        if (inflater == null) {
            return new View(mContext);
        }
        View v = inflater.inflate(R.layout.emoticon_gridview, container, false);
        EmptyRecyclerView gridView = v.findViewById(R.id.emoticon_grid);
        // The column count comes from count(), and every page shares it.
        gridView.setLayoutManager(new GridLayoutManager(mContext, mCount));

        // Removing and then re-adding at the same index swaps the slot's contents while every
        // other page keeps its index.
        mEmojiAdapterList.remove(position);
        EmojiGridAdapter adapter;
        if (position == 0) {

            // The empty-state view is added beside the grid in its parent and registered as the
            // grid's empty view, so the recents page shows it when there are no recent emojis.
            ViewGroup parent = (ViewGroup) gridView.getParent();
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            View emptyView = inflater.inflate(R.layout.empty_recent_emoticon, container, false);
            TextView recentTextView = emptyView.findViewById(R.id.recentTextView);
            emptyView.setLayoutParams(layoutParams);
            parent.addView(emptyView);
            gridView.setEmptyView(emptyView);
            Theme theme = ThemeManager.getInstance().getTheme();
            if (theme != null && theme.isLightTheme()) {
                recentTextView.setTextColor(Color.parseColor("#99000000"));
            } else {
                recentTextView.setTextColor(Color.parseColor("#99FFFFFF"));
            }
            adapter = new EmojiGridAdapter(-1, mListener, mMapper, mContext, stickerEmojiPrefUpdate, emojiType,padding);
            mEmojiAdapterList.add(position, adapter);
        } else {
            adapter = new EmojiGridAdapter(position - 1, mListener, mMapper, mContext, stickerEmojiPrefUpdate, emojiType,padding);
            mEmojiAdapterList.add(position, adapter);
        }

        // Only the page the pager opens on loads its list here: page 1 when there are no recents,
        // otherwise page 0, which matches the choice EmojiView makes. Other pages load when
        // updateAdapter is called for them.
        if (RecentEmojiHolder.getInstance().getRecentEmojiList(emojiType).isEmpty()) {
            if (position == 1) {
                adapter.updateList();
            }
        } else {
            if (position == 0) {
                adapter.updateList();
            }
        }

        gridView.setAdapter(mEmojiAdapterList.get(position));
        container.addView(v, 0);
        return v;
    }

    /**
     * Reloads the list of the grid at position if that page has an adapter. position must be below
     * getCount(), because the list lookup is not range-checked here.
     */
    public void updateAdapter(int position) {
        if (mEmojiAdapterList != null && !mEmojiAdapterList.isEmpty() && mEmojiAdapterList.get(position) != null) {
            mEmojiAdapterList.get(position).updateList();
        }
    }

    /**
     * Releases every live grid adapter, then drops the list and the listener. After this,
     * updateAdapter and destroyItem skip their adapter work because the list is null.
     */
    public void selfDestroy() {
        if (mEmojiAdapterList != null && !mEmojiAdapterList.isEmpty()) {
            for (EmojiGridAdapter adapter : mEmojiAdapterList) {
                if (adapter != null) {
                    adapter.selfDestroy();
                }
            }
            mEmojiAdapterList.clear();
            mEmojiAdapterList = null;
        }

        mListener = null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The grid adapter is released and its slot reset to null instead of being removed, so
        // later pages keep their indices.
        container.removeView((View) object);
        if (mEmojiAdapterList != null) {
            if (mEmojiAdapterList.get(position) != null) {
                mEmojiAdapterList.get(position).selfDestroy();
            }
            mEmojiAdapterList.remove(position);
            mEmojiAdapterList.add(position, null);
        }
    }
}
