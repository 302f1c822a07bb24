package com.lorlemex.keyboard.content.gifs.adapter;

/**
 * Download state of a GIF pack, as shown on its download button and sent in GifPackEvent.
 */
public final class DownloadStatus {
    public static final int NOT_DOWNLOADED = 0;
    public static final int DOWNLOADING = 1;
    public static final int DOWNLOADED = 2;
    public static final int FAILED = 3;
    public static final int DOWNLOAD_FAILED = FAILED;

    private DownloadStatus() {
    }
}
