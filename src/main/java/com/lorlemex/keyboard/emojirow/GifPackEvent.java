package com.lorlemex.keyboard.emojirow;

/**
 * Event-bus message about one GIF pack's download: the pack, its DownloadStatus, whether the step
 * succeeded and the store banner position it came from (-1 for none).
 */
public class GifPackEvent {

    private final boolean success;
    private final int packId;
    private final int status;
    private final int bannerPosition;

    public GifPackEvent(boolean success, int packId, int status, int bannerPosition) {
        this.success = success;
        this.packId = packId;
        this.status = status;
        this.bannerPosition = bannerPosition;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getPackId() {
        return packId;
    }

    public int getStatus() {
        return status;
    }

    public int getBannerPosition() {
        return bannerPosition;
    }
}
