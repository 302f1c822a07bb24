/*
 * RecyclerView adapter that shows one card per layout, each with a title, a preview image and a
 * toggle. A card's initial checked state comes from the layout's auto-select flag when there are
 * several layouts, or from being at position 0 when there is only one. The checkedStates map,
 * holding the last state the user picked for each layout id, then overrides that state, so
 * recycled views keep the user's choices. Taps on either the toggle or the whole card go through
 * reportToggle, which records the state and notifies the listener. Every bind also reports the
 * layout id through onLayoutBound.
 */
package com.lorlemex.keyboard.languages.layoutpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.model.KeyboardLanguageModel;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;

import com.bumptech.glide.request.RequestOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.language.LanguageUtils;

import app.util3.StringUtils2;
import app.util3.Utils;

class LayoutPagerAdapter extends RecyclerView.Adapter {

    /**
     * The same list reference the activity holds, so its size also drives the activity's
     * single-layout rules.
     */
    private List<LayoutsModel> layouts;
    private LayoutSelectionListener listener;
    private KeyboardLanguageModel language;
    private Context context;
    /**
     * Keyed by layout id, with entries only for layouts the user has toggled; untoggled layouts
     * fall back to the initial rule.
     */
    private final Map<Long, Boolean> checkedStates = new HashMap<>();

    LayoutPagerAdapter(Context context, List<LayoutsModel> layouts, LayoutSelectionListener listener, KeyboardLanguageModel language) {
        this.context = context;
        this.layouts = layouts;
        this.listener = listener;
        this.language = language;
    }

    /**
     * Records the state before notifying, so any rebind that follows shows the new state.
     */
    private void reportToggle(LayoutsModel layout, boolean isSelected) {
        long layoutId = layout.getId();
        checkedStates.put(layoutId, isSelected);
        listener.onLayoutToggled(language, layout, isSelected);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindLayoutItem(LayoutPagerAdapter.LayoutViewHolder holder, int position) {
        // Uses the description when it is present and falls back to the long name when it is
        // empty.
        String typeStr = layouts.get(position).getDescription();
        listener.onLayoutBound(layouts.get(position).getId());
        if (StringUtils2.isEmpty(typeStr)) {
            typeStr = layouts.get(position).getLongName();
        }

        holder.titleView.setText(typeStr);

        // Titles that contain the arrow get the layout type as content description, which
        // accessibility services announce instead of the text.
        if (typeStr.contains("➝")) {
            holder.titleView.setContentDescription(layouts.get(position).getType());
        }

        // Several layouts: the auto-select flag decides. One layout: only position 0 exists, so it
        // always starts checked.
        if (layouts.size() > 1) {
            if (layouts.get(position).isAutoSelect()) {
                holder.toggleButton.setChecked(true);
            } else {
                holder.toggleButton.setChecked(false);
            }
        } else {
            if (position == 0) {
                holder.toggleButton.setChecked(true);
            } else {
                holder.toggleButton.setChecked(false);
            }
        }
        // A state the user has already toggled overrides the initial one.
        long boundId = layouts.get(position).getId();
        Boolean toggled = checkedStates.get(boundId);
        if (toggled != null) {
            holder.toggleButton.setChecked(toggled);
        }

        // -1 means there is no icon. In that case both images are cleared, so a recycled holder
        // does not keep another layout's picture.
        int image_id = LanguageUtils.getIconResId(layouts.get(position).getLanguageCode(), layouts.get(position).getType());
        if (image_id != -1) {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.transform(new CenterCrop(),
                    new RoundedCorners(16));
            Glide.with(context).load(image_id).apply(requestOptions).into(holder.keyboardImage);
            // The border is loaded only when Utils.canShowUi allows it, using the light or dark
            // drawable chosen by Utils.isDarkMode.
            if (Utils.canShowUi(context)) {
                if (!Utils.isDarkMode(context)) {
                    Glide.with(context).load(R.drawable.ic_layout_border_background_light).into(holder.borderImage);
                } else {
                    Glide.with(context).load(R.drawable.ic_layout_border_background_dark).into(holder.borderImage);
                }

            }
        } else {
            Glide.with(context).clear(holder.keyboardImage);
            Glide.with(context).clear(holder.borderImage);
        }

        holder.toggleButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the ToggleButton still handle the touch and flip itself;
                // the new state is reported from its click listener.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Keep the parent from taking over the touch on the toggle
                    holder.toggleButton.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });

        // This runs after the ToggleButton has flipped itself, so isChecked already holds the new
        // state.
        holder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportToggle(layouts.get(position), holder.toggleButton.isChecked());
            }
        });

        // Taps on the card outside the toggle flip it in code and report the new state explicitly;
        // setChecked does not fire the click listener, so each tap is reported only once.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.toggleButton.isChecked()) {
                    holder.toggleButton.setChecked(false);
                    reportToggle(layouts.get(position), false);
                } else {
                    holder.toggleButton.setChecked(true);
                    reportToggle(layouts.get(position), true);
                }
            }
        });

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LayoutViewHolder layoutViewHolder = (LayoutViewHolder) holder;
        bindLayoutItem(layoutViewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_layout_item, parent, false);
        return new LayoutPagerAdapter.LayoutViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows zero items.
        return layouts != null ? layouts.size() : 0;
    }

    /**
     * onLayoutToggled fires for each user change; onLayoutBound fires for each bind, including
     * rebinds of the same layout.
     */
    public interface LayoutSelectionListener {
        void onLayoutToggled(KeyboardLanguageModel language, LayoutsModel layout, boolean isSelected);

        void onLayoutBound(long layoutId);
    }

    /**
     * Looks up the card's views once, at creation, for reuse on every bind.
     */
    private static class LayoutViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatImageView keyboardImage;
        private final AppCompatImageView borderImage;
        private final TextView titleView;
        private final ToggleButton toggleButton;

        LayoutViewHolder(View itemView) {
            super(itemView);
            keyboardImage = itemView.findViewById(R.id.keyboardImageView);
            titleView = itemView.findViewById(R.id.layout_title);
            toggleButton = itemView.findViewById(R.id.layout_toggle_btn);
            borderImage = itemView.findViewById(R.id.keyboardImageViewBorder);
        }
    }

}
