/*
 * Builds the clipboard panel: it inflates clipboard_view and adds a RecyclerViewContent inside the
 * clipboard_parent_layout container. Each time it is constructed, it also sets the shortcut-viewed
 * flag in AiUiPrefs and applies the change.
 */
package com.lorlemex.keyboard.clipboard.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorlemex.keyboard.R;

import listeners.ClipboardItemListener;

import app.prefs.AiUiPrefs;

public class ClipboardView extends LinearLayout {
    /**
     * Set only when inflation succeeds, and initRecyclerView depends on it being non-null.
     */
    RelativeLayout mParentLayout;
    RecyclerViewContent mRecyclerViewContent;
    ClipboardItemListener clipboardInterface;
    Context mContext;

    public ClipboardView(Context context) {
        super(context);
        mContext = context;
        init(context, null);
    }

    public ClipboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    public ClipboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.clipboard_view, this);
            mParentLayout = (RelativeLayout) findViewById(R.id.clipboard_parent_layout);
            initRecyclerView();
            AiUiPrefs.getInstance().setKbShortCutViewed(true);
            AiUiPrefs.getInstance().applyChanges();
        }
    }

    /**
     * Public, and it adds a new RecyclerViewContent on every call, so calling it again stacks
     * another copy in the parent layout.
     */
    public void initRecyclerView() {
        mRecyclerViewContent = new RecyclerViewContent(mContext);
        mParentLayout.addView(mRecyclerViewContent);
    }
}
