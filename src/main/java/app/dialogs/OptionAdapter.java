/*
 * Binds an array of option strings to RecyclerView rows and highlights the row at a preselected
 * index. Each row's holder records the arrow visibility and text colors its layout starts with, so
 * binding can restore them when a recycled row no longer sits at the selected index. Clicking a
 * row reports the option text and its current adapter position to the OptionSelectListener given
 * at construction. The adapter never changes the selected index after construction, so any new
 * selection has to come from outside.
 */
package app.dialogs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.R;

// Adapter class for showing options
public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionHolder> {
  private String[] items;
  private Context context;
  private OptionSelectListener listener;
  private int selectedIndex;

  OptionAdapter(Context context, String[] items, int selectedIndex, OptionSelectListener listener) {
    this.items = items;
    this.context = context;
    this.listener = listener;
    this.selectedIndex = selectedIndex;
  }

  @Override
  public void onBindViewHolder(final OptionHolder holder, int position) {
    if (items == null) {
      return;
    }
    holder.itemName.setText(items[position]);
    // The selected row shows the arrow and the theme color. Every other row gets back the defaults
    // saved in its holder, which matters because a holder that last showed the selected row can be
    // reused for another position.
    if (position == selectedIndex) {
      holder.arrowButton.setVisibility(View.VISIBLE);
      holder.itemName.setTextColor(context.getColor(R.color.mint_theme_blue));
    } else {
      holder.arrowButton.setVisibility(holder.defaultArrowVisibility);
      holder.itemName.setTextColor(holder.defaultTextColors);
    }
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The position is read when the click happens rather than captured at bind time, since the
        // row may have moved after it was bound.
        int adapterPosition = holder.getAdapterPosition();
        listener.onItemSelected(items[adapterPosition], adapterPosition);
      }
    });
  }

  @Override
  public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    Context context = parent.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    View contactView = inflater.inflate(R.layout.dialog_setting_item_layout, parent, false);
    OptionHolder holder = new OptionHolder(contactView);
    return holder;
  }

  @Override
  public int getItemCount() {
    return items.length;
  }

  public static class OptionHolder extends RecyclerView.ViewHolder {
    public ImageView arrowButton;
    public TextView itemName;
    /**
     * Captured once from the inflated layout, before any binding changes it, so these stay the
     * layout's own defaults.
     */
    public final int defaultArrowVisibility;
    public final ColorStateList defaultTextColors;

    public OptionHolder(View itemView) {
      super(itemView);
      arrowButton = (ImageView) itemView.findViewById(R.id.dialogArrowButton);
      itemName = (TextView) itemView.findViewById(R.id.itemName);
      defaultArrowVisibility = arrowButton.getVisibility();
      defaultTextColors = itemName.getTextColors();
    }
  }
}
