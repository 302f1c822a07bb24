/*
 * Displays the user's installed apps, given as a list of AppInfo package names, as icon tiles,
 * with five coloured placeholders while the list is empty. Each bind loads the app icon from the
 * PackageManager on an io thread. When the icon arrives on the main thread, the bind draws it and
 * attaches a click handler that passes share text to the AppNextAdsInterface and logs the click. A
 * Disposable array indexed by position tracks each pending icon load. Loads are disposed when
 * their position is rebound, when a row leaves the window and when the adapter leaves its
 * RecyclerView. A scroll listener reports the furthest completely visible position to
 * AdEventLogger.
 */
package com.lorlemex.keyboard.appnext.adapter;

import analytics.AdEventLogger;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.appnext.AppNextAdsModel;
import com.lorlemex.keyboard.appnext.AppNextCachedAds;
import com.lorlemex.keyboard.appnext.AppNextCachedAds.AppInfo;
import com.lorlemex.keyboard.appnext.RoundCornerImageView;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.Disposable;
import app.threading.MainThreadScheduler;
import app.util3.Logger;
import app.util3.Utils;
import app.prefs.AdsPrefs;
import io.reactivex.schedulers.Schedulers;

public class MyAppsAdapter extends RecyclerView.Adapter<MyAppsAdapter.MyAppsViewPagersAdapterViewHolder> {

    private static final String TAG = MyAppsAdapter.class.getSimpleName();
    private static final String PLAY_STORE_URL_SHARE_TEXT = "Check out this amazing app:";
    /**
     * Replaced by the ads model's share message when one is stored; when empty, the built-in
     * prefix is used instead.
     */
    private String mShareText = "";

    private ArrayList<AppInfo> mAppInstallAppList;
    private final List<Integer> mBackgroundPlaceholderColorList;
    private final Context mContext;
    private Theme mTheme;
    /**
     * Slot i holds the icon load started for position i; the array only grows.
     */
    private Disposable[] disposables;
    private RecyclerView.OnScrollListener mScrollListener;
    private final AppNextAdsInterface mAppNextAdsInterface;

    public MyAppsAdapter(Context context, List<AppInfo> appInstallAppList, List<Integer> backgroundPlaceholderColorList, AppNextAdsInterface appNextAdsInterface, String source) {
        mContext = context;
        // The cast requires the caller to pass an ArrayList; otherwise construction throws.
        mAppInstallAppList = (ArrayList) appInstallAppList;
        // One slot per position, sized from this first list. setInstallAppList grows it when
        // a longer list arrives.
        disposables = new Disposable[mAppInstallAppList.size()];
        mBackgroundPlaceholderColorList = backgroundPlaceholderColorList;
        mAppNextAdsInterface = appNextAdsInterface;
        AppNextAdsModel model = AdsPrefs.getInstance().getAdsModel();
        if (model != null) {
            if (model.getAppShareTextMessage() != null) {
                mShareText = model.getAppShareTextMessage();
            }

        }
        // The theme is read once, so a later theme change does not alter which share icon is
        // chosen.
        mTheme = ThemeIconManager.getInstance().getTheme();
    }

    @Override
    public int getItemCount() {
        // Five placeholder tiles stand in while no apps are known.
        if (mAppInstallAppList.size() == 0) {
            return 5;
        } else
            return mAppInstallAppList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        final RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Max-index tracking needs a LinearLayoutManager; with any other layout manager no
        // listener is added.
        if (!(lm instanceof LinearLayoutManager) || getItemCount() <= 0) return;

        final LinearLayoutManager llm = (LinearLayoutManager) lm;
        // Removes this adapter's earlier listener from this RecyclerView, so repeated attaches do
        // not stack listeners.
        if (mScrollListener != null) {
            recyclerView.removeOnScrollListener(mScrollListener);
        }
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Yields -1 when no item is completely visible, and that value is skipped.
                final int maxIndex = llm.findLastCompletelyVisibleItemPosition();
                if (maxIndex > -1) {
                    AdEventLogger.updateMaxAdIndex(maxIndex);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
            }
        };
        recyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (mScrollListener != null) {
            recyclerView.removeOnScrollListener(mScrollListener);
            mScrollListener = null;
        }
        // Stops every icon load still running, so no callback touches views after detach.
        for (Disposable disposable : disposables) {
            if (disposable == null) {
                continue;
            }
            disposable.dispose();
        }
    }

    public void setInstallAppList(List<AppInfo> list) {
        mAppInstallAppList = (ArrayList) list;
        if (disposables.length < mAppInstallAppList.size()) {
            // Arrays.copyOf keeps the existing disposables and pads the new slots with null; for
            // example, growing from 3 to 5 slots keeps slots 0 to 2.
            disposables = Arrays.copyOf(disposables, mAppInstallAppList.size());
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MyAppsViewPagersAdapterViewHolder myAppsViewPagerAdapterViewHolder, final int position) {
        try {
            if (mAppInstallAppList.size() > 0) {
                if (Utils.canShowUi(mContext)) {
                    final AppInfo appInfo = (AppInfo) mAppInstallAppList.get(myAppsViewPagerAdapterViewHolder.getAdapterPosition());
                    // Cancels the earlier load for this position before starting a new one, so an
                    // older result cannot arrive later.
                    if (disposables[position] != null) {
                        disposables[position].dispose();
                    }
                    // The lookup and icon decode run on an io thread, and the result is delivered
                    // on the main scheduler. An unknown package name surfaces as the error
                    // argument and is only logged.
                    disposables[position] = Single.fromCallable(() -> {
                        ApplicationInfo applicationInfo = mContext.getPackageManager().getApplicationInfo(appInfo.pname, 0);
                        return applicationInfo.loadIcon(mContext.getPackageManager());
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(MainThreadScheduler.getMainScheduler())
                            .subscribe((appIcon, error) -> {
                                if (appIcon != null) {
                                    Glide.with(mContext)
                                            .load(appIcon)
                                            .placeholder(new ColorDrawable(mBackgroundPlaceholderColorList.get(position % mBackgroundPlaceholderColorList.size())))
                                            .into(myAppsViewPagerAdapterViewHolder.appIcon);
                                    // The click handler is attached only after the icon loads. It
                                    // re-reads the holder's position at click time and ignores
                                    // positions no longer in the list.
                                    myAppsViewPagerAdapterViewHolder.appIcon.setOnClickListener(view -> {
                                        if (mAppNextAdsInterface != null) {
                                            if (myAppsViewPagerAdapterViewHolder.getAdapterPosition() < 0) {
                                                return;
                                            }
                                            if (myAppsViewPagerAdapterViewHolder.getAdapterPosition() < mAppInstallAppList.size()) {

                                                // The text is the stored share message, or the
                                                // default prefix when that is empty, followed by a
                                                // space, the store details link and the package
                                                // name. The same package name and the position as a
                                                // string go to the click log.
                                                mAppNextAdsInterface.clickOnItemInMyApps(((mShareText.isEmpty() ? PLAY_STORE_URL_SHARE_TEXT + " https://play.google.com/store/apps/details?id=" : mShareText + " https://play.google.com/store/apps/details?id=") + ((AppInfo) mAppInstallAppList.get(myAppsViewPagerAdapterViewHolder.getAdapterPosition())).pname));
                                                AdEventLogger.logMyAppAdClicked(((AppInfo) mAppInstallAppList.get(myAppsViewPagerAdapterViewHolder.getAdapterPosition())).pname, "", AdEventLogger.AD_TYPE_SUGGESTION, "", myAppsViewPagerAdapterViewHolder.getAdapterPosition() + "");
                                            }
                                        }
                                    });
                                }
                                if (error != null)
                                    Logger.logError(TAG, "Error in loading icon", error);
                            });
                }

                // This runs whether or not the icon load was started.
                if(mTheme.isLightTheme()){
                    myAppsViewPagerAdapterViewHolder.shareIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_app_share_light));
                }else{
                    myAppsViewPagerAdapterViewHolder.shareIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_app_share_dark));
                }

            } else {
                // With an empty list, each placeholder tile shows a colour chosen by position
                // modulo the colour count.
                myAppsViewPagerAdapterViewHolder.appIcon.setImageDrawable(new ColorDrawable(mBackgroundPlaceholderColorList.get(position % mBackgroundPlaceholderColorList.size())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyAppsViewPagersAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_app_next_ad_card_view, parent, false);
        MyAppsViewPagersAdapterViewHolder holder = new MyAppsViewPagersAdapterViewHolder(v);

        return holder;
    }

    @Override
    public void onViewDetachedFromWindow(MyAppsViewPagersAdapterViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            // The bounds check skips holders with no position or with a position past the end of
            // the array.
            if (holder.getAdapterPosition() < 0 || disposables.length <= holder.getAdapterPosition()) {
                return;
            }
            if (disposables[holder.getAdapterPosition()] == null || disposables[holder.getAdapterPosition()].isDisposed()) {
                return;
            }
            // A disposed load leaves the tile without its icon and click handler until it is bound
            // again.
            disposables[holder.getAdapterPosition()].dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the full share text built on click.
     */
    public interface AppNextAdsInterface {
        void clickOnItemInMyApps(String appDownloadLink);
    }

    static class MyAppsViewPagersAdapterViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView shareIcon;
        public RoundCornerImageView appIcon;

        public MyAppsViewPagersAdapterViewHolder(View itemView) {
            super(itemView);
            shareIcon = itemView.findViewById(R.id.share_icon);
            appIcon = itemView.findViewById(R.id.app_icon);
        }


    }
}
