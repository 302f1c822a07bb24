/*
 * Shows a popup of an emoji's variants above its key and reports the one tapped to a listener.
 * show() lists the base emoji first, then its skin types, and picks one of two layouts. A list of
 * exactly 26 uses the skin-tone layout, with the base emoji in its own view above a 5 by 5 grid.
 * Any other size gets a single grid whose column count comes from the list size. Every tap calls
 * the listener and then dismisses, and dismissing restores the key's variant indicator and clears
 * its background.
 */
package com.android.inputmethod.keyboard.emoji.module;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.emoji.widget.EmojiTextView;

import com.android.inputmethod.keyboard.emoji.Emoji;
import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import java.util.ArrayList;
import java.util.List;

import app.util3.ViewUtils;

public final class EmojiVariantPopup {

    /**
     * Only one popup exists at a time; show() dismisses the previous one and dismiss() sets this
     * back to null.
     */
    private PopupWindow popupWindow;
    private final VariantsPopupInterface mListener;

    EmojiVariantPopup(VariantsPopupInterface listener) {
        this.mListener = listener;
    }

    public void dismiss() {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * _pos and the original Emoji are passed back unchanged to the listener. _padding is the
     * margin around each cell and is ignored for the 26-entry layout.
     */
    void show(@NonNull final View anchor, Emoji emoji, int _pos, int _padding, @Emoji.EmojiType int emojiType) {
        dismiss();
        List<String> emojis = new ArrayList<>(emoji.getSkinTypes(emojiType));
        emojis.add(0, emoji.getEmoji());
        LayoutInflater inflater = LayoutInflater.from(anchor.getContext());
        // A 26-entry list is the base emoji plus 25 skin variants, which fill a 5 by 5 grid once
        // the base is taken out.
        int layout = emojis.size() == 26 ? R.layout.emoji_skin_popup_fitzpatrick : R.layout.emoji_skin_popup;
        int padding = emojis.size() == 26 ? 0 : _padding;
        View popupView = View.inflate(anchor.getContext(), layout, null);
        GridLayout gridLayout = popupView.findViewById(R.id.emoji_grid);
        int emojiSize = ViewUtils.dpToPxRounded(45.0f ,anchor.getContext());
        int height;
        int width;
        int rows;
        int offset = 1;
        if (emojis.size() == 26) {
            width = 5;
            rows = 5;
            gridLayout.setOrientation(GridLayout.HORIZONTAL);
            EmojiTextView textView = popupView.findViewById(R.id.emojiText);
            // Removing the base here keeps it out of the grid loop below, leaving exactly 25
            // cells.
            String emojiString = emojis.remove(0);
            textView.setText(emojiString);
            textView.setOnClickListener(emojiTextView -> {
                if (mListener != null) {
                    mListener.onVariantSelection(emojiString, _pos, emoji, emojiTextView);
                }
                dismiss();
            });
            // Six rows of 45 dp emoji: one for the separate base emoji and five for the grid, with
            // offset 2 adding room for the extra row when placing the popup.
            height = emojiSize*6;
            offset = 2;
        } else {
            // Uses 4 columns if the count divides by 4, otherwise 6 if it divides by 6, otherwise
            // 5. For example, 6 gives one row of 6, 7 gives two rows of 5, and 12 gives three rows
            // of 4.
            width = emojis.size() % 4 == 0 ? 4 : (emojis.size() % 6 == 0 ? 6 : 5);
            offset = 1;
            rows = (int) Math.ceil(emojis.size() / (float) width);
            height = emojiSize * rows;
        }
        // Width wraps the grid, and height is the rows of emoji plus padding above and below.
        popupWindow = new PopupWindow(popupView
                , ViewGroup.LayoutParams.WRAP_CONTENT
                , height + (padding * 2)
                );
        gridLayout.setRowCount(rows);
        gridLayout.setColumnCount(width);
        for (String e : emojis) {
            EmojiTextView textView = (EmojiTextView) inflater.inflate(R.layout.emoji_item, gridLayout, false);
            textView.setText(e);
            // Each cell gets the same margin on all four sides.
            ViewGroup.MarginLayoutParams params = (GridLayout.LayoutParams) textView.getLayoutParams();
            params.setMargins(padding, padding, padding, padding);
            textView.setOnClickListener(emojiTextView -> {
                if (mListener != null) {
                    mListener.onVariantSelection(e, _pos, emoji, emojiTextView);
                }
                dismiss();
            });
            gridLayout.addView(textView);
        }

        popupWindow.setOutsideTouchable(true);

        // Tints the rounded background for a light or dark theme before it becomes the popup
        // background.
        LayerDrawable bottomSheetDrawable = (LayerDrawable) ContextCompat.getDrawable(anchor.getContext(),R.drawable.rounded_transparent_popup_skin);
        GradientDrawable gradientDrawable = (GradientDrawable) bottomSheetDrawable.findDrawableByLayerId(R.id.shape_round);

        if (ThemeIconManager.getInstance().getTheme().isLightTheme()) {
            gradientDrawable.setColor(ContextCompat.getColor(anchor.getContext(), R.color.emoji_variant_popup_light));
        } else {
            gradientDrawable.setColor(ContextCompat.getColor(anchor.getContext(), R.color.emoji_variant_popup_dark));
        }

        popupWindow.setElevation(ViewUtils.dpToPxRounded(5.0f, anchor.getContext()));
        popupWindow.setBackgroundDrawable(bottomSheetDrawable);

        // The popup is pulled up by one key height per row plus offset, and 2 dp more, so it sits
        // above the key rather than below it.
        final int yOffset = anchor.getHeight() * (rows + offset) + ViewUtils.dpToPxRounded(2, anchor.getContext());

        // Posted so the anchor has been laid out when the popup is shown; the null check skips
        // showing if dismiss() ran in between.
        anchor.post(() -> {
            if (popupWindow !=null) {
                try {
                    popupWindow.showAsDropDown(anchor, 0, -yOffset);
                    // Set after showing, so every later close, whether by tap or by an outside
                    // touch, puts back the indicator and clears the key background.
                    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            try {
                                ((ImageView)anchor.findViewById(R.id.variant_indicator)).setVisibility(View.VISIBLE);
                                anchor.setBackground(null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Receives the chosen string, the position given to show(), the original Emoji and the tapped
     * view.
     */
    public interface VariantsPopupInterface {
        void onVariantSelection(String emoji, int position, Emoji emojiData, View emojiTextView);
    }
}
