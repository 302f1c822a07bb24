package keyboard.languages;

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

/**
 * Languages that can still be downloaded. Row 0 is the category header, every later row shows
 * items[position - 1]: languages with more than one layout open their layouts through
 * onLanguageItemClicked, the others are downloaded directly through onLanguageDownload.
 */
public class ServerLanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<KeyboardLanguageModel> items = new ArrayList<>();
    /**
     * Only updateList sets originalItems, so restoreList returns to the list last passed to it.
     */
    private List<KeyboardLanguageModel> originalItems = new ArrayList<>();

    private final ServerLanguageListener listener;

    public interface ServerLanguageListener {
        void onLanguageItemClicked(KeyboardLanguageModel language, int position);

        void onLanguageDownload(KeyboardLanguageModel language);
    }

    public ServerLanguageAdapter(ServerLanguageListener listener) {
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
        return new LanguageViewHolder(inflater.inflate(R.layout.item_download_preference, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).title.setText(R.string.add_more_languages);
            ((HeaderViewHolder) holder).editButton.setVisibility(View.GONE);
        } else if (position - 1 < items.size()) {
            bindLanguage((LanguageViewHolder) holder, position - 1);
        }
    }

    /**
     * position is the index into items and is passed on as that index.
     */
    private void bindLanguage(final LanguageViewHolder holder, final int position) {
        final KeyboardLanguageModel model = items.get(position);
        final boolean hasLayouts = model.getLayoutCount() > 1;
        holder.title.setText(model.getName());
        holder.arrowButton.setVisibility(hasLayouts ? View.VISIBLE : View.GONE);
        holder.downloadButton.setVisibility(hasLayouts ? View.GONE : View.VISIBLE);
        holder.progressBar.setVisibility(View.GONE);
        holder.divider.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (hasLayouts) {
                    listener.onLanguageItemClicked(model, position);
                } else {
                    holder.downloadButton.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    listener.onLanguageDownload(model);
                }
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
     * Both fields point to the same list object.
     */
    public void updateList(List<KeyboardLanguageModel> items) {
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

    public List<KeyboardLanguageModel> getAllItems() {
        return items;
    }

    public void setFilteredList(List<KeyboardLanguageModel> items) {
        this.items = items;
        notifyDataSetChanged();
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

    static class LanguageViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final View divider;
        private final ImageView arrowButton;
        private final ProgressBar progressBar;
        private final AppCompatImageView downloadButton;

        LanguageViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView);
            divider = itemView.findViewById(R.id.divider);
            arrowButton = itemView.findViewById(R.id.arrowButton);
            progressBar = itemView.findViewById(R.id.progress_bar);
            downloadButton = itemView.findViewById(R.id.downloadButton);
        }
    }
}
