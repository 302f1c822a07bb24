/*
 * Builds an in-keyboard panel, as a RelativeLayout, for entering a new quick-reply phrase or
 * editing an existing one, with a title, an edit box and cancel and OK buttons. The phrase id
 * picks the mode: -1 means add and any other value means edit, which sets the title, the analytics
 * flag and which listener callback OK calls. All setup runs in init, which inflates the layout,
 * pre-fills the text, colors each view from the current theme's light or dark flag and wires the
 * click handlers. Buttons report only through the PhraseDialogListener given to setListener and do
 * nothing while it is null, and window attach state is tracked so callers can ask whether the
 * panel is showing.
 */
package com.lorlemex.keyboard.clipboard.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.custom.editext.customedittext.BobbleEditText;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import analytics.ClipQuickReplyLogger;
import listeners.PhraseDialogListener;
import app.util3.StringUtils2;
import app.util3.Utils;

public class AddOrEditPhraseDialog extends RelativeLayout {

    private PhraseDialogListener mListener;
    private BobbleEditText mEditText;
    /**
     * -1 selects add mode, and any other value is passed back to onShortcutEdit. Only the
     * three-argument constructor sets it, so the attribute-set constructors leave it at 0, which
     * counts as edit mode.
     */
    private long mPhraseId;
    private String mOriginalPhrase;
    /**
     * Set by the window attach and detach callbacks below and read through isViewAttached.
     */
    boolean isOpenDialog = false;

    /**
     * Both fields are assigned before init because init reads them to choose the title and
     * pre-fill the text.
     */
    public AddOrEditPhraseDialog(Context context, long phraseId, String originalPhrase) {
        super(context);
        mPhraseId = phraseId;
        mOriginalPhrase = originalPhrase;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // If the inflater service is missing, init returns before any view is looked up and
        // mEditText stays null, so getText then yields an empty string.
        if (inflater == null) {
            return;
        }

        inflater.inflate(R.layout.add_item_dialog, this);

        mEditText = (BobbleEditText) findViewById(R.id.add_new_phrase_editText);
        mEditText.setTextIsSelectable(true);
        // Only non-empty text is copied in, so add mode starts with the layout's hint showing.
        if (StringUtils2.isNotEmpty(mOriginalPhrase)) {
            mEditText.setText(mOriginalPhrase);
        }

        TextView textPhrase= (TextView) findViewById(R.id.text_phrase);
        TextView cancel = (TextView) findViewById(R.id.add_dialog_cancel);
        TextView okButton = (TextView) findViewById(R.id.add_dialog_ok);
        textPhrase.setText(mPhraseId == -1 ? context.getString(R.string.add_quick_reply): context.getString(R.string.edit_quick_reply));
        RelativeLayout addPhraseDialogParent = (RelativeLayout) findViewById(R.id.add_phrase_dialog_parent);
        CardView cardView= (CardView) findViewById(R.id.cardView_add);
        // Both branches color the same set of views and properties (card, edit box background,
        // text and hint, both buttons, title and parent), so an instance never mixes light and
        // dark settings.
        if (!ThemeIconManager.getInstance().getTheme().isLightTheme()) {
            cardView.setCardBackgroundColor(context.getColor(R.color.dialog_background_dark));
            mEditText.setBackground(context.getDrawable(R.drawable.background_edit_text_dark));
            mEditText.setTextColor(Color.WHITE);
            mEditText.setHintTextColor(context.getColor(R.color.editbox_hint_color_add_phrases_dark));

            cancel.setTextColor(Color.WHITE);
            cancel.setBackgroundColor(context.getColor(R.color.dialog_background_dark));

            okButton.setTextColor(context.getColor(R.color.mint_theme_blue));
            okButton.setBackgroundColor(context.getColor(R.color.dialog_background_dark));

            textPhrase.setTextColor(Color.WHITE);
            addPhraseDialogParent.setBackgroundColor(context.getColor(R.color.dialog_background_dark));
        } else {
            cardView.setCardBackgroundColor(context.getColor(R.color.dialog_background));
            mEditText.setBackground(context.getDrawable(R.drawable.dialog_phases_edittext));
            mEditText.setTextColor(Color.BLACK);
            mEditText.setHintTextColor(context.getColor(R.color.editbox_hint_color_add_phrases_light));

            cancel.setTextColor(context.getColor(R.color.dilaog_text));
            cancel.setBackgroundColor(Color.WHITE);

            okButton.setTextColor(context.getColor(R.color.mint_theme_blue));
            okButton.setBackgroundColor(Color.WHITE);

            textPhrase.setTextColor(Color.BLACK);
            addPhraseDialogParent.setBackgroundColor(Color.WHITE);
        }


        // The logger flag is true in edit mode and false in add mode, and the same convention is
        // used for the cancel, OK and back events.
        ClipQuickReplyLogger.logQuickReplyPopupShown(!(mPhraseId == -1));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only notifies and logs when a listener is set, and the panel does not
                // remove itself, so hiding it is up to the listener.
                if (mListener != null) {
                    mListener.onShortcutCancel();
                    ClipQuickReplyLogger.logCancelQuickReplyEditor(!(mPhraseId == -1));
                }
            }
        });

        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text shows a toast and stops there, so no listener call is made.
                if (StringUtils2.isEmpty(getText())) {
                    Utils.showToastIfAllowed(context, context.getResources().getString(R.string.invalid_shortcut));
                } else {
                    if (mListener != null) {
                        // Add mode passes only the text, while edit mode also passes mPhraseId so
                        // the listener knows which record the text replaces.
                        if (mPhraseId == -1){
                            ClipQuickReplyLogger.logOkQuickReplyEditor(false);
                            mListener.onShortcutAdd(getText());
                        }
                        else {
                            ClipQuickReplyLogger.logOkQuickReplyEditor(true);
                            mListener.onShortcutEdit(mPhraseId, getText());
                        }
                    }
                }
            }
        });

        // Taps on the edit box itself are forwarded to onShortcutTap when a listener is set.
        mEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onShortcutTap();
                }
            }
        });

        // The IME back event is only logged, and it neither closes the panel nor notifies the
        // listener.
        mEditText.setOnEditTextImeBackListener(new BobbleEditText.EditTextImeBackListener() {
            @Override
            public void onImeBack(BobbleEditText editText) {
                ClipQuickReplyLogger.logBackOnQuickReplyEditor(!(mPhraseId == -1));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isOpenDialog = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isOpenDialog = false;
    }

    /**
     * Inflation constructor: mPhraseId stays 0 and mOriginalPhrase null, so the panel opens with
     * the edit title and an empty box.
     */
    public AddOrEditPhraseDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AddOrEditPhraseDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Returns the current edit-box text, or an empty string when init returned early and no edit
     * box was found.
     */
    private String getText() {
        return mEditText == null ? "" : mEditText.getText().toString();
    }

    public BobbleEditText getEditText() {
        return mEditText;
    }

    public boolean isViewAttached() {
        return isOpenDialog;
    }

    public void setListener(PhraseDialogListener listener) {
        mListener = listener;
    }
}
