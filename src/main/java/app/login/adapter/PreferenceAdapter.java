/*
 * Shows a settings screen as a RecyclerView of Preference objects, each drawn with one of five row
 * layouts chosen by its runtime type. getItemViewType and onCreateViewHolder share codes 0 to 4
 * for category, intent, spinner, switch and divider rows. onBindViewHolder fills every type except
 * divider rows. Taps and toggles go to a PreferenceActionListener with the row position, and
 * callers replace the list with updateList or change single rows with updatePreference.
 */
package app.login.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.inputmethod.keyboard.preferences.CategoryPreference;
import com.android.inputmethod.keyboard.preferences.DividerPreference;
import com.android.inputmethod.keyboard.preferences.IntentPreference;
import com.android.inputmethod.keyboard.preferences.Preference;
import com.android.inputmethod.keyboard.preferences.SpinnerPreference;
import com.android.inputmethod.keyboard.preferences.SwitchPreference;
import com.lorlemex.keyboard.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A class for preference selection and showing in Setting Screen
 */
public class PreferenceAdapter extends RecyclerView.Adapter {

  private final Context context;
  /**
   * Starts empty so getItemCount works before updateList; later holds the caller's list itself,
   * which bindSwitch and updatePreference change with set.
   */
  private List<Preference> items = new ArrayList<>();
  private PreferenceActionListener listener;

  /**
   * A constructor for this adapter
   *
   * @param context  context
   * @param listener preference action listener
   */
  public PreferenceAdapter(Context context, PreferenceActionListener listener) {
    this.context = context;
    this.listener = listener;
  }

  @Override
  public int getItemViewType(int position) {
    // The checks run in order, so a preference matching more than one type gets the first code.
    if (items.get(position) instanceof CategoryPreference) {
      return 0;
    } else if (items.get(position) instanceof IntentPreference) {
      return 1;
    } else if (items.get(position) instanceof SpinnerPreference) {
      return 2;
    } else if (items.get(position) instanceof SwitchPreference) {
      return 3;
    } else if (items.get(position) instanceof DividerPreference) {
      return 4;
    }

    // The base adapter returns 0, so an unrecognized Preference is shown with the category layout,
    // and bindCategory then leaves its title unset because its instanceof check fails.
    return super.getItemViewType(position);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    switch (holder.getItemViewType()) {
      case 0:
        bindCategory((CategoryViewHolder) holder, position);
        break;
      case 1:
        bindIntent((IntentViewHolder) holder, position);
        break;
      case 2:
        bindSpinner((SpinnerViewHolder) holder, position);
        break;
      case 3:
        bindSwitch((SwitchViewHolder) holder, position);
        break;
      // Divider rows, code 4, have nothing to bind.
      default:
        break;
    }
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());

    RecyclerView.ViewHolder viewHolder = null;
    View itemView;
    switch (viewType) {
      case 0:
        itemView = inflater.inflate(R.layout.item_category_preference, parent, false);
        viewHolder = new CategoryViewHolder(itemView);
        break;
      case 1:
        itemView = inflater.inflate(R.layout.item_intent_preference, parent, false);
        viewHolder = new IntentViewHolder(itemView);
        break;
      case 2:
        itemView = inflater.inflate(R.layout.item_spinner_preference, parent, false);
        viewHolder = new SpinnerViewHolder(itemView);
        break;
      case 3:
        itemView = inflater.inflate(R.layout.item_switch_preference, parent, false);
        viewHolder = new SwitchViewHolder(itemView);
        break;
      case 4:
        itemView = inflater.inflate(R.layout.item_divider_preference, parent, false);
        viewHolder = new DividerViewHolder(itemView);
        break;
    }
    return viewHolder;
  }

  public void updateList(List<Preference> prefList) {
    // The list is stored, not copied, and must accept set calls, because updatePreference and
    // switch toggles write into it.
    this.items = prefList;
    notifyDataSetChanged();
  }

  public void updatePreference(int adapterPosition, Preference preference, boolean isNotify) {
    // Positions outside the list are ignored, for example -1 from a holder that is no longer
    // bound.
    if (adapterPosition < 0 || adapterPosition >= items.size()) {
      return;
    }

    items.set(adapterPosition, preference);
    // Passing false updates the data only; the row keeps showing its old state until it is next
    // rebound.
    if (isNotify) {
      notifyItemChanged(adapterPosition);
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  private void bindCategory(CategoryViewHolder holder, int position) {
    if (items.get(position) instanceof CategoryPreference) {
      CategoryPreference categoryPreference = (CategoryPreference) items.get(position);
      holder.title.setText(categoryPreference.getTitle());
    }
  }

  private void bindIntent(IntentViewHolder holder, int position) {
    if (items.get(position) instanceof IntentPreference) {
      IntentPreference intentPreference = ((IntentPreference) items.get(position));
      holder.title.setText(intentPreference.getTitle());
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (listener != null) {
            listener.onIntentClicked(intentPreference, position,
                intentPreference.getSelectedItemPosition());
          }
        }
      });

      holder.divider.setVisibility(View.VISIBLE);
    }
  }

  private void bindSpinner(SpinnerViewHolder holder, int position) {
    if (items.get(position) instanceof SpinnerPreference) {
      final SpinnerPreference spinnerPreference = (SpinnerPreference) items.get(position);
      holder.title.setText(spinnerPreference.getTitle());
      // The shown value is the entry value at the selected position, so getSelectedPosition must
      // lie within mEntryValues.
      String[] arr = ((SpinnerPreference) items.get(position)).mEntryValues;
      holder.selectedValue.setText(arr[spinnerPreference.getSelectedPosition()]);
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (listener != null) {
            // Passes the row position, then the spinner's current selected position.
            listener.onOpenSettingDialogTap(spinnerPreference, position,
                spinnerPreference.getSelectedPosition());
          }
        }
      });
    }
  }

  @SuppressLint("ClickableViewAccessibility")
  private void bindSwitch(SwitchViewHolder holder, int position) {
    if (items.get(position) instanceof SwitchPreference) {
      final SwitchPreference switchPreference = (SwitchPreference) items.get(position);
      holder.title.setText(switchPreference.getTitle());
      // Clearing the listener first stops setChecked from firing a recycled holder's old listener,
      // which would report a toggle for the preference previously bound there.
      holder.switchButton.setOnCheckedChangeListener(null);
      holder.switchButton.setChecked(switchPreference.getDefaultValue());
      holder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
          if (listener != null) {
            // The row's model is updated only when a listener exists; without one, the toggle is
            // shown but not stored.
            listener.onSwitchToggled(switchPreference, isChecked, position);
            switchPreference.setDefaultValue(isChecked);
            items.set(position, switchPreference);
          }
        }
      });

      holder.switchButton.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
          // On touch down the parent is asked not to take the gesture, so a scrolling list doesn't
          // steal the switch tap.
          if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // Disallow the parent from intercepting the touch event
            holder.switchButton.getParent().requestDisallowInterceptTouchEvent(true);
          }
          // Returning false leaves the event to the button, so its normal checked handling still
          // runs.
          return false;
        }
      });
      // Each switch row decides for itself whether its bottom divider is shown.
      holder.divider.setVisibility(switchPreference.isShowDivider() ? View.VISIBLE : View.GONE);
    }
  }


  public interface PreferenceActionListener {

    void onIntentClicked(IntentPreference intentPreference, int adapterPosition,
                         int selectedItemPosition);

    void onSwitchToggled(SwitchPreference switchPreference, boolean isChecked, int position);

    /**
     * Called from bindSpinner with the row position and then the selected position.
     */
    void onOpenSettingDialogTap(SpinnerPreference spinnerPreference, int position,
                                int adapterPosition);

  }

  public static class CategoryViewHolder extends RecyclerView.ViewHolder {

    private final TextView title;

    CategoryViewHolder(View view) {
      super(view);
      title = itemView.findViewById(R.id.textView);
    }
  }

  public static class IntentViewHolder extends RecyclerView.ViewHolder {

    private final TextView title;
    private final View divider;
    private ImageView arrowButton;
    private TextView selectedItem;

    IntentViewHolder(View view) {
      super(view);
      title = itemView.findViewById(R.id.textView);
      arrowButton = itemView.findViewById(R.id.arrowButton);
      selectedItem = itemView.findViewById(R.id.itemSelected);
      // The selected item text is made visible here, but bindIntent never sets its text.
      selectedItem.setVisibility(View.VISIBLE);
      divider = itemView.findViewById(R.id.divider);
    }
  }

  public static class SpinnerViewHolder extends RecyclerView.ViewHolder {

    private final TextView title;
    private final TextView selectedValue;

    SpinnerViewHolder(View view) {
      super(view);
      title = itemView.findViewById(R.id.textView);
      selectedValue = itemView.findViewById(R.id.itemSelected);
    }
  }

  public static class SwitchViewHolder extends RecyclerView.ViewHolder {

    private final TextView title;
    private final ToggleButton switchButton;
    private final View divider;

    SwitchViewHolder(View view) {
      super(view);
      title = itemView.findViewById(R.id.textView);
      switchButton = itemView.findViewById(R.id.switchButton);
      divider = itemView.findViewById(R.id.divider);
    }
  }

  /**
   * Divider rows only show the inflated layout, so this holder keeps no view references.
   */
  public static class DividerViewHolder extends RecyclerView.ViewHolder {

    DividerViewHolder(View view) {
      super(view);
    }
  }
}
