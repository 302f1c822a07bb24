/*
 * Custom view that inflates a confirmation layout into itself, colours it for the current night
 * mode, and routes taps on its cancel and OK texts to a listener. Each constructor calls init, so
 * the layout is built at construction. The listener set through setListener is read at click time,
 * so it may be attached after the view exists.
 */
package com.lorlemex.keyboard.system;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlemex.keyboard.R;

public class SystemFontSizeDialog extends RelativeLayout {

	private SystemFontSizeDialogListener mListener;

	public interface SystemFontSizeDialogListener {
		void onSystemFontSizeDialogCancel();

		void onSystemFontSizeDialogOK();
	}

	public SystemFontSizeDialog(Context context) {
		super(context);
		init();
	}

	public SystemFontSizeDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SystemFontSizeDialog(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		LayoutInflater inf = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// If the inflater service is unavailable, the view stays empty and no click handlers are
		// attached.
		if (inf != null) {
			inf.inflate(R.layout.system_font_size_dialog, this);
			TextView cancel = findViewById(R.id.add_dialog_cancel);
			TextView ok = findViewById(R.id.add_dialog_ok);
			TextView tvPhrase = findViewById(R.id.text_phrase);
			TextView tvDescription = findViewById(R.id.descriptionTextView);
			View parent = findViewById(R.id.add_phrase_dialog_parent);
			// Colours are chosen once here, so a night-mode change after construction does not
			// recolour this view.
			if (isDarkModeOn()) {
				parent.setBackgroundColor(getContext().getColor(R.color.dialog_background_dark));
				cancel.setTextColor(getContext().getColor(R.color.mint_text_color_dark));
				tvPhrase.setTextColor(getContext().getColor(R.color.mint_text_color_dark));
				tvDescription.setTextColor(getContext().getColor(R.color.mint_text_color_dark));
			} else {
				parent.setBackgroundColor(Color.WHITE);
				cancel.setTextColor(getContext().getColor(R.color.dialog_negative_btn_text_color));
				tvPhrase.setTextColor(getContext().getColor(R.color.mint_text_color));
				tvDescription.setTextColor(getContext().getColor(R.color.mint_text_color));
			}
			cancel.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The null check makes taps before setListener, or after it is given
							// null, do nothing.
							if (mListener != null) {
								mListener.onSystemFontSizeDialogCancel();
							}
						}
					}
			);
			ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (mListener != null) {
								mListener.onSystemFontSizeDialogOK();
							}
						}
					}
			);
		}
	}

	private boolean isDarkModeOn() {
		// The mask keeps only the night bits of uiMode, so a value that combines UI_MODE_NIGHT_YES
		// with UI mode type bits still equals UI_MODE_NIGHT_YES after masking.
		int currentNightMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		return currentNightMode == Configuration.UI_MODE_NIGHT_YES;
	}

	public void setListener(SystemFontSizeDialogListener listener) {
		mListener = listener;
	}
}
