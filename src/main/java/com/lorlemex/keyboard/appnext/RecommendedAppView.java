package com.lorlemex.keyboard.appnext;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.appnext.nativeads.NativeAd;
import com.lorlemex.keyboard.appnext.adapter.AllRecommendedAppsAdapter;
import com.lorlemex.keyboard.appnext.adapter.MyAppsAdapter;
import com.lorlemex.keyboard.custom.CommonEmptyRecyclerView;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The recommended-apps panel the keyboard opens from the top bar: the installed apps and the given
 * ads, in AllRecommendedAppsAdapter's rows, starting at the tapped position.
 */
public class RecommendedAppView extends FrameLayout implements AllRecommendedAppsAdapter.RecommendedAppsInterface {

    private final CommonEmptyRecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;

    public RecommendedAppView(Context context, int position, MyAppsAdapter.AppNextAdsInterface appNextAdsInterface, String packageName, List<NativeAd> appList) {
        super(context);
        recyclerView = new CommonEmptyRecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        AppNextCachedAds.getInstance().getAllInstalledApps(context)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apps -> recyclerView.setAdapter(new AllRecommendedAppsAdapter(context, apps, position, appList, appNextAdsInterface, packageName, null, this)),
                        Throwable::printStackTrace);
    }

    @Override
    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public CommonEmptyRecyclerView getRecyclerView() {
        return recyclerView;
    }
}
