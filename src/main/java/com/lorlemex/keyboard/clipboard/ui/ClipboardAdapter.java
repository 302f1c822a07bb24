/*
 * Feeds a RecyclerView with two stacked sections: the saved clipboard records passed in (view type
 * 0), followed by suggestion records fetched once in the constructor (view type 1). Positions
 * below the saved list's size map straight into it, and higher positions are offset by that size
 * into the suggestion list. Saved rows support a selection mode in which a toggle replaces the pin
 * icon, and taps, toggles and long presses mark the record's version as pinnedType and report to
 * the ClipboardItemListener. Outside selection mode a tap hands the record to onItemClick, and
 * suggestion rows react only to those taps.
 */
package com.lorlemex.keyboard.clipboard.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.R;

import analytics.ClipQuickReplyLogger;
import data.FileRecord;
import listeners.ClipboardItemListener;
import app.suggest.SuggestionBuilder;

import java.util.List;

public class ClipboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Saved records as handed over by the presenter, which replaces this list through updateList
     * and changes each record's version to mark selection.
     */
    private List<FileRecord> pinnedList;
    /**
     * Read once at construction and never replaced by updateList.
     */
    private List<FileRecord> clipboardList;
    private ClipboardItemListener listener;
    private Context context;
    /**
     * Boxed flag, but only assigned true or false here and in the setters, so the bind code always
     * unboxes a value.
     */
    private Boolean selectionMode = false;
    private Boolean showTipEnabled;
    private String featureTag = "feature";
    private String defaultTag = "";
    private String sourceTag = "clipboard";
    private String pendingTag = "";

    ClipboardAdapter(List<FileRecord> clipboardData, ClipboardItemListener clipboardListener, Context context, Boolean showTipEnabled) {
        this.pinnedList = clipboardData;
        this.listener = clipboardListener;
        this.clipboardList = SuggestionBuilder.getClipboardSuggestions(context);
        this.showTipEnabled = showTipEnabled;
        this.context = context;
        // Logs the landing with the saved records and the number of suggestions.
        ClipQuickReplyLogger.logClipboardLanded(clipboardData, clipboardList.size());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty; for example, 3 saved records and 2 suggestions give 5 rows.
        int count = 0;
        if (pinnedList != null)
            count += pinnedList.size();
        if (clipboardList != null)
            count += clipboardList.size();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int pinnedCount = 0;
        int clipBoardCount = 0;
        if (pinnedList != null)
            pinnedCount = pinnedList.size();
        if (clipboardList != null){
            clipBoardCount = clipboardList.size();
        }
        // With 3 saved records and 2 suggestions, positions 0–2 get type 0, positions 3–4 get type
        // 1, and any other position gets -1.
        if (position >= 0 && position < pinnedCount) {
            return 0;
        } else if (position >= pinnedCount && position < pinnedCount + clipBoardCount) {
            return 1;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = holder.getItemViewType();
        switch (viewType) {
            case 0:
                // Indexes the saved list with the holder's current adapter position, which matches
                // the list index because saved rows start at position 0.
                final FileRecord itemData = pinnedList.get(holder.getAdapterPosition());
                ClipViewHolder clipHolder = ((ClipViewHolder) holder);
                clipHolder.clipText.setText(itemData.getName());
                if(selectionMode){
                    ((ClipViewHolder) holder).toggleButton.setVisibility(View.VISIBLE);
                    ((ClipViewHolder) holder).pinIcon.setVisibility(View.GONE);
                    // In selection mode the toggle mirrors the record's version, where pinnedType
                    // means selected.
                    if(itemData.getVersion() == ClipboardPresenter.pinnedType){
                        ((ClipViewHolder) holder).toggleButton.setChecked(true);
                    }
                    else {
                        ((ClipViewHolder) holder).toggleButton.setChecked(false);
                    }
                }
                else {
                    ((ClipViewHolder) holder).toggleButton.setVisibility(View.GONE);
                    // Outside selection mode the pin icon follows isUpdated, the same stored pin
                    // state the presenter counts in its pin totals.
                    if(itemData.isUpdated()){
                        ((ClipViewHolder) holder).pinIcon.setVisibility(View.VISIBLE);
                    }
                    if(!itemData.isUpdated()){
                        ((ClipViewHolder) holder).pinIcon.setVisibility(View.GONE);
                    }
                }

                // Marks the record as selected before reporting; the listener then decides between
                // select and deselect and overwrites the version to match.
                clipHolder.toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        itemData.setVersion(ClipboardPresenter.pinnedType);
                        // The position is read at click time, so it reflects any row moves since
                        // binding.
                        listener.onItemSelectToggle(pinnedList, holder.getAdapterPosition());
                    }
                });
                clipHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(selectionMode){
                            itemData.setVersion(ClipboardPresenter.pinnedType);
                            listener.onItemSelectToggle(pinnedList, holder.getAdapterPosition());
                        }
                        else {
                            // Outside selection mode the tap hands the record to the listener and
                            // logs a share.
                            listener.onItemClick(itemData);
                            ClipQuickReplyLogger.logClipToShare();
                        }
                    }
                });
                // Always consumes the long press (returns true) and asks the listener to start
                // selection at this row.
                clipHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        itemData.setVersion(ClipboardPresenter.pinnedType);
                        listener.onItemLongPress(pinnedList, holder.getAdapterPosition());
                        ClipQuickReplyLogger.logLongPressClip();
                        return true;
                    }
                });
                break;
            case 1:
                // Suggestion index is the position minus the saved count; with 3 saved rows,
                // position 4 reads suggestion 1.
                final int clipIndex = position - (pinnedList == null ? 0 : pinnedList.size());
                TipsViewHolder tipsHolder = ((TipsViewHolder) holder);
                FileRecord item = clipboardList.get(clipIndex);
                tipsHolder.tipsText.setText(item.getName());
                tipsHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!selectionMode) {
                            listener.onItemClick(clipboardList.get(clipIndex));
                            ClipQuickReplyLogger.logClipToShare();
                        }
                    }
                });
                // Returning true swallows long presses on suggestion rows, so they never start
                // selection.
                tipsHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        return true;
                    }
                });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:

                view = inflater.inflate(R.layout.clipboard_single_item, parent, false);
                // Only saved rows get the context and the tip flag.
                viewHolder = new ClipViewHolder(view,viewType, context, showTipEnabled);

                break;
            case 1:
                view = inflater.inflate(R.layout.tip_single_item, parent, false);
                viewHolder = new TipsViewHolder(view);
        }
        return viewHolder;
    }

    public void setSelectionMode(boolean selected){
        selectionMode = selected;
        notifyDataSetChanged();
    }
    /**
     * Switches mode but refreshes only the rows before pos and a range starting right after it,
     * leaving row pos itself for the caller to redraw.
     */
    public void setSelectionModeExcept(boolean selected, int pos){
        selectionMode = selected;
        notifyItemRangeChanged(0, pos);
        notifyItemRangeChanged(pos + 1, pinnedList.size());
    }
    /**
     * Replaces the record at pos and redraws only that row, so pos must be an index into the saved
     * list.
     */
    public void updateItem(FileRecord item, int pos){
        pinnedList.set(pos, item);
        notifyItemChanged(pos);
    }

    List<FileRecord> getPinnedList(){
        return pinnedList;
    }

    /**
     * Swaps the saved list without notifying the RecyclerView; a redraw needs a separate notify or
     * setSelectionMode call.
     */
    public void updateList(List<FileRecord> list) {
        pinnedList = list;
    }
}
