/*
 * Holds the single tips text view of a row, looked up once at construction, with no view-type
 * branching or listeners.
 */
package com.lorlemex.keyboard.clipboard.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.R;

class TipsViewHolder extends RecyclerView.ViewHolder {
    TextView tipsText;

    TipsViewHolder(View itemView) {
        super(itemView);
        tipsText = itemView.findViewById(R.id.tips_textview);
    }
}
