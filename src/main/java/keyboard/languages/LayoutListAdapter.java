package keyboard.languages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import drag.DragCallback;

/**
 * The downloaded layouts. Row 0 is the header with the edit button, every later row shows
 * items[position - 1]. In edit mode each row shows a remove button and a drag handle.
 */
public class LayoutListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragCallback.DragListener {
    private final Context context;
    private final LayoutAdapterListener listener;
    private List<LayoutsModel> items = new ArrayList<>();
    /**
     * Only updateList sets originalItems, so restoreList returns to the list last passed to it.
     */
    private List<LayoutsModel> originalItems = new ArrayList<>();
    private boolean isEditing = false;
    private boolean isMoved = false;

    public interface LayoutAdapterListener {
        void onLayoutsChanged();

        void onStartDrag(RecyclerView.ViewHolder viewHolder);

        void onEditRequested();

        void onLayoutSelected(LayoutsModel layout);
    }

    public LayoutListAdapter(Context context, LayoutAdapterListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_category_preference, parent, false));
        }
        return new PhotoViewHolder(inflater.inflate(R.layout.item_layout_preference, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder);
        } else if (position - 1 < items.size()) {
            bindLayout((PhotoViewHolder) holder, items.get(position - 1), position == items.size());
        }
    }

    private void bindHeader(HeaderViewHolder holder) {
        holder.title.setText(R.string.languages);
        // The edit button starts edit mode; while editing, the done button of the screen ends it.
        holder.editButton.setVisibility(isEditing ? View.GONE : View.VISIBLE);
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isEditing = true;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onEditRequested();
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindLayout(final PhotoViewHolder holder, final LayoutsModel model, boolean isLast) {
        holder.title.setText(model.getLanguageName() + " (" + model.getShortName() + ")");
        holder.deleteButton.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        holder.dragHandle.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        holder.divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLayoutSelected(model);
                }
            }
        });
        holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null) {
                    listener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size() + 1;
    }

    /**
     * Both fields point to the same list object, so a drag reorders the caller's list too.
     */
    public void updateList(List<LayoutsModel> items) {
        this.items = items;
        this.originalItems = items;
        notifyDataSetChanged();
    }

    /**
     * The view is not notified here; the caller notifies.
     */
    public void restoreList() {
        items = originalItems;
    }

    public List<LayoutsModel> getAllItems() {
        return items;
    }

    public void setFilteredList(List<LayoutsModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public boolean isEditing() {
        return isEditing;
    }

    public void resetEditState() {
        isEditing = false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Rows are picked up through their drag handle only.
        return false;
    }

    @Override
    public void onItemSelect(PhotoViewHolder viewHolder) {
        viewHolder.itemView.setAlpha(0.7f);
    }

    @Override
    public void onItemClear(PhotoViewHolder viewHolder) {
        viewHolder.itemView.setAlpha(1f);
        if (isMoved && listener != null) {
            listener.onLayoutsChanged();
        }
        isMoved = false;
    }

    /**
     * Positions are adapter positions; the header (position 0) never moves and nothing moves
     * above it.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < 1 || toPosition < 1 || fromPosition > items.size() || toPosition > items.size()) {
            return;
        }
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i - 1, i);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i - 1, i - 2);
            }
        }
        isMoved = true;
        notifyItemMoved(fromPosition, toPosition);
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final AppCompatImageView editButton;

        HeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
            editButton = itemView.findViewById(R.id.buttonEdit);
        }
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final View divider;
        private final AppCompatImageView deleteButton;
        private final AppCompatImageView dragHandle;

        PhotoViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
            divider = itemView.findViewById(R.id.divider);
            deleteButton = itemView.findViewById(R.id.deleteButton);
            dragHandle = itemView.findViewById(R.id.dragHandle);
        }
    }
}
