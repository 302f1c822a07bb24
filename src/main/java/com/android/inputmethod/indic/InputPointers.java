package com.android.inputmethod.indic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The touch points of a word or a gesture: x, y, pointer id and time of each point, in order.
 */
public final class InputPointers {
    private final int mDefaultCapacity;
    private int[] mXCoordinates;
    private int[] mYCoordinates;
    private int[] mPointerIds;
    private int[] mTimes;
    private int mLength;

    public InputPointers(final int defaultCapacity) {
        mDefaultCapacity = defaultCapacity;
        mXCoordinates = new int[defaultCapacity];
        mYCoordinates = new int[defaultCapacity];
        mPointerIds = new int[defaultCapacity];
        mTimes = new int[defaultCapacity];
    }

    private void ensureCapacity(final int minimumCapacity) {
        if (minimumCapacity <= mXCoordinates.length) return;
        final int newCapacity = Math.max(minimumCapacity, mXCoordinates.length * 2);
        mXCoordinates = Arrays.copyOf(mXCoordinates, newCapacity);
        mYCoordinates = Arrays.copyOf(mYCoordinates, newCapacity);
        mPointerIds = Arrays.copyOf(mPointerIds, newCapacity);
        mTimes = Arrays.copyOf(mTimes, newCapacity);
    }

    /** Sets the point at index; points between the old end and index become zero. */
    public void addPointerAt(final int index, final int x, final int y, final int pointerId, final int time) {
        ensureCapacity(index + 1);
        if (index > mLength) {
            Arrays.fill(mXCoordinates, mLength, index, 0);
            Arrays.fill(mYCoordinates, mLength, index, 0);
            Arrays.fill(mPointerIds, mLength, index, 0);
            Arrays.fill(mTimes, mLength, index, 0);
        }
        mXCoordinates[index] = x;
        mYCoordinates[index] = y;
        mPointerIds[index] = pointerId;
        mTimes[index] = time;
        if (index >= mLength) mLength = index + 1;
    }

    public void addPointer(final int x, final int y, final int pointerId, final int time) {
        addPointerAt(mLength, x, y, pointerId, time);
    }

    /** Makes this a copy of the other points. */
    public void set(final InputPointers ip) {
        mXCoordinates = Arrays.copyOf(ip.mXCoordinates, ip.mXCoordinates.length);
        mYCoordinates = Arrays.copyOf(ip.mYCoordinates, ip.mYCoordinates.length);
        mPointerIds = Arrays.copyOf(ip.mPointerIds, ip.mPointerIds.length);
        mTimes = Arrays.copyOf(ip.mTimes, ip.mTimes.length);
        mLength = ip.mLength;
    }

    public void copy(final InputPointers ip) {
        set(ip);
    }

    /** Drops the first points, up to index, keeping the rest from the start. */
    public void shift(final int index) {
        if (index <= 0) return;
        final int remaining = Math.max(0, mLength - index);
        System.arraycopy(mXCoordinates, index, mXCoordinates, 0, remaining);
        System.arraycopy(mYCoordinates, index, mYCoordinates, 0, remaining);
        System.arraycopy(mPointerIds, index, mPointerIds, 0, remaining);
        System.arraycopy(mTimes, index, mTimes, 0, remaining);
        mLength = remaining;
    }

    public void reset() {
        mXCoordinates = new int[mDefaultCapacity];
        mYCoordinates = new int[mDefaultCapacity];
        mPointerIds = new int[mDefaultCapacity];
        mTimes = new int[mDefaultCapacity];
        mLength = 0;
    }

    public int getPointerSize() {
        return mLength;
    }

    public int[] getXCoordinates() {
        return mXCoordinates;
    }

    public int[] getYCoordinates() {
        return mYCoordinates;
    }

    public int[] getPointerIds() {
        return mPointerIds;
    }

    public int[] getTimes() {
        return mTimes;
    }

    /** All points as {"x": [...], "y": [...], "pointerIds": [...], "times": [...]}. */
    public JSONObject toJSON() {
        final JSONObject object = new JSONObject();
        final JSONArray xs = new JSONArray();
        final JSONArray ys = new JSONArray();
        final JSONArray ids = new JSONArray();
        final JSONArray times = new JSONArray();
        for (int i = 0; i < mLength; i++) {
            xs.put(mXCoordinates[i]);
            ys.put(mYCoordinates[i]);
            ids.put(mPointerIds[i]);
            times.put(mTimes[i]);
        }
        try {
            object.put("x", xs);
            object.put("y", ys);
            object.put("pointerIds", ids);
            object.put("times", times);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /** The path of a swipe: one [x, y, time] triple for each point. */
    public JSONArray toSwipeJSON() {
        final JSONArray path = new JSONArray();
        for (int i = 0; i < mLength; i++) {
            final JSONArray point = new JSONArray();
            point.put(mXCoordinates[i]);
            point.put(mYCoordinates[i]);
            point.put(mTimes[i]);
            path.put(point);
        }
        return path;
    }

    @Override
    public String toString() {
        return "size=" + mLength + " id=" + Arrays.toString(Arrays.copyOf(mPointerIds, mLength))
                + " time=" + Arrays.toString(Arrays.copyOf(mTimes, mLength))
                + " x=" + Arrays.toString(Arrays.copyOf(mXCoordinates, mLength))
                + " y=" + Arrays.toString(Arrays.copyOf(mYCoordinates, mLength));
    }
}
