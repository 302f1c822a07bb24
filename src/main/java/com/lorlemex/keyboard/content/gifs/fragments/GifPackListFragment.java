package com.lorlemex.keyboard.content.gifs.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.content.gifs.MintGifStoreActivity;
import com.lorlemex.keyboard.content.gifs.adapter.DownloadStatus;
import com.lorlemex.keyboard.content.gifs.model.gifPackModel.GifPack;
import com.lorlemex.keyboard.database.room.AppDatabase;
import com.lorlemex.keyboard.themes.data.network.GifPackApi;

import java.util.ArrayList;
import java.util.List;

import app.prefs.ContentPrefs;
import app.util3.AppUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A list of store GIF packs inside MintGifStoreActivity; a tap opens the pack's detail screen with
 * its download status. The query (null or empty for all packs) is sent as the store's searchString.
 */
abstract class GifPackListFragment extends Fragment {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final List<GifPack> packs = new ArrayList<>();
    private final List<Integer> statuses = new ArrayList<>();
    private RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(new PackListAdapter());
        return recyclerView;
    }

    public View getContentView() {
        return recyclerView;
    }

    protected void load(String query) {
        final MintGifStoreActivity activity = storeActivity();
        if (activity != null) {
            activity.hideProgress();
        }
        disposables.clear();
        disposables.add(GifPackApi.getInstance().getGifPacks(query, ContentPrefs.getInstance().getGifCategory())
                .map(result -> {
                    // A pack already in the database is shown as downloaded.
                    List<Integer> found = new ArrayList<>();
                    for (GifPack pack : result) {
                        boolean stored = pack.getId() != null && AppDatabase.getInstance().gifPackDao().findById(pack.getId()) != null;
                        found.add(stored ? DownloadStatus.DOWNLOADED : DownloadStatus.NOT_DOWNLOADED);
                    }
                    return new Pair<>(result, found);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loaded -> {
                    List<GifPack> result = loaded.first;
                    packs.clear();
                    packs.addAll(result);
                    statuses.clear();
                    statuses.addAll(loaded.second);
                    if (recyclerView != null && recyclerView.getAdapter() != null) {
                        recyclerView.getAdapter().notifyDataSetChanged();
                    }
                    MintGifStoreActivity store = storeActivity();
                    if (store != null) {
                        store.setGifPacks(new ArrayList<>(result));
                        store.showProgress();
                    }
                }, error -> {
                    AppUtils.logException(error);
                    MintGifStoreActivity store = storeActivity();
                    if (store != null) {
                        store.showProgress();
                    }
                }));
    }

    private MintGifStoreActivity storeActivity() {
        Activity activity = getActivity();
        return activity instanceof MintGifStoreActivity ? (MintGifStoreActivity) activity : null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        recyclerView = null;
    }

    private class PackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView banner = new ImageView(context);
            banner.setAdjustViewBounds(true);
            row.addView(banner);
            row.addView(new TextView(context));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final GifPack pack = packs.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            ImageView banner = (ImageView) row.getChildAt(0);
            if (pack.getBannerImage() != null && pack.getBannerImage().getSource() != null) {
                Glide.with(banner).load(pack.getBannerImage().getSource().getUrl()).into(banner);
            } else {
                Glide.with(banner).clear(banner);
            }
            ((TextView) row.getChildAt(1)).setText(pack.getName());
            final int status = position < statuses.size() ? statuses.get(position) : DownloadStatus.NOT_DOWNLOADED;
            final int bannerPosition = position;
            row.setOnClickListener(v -> {
                MintGifStoreActivity store = storeActivity();
                if (store != null) {
                    store.openGifPackDetail(pack, status, bannerPosition);
                }
            });
        }

        @Override
        public int getItemCount() {
            return packs.size();
        }
    }
}
