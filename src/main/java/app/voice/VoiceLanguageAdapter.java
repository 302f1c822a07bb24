/*
 * Shows voice languages as a row of tappable labels, one of them highlighted as selected. The
 * selected index starts from a last-used value passed in. It is written to VoiceInputManager's
 * stored value when the highlighted row is bound, and also when a tap changes the selection while
 * a listener is registered. A tap rebinds the old and new rows, logs the switch and passes the new
 * language's title to the listener.
 */
package app.voice;

import analytics.VoiceTypingLogger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.voiceToText.VoiceInputManager;

import java.util.List;

import app.voice.VoiceLanguageModel;

public class VoiceLanguageAdapter extends RecyclerView.Adapter<VoiceLanguageAdapter.VoiceLanguageViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<VoiceLanguageModel> languages;
    private int selectedPosition;
    private OnItemClickListener listener;

    /**
     * An index past the end falls back to 0, so 5 with three languages selects the first; a
     * negative index is kept, and then no row matches it.
     */
    public VoiceLanguageAdapter(Context context, List<VoiceLanguageModel> languages, int lastLanguage) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.languages = languages;
        if (lastLanguage < languages.size()) selectedPosition = lastLanguage;
        else selectedPosition = 0;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(final VoiceLanguageViewHolder holder, final int position) {
        VoiceLanguageModel model = languages.get(position);

        holder.title.setText(model.getDisplayName());

        try {
            Theme currentTheme = ThemeIconManager.getInstance().getTheme();

            // A single-language list is never highlighted and always gets the unselected style.
            // Binding the highlighted row also writes its index to the stored value, so that value
            // follows every rebind of this row.
            if ((selectedPosition == position) && (languages.size() != 1)) {
                VoiceInputManager.Companion.setStoredValue(position);

                holder.title.setBackground(context.getDrawable(R.drawable.round_voice_selected_light_mode));
                // The selected drawable is a layer list; only its language_selection layer is
                // tinted with the theme's selected icon color.
                LayerDrawable ld = (LayerDrawable) holder.title.getBackground();
                GradientDrawable selectedVoiceLanguage = (GradientDrawable) ld.findDrawableByLayerId(R.id.language_selection);
                selectedVoiceLanguage.setColor(Color.parseColor(currentTheme.getSelectedIconColor()));
                holder.title.setTextColor(Color.parseColor("#FFFFFFFF"));

            } else {
                holder.title.setTextColor(Color.parseColor(currentTheme.getKeyTextColor()));
                if (currentTheme.isLightTheme()) {
                    holder.title.setBackground(context.getDrawable(R.drawable.round_voice_unselected_light_mode));
                } else {
                    holder.title.setBackground(context.getDrawable(R.drawable.round_voice_unselected_night_mode));
                }
            }

        }catch (Exception e) {
            e.printStackTrace();
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps on a holder without a position (-1) and on the row already
                // selected, so a repeated tap neither rebinds nor logs.
                if ((holder == null) || (holder.getAdapterPosition() < 0)) return;
                if (holder.getAdapterPosition() == selectedPosition) return;

                // Notifying the old index before updating it and the new one after lets both rows
                // rebind with the right highlight.
                notifyItemChanged(selectedPosition);
                selectedPosition = holder.getAdapterPosition();
                notifyItemChanged(selectedPosition);
                // Logging comes before setStoredValue, so getStoredValue still returns the
                // previous index. Both the log and this stored write happen only when a listener is
                // set.
                if (listener != null) {
                    // Log for voice language switched
                    VoiceTypingLogger.logVoiceLanguageSwitched("2", languages.get(VoiceInputManager.Companion.getStoredValue()).getShortName().toString(), languages.get(selectedPosition).getShortName().toString());
                    VoiceInputManager.Companion.setStoredValue(selectedPosition);
                    // The listener gets the title, not the display name shown on the label.
                    listener.onItemClick(holder.container, languages.get(selectedPosition).getTitle());
                }
            }
        });

    }

    @Override
    public VoiceLanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_voice_language, parent, false);
        return new VoiceLanguageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, String language);
    }

    public static class VoiceLanguageViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        ConstraintLayout container;

        VoiceLanguageViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.textVoiceLanguage);
            container = itemView.findViewById(R.id.parentView);
        }
    }

}
