/*
 * Builds a vertical list of ad rows: three fixed rows at positions 0 to 2 (a banner carousel with
 * bullet indicators, a grid of suggested apps, and the device's installed apps), followed by one
 * row per ad category. Callers push data through public setters that post runnables onto the host
 * recycler view; these change the shared AdsListObject and then notify the affected row. Category
 * ads are buffered per name in mTempHashMap until mAddLimit of them arrive, then a row is
 * inserted, and later ads are appended to it. A 3-second timer started in the constructor hides
 * the suggestion row if no suggested ads arrive, and detachedView stops it from doing so.
 */
package com.lorlemex.keyboard.appnext.adapter;

import analytics.AdEventLogger;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.appnext.nativeads.NativeAd;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.appnext.AdsListObject;
import com.lorlemex.keyboard.appnext.AppNextAdsModel;
import com.lorlemex.keyboard.appnext.AppNextCachedAds;
import com.lorlemex.keyboard.custom.CommonEmptyRecyclerView;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import app.prefs.AdsPlacementsPrefs;
import app.prefs.AdsPrefs;
import app.util3.StringUtils2;
import app.util3.Utils;
import app.util3.ViewUtils;

public class AllRecommendedAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types for the three fixed rows, plus one type shared by every category row after them.
     * getItemViewType maps positions to these values.
     */
    private static final int ITEM_TYPE_ADD_VIEW_PAGER = 0;
    private static final int ITEM_TYPE_SUGGESTION_APP_VIEW = 1;
    private static final int ITEM_MY_APP = 2;
    private static final int ITEM_TYPE_ALL_APP = 4;
    /**
     * Number of fixed rows placed ahead of the category rows. getItemCount adds it to the category
     * count, and the insert-index formulas subtract one from it to reach the last row index.
     */
    private static final int COUNT_STATIC_CATEGORY = 3;
    /**
     * Placeholder colours shuffled once in the constructor and passed to every child adapter. The
     * list stays empty if reading the resource array throws.
     */
    public List<Integer> mBackgroundPlaceholderColorList = new ArrayList<>();
    MyAppsAdapter mMyAppsAdapter;
    Handler mHandler;
    AdsListObject mAdsList;
    RecommendedAppsInterface mRecommendedAppsInterface;
    boolean mIsMessagingApp;
    private Context mContext;
    private MyAppsAdapter.AppNextAdsInterface mAppNextAdsInterface;
    /**
     * Bullet that is highlighted when the banner carousel is first bound.
     */
    private int mDefaultPosition;
    /**
     * Cleared by detachedView so the pending timeout runnable no longer hides the suggestion row.
     */
    private boolean isAdapterAttached = true;
    /**
     * Set to false only by hideMySuggestionAds, when neither the adapter nor the cache holds
     * suggested ads. Nothing in this class sets it back to true.
     */
    private boolean mShouldShowSuggestionBar = true;
    private boolean misLight;
    private Pattern mPattern;
    private String mPackageName;
    /**
     * Buffers ads per category name until the count reaches mAddLimit. This is separate from the
     * category map in mAdsList, which is what actually backs the rows.
     */
    private HashMap<String, CategoryAdsAdapter> mTempHashMap = new HashMap<>();
    /**
     * Category names in the local language, keyed by raw category name, used for row titles.
     */
    private HashMap<String, String> mCategoryList;
    private String mBannerAdsTitle;

    /**
     * Minimum number of apps per category, taken from the ads model. A category gets its row on
     * the call that brings its buffered count to exactly this value.
     */
    private int mAddLimit;

    /**
     * Must run on a thread with a Looper, because hideViewWithTimeout creates a Handler with the
     * no-argument constructor, which binds to the current thread's looper. It also calls methods
     * on the AdsPrefs ads model without a null check.
     */
    public AllRecommendedAppsAdapter(final Context context, ArrayList<AppNextCachedAds.AppInfo> arrayListAppInstalled, int defaultPosition, List<NativeAd> arrayListDefaultNativeAdList, MyAppsAdapter.AppNextAdsInterface appNextAdsInterface, String packageName, String category, RecommendedAppsInterface recommendedAppsInterface) {
        mAdsList = new AdsListObject();
        mContext = context;
        mDefaultPosition = defaultPosition;
        if (arrayListDefaultNativeAdList != null) {
            mAdsList.setTrendingBannerAdList(arrayListDefaultNativeAdList);
        }
        mAdsList.setSuggestedAdsList(new ArrayList<>());

        if (arrayListAppInstalled != null) {
            mAdsList.setInstalledAppList(arrayListAppInstalled);
        }

        misLight = ThemeIconManager.getInstance().getTheme().isLightTheme();
        // Character class matching a hyphen, backslash, pipe or colon. It is handed to the
        // category and suggested-app adapters.
        mPattern = Pattern.compile("[-\\\\|:]");

        try {
            mBackgroundPlaceholderColorList = Utils.toIntegerList(context.getResources().getIntArray(R.array.bobble_content_placeholder_colors));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Gives each adapter instance a different colour order. It has no effect on the empty
        // fallback list.
        Collections.shuffle(mBackgroundPlaceholderColorList);
        mAppNextAdsInterface = appNextAdsInterface;
        mPackageName = packageName;
        mCategoryList = AppNextCachedAds.getInstance().getCategoryListInLocalLanguage();
        // The 3-second hide timer starts counting from construction, not from attachment.
        hideViewWithTimeout();

        // Gates both the my-apps row in onBindViewHolder and the pending view log in the scroll
        // listener.
        mIsMessagingApp = Utils.isValidContentApp(packageName);

        AppNextAdsModel appNextAdsModel = AdsPrefs.getInstance().getAdsModel();
        mAddLimit = appNextAdsModel.getMinAppsPerCategory();
        // The banner heading comes from the app discovery title map, keyed by category. It falls
        // back to the string resource when the map is missing or has no entry for that category.
        if (appNextAdsModel.getAppDiscoveryTitle() != null) {
            HashMap<String, String> mTitleList = appNextAdsModel.getAppDiscoveryTitle();
            if (mTitleList.containsKey(category)) {
                mBannerAdsTitle = mTitleList.get(category);
            } else {
                mBannerAdsTitle = mContext.getString(R.string.specially_selected_for_you);
            }
        } else {
            mBannerAdsTitle = mContext.getString(R.string.specially_selected_for_you);
        }

        mRecommendedAppsInterface = recommendedAppsInterface;

    }

    /**
     * For the host to call when the screen goes away. It logs the suggestion ads as viewed using
     * the installed-app list, then marks the adapter detached. Exceptions are printed and
     * swallowed.
     */
    public void detachedView() {
        try {
            AdEventLogger.logSuggestionAdsViewed(mAdsList.getAppInstallAppList());
            isAdapterAttached = false;
            if (mHandler != null) {
                mHandler.removeCallbacks(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // GridLayoutManager also passes this check, since it extends LinearLayoutManager.
        // getItemCount returns at least 3 whenever the category map exists.
        if (layoutManager != null && layoutManager instanceof LinearLayoutManager && getItemCount() > 0) {
            final LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Once the "my apps" row is fully visible, mark the view log as pending
                    if (llm.findLastCompletelyVisibleItemPosition() == 2) {
                        // Runs on every scroll callback while position 2 remains the last fully
                        // visible row, not just once.
                        if (mIsMessagingApp) {
                            AdEventLogger.setPendingViewLog(true);
                        }
                    }
                }
            });
        }
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Any view type other than 0, 1 or 2 inflates a category row.
        if (viewType == ITEM_TYPE_ADD_VIEW_PAGER) {
            View adViewPagerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_app_next_all_category_view_pager, viewGroup, false);
            viewHolder = new RecommendedAppViewHolder(adViewPagerView);
        } else if (viewType == ITEM_TYPE_SUGGESTION_APP_VIEW) {
            View suggestedApps = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_app_next_all_category_suggested_app, viewGroup, false);
            viewHolder = new SuggestedAppsAdapterViewHolder(suggestedApps);
        } else if (viewType == ITEM_MY_APP) {
            View myAppView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_app_next_all_my_app_list, viewGroup, false);
            viewHolder = new MyAppViewHolder(myAppView);
        } else {
            View categoryAppView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_app_next_category_last_item, viewGroup, false);
            viewHolder = new CategoriesAdsViewHolader(categoryAppView);
        }

        return viewHolder;
    }

    // Hides the suggestion row if no suggested ads arrived within the timeout
    private void hideViewWithTimeout() {
        // The constructor is the only caller. The runnable removes its own callback after it runs
        // once.
        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // Hides the row only if the adapter is still attached and the suggested list
                // exists but is empty. A non-empty setSuggestedAppAdList call within the 3 seconds
                // prevents the hide.
                if (isAdapterAttached && mAdsList.getSuggestedAdsList() != null && mAdsList.getSuggestedAdsList().size() <= 0) {
                    hideMySuggestionAds();
                }
                mHandler.removeCallbacks(this);
            }
        }, 3000);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof RecommendedAppViewHolder) {
            RecommendedAppViewHolder recommendedAppViewHolder = (RecommendedAppViewHolder) viewHolder;
            CommonEmptyRecyclerView appNextViewPager = recommendedAppViewHolder.recyclerView;
            // On a dark theme the heading is recoloured white. A light theme keeps the colours
            // from the layout.
            if (!misLight) {
                recommendedAppViewHolder.heading.setTextColor(mContext.getColor(R.color.white));
            }

            // The heading is hidden only for a non-null, empty banner list; otherwise it shows
            // mBannerAdsTitle.
            if (mAdsList != null && mAdsList.getTrendingBannerAdList() != null && mAdsList.getTrendingBannerAdList().size() == 0) {
                recommendedAppViewHolder.heading.setVisibility(View.GONE);
            } else {
                recommendedAppViewHolder.heading.setText(mBannerAdsTitle);
            }
            final LinearLayout pagerMenu = recommendedAppViewHolder.circleView;
            // Setup runs only while the bullet container is empty, so rebinding the same holder
            // does not append a second set of bullets and another scroll listener. With an empty
            // banner list no bullets are added, so the setup repeats on every bind.
            if (pagerMenu.getChildCount() == 0) {
                setBannerAdapterData(appNextViewPager, pagerMenu);
            }
        } else if (viewHolder instanceof SuggestedAppsAdapterViewHolder) {
            SuggestedAppsAdapterViewHolder suggestedAppsAdapterViewHolder = (SuggestedAppsAdapterViewHolder) viewHolder;
            if (!misLight) {
                suggestedAppsAdapterViewHolder.title.setTextColor(mContext.getColor(R.color.white));
                suggestedAppsAdapterViewHolder.cardView.setCardBackgroundColor(mContext.getColor(R.color.next_app_card_color_dark));
            }
            // The same flag drives both the title and the card, so the whole row collapses
            // together.
            int suggestionVisibility = mShouldShowSuggestionBar ? View.VISIBLE : View.GONE;
            suggestedAppsAdapterViewHolder.title.setVisibility(suggestionVisibility);
            suggestedAppsAdapterViewHolder.cardView.setVisibility(suggestionVisibility);
            CommonEmptyRecyclerView myappRecyclerView = suggestedAppsAdapterViewHolder.myappRecyclerView;
            // A new adapter is built on every bind, so each notifyItemChanged on position 1 picks
            // up the current suggested list.
            setSuggestedAdsAdapter(myappRecyclerView);
        } else if (viewHolder instanceof MyAppViewHolder) {
            MyAppViewHolder myAppViewHolder = (MyAppViewHolder) viewHolder;
            AppNextAdsModel mAdsModel = AdsPrefs.getInstance().getAdsModel();
            // The row is shown only for a messaging host when the ads model enables device install
            // apps. Otherwise both the parent and the card collapse.
            if (mIsMessagingApp && mAdsModel.isDeviceInstallApps()) {
                setMyAppsAdapter(myAppViewHolder, myAppViewHolder.recyclerView);
            } else {
                myAppViewHolder.parentView.setVisibility(View.GONE);
                myAppViewHolder.cardView.setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof CategoriesAdsViewHolader) {
            CategoriesAdsViewHolader categoriesAdsViewHolader = (CategoriesAdsViewHolader) viewHolder;
            CommonEmptyRecyclerView categoryAppNextViewPager = categoriesAdsViewHolader.recyclerView;
            // The holder's current adapter position is used to find, or claim, the category
            // adapter belonging to this row.
            setCategoryAdsAdapter(categoriesAdsViewHolader, categoryAppNextViewPager, getCategoryAdsAdapter(viewHolder.getAdapterPosition()));
        }

    }

    /**
     * Binds a category adapter into a horizontal list. The title is localised when the name is
     * found in mCategoryList, raw otherwise, and left unchanged when the name is null.
     */
    private void setCategoryAdsAdapter(final CategoriesAdsViewHolader viewHolader, CommonEmptyRecyclerView recyclerView, final CategoryAdsAdapter mCategoryAdsAdapter) {
        mCategoryAdsAdapter.setData(mContext, misLight, mBackgroundPlaceholderColorList, mPattern);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(mCategoryAdsAdapter);
        if (mCategoryAdsAdapter.getCategoryName() != null) {
            if (mCategoryList.containsKey(mCategoryAdsAdapter.getCategoryName())) {
                viewHolader.title.setText(mCategoryList.get(mCategoryAdsAdapter.getCategoryName()));
            } else {
                viewHolader.title.setText(mCategoryAdsAdapter.getCategoryName());
            }
        }

        if (!misLight) {
            viewHolader.title.setTextColor(mContext.getColor(R.color.white));
            viewHolader.cardView.setCardBackgroundColor(mContext.getColor(R.color.next_app_card_color_dark));
        }
    }

    /**
     * A new adapter is built on each bind and kept in mMyAppsAdapter so that setInstallAppList can
     * push later updates into it.
     */
    private void setMyAppsAdapter(MyAppViewHolder myAppViewHolder, CommonEmptyRecyclerView recyclerView) {
        mMyAppsAdapter = new MyAppsAdapter(mContext, mAdsList.getAppInstallAppList(), mBackgroundPlaceholderColorList, mAppNextAdsInterface, mPackageName);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mMyAppsAdapter);

        if (!misLight) {
            myAppViewHolder.cardView.setCardBackgroundColor(mContext.getColor(R.color.next_app_card_color_dark));
            myAppViewHolder.myAppTextView.setTextColor(mContext.getColor(R.color.white));
            myAppViewHolder.tapToShareTextView.setTextColor(mContext.getColor(R.color.primary_text_color));
        }
    }

    /**
     * Shows suggested ads in a 4-column grid. The adapter is created with an empty list, then
     * given the current suggested list.
     */
    private void setSuggestedAdsAdapter(CommonEmptyRecyclerView myappRecyclerview) {
        ArrayList<NativeAd> tempLocalStringList = new ArrayList<>();
        SuggestedAppsAdapter suggestedAppsAdapter = new SuggestedAppsAdapter(mContext, tempLocalStringList, misLight, mBackgroundPlaceholderColorList, mPattern);
        suggestedAppsAdapter.setSuggestedAppsList(mAdsList.getSuggestedAdsList());
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        myappRecyclerview.setLayoutManager(layoutManager);
        myappRecyclerview.setAdapter(suggestedAppsAdapter);
    }

    /**
     * Builds the horizontal banner carousel with paging snap and links its scroll position to the
     * bullet row. Any exception during setup is printed and leaves the row partly built.
     */
    private void setBannerAdapterData(CommonEmptyRecyclerView recyclerview, LinearLayout pagerMenu) {
        try {
            BannerAdsAdapter bannerAdsAdapter = new BannerAdsAdapter(mContext, mAdsList.getTrendingBannerAdList(), mBackgroundPlaceholderColorList);

            LinearLayoutManager llm = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            recyclerview.setHasFixedSize(true);
            recyclerview.setLayoutManager(llm);
            SnapHelper snapHelper = new PagerSnapHelper();
            // A snap helper can only be attached when no fling listener is set yet
            if (recyclerview.getOnFlingListener() == null)
                snapHelper.attachToRecyclerView(recyclerview);

            // The bullet count is capped by the configured banner count. For example, 6 banners
            // with a limit of 4 give 4 bullets, and pages 4 and 5 then highlight none.
            final ArrayList<ImageView> bullets = getBulletsUI(pagerMenu, mAdsList.getTrendingBannerAdList().size());
            // If mDefaultPosition falls outside the range of bullets, none is highlighted at
            // first.
            setSelectedBullets(bullets, mDefaultPosition);
            recyclerview.setAdapter(bannerAdsAdapter);

            recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView rV, int dx, int dy) {
                    super.onScrolled(rV, dx, dy);

                    try {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerview.getLayoutManager();
                        if (layoutManager == null)
                            return;
                        // This returns -1 while no page is fully visible, which leaves every
                        // bullet unselected until a page settles.
                        int position = layoutManager.findFirstCompletelyVisibleItemPosition();

                        setSelectedBullets(bullets, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the number of ads buffered for the name, or 0 when the name is not in mTempHashMap
     * yet.
     */
    private int getSizeOfCategoryAds(String categoryName) {
        int listSize = 0;

        if (mTempHashMap.containsKey(categoryName)) {
            CategoryAdsAdapter mCategoryAdsAdapter = mTempHashMap.get(categoryName);
            if (mCategoryAdsAdapter == null) {
                mCategoryAdsAdapter = new CategoryAdsAdapter();
            }
            listSize = mCategoryAdsAdapter.getListSize();
        }
        return listSize;
    }

    /**
     * The first ad for a name creates a named adapter and logs that an ad result was received.
     * Later ads only append, so the log fires once per category.
     */
    private void storeAdsInTemp(String categoryName, NativeAd appNextAds, String appNextUnitId) {
        if (mTempHashMap.containsKey(categoryName)) {
            CategoryAdsAdapter mCategoryAdsAdapter = mTempHashMap.get(categoryName);
            if (mCategoryAdsAdapter == null) {
                mCategoryAdsAdapter = new CategoryAdsAdapter();
            }
            mCategoryAdsAdapter.insertCategoryAd(appNextAds);
            mTempHashMap.put(categoryName, mCategoryAdsAdapter);
        } else {
            CategoryAdsAdapter mCategoryAdsAdapter = new CategoryAdsAdapter();
            mCategoryAdsAdapter.insertCategoryAd(appNextAds);
            mCategoryAdsAdapter.setCategoryName(categoryName);
            mTempHashMap.put(categoryName, mCategoryAdsAdapter);
            AdEventLogger.logAdResultReceived(appNextUnitId, "kb_suggestion_ads", categoryName, AdEventLogger.AD_TYPE_BANNER, AdsPlacementsPrefs.getInstance().getAppRecommendationsCategory());

        }
    }

    /**
     * Picks the category adapter for a row. It prefers the adapter already tied to this position;
     * otherwise it takes the last unbound (-1) adapter seen in the map, or else a new empty
     * adapter. For example, with A at 3 and B at -1, binding position 4 gives B, which then
     * becomes tied to 4.
     */
    private CategoryAdsAdapter getCategoryAdsAdapter(int postion) {
        Iterator title = mAdsList.getCategoryAdsMap().entrySet().iterator();
        CategoryAdsAdapter mCategoryAdsAdapter = new CategoryAdsAdapter();
        while (title.hasNext()) {
            Map.Entry empty = (Map.Entry) title.next();
            CategoryAdsAdapter mAdapter = (CategoryAdsAdapter) empty.getValue();
            if (mAdapter.getAdapterPosition() == postion) {
                mCategoryAdsAdapter = mAdapter;
                break;
            } else if (mAdapter.getAdapterPosition() == -1) {
                mCategoryAdsAdapter = mAdapter;
            }
        }

        // Tying the adapter to this position lets later binds of the same row find it directly
        // instead of claiming another unbound adapter.
        mCategoryAdsAdapter.setAdapterPosition(postion);
        return mCategoryAdsAdapter;
    }

    /**
     * With mAddLimit 3, calls one and two only buffer. Call three inserts the row holding all
     * three ads via setCategoryAdList, and call four and later calls append one ad each.
     */
    public void setCategoryAd(final String categoryName, final NativeAd appNextAds, final String appNextUnitId) {
        storeAdsInTemp(categoryName, appNextAds, appNextUnitId);
        int mSize = getSizeOfCategoryAds(categoryName);
        // The equality test means the row is created exactly once, on the call that reaches the
        // limit.
        if ((mSize == mAddLimit) && (mTempHashMap.containsKey(categoryName))) {
            CategoryAdsAdapter newAdapter = mTempHashMap.get(categoryName);
            if (newAdapter != null) {
                setCategoryAdList(categoryName, newAdapter.getNativeAds());
            }
        }

        // This runnable is posted only for calls past the limit, after the one from
        // setCategoryAdList, on the same view, so it finds the category already in the map.
        // Calls past the limit reach only this branch and append one ad each.
        if (getSizeOfCategoryAds(categoryName) > mAddLimit) {
            mRecommendedAppsInterface.getRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    CategoryAdsAdapter mAdapter;

                    if (mAdsList.getCategoryAdsMap().containsKey(categoryName)) {
                        mAdapter = mAdsList.getCategoryAdsMap().get(categoryName);
                        if (mAdapter == null)
                            mAdapter = new CategoryAdsAdapter();

                        mAdapter.insertCategoryAd(appNextAds);
                        mAdsList.getCategoryAdsMap().put(categoryName, mAdapter);
                        mAdsList.putCategoryAdsMap(categoryName, mAdapter);

                        // A position of -1 means no row has bound this adapter yet. The refresh
                        // then targets the last row index.
                        if (mAdapter.getAdapterPosition() == -1) {
                            // Category count plus 2, as the three fixed rows always exist. With
                            // two categories this is 2 + 2 = 4.
                            int itemCount = mAdsList.getCategoryAdsMap().size() + COUNT_STATIC_CATEGORY - 1;

                            notifyItemChanged(itemCount);
                        }
                    } else {
                        // Reached when the category has no row yet. With mAddLimit 0, for example,
                        // the first ad already passes the limit, so this branch creates the row
                        // holding that single ad.
                        mAdapter = new CategoryAdsAdapter();
                        mAdapter.insertCategoryAd(appNextAds);
                        mAdapter.setCategoryName(categoryName);
                        mAdsList.getCategoryAdsMap().put(categoryName, mAdapter);
                        mAdsList.putCategoryAdsMap(categoryName, mAdapter);
                        // The map already holds the new category here. With this as the first
                        // category, the index is 1 + 2 = 3, the first row after the three fixed
                        // ones.
                        int itemCount = mAdsList.getCategoryAdsMap().size() + COUNT_STATIC_CATEGORY - 1;
                        notifyItemInserted(itemCount);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Three fixed rows plus one row per category in mAdsList, not in the temp buffer.
        return COUNT_STATIC_CATEGORY + mAdsList.getCategoryAdsMap().size();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 2 are the fixed rows, and every later position is a category row.
        if (position == 0)
            return ITEM_TYPE_ADD_VIEW_PAGER;
        else if (position == 1)
            return ITEM_TYPE_SUGGESTION_APP_VIEW;
        else if (position == 2)
            return ITEM_MY_APP;
        return ITEM_TYPE_ALL_APP;
    }

    /**
     * Uses the theme-specific selected and unselected drawables. A position that is -1 or beyond
     * the last bullet leaves every bullet unselected.
     */
    private void setSelectedBullets(ArrayList<ImageView> bullets, int position) {
        for (int i = 0; i < bullets.size(); i++) {
            ImageView bullet = bullets.get(i);
            if (position == i) {
                bullet.setImageResource(misLight ? R.drawable.circle_emojirow_sel : R.drawable.circle_emojirow_sel_dark);
            } else {
                bullet.setImageResource(misLight ? R.drawable.circle_emojirow_unsel : R.drawable.circle_emojirow_unsel_dark);
            }
        }
    }

    /**
     * Defaults to 4 bullets when no ads model exists. Each bullet is 4 dp square with a 5 dp left
     * margin, and the light unselected drawable is replaced by setSelectedBullets right after.
     */
    private ArrayList<ImageView> getBulletsUI(LinearLayout pagerMenu, int arrayListSize) {
        ArrayList<ImageView> bullets = new ArrayList<>();
        AppNextAdsModel appNextAdsModel = AdsPrefs.getInstance().getAdsModel();
        int count;
        if (appNextAdsModel == null) {
            count = 4;
        } else {
            count = appNextAdsModel.getBannerAdsCount();
        }
        if (count < arrayListSize)
            arrayListSize = count;

        for (int i = 0; i < arrayListSize; i++) {
            ImageView bullet = new ImageView(mContext);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewUtils.dpToPxRounded(4.0f, mContext), ViewUtils.dpToPxRounded(4.0f, mContext));
            params.leftMargin = ViewUtils.dpToPxRounded(5.0f, mContext);
            bullet.setLayoutParams(params);
            bullet.setImageResource(R.drawable.circle_emojirow_unsel);

            pagerMenu.addView(bullet);
            bullets.add(bullet);
        }

        return bullets;
    }

    /**
     * Runs on the recycler view's thread. It acts only while the row is shown and the adapter has
     * no suggested ads, trying the cached suggested list before hiding the row for good.
     */
    public void hideMySuggestionAds() {
        mRecommendedAppsInterface.getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                if (mShouldShowSuggestionBar && mAdsList.getSuggestedAdsList().size() <= 0) {
                    List<NativeAd> mAdList = AppNextCachedAds.getInstance().getSuggestedNativeAdList();
                    if (mAdList.size() <= 0) {
                        mShouldShowSuggestionBar = false;
                        // ITEM_TYPE_SUGGESTION_APP_VIEW is 1, which is also the suggestion row's
                        // position, so this refreshes that row.
                        notifyItemChanged(ITEM_TYPE_SUGGESTION_APP_VIEW);
                    } else {
                        mAdsList.setSuggestedAdsList(mAdList);
                        notifyItemChanged(ITEM_TYPE_SUGGESTION_APP_VIEW);
                    }
                }
            }
        });
    }

    /**
     * Adds a category row holding the given list, on the recycler view's thread. Repeat calls for
     * a name already in the map are ignored.
     */
    public void setCategoryAdList(final String categoryName, final List<NativeAd> appNextAds) {
        mRecommendedAppsInterface.getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                if (!mAdsList.getCategoryAdsMap().containsKey(categoryName)) {
                    CategoryAdsAdapter newAdapter = new CategoryAdsAdapter();
                    newAdapter.setCategoryAdsList(appNextAds);
                    newAdapter.setCategoryName(categoryName);
                    mAdsList.getCategoryAdsMap().put(categoryName, newAdapter);
                    mAdsList.putCategoryAdsMap(categoryName, newAdapter);
                    // Same formula: category count plus 2, as the three fixed rows always exist.
                    int itemCount = mAdsList.getCategoryAdsMap().size() + COUNT_STATIC_CATEGORY - 1;
                    notifyItemInserted(itemCount);
                }
            }
        });
    }

    /**
     * Stores the list in mAdsList even when it is null, but pushes it to the my-apps adapter only
     * when that adapter exists and the list is not null. Otherwise setMyAppsAdapter reads it on
     * the next bind.
     */
    public void setInstallAppList(final ArrayList<AppNextCachedAds.AppInfo> appInstallAppList) {
        mRecommendedAppsInterface.getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                mAdsList.setInstalledAppList(appInstallAppList);
                if (mMyAppsAdapter != null && appInstallAppList != null) {
                    mMyAppsAdapter.setInstallAppList(mAdsList.getAppInstallAppList());
                }
            }
        });
    }

    /**
     * The list is stored even when null or empty, but the row refreshes only for a non-empty list,
     * so an empty one leaves the timeout logic to decide.
     */
    public void setSuggestedAppAdList(final List<NativeAd> suggestedAppAdList) {
        mRecommendedAppsInterface.getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                mAdsList.setSuggestedAdsList(suggestedAppAdList);
                if (suggestedAppAdList != null && suggestedAppAdList.size() > 0) {
                    notifyItemChanged(ITEM_TYPE_SUGGESTION_APP_VIEW);
                }
            }
        });
    }

    /**
     * Supplied by the host. Every deferred update in this adapter posts its runnable onto
     * getRecyclerView.
     */
    public interface RecommendedAppsInterface {
        LinearLayoutManager getLayoutManager();

        CommonEmptyRecyclerView getRecyclerView();
    }

    /**
     * Holds the banner carousel's list, bullet container and heading.
     */
    static class RecommendedAppViewHolder extends RecyclerView.ViewHolder {
        public CommonEmptyRecyclerView recyclerView;
        public LinearLayout circleView;
        TextView heading;

        public RecommendedAppViewHolder(View viewPager) {
            super(viewPager);
            recyclerView = viewPager.findViewById(R.id.app_next_viewPager);
            circleView = viewPager.findViewById(R.id.pagerMenu);
            heading = viewPager.findViewById(R.id.heading);
        }
    }

    /**
     * Holds the views of one category row.
     */
    static class CategoriesAdsViewHolader extends RecyclerView.ViewHolder {
        public CommonEmptyRecyclerView recyclerView;
        public TextView title;
        public CardView cardView;
        public TextView tapToshareTextView;
        AppCompatImageView firstPage;
        AppCompatImageView secondPage;
        AppCompatImageView thirdPage;
        ConstraintLayout container;

        public CategoriesAdsViewHolader(View viewPager) {
            super(viewPager);
            recyclerView = viewPager.findViewById(R.id.app_next_viewPager);
            title = viewPager.findViewById(R.id.myapp);
            cardView = viewPager.findViewById(R.id.card_container);
            tapToshareTextView = viewPager.findViewById(R.id.tap_to_share);
            firstPage = viewPager.findViewById(R.id.firstPage);
            secondPage = viewPager.findViewById(R.id.secondPage);
            thirdPage = viewPager.findViewById(R.id.thirdPage);
            container = viewPager.findViewById(R.id.apps_container);
        }
    }

    /**
     * Holds the installed-apps row, including the parent and card that are hidden together when
     * the row is not shown.
     */
    static class MyAppViewHolder extends RecyclerView.ViewHolder {
        public CommonEmptyRecyclerView recyclerView;
        public ConstraintLayout parentView;
        public CardView cardView;
        public TextView tapToShareTextView;
        public TextView myAppTextView;


        public MyAppViewHolder(View viewPager) {
            super(viewPager);
            recyclerView = viewPager.findViewById(R.id.app_next_viewPager);
            parentView = viewPager.findViewById(R.id.parentView);
            cardView = viewPager.findViewById(R.id.card_container);
            tapToShareTextView = viewPager.findViewById(R.id.tap_to_share);
            myAppTextView = viewPager.findViewById(R.id.myapp);
        }
    }

    /**
     * Holds the suggested-apps title, grid and card, whose visibility follows
     * mShouldShowSuggestionBar.
     */
    static class SuggestedAppsAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        CommonEmptyRecyclerView myappRecyclerView;
        CardView cardView;

        public SuggestedAppsAdapterViewHolder(View emojiCategoryAdapter) {
            super(emojiCategoryAdapter);
            title = emojiCategoryAdapter.findViewById(R.id.title);
            myappRecyclerView = emojiCategoryAdapter.findViewById(R.id.myapp_recycler_view);
            cardView = emojiCategoryAdapter.findViewById(R.id.card_container);
        }
    }
}
