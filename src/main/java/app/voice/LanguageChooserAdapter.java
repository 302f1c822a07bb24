/*
 * Shows voice languages as a list of checkable rows and records which are checked in a map keyed
 * by each language's ids. The constructor merges the passed lists into one, with the selected
 * languages first, and seeds the map from each language's checked flag. Listeners set at bind time
 * then update that map, and getCheckedLanguages and getUncheckedLanguages read it back. The first
 * row stays checked: its toggle is forced back on and row clicks ignore it. Styling comes from the
 * theme when a row is created and from the darkMode flag when its holder is built.
 */
package app.voice;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;
import com.lorlemex.keyboard.voiceToText.rippleview.RippleSelection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.voice.VoiceLanguageModel;

public class LanguageChooserAdapter extends RecyclerView.Adapter<LanguageChooserAdapter.LanguageChooserViewHolder> {

    private List<VoiceLanguageModel> allLanguages;
    private List<VoiceLanguageModel> selectedLanguages;
    private List<VoiceLanguageModel> visibleLanguages;
    private Context context;
    private int selectedPosition = 0;
    private LayoutInflater inflater;
    /**
     * Keyed by ids rather than position, so two rows sharing an ids value share one checked state.
     * Every visible language needs an entry, because the getters and onBindViewHolder unbox the
     * looked-up value.
     */
    private ConcurrentHashMap<Integer, Boolean> checkedStates = new ConcurrentHashMap<>();
    private LinkedHashMap<Integer, RippleSelection> cache = new LinkedHashMap<>();
    private final ArrayList<String> titles = new ArrayList<>();
    private final ArrayList<String> subtitles = new ArrayList<>();
    public boolean darkMode = false;
    /**
     * Changes both passed lists in place, since the fields hold the same list objects. With
     * nothing selected, the first of allLanguages moves to the selected list and is marked
     * checked; the remaining languages are then appended, so the selected list becomes the full
     * ordered list. Example: selected empty and all [A, B, C] gives rows [A checked, B, C]. With
     * both lists empty the get(0) call throws.
     */
    public LanguageChooserAdapter(Context context, List<VoiceLanguageModel> allLanguages, List<VoiceLanguageModel> selectedLanguages,boolean darkMode) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.allLanguages = allLanguages;
        this.selectedLanguages = selectedLanguages;
        if(selectedLanguages.size()==0){
            this.selectedLanguages.add(this.allLanguages.get(0));
            this.selectedLanguages.get(0).setChecked(true);
            this.allLanguages.remove(this.allLanguages.get(0));
        }
        this.selectedLanguages.addAll(this.allLanguages);
        this.darkMode = darkMode;
        // Same list object as selectedLanguages, not a copy.
        this.visibleLanguages = this.selectedLanguages;

        populateCheckedStates();
    }

    private void populateCheckedStates() {
        for (int i = 0; i < visibleLanguages.size(); i++) {
            checkedStates.put(visibleLanguages.get(i).ids, visibleLanguages.get(i).isChecked());
        }
    }

    /**
     * Filters in display order; the result reflects every toggle recorded so far, not only the
     * initial flags.
     */
    public List<VoiceLanguageModel> getCheckedLanguages() {
        List<VoiceLanguageModel> checked = new ArrayList<>();

        for (VoiceLanguageModel voiceLanguageModel : visibleLanguages) {
            if (checkedStates.get(voiceLanguageModel.ids)) {
                checked.add(voiceLanguageModel);
            }
        }

        return checked;
    }

    /**
     * Complement of getCheckedLanguages over the same rows.
     */
    public List<VoiceLanguageModel> getUncheckedLanguages() {
        List<VoiceLanguageModel> unchecked = new ArrayList<>();

        for (VoiceLanguageModel voiceLanguageModel : visibleLanguages) {
            if (!checkedStates.get(voiceLanguageModel.ids)) {
                unchecked.add(voiceLanguageModel);
            }
        }

        return unchecked;
    }

    @Override
    public void onBindViewHolder(final LanguageChooserViewHolder holder, final int position) {

        holder.title.setText(visibleLanguages.get(position).getTitle());
        String subtitle;
        // A missing or empty subtitle falls back to the first row's subtitle, still prefixed with
        // " - ". For example, a third row with an empty subtitle shows the first row's text.
        if (visibleLanguages.size() > position && visibleLanguages.get(position).getSubtitle() != null && !visibleLanguages.get(position).getSubtitle().isEmpty()) subtitle = " - " + visibleLanguages.get(position).getSubtitle();
        else if (visibleLanguages.size() > 0) subtitle = " - " + visibleLanguages.get(0).getSubtitle(); else subtitle = "";
        holder.description.setText(subtitle);

        // Drawn from checkedStates, where the listeners below record toggles.
        if (checkedStates.get(visibleLanguages.get(position).ids)) {
            holder.checkBox.setChecked(true);
        } else holder.checkBox.setChecked(false);

        // Only rows at position 1 or later record the toggle's new state; getAdapterPosition
        // returns -1 for a holder that is no longer bound, and the same check excludes it.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((holder != null) && (holder.getAdapterPosition() >= 1)) {
                    if (holder.checkBox.isChecked()) {
                        checkedStates.put(visibleLanguages.get(holder.getAdapterPosition()).ids,true);
                    } else {
                        checkedStates.put(visibleLanguages.get(holder.getAdapterPosition()).ids,false);
                    }
                }

                // The first language can't be unchecked
                if ((holder.getAdapterPosition() == 0) && (!holder.checkBox.isChecked())) {
                    // Position 0 keeps its checkedStates entry untouched, so only the visual
                    // toggle needs restoring.
                    holder.checkBox.setChecked(true);
                }
            }
        });

        // Row clicks toggle only languages after the first one
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the map entry and the toggle together so the two stay in step.
                if ((holder != null) && (holder.getAdapterPosition() >= 1)) {
                    if (holder.checkBox.isChecked()) {
                        checkedStates.put(visibleLanguages.get(holder.getAdapterPosition()).ids,false);
                        holder.checkBox.setChecked(false);
                    } else {
                        checkedStates.put(visibleLanguages.get(holder.getAdapterPosition()).ids,true);
                        holder.checkBox.setChecked(true);
                    }
                }
            }
        });

    }

    @Override
    public LanguageChooserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_voice_language_chooser, parent, false);
        Theme currentTheme = ThemeIconManager.getInstance().getTheme();

        ToggleButton check = view.findViewById(R.id.checkVoiceLanguageChooser);

        // The holder's constructor, which runs next, replaces this theme-based background and
        // picks the drawable from darkMode instead.
        if (currentTheme.isLightTheme()) {
            check.setBackground(context.getResources().getDrawable(R.drawable.check_uncheck_toggle));
        }else {
            check.setBackground(context.getResources().getDrawable(R.drawable.check_uncheck_toggle_dark));
        }

        return new LanguageChooserViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return visibleLanguages.size();
    }

    public class LanguageChooserViewHolder extends RecyclerView.ViewHolder {

        TextView title, description;
        ToggleButton checkBox;
        View separator;

        LanguageChooserViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.textVoiceLanguageChooser);
            ConstraintLayout mainLayout = itemView.findViewById(R.id.parent_view);
            description = itemView.findViewById(R.id.textDescriptionVoiceLanguageChooser);
            checkBox = itemView.findViewById(R.id.checkVoiceLanguageChooser);
            separator = itemView.findViewById(R.id.separatorView);
            // Dark mode also fills the row background; light mode keeps the layout's own
            // background and only sets the grey text.
            if(darkMode){
                checkBox.setBackground(context.getDrawable(R.drawable.check_uncheck_toggle_dark));

                description.setTextColor(Color.parseColor("#E6FFFFFF"));
                title.setTextColor(Color.parseColor("#E6FFFFFF"));
                mainLayout.setBackgroundColor(Color.parseColor("#FF222224"));
            }else{
                checkBox.setBackground(context.getDrawable(R.drawable.check_uncheck_toggle));
                description.setTextColor(Color.parseColor("#757575"));
                title.setTextColor(Color.parseColor("#757575"));
            }

        }
    }

}
