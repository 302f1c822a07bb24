/*
 * Callbacks the top bar uses to report right-side icon taps and to query pop-text and
 * input-restart state.
 */
package com.lorlemex.keyboard.topbar;

import android.view.View;

public interface TopBarActionListener {
    void onRightMenuTap(View view, TopBarIcon type);

    void updatePopTextFont();

    PopTextHandler getPopTextHandler();

    boolean isInputRestarted();

    void onUpdateSDIndicator(String type);
}
