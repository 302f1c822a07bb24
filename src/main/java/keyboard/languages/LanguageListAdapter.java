/*
 * Lists keyboard languages in a RecyclerView with two fixed rows on top: a divider at adapter
 * position 0 and a category header at position 1, then one row per language. Adapter positions
 * past the first two map to list indices by subtracting 2. A language with more than one layout
 * gets a row that reports a click to the listener. Other languages get a download row that shows a
 * short progress spinner before asking the listener to download. The adapter keeps a second list
 * so a filtered list can be swapped in and the full one restored.
 */
package keyboard.languages;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.model.KeyboardLanguageModel;

import java.util.ArrayList;
import java.util.List;

public class LanguageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list currently shown. It may be replaced by a filtered list through setItems.
     */
    private List<KeyboardLanguageModel> items = new ArrayList<>();
    /**
     * The last list passed to updateList, which restoreItems puts back.
     */
    private List<KeyboardLanguageModel> originalItems = new ArrayList<>();

    private LanguageSelectionListener listener;

    public interface LanguageSelectionListener {
        void onLanguageClicked(KeyboardLanguageModel layout, int position);

        void onLanguageDownloadRequested(KeyboardLanguageModel layout);
    }

    public LanguageListAdapter(LanguageSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * View types are 3 for the divider, 0 for the header, 2 for a multi-layout language and 1 for
     * a single-layout language. Example: with three languages, position 4 maps to item 2.
     */
    @Override
    public int getItemViewType(int position) {
        // position 0 is the divider row, position 1 the category header
        if (position == 0) {
            return 3;
        }

        if (position == 1) {
            return 0;
        }

        int itemPosition = position - 2;

        if (!isValidPosition(itemPosition)) {
            // An out-of-range position falls back to the default type, 0, which is the header
            // type.
            return super.getItemViewType(position);
        }

        if (this.items.get(itemPosition).getLayoutCount() > 1) {
            return 2;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Divider rows (type 3) need no binding. The other types subtract the two fixed rows to
        // get the list index.
        switch (holder.getItemViewType()) {
            case 0:
                bindCategoryHeader((CategoryViewHolder) holder, position);
                break;
            case 1:
                bindDownloadItem((DownloadViewHolder) holder, position - 2);
                break;
            case 2:
                bindIntentItem((IntentViewHolder) holder, position - 2);
                break;

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 0: {
                View itemView = inflater.inflate(R.layout.item_category_preference, parent, false);
                holder = new CategoryViewHolder(itemView);
                break;
            }

            case 1: {
                View itemView = inflater.inflate(R.layout.item_download_preference, parent, false);
                holder = new DownloadViewHolder(itemView);
                break;
            }
            case 2: {
                View itemView = inflater.inflate(R.layout.item_intent_preference, parent, false);
                holder = new IntentViewHolder(itemView);
                break;
            }
            case 3: {
                View itemView = inflater.inflate(R.layout.item_divider_preference, parent, false);
                holder = new DividerViewHolder(itemView);
                break;
            }


        }
        return holder;
    }

    private void bindIntentItem(IntentViewHolder holder, final int position) {
        if (!isValidPosition(position)) {
            return;
        }
        final KeyboardLanguageModel model = items.get(position);

        holder.title.setText(model.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // The position passed is the list index captured at bind time, not the adapter
                    // position.
                    listener.onLanguageClicked(model, position);
                }
            }
        });
        // The last language row hides its own divider.
        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    private void bindCategoryHeader(CategoryViewHolder holder, int position) {
        // Checks index 0, not the position argument, so the header requires at least one language.
        // The header text is fixed.
        if (!isValidPosition(0)) {
            return;
        }

        holder.title.setText(R.string.suggested_languages);

        holder.editButton.setVisibility(View.GONE);


    }

    private void bindDownloadItem(final DownloadViewHolder holder, int position) {
        if (!isValidPosition(position)) {
            return;
        }
        final KeyboardLanguageModel model = items.get(position);

        holder.title.setText(model.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                // The Handler is created in the click callback, so it posts to the thread handling
                // the click. After 200 ms the button returns and the listener is told. The request
                // uses the model captured at bind time, even if the holder was rebound in the
                // meantime.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downloadButton.setVisibility(View.VISIBLE);
                        if (listener != null) {
                            listener.onLanguageDownloadRequested(model);
                        }

                        handler.removeCallbacks(this);
                    }
                }, 200);

            }
        });

        if (position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final AppCompatImageView editButton;

        CategoryViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
            editButton = itemView.findViewById(R.id.buttonEdit);
        }
    }

    public static class DownloadViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final View divider;
        private final ProgressBar progressBar;
        private final AppCompatImageView downloadButton;

        DownloadViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
            divider = itemView.findViewById(R.id.divider);
            progressBar = itemView.findViewById(R.id.progress_bar);
            downloadButton = itemView.findViewById(R.id.downloadButton);
        }
    }

    public static class IntentViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final View divider;
        private ImageView arrowButton;

        IntentViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
            arrowButton = (ImageView) itemView.findViewById(R.id.arrowButton);
            // The arrow is made visible once, when the holder is created, for every intent row.
            arrowButton.setVisibility(View.VISIBLE);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public static class DividerViewHolder extends RecyclerView.ViewHolder {
        DividerViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // With no languages the whole list is empty, including the divider and header rows.
        if (items == null || items.size() <= 0) {
            return 0;
        }
        // two header rows plus one row per language
        return items.size() + 2;
    }

    /**
     * Replaces only the shown list and leaves the stored original, so restoreItems can return to
     * it. Example: updateList(all), then setItems(filtered), then restoreItems() shows all again.
     */
    public void setItems(List<KeyboardLanguageModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void updateList(List<KeyboardLanguageModel> items) {
        this.items = items;
        // Both fields point to the same list object.
        this.originalItems = items;
        notifyDataSetChanged();
    }

    public List<KeyboardLanguageModel> getItems() {
        return items;
    }

    private boolean isValidPosition(int position) {
        return items != null && position >= 0 && position < items.size();
    }

    public void restoreItems() {
        // Does not call notifyDataSetChanged, so the view keeps showing the old rows until the
        // caller refreshes it.
        items = originalItems;
    }
}
