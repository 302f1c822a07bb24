package com.android.inputmethod.keyboard;

import com.android.inputmethod.latin.utils.CoordinateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A laid-out keyboard: its keys in rows, the area they occupy and the key detection that maps a
 * touch point to a key.
 */
public class Keyboard {
    public final KeyboardId mId;
    public final int mOccupiedWidth;
    public final int mOccupiedHeight;
    public final int mMostCommonKeyWidth;
    public final int mMostCommonKeyHeight;
    /** Keys in reading order: top row first, left to right within a row. */
    private final List<Key> mSortedKeys;
    private ProximityInfo mProximityInfo;
    private LayoutDimensionsInfo mLayoutDimensionsInfo;

    public Keyboard(final KeyboardId id, final List<Key> keys, final int occupiedWidth,
                    final int occupiedHeight, final int mostCommonKeyWidth,
                    final int mostCommonKeyHeight) {
        mId = id;
        mSortedKeys = Collections.unmodifiableList(new ArrayList<>(keys));
        mOccupiedWidth = occupiedWidth;
        mOccupiedHeight = occupiedHeight;
        mMostCommonKeyWidth = mostCommonKeyWidth;
        mMostCommonKeyHeight = mostCommonKeyHeight;
    }

    public List<Key> getSortedKeys() {
        return mSortedKeys;
    }

    /** The first key with this code, or null. */
    public Key getKey(final int code) {
        for (final Key key : mSortedKeys) {
            if (key.getCode() == code) return key;
        }
        return null;
    }

    /**
     * For each code point, the centre of the key that types it (ignoring case), or (-1, -1) when
     * no key does; laid out as {@link CoordinateUtils} arrays.
     */
    public int[] getCoordinates(final int[] codePoints) {
        final int[] coordinates = CoordinateUtils.newCoordinateArray(codePoints.length, -1, -1);
        for (int i = 0; i < codePoints.length; i++) {
            Key key = getKey(codePoints[i]);
            if (key == null) key = getKey(Character.toLowerCase(codePoints[i]));
            if (key == null) key = getKey(Character.toUpperCase(codePoints[i]));
            if (key != null) {
                coordinates[2 * i] = key.getX() + key.getWidth() / 2;
                coordinates[2 * i + 1] = key.getY() + key.getHeight() / 2;
            }
        }
        return coordinates;
    }

    /**
     * The key under the point, or else the nearest key whose edge lies within one common key
     * width of it; null when the point is far from every key.
     */
    public Key getKeyAt(final int x, final int y) {
        if (x < 0 || y < 0 || x >= mOccupiedWidth || y >= mOccupiedHeight) {
            final int threshold = mMostCommonKeyWidth * mMostCommonKeyWidth;
            Key nearest = null;
            int best = Integer.MAX_VALUE;
            for (final Key key : mSortedKeys) {
                final int d = key.squaredDistanceToEdge(x, y);
                if (d < best) {
                    best = d;
                    nearest = key;
                }
            }
            return best <= threshold ? nearest : null;
        }
        final Key[] nearby = getProximityInfo().getNearestKeys(x, y);
        Key nearest = null;
        int best = Integer.MAX_VALUE;
        for (final Key key : nearby) {
            if (key.isOnKey(x, y)) return key;
            final int d = key.squaredDistanceToEdge(x, y);
            if (d < best) {
                best = d;
                nearest = key;
            }
        }
        return nearest;
    }

    public synchronized ProximityInfo getProximityInfo() {
        if (mProximityInfo == null) {
            mProximityInfo = new ProximityInfo(mOccupiedWidth, mOccupiedHeight,
                    mMostCommonKeyWidth, mMostCommonKeyHeight, mSortedKeys);
        }
        return mProximityInfo;
    }

    public synchronized LayoutDimensionsInfo getLayoutDimenInfo() {
        if (mLayoutDimensionsInfo == null) {
            mLayoutDimensionsInfo = new LayoutDimensionsInfo(mOccupiedWidth, mOccupiedHeight,
                    mSortedKeys);
        }
        return mLayoutDimensionsInfo;
    }

    @Override
    public String toString() {
        return "Keyboard{" + mId + " keys=" + mSortedKeys.size() + "}";
    }
}
