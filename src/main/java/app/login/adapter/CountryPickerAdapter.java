/*
 * Lists countries as rows of a picker screen and hands the tapped one back to whoever started the
 * hosting Activity. onCreateViewHolder inflates a row, and CountryViewHolder caches its arrow icon
 * and two text views. onBindViewHolder fills those views and highlights the row whose code appears
 * in selectedCode. It also sets a click listener that packs the country's name and code into a
 * result Intent and finishes the Activity.
 */
package app.login.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util3.Utils;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.custom.countrypicker.Country;

import java.util.List;

public class CountryPickerAdapter extends RecyclerView.Adapter<CountryPickerAdapter.CountryViewHolder> {

    private List<Country> countries;
    private Activity activity;
    private String selectedCode;

    /**
     * selectedCode must not be null, because every bind calls contains on it; the list may be
     * null, which getItemCount reports as zero rows.
     */
    public CountryPickerAdapter(Activity activity, List<Country> countries, String selectedCode) {
        this.countries = countries;
        this.activity = activity;
        this.selectedCode = selectedCode;
    }

    @Override
    public int getItemCount() {
        if (countries == null) return 0;
        return countries.size();
    }

    @Override
    public void onBindViewHolder(final CountryViewHolder holder, int position) {
        holder.codeView.setText(String.format("+%s", countries.get(position).getCode()));
        holder.nameView.setText(countries.get(position).getName());
        // Matching is a substring test on the "+"-prefixed code, so a selectedCode of "+91"
        // highlights the row whose code is "91".
        if (selectedCode.contains(String.format("+%s", countries.get(position).getCode()))) {
            holder.arrowButton.setVisibility(View.VISIBLE);
            holder.codeView.setTextColor(activity.getColor(R.color.mint_theme_blue));
            holder.nameView.setTextColor(activity.getColor(R.color.mint_theme_blue));
        } else {
            holder.arrowButton.setVisibility(View.INVISIBLE);
            if (Utils.isDarkMode(activity)) {
                holder.codeView.setTextColor(activity.getColor(R.color.mint_text_color_dark));
                holder.nameView.setTextColor(activity.getColor(R.color.white));
            } else {
                holder.codeView.setTextColor(activity.getColor(R.color.mint_text_color));
                holder.nameView.setTextColor(activity.getColor(R.color.black));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The position is read at tap time rather than captured at bind, so the extras
                // match the row the holder shows now; the code is sent without the "+" prefix.
                intent.putExtra("country_name", countries.get(holder.getAdapterPosition()).getName());
                intent.putExtra("country_code", countries.get(holder.getAdapterPosition()).getCode());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_code_picker, parent, false);

        return new CountryViewHolder(view);
    }


    public static class CountryViewHolder extends RecyclerView.ViewHolder {
        public ImageView arrowButton;
        public TextView codeView;
        public TextView nameView;

        public CountryViewHolder(View view) {
            super(view);
            arrowButton = view.findViewById(R.id.dialogArrowButton);
            codeView = view.findViewById(R.id.country_code);
            nameView = view.findViewById(R.id.country_name);
        }
    }
}
