// Stand-in for Xiaomi's global ads SDK (an ad SDK that the registry does not serve; ad services are not
// rebuilt): the options of an ad load.
package com.xiaomi.miglobaladsdk.nativead.api;

import android.app.Activity;

public class LoadConfigBean {
    public int adSize = 1;
    public int bannerWidth = -1;
    public int bannerHeight = -1;
    public boolean isWebBannerSupported;
    public boolean mopubRender;
    public boolean isAdaptiveBanner;
    public Activity initActivity;
    public int mediaAspectRatio;
    public int imgWidth;
    public int nativeAdOptionsAB = NativeAdOptions.ADCHOICES_TOP_RIGHT;

    public interface NativeAdOptions {
        int ADCHOICES_TOP_LEFT = 0;
        int ADCHOICES_TOP_RIGHT = 1;
        int ADCHOICES_BOTTOM_RIGHT = 2;
        int ADCHOICES_BOTTOM_LEFT = 3;
    }

    public static class Builder {
        private final LoadConfigBean bean = new LoadConfigBean();

        public Builder setNativeAdSize(int adSize) {
            bean.adSize = adSize;
            return this;
        }

        public Builder setNativeAdOptionsAB(int options) {
            bean.nativeAdOptionsAB = options;
            return this;
        }

        public Builder setImgWidth(int imgWidth) {
            bean.imgWidth = imgWidth;
            return this;
        }

        public Builder setActivity(Activity activity) {
            bean.initActivity = activity;
            return this;
        }

        public LoadConfigBean build() {
            return bean;
        }
    }
}
