/*
 * Binds one row of the phrase list, chosen by view type: type 1 caches the phrase text and the
 * selection toggle, while type 0 is the header, whose add icon and click handler are set up here.
 * The isDark flag picks the drawables once, at construction, and the fields of the other type stay
 * null.
 */
package com.lorlemex.keyboard.clipboard.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.R;

import listeners.ClipboardItemListener;

import app.util3.Utils;

public class PhraseViewHolder extends RecyclerView.ViewHolder {
    private ImageView addIcon;
    public ToggleButton toggleButton;
    public TextView phraseText;

    public PhraseViewHolder(final View itemView, int viewType, final ClipboardItemListener listener, Boolean isDark, final Context context) {
        super(itemView);
        if (viewType == 1) {
            phraseText = itemView.findViewById(R.id.phrases_textView);
            toggleButton = itemView.findViewById(R.id.phase_toggle_btn);
            if (isDark) {
                toggleButton.setBackground(context.getDrawable(R.drawable.check_uncheck_toggle));
            } else {
                toggleButton.setBackground(context.getDrawable(R.drawable.check_uncheck_toggle_dark));
            }
        }
        if (viewType == 0) {
            addIcon = (ImageView) itemView.findViewById(R.id.add_phrase_item);
            if (isDark) {
                addIcon.setImageDrawable(context.getDrawable(R.drawable.ic_list_icon_add));
            } else {
                addIcon.setImageDrawable(context.getDrawable(R.drawable.ic_add_dark));
            }
            // In landscape a tap only shows a toast from resources; otherwise it calls
            // onCancelSelection, which in the presenter clears any selection before requesting a
            // new phrase to add.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        Utils.showToastIfAllowed(context, context.getResources().getString(R.string.switch_portait_add_reply));
                    } else {
                        listener.onCancelSelection();
                    }
                }
            });
        }
    }
}
