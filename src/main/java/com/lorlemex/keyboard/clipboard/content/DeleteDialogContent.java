/*
 * Shows a themed confirmation dialog for deleting an item. The constructors only store the
 * context, and the view stays empty until initUi is called with a listener. initUi inflates
 * delete_item_dialog into this view and colours the card, texts and buttons for a light or dark
 * theme from ThemeIconManager. It also makes the dim background swallow touches. Taps on the
 * delete and cancel buttons go to the listener when one is set.
 */
package com.lorlemex.keyboard.clipboard.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.lorlemex.keyboard.R;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import listeners.DeleteDialogListener;

public class DeleteDialogContent extends RelativeLayout implements View.OnClickListener {
    /**
     * inflate with a non-null root attaches the layout to this view and returns that root, so this
     * holds this view itself.
     */
    View dialogView;
    Context mContext;
    private DeleteDialogListener mDeleteDialogInterface;

    public DeleteDialogContent(Context context) {
        super(context);
        mContext = context;
    }

    public DeleteDialogContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public DeleteDialogContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Each call inflates the layout again into this view and replaces the listener, so it is meant
     * to run once per instance.
     */
    public void initUi(DeleteDialogListener dialogListener) {
        mDeleteDialogInterface = dialogListener;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            Theme mTheme = ThemeIconManager.getInstance().getTheme();
            dialogView = inflater.inflate(R.layout.delete_item_dialog, this);
            CardView mCardView = (CardView) findViewById(R.id.cardview);
            Button cancel = (Button) findViewById(R.id.delete_dialog_cancel_press);
            RelativeLayout dialogParent = (RelativeLayout) findViewById(R.id.delete_phrase_dialog_parent);
            Button deleteText = (Button) findViewById(R.id.delete);
            // Consume touches so they don't reach the views behind the dialog
            dialogParent.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            // Dark theme: dark card and button backgrounds, white title and cancel text, and a
            // dark full-screen backdrop.
            if (!mTheme.isLightTheme()) {
                TextView deleteTitle = (TextView) findViewById(R.id.delete_title);
                TextView deleteAskNote = (TextView) findViewById(R.id.delete_ask);
                mCardView.setCardBackgroundColor(mContext.getColor(R.color.dialog_background_dark));
                deleteAskNote.setTextColor(mContext.getColor(R.color.dilaog_text_dark));
                cancel.setTextColor(Color.WHITE);
                cancel.setBackgroundColor(mContext.getColor(R.color.dialog_background_dark));
                deleteText.setTextColor(Color.RED);
                deleteText.setBackgroundColor(mContext.getColor(R.color.dialog_background_dark));
                deleteTitle.setTextColor(Color.WHITE);
                dialogParent.setBackgroundColor(mContext.getColor(R.color.background_black_dialog));
            } else {
                TextView deleteTitle = (TextView) findViewById(R.id.delete_title);
                TextView deleteAskNote = (TextView) findViewById(R.id.delete_ask);
                mCardView.setCardBackgroundColor(mContext.getColor(R.color.dialog_background));
                deleteAskNote.setTextColor(mContext.getColor(R.color.dilaog_text));
                cancel.setTextColor(mContext.getColor(R.color.dilaog_text));
                cancel.setBackgroundColor(Color.WHITE);
                deleteText.setTextColor(Color.RED);
                deleteText.setBackgroundColor(Color.WHITE);
                deleteTitle.setTextColor(Color.BLACK);
                dialogParent.setBackgroundColor(mContext.getColor(R.color.dialog_parent_bg_light));
            }
            // The cancel button takes the delete button's typeface as its base, so both end up
            // with the same bold face.
            deleteText.setTypeface(deleteText.getTypeface(), Typeface.BOLD);
            cancel.setTypeface(deleteText.getTypeface(), Typeface.BOLD);
            cancel.setOnClickListener(this);
            deleteText.setOnClickListener(this);
        } else {
            dialogView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onClick(View view) {

        // Only the delete and cancel ids are handled, and each one does nothing while no listener
        // is set.
        switch (view.getId()) {
            case R.id.delete:
                if (mDeleteDialogInterface != null)
                    mDeleteDialogInterface.clickDeleteInDeleteDialog();
                break;
            case R.id.delete_dialog_cancel_press:
                if (mDeleteDialogInterface != null)
                    mDeleteDialogInterface.clickCancelInDeleteDialog();
                break;
        }
    }


}
