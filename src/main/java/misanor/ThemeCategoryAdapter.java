/*
 * Drives the theme picker's vertical list. Position 0 shows the user's own and gallery themes
 * through a LocalThemeAdapter, and each later position shows one server category through a
 * ServerThemeAdapter in a three-column grid. setCategories and setThemes feed data in and trigger
 * rebinds, and each category bind sets up its banner, expand toggle and paging. Themes of a large
 * category reach the inner adapter in pages of 20, with more pages loaded by downward scrolls of
 * the outer list or all at once when the row is expanded. Expanded state per position lives in a
 * SparseBooleanArray that the toggle handlers and the bind methods share.
 */
package misanor;

import analytics.ThemeEvents;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.model.ThemeModel;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.themes.data.network.model.ApiTheme;
import com.lorlemex.keyboard.themes.data.network.model.ThemeCategories;

import app.prefs.AiUiPrefs;
import app.prefs.ThemePrefs;
import app.util3.StringUtils2;
import app.util3.Utils;
import app.util3.ViewUtils;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import gallery.CameraPhoto;

import listeners.CategoryClickListener;
import listeners.ThemeActionListener;
import listeners.ThemeClickListener;

public class ThemeCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<ThemeCategories> categories;
    private List<ThemeModel> themeModels;
    private List<CameraPhoto> galleryItems;
    private String searchQuery;
    private boolean selectionMode = false;

    private ThemeClickListener themeClickListener;
    private CategoryClickListener categoryListener;
    private ThemeActionListener themeActionListener;
    /**
     * Expanded flag per adapter position. Position 0 starts collapsed, and each category position
     * is seeded from its category's display flag in setCategories. A missing key reads as false.
     */
    private SparseBooleanArray expandedStates = new SparseBooleanArray();
    /**
     * Set on the inner themes grid of each holder created in onCreateViewHolder, so theme item
     * views can be reused across category rows.
     */
    private final RecyclerView.RecycledViewPool viewPool;
    /**
     * Outer list whose scroll events drive paging; category binds register their scroll listeners
     * here, not on the inner grid.
     */
    private final RecyclerView recyclerView;
    /**
     * Scratch list rebuilt for each page handed to a ServerThemeAdapter.
     */
    private List<ApiTheme> pendingThemes= new ArrayList<>();
    /**
     * Paging state for category rows. A remainingPages value below zero means no more pages are
     * loaded. For example, 45 themes give (45 - 1) / 20 = 2. The first bind adds themes 0..20, then
     * loadNextPage adds 20..40 and then the last 5 (40..45).
     */
    private int pageOffset = 10;
    private final int pageSize = 20;
    /**
     * Working copy of one row's count; loadRowPage fills it from the row's own array and saves it
     * back afterwards.
     */
    private int remainingPages = -1;


    /**
     * The my-themes row is marked collapsed up front; category states arrive later with
     * setCategories.
     */
    public ThemeCategoryAdapter(Context context,RecyclerView recyclerView) {
        this.context = context;
        expandedStates.put(0,false);
        this.viewPool = new RecyclerView.RecycledViewPool();
        this.recyclerView = recyclerView;

    }

    /**
     * Seeds expandedStates from each category's display flag and reports the category rows as
     * inserted after position 0. With 3 categories, positions 1, 2 and 3 get the flags of
     * categories 0, 1 and 2.
     */
    public void setCategories(List<ThemeCategories> categories) {
        this.categories = categories;
        // Position 0 is the "my themes" row, so categories start at 1
        for (int i=1;i<=categories.size();i++){
            ThemeCategories themeCategories = categories.get(i-1);
            expandedStates.put(i,themeCategories.getDisplayExpandedView());
        }
        notifyItemRangeInserted(1, categories.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Both row kinds share one layout and holder type; only the binding differs.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_view_item, parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(view);
        holder.themesRecycler.setRecycledViewPool(viewPool);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
       // View type 0 is the my-themes row and 1 is a category row, as returned by getItemViewType.
       switch (holder.getItemViewType()) {
            case 0:
                bindMyThemeHolder((CategoryViewHolder) holder);
                break;
            case 1:
                bindCategoryHolder((CategoryViewHolder) holder, position);
                break;

        }
    }

    private void bindMyThemeHolder(CategoryViewHolder holder) {
        holder.title.setText(context.getString(R.string.my_theme));
        // A new adapter is built on each bind, so the current selection mode and expanded flag
        // take effect; selection mode forces the full list to show.
        LocalThemeAdapter adapter = new LocalThemeAdapter(context, selectionMode,(selectionMode || expandedStates.get(0,false)));
        adapter.setThemeSelectListener(themeClickListener);
        adapter.setThemeActionListener(themeActionListener);
        holder.themesRecycler.setAdapter(adapter);
        if (themeModels != null) {
            adapter.updateThemes(themeModels, galleryItems, searchQuery);
        }
        // The toggle appears only past six tiles, counting gallery items, saved themes and one
        // extra slot. For example, 2 gallery items and 4 themes give 7, so the toggle shows.
        int totalSize = adapter.getGalleryThemeCount() + (themeModels != null ? themeModels.size() : 0) + 1;
        holder.expandToggle.setVisibility(totalSize > 6 ? View.VISIBLE : View.GONE);
        bindExpandToggle(holder, 0, new ExpandToggleListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                adapter.setShowAll(isChecked);
            }
        });
    }


    private void bindCategoryHolder(CategoryViewHolder holder, int position) {
        // Categories are offset by one because position 0 is the my-themes row.
        int adjustedPosition = position - 1;
        // A recycled holder may still carry the listener from its previous row; removing it stops
        // that row's paging from reacting to the outer list.
        if (holder.scrollListener != null) {
            recyclerView.removeOnScrollListener(holder.scrollListener);
        }
        try {
            ThemeCategories category = categories.get(adjustedPosition);

            if (StringUtils2.isNotEmpty(categories.get(adjustedPosition).getBannerImageURL())) {
                holder.bannerImage.setVisibility(View.VISIBLE);
                if (Utils.canShowUi(context)) {
                    Glide.with(context)
                            .load(categories.get(adjustedPosition).getBannerImageURL())
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                            .transform(new RoundedCorners(ViewUtils.dpToPxRounded(6.0f, context)))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                                    ThemeEvents.trackCategoryImpressions(category);
                                    return false;
                                }

                            })
                            .into(holder.bannerImage);
                }
            } else {
                holder.bannerImage.setVisibility(View.GONE);
            }
            holder.title.setText(categories.get(adjustedPosition).getThemeCategoryName());
            holder.title.setAlpha(selectionMode ? 0.5f : 1f);

            Theme theme = ThemeIconManager.getInstance().getTheme();
            // While a live theme is being fetched, this saves the position of the row whose
            // category matches the current theme, so updateTheme can rebind that row later.
            if(AiUiPrefs.getInstance().isLiveThemeGetMode() && categories.get(adjustedPosition).getThemeCategoryId() == theme.getThemeCategoryId()){
                AiUiPrefs.getInstance().setLiveThemeCategoryPosition(position);
                AiUiPrefs.getInstance().applyChanges();
            }
            // Each bind gets a fresh inner adapter, so the themes are added from scratch below.
            ServerThemeAdapter adapter = new ServerThemeAdapter(context, selectionMode, expandedStates.get(position,false), themeModels,categories.get(adjustedPosition).getThemeCategoryName(),categories.get(adjustedPosition).getThemeCategoryId());
            adapter.setThemeListener(categoryListener);
            holder.themesRecycler.setAdapter(adapter);

            // Without a themes array the row keeps its empty adapter, and no toggle handler,
            // toggle visibility or scroll paging is set up.
            if (!StringUtils2.hasItems(categories)
                    || categories.size() <= adjustedPosition
                    || categories.get(adjustedPosition).getThemes() == null) return;

            List<ApiTheme> themeList = Arrays.asList(categories.get(adjustedPosition).getThemes());
            // Paging state for this row: {pageOffset, remainingPages}.
            final int[] rowState = {0, -1};
            if (themeList.size() != 0) {
                // Integer division gives the number of pages after the first, for example (45 - 1) / 20 = 2.
                rowState[1] = (themeList.size() - 1) / pageSize;
            }
            holder.expandToggle.setVisibility(themeList.size() > 6 ? View.VISIBLE : View.GONE);

            bindExpandToggle(holder, position, new ExpandToggleListener() {
                @Override
                public void onCheckedChanged(boolean isChecked) {
                    // Load all remaining pages before expanding the section
                    while (rowState[1] >= 0) {
                        if (rowState[1] >= 0) {
                            if (themeList != null && themeList.size() > pageSize)
                                if (adapter != null) {
                                    loadRowPage(themeList, adapter, rowState);
                                    continue;
                                }
                        }
                        rowState[0] = 0;
                        rowState[1] = -1;
                        break;
                    }
                    // Expansion is applied only after all pages are in the inner adapter, so the
                    // expanded grid holds the whole category.
                    adapter.setExpanded(isChecked);
                    ThemeEvents.logSectionToggle(categories.get(adjustedPosition).getThemeCategoryName().toLowerCase(), isChecked);
                }
            });

            // In selection mode the toggle is disabled and shown checked.
            holder.expandToggle.setEnabled(!selectionMode);

            if (selectionMode) {
                holder.expandToggle.setChecked(true);
            }

            // Categories of up to 20 themes go in whole. Larger ones get their first 20 now and
            // the rest through the scroll listener or the toggle.
            if (themeList.size() <= pageSize) {
                adapter.addThemes(themeList,false);
                rowState[1] = -1;
            } else {
                pendingThemes = new ArrayList<>();
                pendingThemes.addAll(themeList.subList(0, pageSize));
                adapter.addThemes(pendingThemes,false);
                rowState[0] = pageSize;
                // After the first page, the count equals the number of full-page loads left before
                // the final remainder load at zero; for 45 themes it goes from 2 to 1.
                rowState[1]--;
            }
            // Load further pages while scrolling down
            holder.scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Any downward scroll of the outer list loads one more page for each row whose
                    // listener is still registered and has pages left, whichever row is on screen.
                    if (rowState[1] >= 0) {
                        if (themeList != null && themeList.size() > pageSize)
                            if (adapter != null) {
                                if (dy > 0) {
                                    loadRowPage(themeList, adapter, rowState);
                                }
                            }
                    }
                }
            };
            recyclerView.addOnScrollListener(holder.scrollListener);
        } catch (Exception e) {
            // A failure while binding a category is printed, and the row stays partly bound.
            e.printStackTrace();
        }
    }

    /**
     * Copies the row's state into the shared fields, runs loadNextPage, and writes the result
     * back, so the shared fields hold one row's values only for the length of the call.
     */
    private void loadRowPage(List<ApiTheme> themeList, ServerThemeAdapter adapter, int[] rowState) {
        pageOffset = rowState[0];
        remainingPages = rowState[1];
        loadNextPage(themeList, adapter);
        rowState[0] = pageOffset;
        rowState[1] = remainingPages;
    }

    /**
     * Adds one page starting at pageOffset: a full page while remainingPages is positive,
     * otherwise the final page, after which the offset resets to 0. The closing decrement turns a
     * count of 1 into 0, meaning the last page comes next, and leaves -2 after the final page.
     */
    private void loadNextPage(List<ApiTheme> themeList, ServerThemeAdapter adapter) {
       try {
           pendingThemes = new ArrayList<>();

           if (remainingPages > 0) {
               pendingThemes.addAll(themeList.subList(pageOffset, pageOffset + pageSize));
               adapter.addThemes(pendingThemes, true);
               pageOffset = pageOffset + pageSize;
           } else if (remainingPages <= 0) {
               // Last page: add the remainder, or a full page if the list divides evenly
               if (themeList.size() % pageSize != 0) {
                   // With 50 themes and an offset of 40, 50 % 20 = 10, so items 40..50 are added.
                   pendingThemes.addAll(themeList.subList(pageOffset, pageOffset + (themeList.size() % pageSize)));
                   adapter.addThemes(pendingThemes, true);
               } else {
                   pendingThemes.addAll(themeList.subList(pageOffset, pageOffset + pageSize));
                   adapter.addThemes(pendingThemes, true);
               }
               pageOffset = 0;
               remainingPages = -1;
           }
           remainingPages--;
       } catch (Exception e){
           // On a failure such as a sublist out of range, the offset resets to 0 and the count
           // keeps its value because the decrement is skipped.
           pageOffset=0;
           e.printStackTrace();
       }
    }

    /**
     * Syncs the toggle with the stored state for this position and installs a click handler that
     * flips that state and reports the new value; the position is the one captured at bind time.
     */
    private void bindExpandToggle(CategoryViewHolder holder, int position, ExpandToggleListener listener) {
        if (!expandedStates.get(position,false)) {
            holder.expandToggle.setChecked(false);
        } else {
            holder.expandToggle.setChecked(true);
        }
        holder.expandToggle.setAlpha(selectionMode ? 0.5f : 1f);
        holder.expandToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a click only sets the toggle unchecked; the stored state and
                // the listener are left alone.
                if (selectionMode) {
                    holder.expandToggle.setChecked(false);
                    return;
                }

                if (!expandedStates.get(position, false)){
                    holder.expandToggle.setChecked(true);
                    expandedStates.put(position, true);
                }else {
                    holder.expandToggle.setChecked(false);
                    expandedStates.put(position, false);
                }
                if (listener != null)
                    listener.onCheckedChanged(expandedStates.get(position, false));
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row for my themes plus one per category, so the count is 1 before categories arrive.
        return (categories != null ? categories.size() : 0) + 1;
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) return 0;
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Only row 0 is rebound here; category rows are not.
     */
    public void setThemes(List<ThemeModel> themes, List<CameraPhoto> gallery, String query) {
        this.themeModels = themes;
        this.galleryItems = gallery;
        this.searchQuery = query;
        notifyItemChanged(0);
    }

    /**
     * Only row 0 is rebound; category rows pick up the new mode the next time they are bound.
     */
    public void setSelectionMode(boolean enabled) {
        this.selectionMode = enabled;
        notifyItemChanged(0);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setThemeClickListener(ThemeClickListener themeClickListener) {
        this.themeClickListener = themeClickListener;
    }

    public void setCategoryListener(CategoryClickListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    public void setThemeActionListener(ThemeActionListener themeActionListener) {
        this.themeActionListener = themeActionListener;
    }

    /**
     * Moves the saved or updated theme to the front of the list and rebinds row 0. A server theme
     * (serverThemeId not -1) matches by server id, while a user theme needs both its local id and
     * its server id to match. For example, a user theme with id 7 matches only an entry with id 7
     * and serverThemeId -1.
     */
    public void updateTheme(ThemeModel theme) {
        if (themeModels == null) return;
        int themePosition = -1;
        for (int i =0 ; i<themeModels.size();i++){
            boolean isUserTheme = theme.serverThemeId== -1 ? true : false;
            boolean isSameTheme = themeModels.get(i).serverThemeId == theme.serverThemeId ? true :  false;
            boolean isLocalSameTheme = themeModels.get(i).id == theme.id ? true : false;
            if((!isUserTheme && isSameTheme) || (isUserTheme && isLocalSameTheme && isSameTheme)){
                themePosition = i;
                themeModels.set(themePosition, theme);
                break;
            }
        }
        // For a new theme built from a gallery image, the first gallery item with that id is
        // removed and the id is recorded in ThemePrefs as deleted, before the theme is put first.
        if (themePosition == -1) {
            if (StringUtils2.isNotEmpty(theme.galleryImageId)) {
                for (int i = 0; i < galleryItems.size(); i++) {
                    if (galleryItems.get(i).id.equals(theme.galleryImageId)) {
                        galleryItems.remove(i);
                        ThemePrefs.getInstance().addDeletedImageId(theme.galleryImageId);
                        break;
                    }
                }
            }
            themeModels.add(0, theme);
        } else {
            if(themePosition < themeModels.size()){
                ThemeModel selectedTheme = themeModels.get(themePosition);
                themeModels.remove(themePosition);
                themeModels.add(0,selectedTheme);
            }
        }

        notifyItemChanged(0);
        // A pending live theme fetch ends here: the category row saved during binding is rebound
        // and the mode is cleared.
        if (AiUiPrefs.getInstance().isLiveThemeGetMode()){
            notifyItemChanged(AiUiPrefs.getInstance().getLiveThemeCategoryPosition());
            AiUiPrefs.getInstance().setLiveThemeGetMode(false);
            AiUiPrefs.getInstance().applyChanges();
        }
    }

    /**
     * Holder for both row kinds. It also keeps the scroll listener registered for its category, so
     * the next bind can remove it.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView themesRecycler;
        private ToggleButton expandToggle;
        private TextView title;
        private AppCompatImageView bannerImage;
        private RecyclerView.OnScrollListener scrollListener;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            themesRecycler = itemView.findViewById(R.id.myThemeRecyclerView);
            expandToggle = itemView.findViewById(R.id.expandToggleButton);
            title = itemView.findViewById(com.appnext.core.R.id.title);
            bannerImage = itemView.findViewById(R.id.iplThemeBanner);
            // Inner themes are laid out three per row.
            GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
            themesRecycler.setLayoutManager(layoutManager);
        }
    }

    /**
     * Callback for the expand toggle; after a click it receives the stored expanded state.
     */
    public interface ExpandToggleListener {
        void onCheckedChanged(boolean isChecked);
    }
}
