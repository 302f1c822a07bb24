/*
 * Keeps one shared map from animation keys to local file paths taken from the current theme's
 * animation effects. initAnimations fills the map, getAnimation reads it with a fallback, and
 * removeAnimations empties it, so lookups give paths only after initAnimations has run.
 */
package com.android.inputmethod.indic;

import android.content.Context;

import com.lorlemex.keyboard.model.AnimationEffects;
import com.lorlemex.keyboard.model.Theme;
import com.lorlemex.keyboard.singletons.ThemeIconManager;

import java.util.HashMap;

import app.util3.FileUtils;

public final class AnimationManager {

    private static final AnimationManager sInstance = new AnimationManager();
    /**
     * When several effects list the same key, the one processed last wins.
     */
    private HashMap<String, String> mAnimationPoolMap = new HashMap<>();

    private AnimationManager() {
        // Singleton; use getInstance().
    }

    public String getAnimation(String key) {
        // A missing key is retried as "default"; if that is also absent the result is "", e.g. "x"
        // unmapped with "default" mapped to p returns p.
        if (!mAnimationPoolMap.containsKey(key)) {
            key = "default";
        }
        if (mAnimationPoolMap.containsKey(key)) {
            return mAnimationPoolMap.get(key);
        }
        return "";
    }

    public void initAnimations(Context context) {
        Theme theme = ThemeIconManager.getInstance().getTheme();
        // The map is not cleared here, so entries from earlier calls stay until removeAnimations
        // is called.
        if (theme != null && theme.getAnimationEffects() != null && theme.getAnimationEffects().length > 0) {
            for (AnimationEffects animationEffect : theme.getAnimationEffects()) {
                String path = animationEffect.getLocalPath();
                // Effects with a null path, or one FileUtils.resourceExists rejects, are skipped
                // entirely.
                if (path != null && FileUtils.resourceExists(context, path)) {
                    for (String key : animationEffect.getKeys()) {
                        mAnimationPoolMap.put(key, path);
                    }
                }
            }
        }
    }

    public static AnimationManager getInstance() {
        return sInstance;
    }

    public void removeAnimations() {
        mAnimationPoolMap.clear();
    }
}
