/*
 * Holds a native ad's impression and click tracker lists as public fields.
 */
package com.lorlemex.keyboard.storyOfTheDay.ads.data;

import androidx.annotation.Keep;

import com.quadarix.bobblesdk.core.model.Tracker;

import java.util.List;

@Keep
public class NativeAdTracker {
    public List<Tracker> impression;
    public List<Tracker> click;
}
