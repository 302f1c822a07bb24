/*
 * Shows saved phrases in a RecyclerView with a header row at adapter position 0, so adapter
 * position p reads items[p - 1]. Pinned records sit at the end of the list, and only the rows
 * before them take part in multi-select. Each record's version field carries its checked state.
 * Taps, toggles and long presses go to a ClipboardItemListener, which updates the selection and
 * calls back into replaceItem, setEditMode and resetItems.
 */
package com.lorlemex.keyboard.clipboard.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.R;

import analytics.ClipQuickReplyLogger;
import data.SyncRecord;
import listeners.ClipboardItemListener;

import java.util.List;

public class ClipboardAdapter2 extends RecyclerView.Adapter<PhraseViewHolder> {
    public static int STATE_UNCHECKED = 0;
    public static int STATE_CHECKED = 1;
    private List<SyncRecord> items;
    private List<SyncRecord> pinnedItems;
    public ClipboardItemListener listener;
    private Boolean editMode = false;
    /**
     * Number of rows before the first record; every list index is the adapter position minus this
     * value.
     */
    private int headerOffset = 1;
    Context context;
    Boolean isDark;
    /**
     * Number of trailing records treated as pinned; rows at or after position items.size() +
     * headerOffset - pinnedCount get no toggle and cannot start a selection.
     */
    int pinnedCount;

    public ClipboardAdapter2(List<SyncRecord> items, ClipboardItemListener listener, Boolean isDark, Context context, int pinnedCount, List<SyncRecord> pinnedItems) {
        this.items = items;
        this.listener = listener;
        this.isDark = isDark;
        this.context = context;
        this.pinnedCount = pinnedCount;
        this.pinnedItems = pinnedItems;
    }

    /**
     * Scans the list in order and returns the first record whose id matches, or null when the list
     * is null or no id matches.
     */
    public SyncRecord findItemById(long parseLong) {
        if (items == null) {
            return null;
        }
        for (SyncRecord syncRecord : items) {
            if (syncRecord.getId() == parseLong) {
                return syncRecord;
            }
        }
        return null;
    }

    public void setEditMode(boolean state) {
        this.editMode = state;
        notifyDataSetChanged();
    }

    public void setEditModeAt(boolean state, int position) {
        // Works like setEditMode but skips the row at position, which the caller refreshes itself
        // through replaceItem after marking it checked.
        this.editMode = state;
        //from on-bind index-1 is used, so items before and after the position are notified
        notifyItemRangeChanged(0, position);
        notifyItemRangeChanged(position + 1, items.size());
    }

    /**
     * Clears the checked state of each record in the passed list, which the adapter does not
     * store, then rebinds all rows under the new edit mode.
     */
    public void resetItems(boolean state, List<SyncRecord> items) {
        this.editMode = state;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setVersion(STATE_UNCHECKED);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final PhraseViewHolder holder, int position) {
        // Position 0 is the header, which needs no binding here; the current adapter position is
        // read instead of the position argument.
        if (holder.getAdapterPosition() > 0) {
            holder.toggleButton.setVisibility(View.GONE);
            final SyncRecord record = items.get(holder.getAdapterPosition() - headerOffset);
            holder.phraseText.setText(items.get(holder.getAdapterPosition() - headerOffset).getName());
            // Example: with 5 records of which 2 are pinned the limit is 5 + 1 - 2 = 4, so
            // positions 1 to 3 are selectable and positions 4 and 5 are pinned rows.
            if (((items.size() - pinnedCount) > 0) && holder.getAdapterPosition() < items.size() + headerOffset - pinnedCount) {
                if (editMode) {
                    holder.toggleButton.setVisibility(View.VISIBLE);
                    if (items.get(holder.getAdapterPosition() - headerOffset).getVersion() == STATE_CHECKED) {
                        holder.toggleButton.setChecked(true);
                    } else {
                        holder.toggleButton.setChecked(false);
                    }
                } else {
                    holder.toggleButton.setVisibility(View.GONE);
                }

                // Each handler marks the record checked before handing off; the listener may
                // uncheck it again if it was already selected.
                holder.toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        record.setVersion(STATE_CHECKED);
                        listener.onItemToggled(items, holder.getAdapterPosition());
                    }
                });

                // In edit mode a tap acts like the toggle; otherwise it delivers the record as a
                // plain pick.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editMode) {
                            record.setVersion(STATE_CHECKED);
                            listener.onItemToggled(items, holder.getAdapterPosition());
                        } else {
                            listener.onItemClicked(record);
                        }
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        ClipQuickReplyLogger.logLongPressQuickReply();
                        record.setVersion(STATE_CHECKED);
                        listener.onItemLongPressed(items, holder.getAdapterPosition());
                        return true;
                    }
                });
            } else {
                // Pinned rows never start a selection: the long press returns false, so it is not
                // consumed, and taps are ignored while in edit mode.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!editMode) {
                            listener.onItemClicked(record);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onBindViewHolder(PhraseViewHolder holder, int position,
                                 List<Object> payloads) {
        // The base class forwards to the two-argument onBindViewHolder, so a payload update
        // rebinds the whole row.
        super.onBindViewHolder(holder, position, payloads);
    }


    @Override
    public PhraseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;
        switch (viewType) {
            case 1:
                itemView = inflater.inflate(R.layout.phrase_single_item, parent, false);
                return new PhraseViewHolder(itemView, viewType, listener, isDark, context);
            case 0:
                itemView = inflater.inflate(R.layout.my_phrase_header, parent, false);
                return new PhraseViewHolder(itemView, viewType, listener, isDark, context);
        }
        return null;
    }

    /**
     * Takes an adapter position, so the list index is one less; for example, position 3 stores at
     * index 2 and then rebinds row 3.
     */
    public void replaceItem(SyncRecord syncRecord, int position) {
        items.set(position - headerOffset, syncRecord);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return items.size() + headerOffset;
    }

    /**
     * Only swaps the reference and does not notify; the caller must trigger a refresh afterwards.
     */
    public void updateList(List<SyncRecord> list) {
        this.items = list;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 0 : 1;
    }

    public List<SyncRecord> getItems() {
        return items;
    }
}
