/*
 * Caches the views of one clipboard list row and themes them once, at construction. The view type
 * decides which lookups run: type 0 binds the clip text, the selection toggle and the pin icon,
 * type 1 binds only the tips text, and any other type leaves every field null.
 */
package com.lorlemex.keyboard.clipboard.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.R;

public class ClipViewHolder extends RecyclerView.ViewHolder {

    public ToggleButton toggleButton;
    public TextView clipText;
    public TextView tipsText;
    ImageView pinIcon;

    public ClipViewHolder(View itemView, int viewType, Context context, Boolean isDark) {
        super(itemView);
        switch (viewType) {
            case 0:
                clipText = (TextView) itemView.findViewById(R.id.clip_textView);
                toggleButton = (ToggleButton) itemView.findViewById(R.id.clipboard_toggle_btn);
                pinIcon = (ImageView) itemView.findViewById(R.id.clipboard_pin);
                // When isDark is true the unsuffixed toggle background and ic_mark_light are used,
                // otherwise the _dark drawables; the flag is read only here, so a theme change
                // needs new holders.
                if (isDark) {
                    toggleButton.setBackground(context.getDrawable(R.drawable.check_uncheck_toggle));
                    pinIcon.setImageDrawable(context.getDrawable(R.drawable.ic_mark_light));
                } else {
                    toggleButton.setBackground(context.getDrawable(R.drawable.check_uncheck_toggle_dark));
                    pinIcon.setImageDrawable(context.getDrawable(R.drawable.ic_mark_dark));
                }
                break;
            case 1:
                tipsText = (TextView) itemView.findViewById(R.id.tips_textview);
                break;
        }
    }
}
