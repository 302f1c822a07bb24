// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): a banner size.
package com.xiaomi.miglobaladsdk.bannerad;

public class BannerAdSize {
    private final int width;
    private final int height;

    public BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
