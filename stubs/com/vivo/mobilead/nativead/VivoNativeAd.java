// Stand-in of the vivo ad SDK: only what this library calls. Not the vivo SDK.
package com.vivo.mobilead.nativead;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the ads served for a position id. Nothing is served until a caller sets it with serve;
 * a position id with nothing served answers with a no-ad error.
 */
public class VivoNativeAd {

    public static final int ERROR_NO_AD = 40218;

    private static final Map<String, List<NativeResponse>> served = new HashMap<>();

    private final NativeAdParams params;
    private final NativeAdListener listener;

    public VivoNativeAd(Activity activity, NativeAdParams params, NativeAdListener listener) {
        this.params = params;
        this.listener = listener;
    }

    /** Sets the ads that a load for the position id gets, or none when ads is null. */
    public static void serve(String positionId, List<NativeResponse> ads) {
        served.put(positionId, ads);
    }

    /** Answers later on the main thread, never inside this call. */
    public void loadAd() {
        final List<NativeResponse> ads = served.get(params.getPositionId());
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ads == null) {
                listener.onNoAD(new AdError(ERROR_NO_AD, "no ad for position " + params.getPositionId()));
                return;
            }
            for (NativeResponse ad : ads) {
                if (ad != null) {
                    ad.setListener(listener);
                }
            }
            listener.onADLoaded(ads);
        });
    }
}
