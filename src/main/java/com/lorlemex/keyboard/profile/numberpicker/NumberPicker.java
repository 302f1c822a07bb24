package com.lorlemex.keyboard.profile.numberpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.EditText;

/**
 * Wheel picker of the birthday dialog, built on the platform NumberPicker. The wheel rows use
 * setTextSize; the selected value, shown in the picker's own text field, uses the selected size
 * and colour. A transparent divider colour hides the selection dividers.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public interface OnValueChangedListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnValueChangedListener(final OnValueChangedListener listener) {
        setOnValueChangedListener(listener == null ? null : new OnValueChangeListener() {
            @Override
            public void onValueChange(android.widget.NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(NumberPicker.this, oldVal, newVal);
            }
        });
    }

    private EditText selectedText() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                return (EditText) getChildAt(i);
            }
        }
        return null;
    }

    public void setSelectedTextSize(float size) {
        EditText text = selectedText();
        if (text != null) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setSelectedTextColor(int color) {
        EditText text = selectedText();
        if (text != null) {
            text.setTextColor(color);
        }
    }

    public void setDividerColor(int color) {
        if (Color.alpha(color) == 0) {
            setSelectionDividerHeight(0);
        }
    }
}
