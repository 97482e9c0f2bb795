// Stand-in of the vivo ad SDK: only what this library calls. Not the vivo SDK.
package com.vivo.ad.nativead;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One served native ad. registerView reports its impression and hands clicks on the container to
 * the listener of the load that delivered it.
 */
public class NativeResponse {

    private final int adType;
    private final int materialMode;
    private final String iconUrl;
    private final List<String> imgUrl;
    private final String title;
    private final String desc;
    private NativeAdListener listener;

    public NativeResponse(int adType, int materialMode, String iconUrl, List<String> imgUrl, String title, String desc) {
        this.adType = adType;
        this.materialMode = materialMode;
        this.iconUrl = iconUrl;
        this.imgUrl = imgUrl;
        this.title = title;
        this.desc = desc;
    }

    /** Set by VivoNativeAd when it delivers this ad. */
    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public int getAdType() {
        return adType;
    }

    public int getMaterialMode() {
        return materialMode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<String> getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public void registerView(ViewGroup container, View clickView, View creativeView) {
        listener.onAdShow(this);
        container.setOnClickListener(v -> listener.onClick(this));
    }
}
