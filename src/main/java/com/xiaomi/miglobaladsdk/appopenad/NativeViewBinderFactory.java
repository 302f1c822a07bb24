/*
 * Builds a new NativeViewBinder on each call. It maps the open-ad layout's views to their roles:
 * parent, title, body, media, icon, call-to-action, dislike, ad-choices container and yd
 * container.
 */
package com.xiaomi.miglobaladsdk.appopenad;

import com.xiaomi.miglobaladsdk.R;
import com.xiaomi.miglobaladsdk.nativead.streamad.NativeViewBinder;

public class NativeViewBinderFactory {
    public static NativeViewBinder createViewBinder() {
        return new NativeViewBinder.Builder(R.layout.style_open_ad_5_13_1_layout)
                .parentId(R.id.ll_adView)
                .titleId(R.id.tv_title)
                .summaryId(R.id.tv_body)
                .mediaId(R.id.mv_media)
                .iconId(R.id.iv_icon)
                .callToActionId(R.id.bt_cta)
                .dislikeId(R.id.tv_adx)
                .adChoicesContainerId(R.id.ad_choices_container)
                .ydAdContainer(R.id.yd_container)
                .build();
    }
}
