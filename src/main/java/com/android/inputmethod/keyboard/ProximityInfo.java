package com.android.inputmethod.keyboard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Which keys lie near each point of a keyboard. The keyboard is cut into a grid of cells about
 * one key in size; each cell holds the keys whose edge is within one key width of the cell's
 * centre, so key detection and the spatial model only look at a few keys.
 */
public class ProximityInfo {
    private static final AtomicLong sNextHandle = new AtomicLong(1);

    private final int mGridWidth;
    private final int mGridHeight;
    private final int mCellWidth;
    private final int mCellHeight;
    private final int mKeyboardWidth;
    private final int mKeyboardHeight;
    private final List<Key> mKeys;
    private final Key[][] mGridNeighbors;
    private final long mHandle;

    public ProximityInfo(final int keyboardWidth, final int keyboardHeight,
                         final int mostCommonKeyWidth, final int mostCommonKeyHeight,
                         final List<Key> keys) {
        mKeyboardWidth = keyboardWidth;
        mKeyboardHeight = keyboardHeight;
        mKeys = keys;
        mCellWidth = Math.max(1, mostCommonKeyWidth);
        mCellHeight = Math.max(1, mostCommonKeyHeight);
        mGridWidth = Math.max(1, (keyboardWidth + mCellWidth - 1) / mCellWidth);
        mGridHeight = Math.max(1, (keyboardHeight + mCellHeight - 1) / mCellHeight);
        mGridNeighbors = new Key[mGridWidth * mGridHeight][];
        final int threshold = mostCommonKeyWidth * mostCommonKeyWidth;
        for (int row = 0; row < mGridHeight; row++) {
            for (int col = 0; col < mGridWidth; col++) {
                final int centerX = col * mCellWidth + mCellWidth / 2;
                final int centerY = row * mCellHeight + mCellHeight / 2;
                final ArrayList<Key> near = new ArrayList<>();
                for (final Key key : keys) {
                    if (key.squaredDistanceToEdge(centerX, centerY) < threshold) {
                        near.add(key);
                    }
                }
                mGridNeighbors[row * mGridWidth + col] = near.toArray(new Key[0]);
            }
        }
        mHandle = sNextHandle.getAndIncrement();
    }

    /** The keys near the point; empty outside the keyboard. */
    public Key[] getNearestKeys(final int x, final int y) {
        if (x < 0 || y < 0 || x >= mKeyboardWidth || y >= mKeyboardHeight) {
            return new Key[0];
        }
        final int index = (y / mCellHeight) * mGridWidth + (x / mCellWidth);
        return index < mGridNeighbors.length ? mGridNeighbors[index] : new Key[0];
    }

    /**
     * The handle the dictionaries take for this proximity map. There is no native spatial model
     * here, so it only names this map (never 0, which means "none").
     */
    public long getNativeProximityInfo() {
        return mHandle;
    }

    public int getKeyboardWidth() {
        return mKeyboardWidth;
    }

    public int getKeyboardHeight() {
        return mKeyboardHeight;
    }

    /** The key rectangles and codes, as logged with a swipe session. */
    public JSONObject toJson() throws JSONException {
        final JSONObject object = new JSONObject();
        object.put("keyboardWidth", mKeyboardWidth);
        object.put("keyboardHeight", mKeyboardHeight);
        object.put("gridWidth", mGridWidth);
        object.put("gridHeight", mGridHeight);
        final JSONArray keys = new JSONArray();
        for (final Key key : mKeys) {
            final JSONObject k = new JSONObject();
            k.put("code", key.getCode());
            k.put("x", key.getX());
            k.put("y", key.getY());
            k.put("width", key.getWidth());
            k.put("height", key.getHeight());
            keys.put(k);
        }
        object.put("keys", keys);
        return object;
    }
}
