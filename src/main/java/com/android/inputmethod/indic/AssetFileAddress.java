package com.android.inputmethod.indic;

import java.io.File;

/**
 * Where a dictionary lies: a file, and the offset and length of the dictionary inside it.
 */
public final class AssetFileAddress {
    public final String mFilename;
    public final long mOffset;
    public final long mLength;

    public AssetFileAddress(final String filename, final long offset, final long length) {
        mFilename = filename;
        mOffset = offset;
        mLength = length;
    }

    /** The whole of a readable file, or null when there is no such file. */
    public static AssetFileAddress makeFromFileName(final String filename) {
        if (null == filename) return null;
        final File f = new File(filename);
        if (!f.isFile()) return null;
        return new AssetFileAddress(filename, 0L, f.length());
    }

    /** A part of a file, or null when the file does not exist. */
    public static AssetFileAddress makeFromFileNameAndOffset(final String filename,
            final long offset, final long length) {
        if (null == filename) return null;
        final File f = new File(filename);
        if (!f.isFile()) return null;
        return new AssetFileAddress(filename, offset, length);
    }

    @Override
    public String toString() {
        return String.format("%s (offset=%d, length=%d)", mFilename, mOffset, mLength);
    }
}
