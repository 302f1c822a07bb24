package com.lorlemex.keyboard;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlemex.keyboard.activities.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** The settings home as the user works it. */
public final class SettingsScreen {

    private SettingsScreen() {
    }

    /**
     * Opens the settings home, scrolls to the row of this title once it is listed and taps its
     * switch.
     */
    public static HomeActivity tapSwitch(String title) throws InterruptedException {
        BobbleAppTestRunner.withoutPlayServices();
        HomeActivity screen = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.settingsRecyclerView);
        BackgroundWork.await(() -> scrolledTo(list, title) != null);
        scrolledTo(list, title).findViewById(R.id.switchButton).performClick();
        return screen;
    }

    /** The row of this title, the list scrolled from its top down to where it shows, or null. */
    private static View scrolledTo(RecyclerView list, String title) {
        list.scrollBy(0, -list.computeVerticalScrollRange());
        View row = LanguagesScreen.rowShowing(list, R.id.textView, title);
        while (row == null && list.getHeight() > 0 && list.canScrollVertically(1)) {
            list.scrollBy(0, list.getHeight() / 2);
            row = LanguagesScreen.rowShowing(list, R.id.textView, title);
        }
        return row;
    }

    /**
     * The user's finger on the view: a touch down and up at its middle, given to the window it
     * shows in, which hands it to whatever view lies there.
     */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
