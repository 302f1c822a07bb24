/*
 * Inflates bottom_menu_actions into itself from every constructor, so its children exist right
 * after construction, whether the view is built in code or from XML.
 */
package com.lorlemex.keyboard.clipboard.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.lorlemex.keyboard.R;

public class BottomMenuActionContent extends RelativeLayout {
    public BottomMenuActionContent(Context context) {
        super(context);
        showBottomActionMenu();
    }

    public BottomMenuActionContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        showBottomActionMenu();
    }

    public BottomMenuActionContent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showBottomActionMenu();
    }

    /**
     * Public, so another call inflates a second copy of the layout into this view. A null inflater
     * leaves the view empty.
     */
    public void showBottomActionMenu() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.bottom_menu_actions, this);
        }
    }
}
