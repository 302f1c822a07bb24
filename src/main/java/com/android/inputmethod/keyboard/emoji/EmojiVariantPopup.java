/*
 * Shows a popup of an emoji's skin-tone variants above the pressed emoji key; tapping one makes it
 * the emoji's default skin and tells the listener. Only one popup exists at a time: the window is
 * held in a static field, show() first dismisses any open one, and the static dismiss() closes it
 * and clears the field. The layout depends on the variant count. A list of exactly 26 uses a
 * separate layout with the plain emoji on its own and 25 variants in a 5 by 5 grid; any other size
 * is laid out in 4, 6 or 5 columns. While the popup is open, the key shows a selected background
 * and hides its variant marker, and both are restored on dismissal.
 */
package com.android.inputmethod.keyboard.emoji;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;
import androidx.emoji.widget.EmojiTextView;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.theme.ThemeManager;
import com.lorlemex.keyboard.util.DpUtils;

import java.util.ArrayList;
import java.util.List;

public final class EmojiVariantPopup {

    /**
     * Shared by every instance. The posted show step compares against it to tell whether this
     * popup was dismissed or replaced before the step ran.
     */
    private static PopupWindow popupWindow;
    private final VariantsPopupInterface mListener;

    EmojiVariantPopup(VariantsPopupInterface listener) {
        mListener = listener;
    }

    void show(final View emojiView, final Emoji emoji, final int position, final int padding, final int skintoneToSet) {
        dismiss(); // To dismiss any open popup
        final int stateSelectedID;
        if (ThemeManager.getInstance().getTheme().isLightTheme()) {
            stateSelectedID = R.drawable.emoji_variant_selected_light;
        } else {
            stateSelectedID = R.drawable.emoji_variant_selected_dark;
        }
        ImageView imageView = emojiView.findViewById(R.id.variantAvailable);
        imageView.setVisibility(View.GONE);
        emojiView.setBackgroundResource(stateSelectedID);
        final List<String> unicodeNames = new ArrayList<>(
                emoji.getSkinTypes(skintoneToSet));
        // Adding default emoji to start, because default emoji should always appear on first position.
        unicodeNames.add(0, emoji.getEmoji());
        LayoutInflater inflater = LayoutInflater.from(emojiView.getContext());
        int layoutID = R.layout.emoji_skin_popup;
        int defaultPadding = padding;
        // A default plus 25 variants selects the Fitzpatrick layout, whose cells get no side
        // margin.
        if (unicodeNames.size() == 26) {
            layoutID = R.layout.emoji_skin_popup_fitzpatrick;
            defaultPadding = 0;
        }
        final View view = View.inflate(emojiView.getContext(), layoutID, null);
        GridLayout skinPopupLayout = view.findViewById(R.id.emoji_grid);
        int sizeEmoji = DpUtils.dpToPx(45, emojiView.getContext());
        // lastRow counts the extra key heights added to the upward offset in popHeight: 2 for the
        // Fitzpatrick layout and 1 otherwise. adapterRows is the grid's row count.
        int popupHeight, popupWidth, lastRow = 2, adapterRows = 1;
        if (unicodeNames.size() == 26) {
            skinPopupLayout.setOrientation(GridLayout.HORIZONTAL);
            EmojiTextView emojiText = view.findViewById(R.id.emojiText);
            // The plain emoji leaves the grid for its own text view, which leaves 25 variants for
            // the 5 by 5 grid; the height allows a sixth row for that view.
            final String defaultEmojiText = unicodeNames.remove(0);
            emojiText.setText(defaultEmojiText);
            emojiText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the same selection steps as the grid cells below: store the default
                    // skin on the emoji and in the mapper, then notify the listener.
                    if (mListener != null) {
                        emoji.setDefaultSkin(defaultEmojiText);
                        EmojiUnicodeMapper.getInstance().addDefaultEmojiMapping(emoji.getEmoji(), defaultEmojiText);
                        mListener.onVariantSelection(emoji, position);
                    }
                    dismiss();
                }
            });
            popupWidth = 5;
            popupHeight = sizeEmoji * 6;
            adapterRows = 5;
        } else {
            // Picks a column count that divides the list evenly when it can. For example, 8
            // entries give 4 columns and 2 rows, and 6 give 6 columns and 1 row. 7 fits neither,
            // so it gets 5 columns and ceil(7/5) = 2 rows.
            if (unicodeNames.size() % 4 == 0) {
                popupWidth = 4;
            } else if (unicodeNames.size() % 6 == 0) {
                popupWidth = 6;
            } else {
                popupWidth = 5;
            }
            adapterRows = (int) Math.ceil((float) unicodeNames.size() / popupWidth);
            popupHeight = sizeEmoji * adapterRows;
            lastRow = 1;
        }
        // The width wraps the grid, and the height is set from the emoji row count.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, popupHeight);
        // Ensure popup has exactly enough rows to display defined skin variants of item
        skinPopupLayout.setRowCount(adapterRows);
        // Ensure popup has exactly enough columns to divide skin variants evenly
        skinPopupLayout.setColumnCount(popupWidth);

        for (final String variant : unicodeNames) {
            final EmojiTextView emojiTextView = (EmojiTextView) inflater
                    .inflate(R.layout.emoji_item, skinPopupLayout, false);
            emojiTextView.setText(variant);
            GridLayout.LayoutParams lp = (GridLayout.LayoutParams) emojiTextView.getLayoutParams();
            // Side margins use the caller's padding, except in the Fitzpatrick layout where
            // defaultPadding is 0.
            lp.setMargins(defaultPadding, 0, defaultPadding, 0);

            emojiTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // Tapping a variant makes it the emoji's default skin, records it in
                        // EmojiUnicodeMapper under the base emoji and reports the key position to
                        // the listener. The popup closes even when there is no listener.
                        emoji.setDefaultSkin(variant);
                        EmojiUnicodeMapper.getInstance().addDefaultEmojiMapping(emoji.getEmoji(), variant);
                        mListener.onVariantSelection(emoji, position);
                    }
                    dismiss();
                }
            });

            skinPopupLayout.addView(emojiTextView);
        }
        popupWindow.setOutsideTouchable(true);

        LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(emojiView.getContext(), R.drawable.rounded_transparent_popup_skin);
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.shape_round);
        if (ThemeManager.getInstance().getTheme().isLightTheme()) {
            gradientDrawable.setColor(ContextCompat.getColor(emojiView.getContext(), R.color.emoji_variant_popup_light));
        } else {
            gradientDrawable.setColor(ContextCompat.getColor(emojiView.getContext(), R.color.emoji_variant_popup_dark));
        }
        // To apply elevation on popup
        popupWindow.setElevation(DpUtils.dpToPx(10, emojiView.getContext()));
        // Set the newly setup drawable to the content view.
        view.setBackground(layerDrawable);
        // Upward offset from the key: (rows + lastRow) key heights plus 4dp. For a two-row grid
        // with keys 100 px tall and 4dp at 12 px, the popup is shifted (2 + 1) * 100 + 12 = 312 px
        // up from its drop-down position.
        final int popHeight = (adapterRows + lastRow) * emojiView.getHeight() + DpUtils.dpToPx(4, emojiView.getContext());
        final PopupWindow window = popupWindow;
        // Showing is deferred to the key's message queue. If by then the static field no longer
        // holds this window, the key's marker and background are restored instead of showing it.
        emojiView.post(new Runnable() {
            @Override
            public void run() {
                if (popupWindow != null && popupWindow == window) {
                    try {
                        popupWindow.showAsDropDown(emojiView, 0, -popHeight);
                        // The dismiss listener puts the key back to its normal look, with the
                        // marker visible and no background.
                        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                try {
                                    ImageView imageView = emojiView.findViewById(R.id.variantAvailable);
                                    imageView.setVisibility(View.VISIBLE);
                                    emojiView.setBackground(null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ImageView imageView = emojiView.findViewById(R.id.variantAvailable);
                    imageView.setVisibility(View.VISIBLE);
                    emojiView.setBackground(null);
                }
            }
        });
    }

    /**
     * Static so any caller can close the current popup. Clearing the field also stops a
     * still-pending show of that window.
     */
    public static void dismiss() {
        try {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface VariantsPopupInterface {
        void onVariantSelection(Emoji emoji, int position);
    }

}
