package com.lorlemex.keyboard.content.stickers.model.stickerPackModel;

/**
 * A sticker's tiny and medium image in one format. Each image has the finished sticker
 * (getStickerUrl) and the url to draw custom text on (getUrl: the image without text when the
 * server has one, else the sticker).
 */
public class StickerImages {

    private final Image tinyImage;
    private final Image mediumImage;

    StickerImages(Image tinyImage, Image mediumImage) {
        this.tinyImage = tinyImage;
        this.mediumImage = mediumImage;
    }

    public Image getTinyImage() {
        return tinyImage;
    }

    public Image getMediumImage() {
        return mediumImage;
    }

    static Image image(String stickerUrl, String withoutTextUrl) {
        return stickerUrl == null && withoutTextUrl == null ? null : new Image(stickerUrl, withoutTextUrl);
    }

    public static class Image {
        private final String stickerUrl;
        private final String withoutTextUrl;

        Image(String stickerUrl, String withoutTextUrl) {
            this.stickerUrl = stickerUrl;
            this.withoutTextUrl = withoutTextUrl;
        }

        public String getUrl() {
            return withoutTextUrl != null ? withoutTextUrl : stickerUrl;
        }

        public String getStickerUrl() {
            return stickerUrl;
        }
    }

    /** The medium image, shown in a pack's grid and sent. */
    public Image getPreviewImage() {
        return mediumImage;
    }

    /** The tiny image. */
    public Image getThumbnailImage() {
        return tinyImage;
    }
}
