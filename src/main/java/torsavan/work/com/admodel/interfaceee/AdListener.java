package torsavan.work.com.admodel.interfaceee;

/**
 * What a native ad view reports to the host. The host hands its own implementation in.
 */
public interface AdListener {

    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClosed();

    /**
     * In tests, msg is either the SDK's error text or "Image path is null".
     */
    void onAdFailed(String msg);
}
