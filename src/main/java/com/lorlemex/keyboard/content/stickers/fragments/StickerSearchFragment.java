package com.lorlemex.keyboard.content.stickers.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.content.stickers.activity.BobbleStoreActivity;

import java.util.ArrayList;
import java.util.List;

import app.gifs.GifApi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import trends.Keyword;

/**
 * Shown while the store's search box is open and empty: the trending sticker searches. A tap
 * searches the store for that term.
 */
public class StickerSearchFragment extends Fragment {
    private final List<String> terms = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final RecyclerView listView = new RecyclerView(getActivity());
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView text = new TextView(parent.getContext());
                int padding = Math.round(16 * parent.getResources().getDisplayMetrics().density);
                text.setPadding(padding, padding / 2, padding, padding / 2);
                return new RecyclerView.ViewHolder(text) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                final String term = terms.get(position);
                ((TextView) holder.itemView).setText(term);
                holder.itemView.setOnClickListener(v -> {
                    BobbleStoreActivity activity = (BobbleStoreActivity) getActivity();
                    if (activity != null) activity.setSearchQuery(term);
                });
            }

            @Override
            public int getItemCount() {
                return terms.size();
            }
        });
        disposables.add(GifApi.INSTANCE.getStickerTrends()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    terms.clear();
                    if (response.getTrends() != null) {
                        for (Keyword keyword : response.getTrends()) terms.add(keyword.getKeyword());
                    }
                    listView.getAdapter().notifyDataSetChanged();
                }, Throwable::printStackTrace));
        return listView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }
}
