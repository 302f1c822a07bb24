/*
 * Shows keyboard languages as toggle buttons, plus one trailing add button, and tracks which
 * languages the user picked. setLanguages stores the list and context and preselects rows from
 * their flags. onBindViewHolder colors each button by its selection state and the current theme. A
 * tap flips that row's selection, while a tap on the trailing button goes to the
 * OnAddLanguageListener. getSelectedLanguageIds and getUnselectedLanguageIds read the selection
 * back as language ids.
 */
package app.login.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.database.room.model.LayoutsModel;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import java.util.ArrayList;
import java.util.List;

public class LanguageSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


	private List<LayoutsModel> languages = new ArrayList<>();
	/**
	 * Selection is keyed by adapter position, not by language id, so it only means something
	 * against the list it was built for.
	 */
	private SparseBooleanArray selectedPositions = new SparseBooleanArray();
	/**
	 * Set only by setLanguages, yet the holder constructor uses it; this works because the item
	 * count stays zero, so no holder is created, until setLanguages gets a non-empty list.
	 */
	private Context context;
	public OnAddLanguageListener listener;

	private class LanguageViewHolder extends RecyclerView.ViewHolder {

		private Button languageButton;
		private ImageView addIcon;
		private Typeface defaultTypeface;

		private LanguageViewHolder(View view) {
			super(view);
			languageButton = view.findViewById(R.id.language_button_view);
			addIcon = view.findViewById(R.id.language_button_add);
			// Kept so a recycled holder can go back to the button's original font after showing a
			// transliteration language.
			defaultTypeface = languageButton.getTypeface();

			if (!ThemeIconManager.getInstance().getTheme().isLightTheme()) {
				addIcon.setImageDrawable(context.getDrawable(R.drawable.ic_plus_light));
			} else {
				addIcon.setImageDrawable(context.getDrawable(R.drawable.ic_plus_dark));
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_language_button, parent, false);
		return new LanguageViewHolder(view);
	}

	public List<Long> getSelectedLanguageIds() {
		List<Long> selectedLangIds = new ArrayList<>();
		// Loops over language positions only, so the trailing add button never counts. With three
		// languages and positions 0 and 2 selected, this returns the ids at 0 and 2, and
		// getUnselectedLanguageIds returns the id at 1.
		for (int i = 0; i < languages.size(); i++) {
			if (selectedPositions.get(i, false)) {
				selectedLangIds.add(languages.get(i).getId());
			}
		}
		return selectedLangIds;
	}

	public List<Long> getUnselectedLanguageIds() {
		List<Long> unSelectedLanguageIds = new ArrayList<>();
		for (int i = 0; i < languages.size(); i++) {
			if (!selectedPositions.get(i, false)) {
				unSelectedLanguageIds.add(languages.get(i).getId());
			}
		}
		return unSelectedLanguageIds;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof LanguageViewHolder) {
			LanguageViewHolder languageHolder = (LanguageViewHolder) holder;
			Theme theme = ThemeIconManager.getInstance().getTheme();

			// The extra item after the last language is the "add more languages" button
			if (position == languages.size()) {
				languageHolder.languageButton.setText("");
				languageHolder.addIcon.setVisibility(View.VISIBLE);
				languageHolder.languageButton.setContentDescription(context.getString(R.string.add_more_languages));
				languageHolder.languageButton.setBackgroundResource(R.drawable.background_add_language_item_dark);
			} else {
				if (languages.get(position).isTransliterationMode())
					languageHolder.languageButton.setTypeface(Typeface.create("Roboto-Regular", Typeface.NORMAL));
				else
					languageHolder.languageButton.setTypeface(languageHolder.defaultTypeface);
				languageHolder.languageButton.setText(languages.get(position).getShortName());
				// Position 1 gets a fixed accessibility label from resources; every other language
				// uses its short name.
				if (position == 1){
					languageHolder.languageButton.setContentDescription(context.getString(R.string.hindi_phonetic_language_label));
				}else {
					languageHolder.languageButton.setContentDescription(languages.get(position).getShortName());
				}
				languageHolder.addIcon.setVisibility(View.GONE);
				languageHolder.languageButton.setBackgroundResource(R.drawable.white_button_background_language);
				// Selected buttons show white text on a blue tint, and the rest take their text
				// and key colors from the theme; the tint goes onto the background just set by
				// setBackgroundResource.
				if (selectedPositions.get(position, false)) {
					languageHolder.languageButton.setTextColor(Color.WHITE);
					languageHolder.languageButton.getBackground().setColorFilter(context.getResources().getColor(R.color.mint_theme_blue), PorterDuff.Mode.SRC_IN);
				}
				else {
					languageHolder.languageButton.setTextColor(Color.parseColor(theme.getKeyTextColor()));
					languageHolder.languageButton.getBackground().setColorFilter(Color.parseColor(theme.getKeyBackgroundColor()), PorterDuff.Mode.SRC_IN);
				}
			}

			languageHolder.languageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at tap time, since the holder may have been rebound
					// after this listener was set.
					int pos = holder.getAdapterPosition();
					// The first language cannot be toggled
					if (pos == 0) {
						return;
					}
					if (pos == languages.size()) {
						if (listener != null)
							listener.onAddClick();
					} else {
						boolean selected = selectedPositions.get(pos, false);
						// Only this row is rebound, so its colors follow the new state.
						selectedPositions.put(pos, !selected);
						notifyItemChanged(pos);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		if (languages != null && languages.size() > 0) {
			// The extra slot is the add button; an empty or null list shows nothing, not even that
			// button.
			return languages.size() + 1;
		}
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	public void setOnAddLanguageListener(OnAddLanguageListener listener) {
		this.listener = listener;
	}

	public void setLanguages(List<LayoutsModel> languageModels, Context context) {
		this.context = context;
		this.languages = languageModels;
		// Downloaded, auto-select and default languages are preselected. Selections of an earlier
		// list are dropped first, since they are kept by position.
		selectedPositions.clear();
		for (int i = 0; i < languageModels.size(); i++) {
			LayoutsModel layoutsModel = languages.get(i);
			if (layoutsModel.isDownloaded() || layoutsModel.isOnBoardingAutoSelect() || layoutsModel.isOnBoardingDefault()) {
				selectedPositions.put(i, true);
			}
		}
		notifyDataSetChanged();
	}

	public interface OnAddLanguageListener {
		void onAddClick();
	}
}
