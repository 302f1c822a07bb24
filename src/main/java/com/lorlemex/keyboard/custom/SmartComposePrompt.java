/*
 * Custom view that inflates the smart_compose_prompt layout into itself and keeps a handle to its
 * inner ConstraintLayout so the prompt can later be made visible. Every constructor funnels into
 * init, so inflation happens the same way whether the view is built in code or from XML.
 */
package com.lorlemex.keyboard.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorlemex.keyboard.R;

public class SmartComposePrompt extends RelativeLayout {

    ConstraintLayout smartComposePrompt;

    public SmartComposePrompt(Context context) {
        super(context);
        init();
    }

    public SmartComposePrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmartComposePrompt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SmartComposePrompt(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * If the inflater service is unavailable nothing is inflated and smartComposePrompt stays
     * null, which showPrompt tolerates by doing nothing.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater == null) {
            return;
        }
        inflater.inflate(R.layout.smart_compose_prompt, this);
        smartComposePrompt = (ConstraintLayout) findViewById(R.id.smart_compose_prompt);
    }

    /**
     * Only turns the prompt on; no method here hides it again.
     */
    public void showPrompt() {
        if (smartComposePrompt != null) {
            smartComposePrompt.setVisibility(VISIBLE);
        }
    }
}
