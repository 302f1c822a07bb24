package com.lorlemex.keyboard.content.stickers.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lorlemex.keyboard.content.stickers.activity.BobbleStoreActivity;
import com.lorlemex.keyboard.content.stickers.model.stickerPackModel.StickerPack;

import java.util.ArrayList;
import java.util.List;

import app.gifs.GifApi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The packs of the sticker store, or the packs matching EXTRA_SEARCH_QUERY, one banner and name a
 * row. A tap opens the pack's detail screen through BobbleStoreActivity.
 */
public class StickerStoreFragment extends Fragment {
    public static final String EXTRA_SEARCH_QUERY = "searchQuery";

    private final List<StickerPack> packs = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private RecyclerView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new RecyclerView(getActivity());
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(new PackListAdapter());
        Bundle args = getArguments();
        searchStickers(args == null ? "" : args.getString(EXTRA_SEARCH_QUERY, ""));
        return listView;
    }

    public View getFragmentView() {
        return listView;
    }

    public void searchStickers(String query) {
        final BobbleStoreActivity activity = (BobbleStoreActivity) getActivity();
        if (activity == null) return;
        activity.showProgress();
        disposables.add(GifApi.INSTANCE.getStickerStore(query == null ? "" : query.trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(model -> {
                    activity.hideProgress();
                    packs.clear();
                    if (model.getStickerPacks() != null) packs.addAll(model.getStickerPacks());
                    activity.setStickerPacks(new ArrayList<>(packs));
                    if (listView != null && listView.getAdapter() != null) listView.getAdapter().notifyDataSetChanged();
                }, error -> activity.hideProgress()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }

    private class PackListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView banner = new ImageView(parent.getContext());
            banner.setAdjustViewBounds(true);
            row.addView(banner);
            row.addView(new TextView(parent.getContext()));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final StickerPack pack = packs.get(position);
            LinearLayout row = (LinearLayout) holder.itemView;
            ImageView banner = (ImageView) row.getChildAt(0);
            String url = pack.getBanner() != null && pack.getBanner().getJpg() != null ? pack.getBanner().getJpg().getUrl() : null;
            Glide.with(banner).load(url).into(banner);
            ((TextView) row.getChildAt(1)).setText(pack.getName());
            row.setOnClickListener(v -> {
                BobbleStoreActivity activity = (BobbleStoreActivity) getActivity();
                if (activity != null) activity.openStickerPack(pack, 0, holder.getAdapterPosition());
            });
        }

        @Override
        public int getItemCount() {
            return packs.size();
        }
    }
}
