/*
 * Shows one vivo native ad as a banner pinned to the top or bottom of this RelativeLayout. The
 * constructor inflates and sizes a layout, then starts an ad request through initData. The
 * container stays hidden until the SDK answers. The SDK replies through onADLoaded or onNoAD on
 * this object. A successful load stores the first response in adItem, and showAD fills the icon or
 * image, title and description, shows the container and close button, and registers the container
 * with the response. Ready, show, click, close and failure events reach the caller only through
 * the AdListener given to the constructor, via the small forwarding methods.
 */
package torsavan.work.com.admodel.nativeAd;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.List;

import torsavan.work.com.admodel.AdModel;
import torsavan.work.com.admodel.AdStyleBean.AdStyleBean;
import torsavan.work.com.admodel.MLog;
import torsavan.work.com.admodel.MResource;
import torsavan.work.com.admodel.R;
import torsavan.work.com.admodel.interfaceee.AdListener;

/**
 * vivo原生广告banner
 */

public class NativeFreeBanner extends RelativeLayout implements NativeAdListener {

    /**
     * Created in initData with this object as its listener, so its load results arrive in
     * onADLoaded and onNoAD below.
     */
    private VivoNativeAd mVivoNativeAd;
    private Context mContext;
    private Activity mActivity;
    /**
     * Chooses the top or bottom layout in the constructor and is appended to the error code that
     * onNoAD uploads.
     */
    private String positionId = "";
    private String columnId = "0";
    /**
     * Ad unit id passed to NativeAdParams.Builder in initData.
     */
    private String adId = "";

    private ViewGroup mAdViewContainer;
    /**
     * Holds the rendered ad. It is hidden, shown, emptied and registered with the response by the
     * methods below, and returnAdLayout hands it to callers.
     */
    private VivoNativeAdContainer mNativeAdContainer;
    /**
     * Only gets its background here, from a drawable looked up by the name fake_close at runtime;
     * no click handler is attached.
     */
    private ImageView mFakeCloseBtn;

    /**
     * Set only in onADLoaded, before showAD runs; showAD returns early while it is still null.
     */
    private NativeResponse adItem;
    /**
     * Hidden or shown by the layout until showAD makes it visible and attaches the close handler.
     */
    ImageView closeBtn;
    ImageView logoImageView;

    /**
     * Inflated root of the chosen layout; every findViewById in showAD searches inside it.
     */
    View view;
    /**
     * Receives every outcome; it is dereferenced without a null check, so it must be non-null.
     */
    private AdListener adListener;

    /**
     * Convenience form that passes null attributes to the full constructor.
     */
    public NativeFreeBanner(Context context, Activity activity, String adId, String posId, AdListener adListener) {
        this(context, activity, null, adId, posId, adListener);
    }

    /**
     * Builds the views first and then starts the request, because onADLoaded and showAD rely on
     * view, the containers and closeBtn already being set.
     */
    public NativeFreeBanner(Context context, Activity activity, AttributeSet attrs, String adId, String posId, AdListener adListener) {
        super(context, attrs);
        mContext = context;
        mActivity = activity;
        // Read only for the log line below; it does not affect sizing.
        int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
        Log.i("yswwwwwwbanner", "获取到屏幕高度像素：" + screenHeight);
        this.adId = adId;
        this.adListener = adListener;
        this.positionId = posId;
        // The exact string "104" selects the top layout with TOP gravity; any other value, such as
        // "105", selects the bottom layout with BOTTOM gravity. posId must be non-null because
        // equals is called on it.
        if (posId.equals("104")) {
            view = mActivity.getLayoutInflater().inflate(R.layout.native_banner_free_top, null);
            mAdViewContainer = view.findViewById(R.id.view_ad_container);
            mNativeAdContainer = view.findViewById(R.id.view_ad_container_total);
            closeBtn = view.findViewById(R.id.close_btn);
            logoImageView = view.findViewById(R.id.ad_logo);
            mFakeCloseBtn = view.findViewById(R.id.fake_close_btn);
            mFakeCloseBtn.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "fake_close"));
            // The ad container wraps its content, so its size comes from the width layout set
            // below.
            mNativeAdContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            RelativeLayout relativeLayout = view.findViewById(R.id.banner_width_layout);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);// 创建布局管理对象
            // Width and height come from the shared AdStyleBean singleton and replace the
            // WRAP_CONTENT values passed to the constructor.
            params.width = AdStyleBean.getInstance().getWidth();
            params.height = AdStyleBean.getInstance().getHeight();
            // Centers the banner horizontally and pins it to the top edge.
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            relativeLayout.setLayoutParams(params);
        } else {
            view = mActivity.getLayoutInflater().inflate(R.layout.native_banner_free_bottom, null);
            mAdViewContainer = view.findViewById(R.id.view_ad_container);
            mNativeAdContainer = view.findViewById(R.id.view_ad_container_total);
            closeBtn = view.findViewById(R.id.close_btn);
            logoImageView = view.findViewById(R.id.ad_logo);
            mFakeCloseBtn = view.findViewById(R.id.fake_close_btn);
            mFakeCloseBtn.setBackgroundResource(MResource.getIdByName(mActivity, "drawable", "fake_close"));
            mNativeAdContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            RelativeLayout relativeLayout = view.findViewById(R.id.banner_width_layout);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);// 创建布局管理对象
            params.width = AdStyleBean.getInstance().getWidth();
            params.height = AdStyleBean.getInstance().getHeight();
            // Mirror of the top branch, except that the banner is pinned to the bottom edge.
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            relativeLayout.setLayoutParams(params);
        }

        // The view is attached and the request started, then the container is hidden, so nothing
        // shows until showAD sets it VISIBLE.
        addView(view);
        initData();
        mNativeAdContainer.setVisibility(GONE);
    }


    /**
     * 加载广告
     */
    private void initData() {
        // Only the ad unit id is configured; the builder's other settings keep their defaults.
        NativeAdParams.Builder builder = new NativeAdParams.Builder(adId);
        NativeAdParams adParams = builder.build();
        // Uses the Activity rather than mContext and passes this object as the NativeAdListener.
        mVivoNativeAd = new VivoNativeAd(mActivity, adParams, this);
        // 广告加载成功，回调onADLoaded()
        mVivoNativeAd.loadAd();
    }

    /**
     * Branches on the ad type: 1, 2, and any other value. Each branch calls showListener first, so
     * onAdShow fires before any image loads. Each branch binds the image and text, makes the
     * container and close button visible, and registers the container.
     */
    private void showAD() {
        if (adItem == null) {
            return;
        }
        Log.i("yswNative", "原生开始展示" + adItem.getAdType());
        if (adItem.getAdType() == 1) {//广告类型 1.网址，2.其他（如下载类）
            Log.i("yswNative", "网址类原生开始展示");
            showListener();
            // Image and text binding waits for the next layout pass. The listener removes itself
            // first, so binding runs only once.
            mNativeAdContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeOnGlobalLayoutListener exists from API 16; older versions only have
                    // the older method name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mNativeAdContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mNativeAdContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // Material mode -1 with a non-empty icon URL shows the icon. Every other case
                    // uses the first image URL; a null or empty list counts as an empty URL.
                    if (adItem.getMaterialMode() == -1 && !adItem.getIconUrl().isEmpty()) {
                        MLog.i("ysw", "xybNativeAdActivity showNoneImageAd");
                        ImageView mainImage = view.findViewById(R.id.view_icon);
                        Picasso.with(mActivity).load(adItem.getIconUrl()).fit().into(mainImage);
                    } else {
                        if (adItem.getImgUrl() == null || adItem.getImgUrl().isEmpty() || adItem.getImgUrl().get(0).isEmpty()) {
                            // This failure is reported from inside the layout callback, after
                            // onAdShow has already fired and the container has been made visible;
                            // the title and description are then left unset.
                            adListener.onAdFailed("Image path is null");
                            return;
                        }
                        ImageView mainImage = view.findViewById(R.id.view_icon);
                        // noFade shows the main image without Picasso's fade-in, and fit scales it
                        // to the ImageView's measured size, which is why the load waits for
                        // layout.
                        Picasso.with(mActivity).load(adItem.getImgUrl().get(0)).noFade().fit().into(mainImage);
                    }
                    // isEmpty treats null and whitespace-only text as empty; for example, a title
                    // of "  " is skipped and the view keeps its layout text.
                    if (!isEmpty(adItem.getTitle())) {
                        TextView ad_title = view.findViewById(R.id.view_title);
                        ad_title.setText(adItem.getTitle());
                        // A TextView's marquee scrolls only while selected, and the repeat limit
                        // of -1 makes it scroll forever.
                        view.findViewById(R.id.view_title).setSelected(true);
                        ((TextView) view.findViewById(R.id.view_title)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        ((TextView) view.findViewById(R.id.view_title)).setMarqueeRepeatLimit(-1);
                        view.findViewById(R.id.view_title).setFocusable(true);
                    }
                    if (!isEmpty(adItem.getDesc())) {
                        TextView ad_des = view.findViewById(R.id.view_desc);
                        ad_des.setText(adItem.getDesc());
                        view.findViewById(R.id.view_desc).setSelected(true);
                        ((TextView) view.findViewById(R.id.view_desc)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        ((TextView) view.findViewById(R.id.view_desc)).setMarqueeRepeatLimit(-1);
                        view.findViewById(R.id.view_desc).setFocusable(true);
                    }
                }
            });
            // Making the container visible triggers the layout pass that runs the listener above.
            mNativeAdContainer.setVisibility(VISIBLE);
            closeBtn.setVisibility(VISIBLE);
            // Closing reports onAdClosed and then removes the container's children. A second
            // showAD on this instance would therefore find no inflated children to fill.
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    adListener.onAdClosed();
                    mNativeAdContainer.removeAllViews();
                    mNativeAdContainer.setVisibility(GONE);
                }
            });
            // Hands the container to the response, which reports clicks back through onClick
            // below.
            adItem.registerView(mNativeAdContainer, null, null);
        } else if (adItem.getAdType() == 2) {//广告类型 1.网址，2.其他（如下载类）
            Log.i("yswNative", "下载类原生开始展示");
            showListener();
            // With material mode -1, the icon and text are bound at once rather than after layout;
            // this listener does nothing except remove itself.
            if (adItem.getMaterialMode() == -1) {
                Log.i("yswNative", "下载类原生展示1");
                Log.i("zxl", "" + adItem.getIconUrl());
                mNativeAdContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mNativeAdContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mNativeAdContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });
                // An empty icon URL leaves the image unset, and unlike the other paths no failure
                // is reported.
                if (!adItem.getIconUrl().isEmpty()) {
                    ImageView mainImage = view.findViewById(R.id.view_icon);
                    Picasso.with(mActivity).load(adItem.getIconUrl()).fit().into(mainImage);
                }
                if (!isEmpty(adItem.getTitle())) {
                    TextView ad_title = view.findViewById(R.id.view_title);
                    ad_title.setText(adItem.getTitle());
                    view.findViewById(R.id.view_title).setSelected(true);
                    ((TextView) view.findViewById(R.id.view_title)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    ((TextView) view.findViewById(R.id.view_title)).setMarqueeRepeatLimit(-1);
                    view.findViewById(R.id.view_title).setFocusable(true);
                }
                if (!isEmpty(adItem.getDesc())) {
                    TextView ad_des = view.findViewById(R.id.view_desc);
                    ad_des.setText(adItem.getDesc());
                    view.findViewById(R.id.view_desc).setSelected(true);
                    ((TextView) view.findViewById(R.id.view_desc)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    ((TextView) view.findViewById(R.id.view_desc)).setMarqueeRepeatLimit(-1);
                    view.findViewById(R.id.view_desc).setFocusable(true);
                }
            } else {
                // The outer test has ruled out material mode -1, so the first condition inside
                // this listener is false and the first image URL is always used.
                Log.i("yswNative", "下载类原生展示2");
                mNativeAdContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mNativeAdContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            mNativeAdContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        if (adItem.getMaterialMode() == -1 && !adItem.getIconUrl().isEmpty()) {
                            MLog.i("ysw", "xybNativeAdActivity showNoneImageAd" + adItem.getIconUrl());
                            ImageView mainImage = view.findViewById(R.id.view_icon);
                            Picasso.with(mActivity).load(adItem.getIconUrl()).fit().into(mainImage);
                        } else {
                            if (adItem.getImgUrl() == null || adItem.getImgUrl().isEmpty() || adItem.getImgUrl().get(0).isEmpty()) {
                                adListener.onAdFailed("Image path is null");
                                return;
                            }
                            MLog.i("ysw", "xybNativeAdActivity showNoneImageAd" + adItem.getImgUrl().get(0));
                            ImageView mainImage = view.findViewById(R.id.view_icon);
                            Picasso.with(mActivity).load(adItem.getImgUrl().get(0)).noFade().fit().into(mainImage);
                        }
                        if (!isEmpty(adItem.getTitle())) {
                            TextView ad_title = view.findViewById(R.id.view_title);
                            ad_title.setText(adItem.getTitle());
                            view.findViewById(R.id.view_title).setSelected(true);
                            ((TextView) view.findViewById(R.id.view_title)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            ((TextView) view.findViewById(R.id.view_title)).setMarqueeRepeatLimit(-1);
                            view.findViewById(R.id.view_title).setFocusable(true);
                        }
                        if (!isEmpty(adItem.getDesc())) {
                            TextView ad_des = view.findViewById(R.id.view_desc);
                            ad_des.setText(adItem.getDesc());
                            view.findViewById(R.id.view_desc).setSelected(true);
                            ((TextView) view.findViewById(R.id.view_desc)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            ((TextView) view.findViewById(R.id.view_desc)).setMarqueeRepeatLimit(-1);
                            view.findViewById(R.id.view_desc).setFocusable(true);
                        }
                    }
                });
                // This and the setVisibility after this if-else both run on this path; the later
                // call also covers the mode -1 path, which never sets VISIBLE itself.
                mNativeAdContainer.setVisibility(VISIBLE);
            }
            // isShown also depends on the ancestors' visibility, so this log can print false while
            // the container itself is VISIBLE.
            Log.e("test111", "7 mWebSiteAdView  NativeScreen = " + mNativeAdContainer.isShown());

            mNativeAdContainer.setVisibility(VISIBLE);
            closeBtn.setVisibility(VISIBLE);
            // Same close handling as the type-1 branch.
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    adListener.onAdClosed();
                    mNativeAdContainer.removeAllViews();
                    mNativeAdContainer.setVisibility(GONE);
                }
            });
            // Registration happens after the close handler is set, as in the other two branches.
            adItem.registerView(mNativeAdContainer, null, null);
        } else {//第三类广告
            Log.i("yswNative", "第三类原生开始展示");
            showListener();
            mNativeAdContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mNativeAdContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mNativeAdContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    if (adItem.getMaterialMode() == -1 && !adItem.getIconUrl().isEmpty()) {
                        MLog.i("ysw", "xybNativeAdActivity showNoneImageAd");
                        ImageView mainImage = view.findViewById(R.id.view_icon);
                        Picasso.with(mActivity).load(adItem.getIconUrl()).fit().into(mainImage);
                    } else {
                        if (adItem.getImgUrl() == null || adItem.getImgUrl().isEmpty() || adItem.getImgUrl().get(0).isEmpty()) {
                            adListener.onAdFailed("Image path is null");
                            return;
                        }
                        ImageView mainImage = view.findViewById(R.id.view_icon);
                        Picasso.with(mActivity).load(adItem.getImgUrl().get(0)).noFade().fit().into(mainImage);
                    }
                    if (!isEmpty(adItem.getTitle())) {
                        TextView ad_title = view.findViewById(R.id.view_title);
                        ad_title.setText(adItem.getTitle());
                        view.findViewById(R.id.view_title).setSelected(true);
                        ((TextView) view.findViewById(R.id.view_title)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        ((TextView) view.findViewById(R.id.view_title)).setMarqueeRepeatLimit(-1);
                        view.findViewById(R.id.view_title).setFocusable(true);
                    }

                    if (!isEmpty(adItem.getDesc())) {
                        TextView ad_des = view.findViewById(R.id.view_desc);
                        ad_des.setText(adItem.getDesc());
                        view.findViewById(R.id.view_desc).setSelected(true);
                        ((TextView) view.findViewById(R.id.view_desc)).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        ((TextView) view.findViewById(R.id.view_desc)).setMarqueeRepeatLimit(-1);
                        view.findViewById(R.id.view_desc).setFocusable(true);
                    }
                }
            });
            // As in type 1, this visibility change triggers the layout pass that runs the binding
            // listener.
            mNativeAdContainer.setVisibility(VISIBLE);

            closeBtn.setVisibility(VISIBLE);
            closeBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    adListener.onAdClosed();
                    mNativeAdContainer.removeAllViews();
                    mNativeAdContainer.setVisibility(GONE);
                }
            });
            // Registers the container so that the SDK's onClick reaches this object.
            adItem.registerView(mNativeAdContainer, null, null);
        }

    }

    /**
     * Forwarding methods that turn internal steps into AdListener events; showAD calls
     * showListener, and the SDK callbacks call the others.
     */
    public void closeListener() {
        adListener.onAdClosed();
    }

    public void showListener() {
        adListener.onAdShow();
    }

    public void onClickListener() {
        adListener.onAdClick();
    }

    public void onReadyListener() {
        adListener.onAdReady();
    }

    /**
     * Returns only the inner ad container, not this RelativeLayout or the inflated root.
     */
    public View returnAdLayout() {
        return mNativeAdContainer;
    }

    /**
     * Hides the container and reports a close; the views and the VivoNativeAd object are kept.
     */
    public void destroyAd() {
        mNativeAdContainer.setVisibility(GONE);
        closeListener();
    }

    /**
     * Same as destroyAd, but the listener is not told.
     */
    public void destroyAd2() {
        mNativeAdContainer.setVisibility(GONE);
    }

    /**
     * Called by the SDK with the load result. A null list, an empty list or a null first entry
     * reports a failure and stops. Otherwise the first response is used and any others are
     * ignored. onAdReady fires before showAD, so callers get ready and then show.
     */
    @Override
    public void onADLoaded(List<NativeResponse> list) {
        if (list == null || list.size() <= 0 || list.get(0) == null) {
            MLog.i("ysw", "xybNativeBanner onNoAD ");
            adListener.onAdFailed("获取原生广告列表为空");
            return;
        }
        onReadyListener();
        adItem = list.get(0);
        showAD();
    }

    /**
     * Reports the SDK's message to the listener and uploads the error code joined with positionId;
     * for example, code 5 at position "104" is sent as "5|104".
     */
    @Override
    public void onNoAD(AdError adError) {
        MLog.i("ysw", "xybNativeBanner onNoAD " + adError);
        adListener.onAdFailed(adError.getErrorMsg());
        AdModel.upLogProgressGame("ADSDK", adError.getErrorCode() + "|" + positionId);
    }

    /**
     * Left empty because showAD already reports onAdShow through showListener.
     */
    @Override
    public void onAdShow(NativeResponse response) {

    }

    /**
     * A click is forwarded and then the banner clears and hides its container, so the ad
     * disappears after one click; onAdClosed is not sent.
     */
    @Override
    public void onClick(NativeResponse response) {
        onClickListener();
        mNativeAdContainer.removeAllViews();
        mNativeAdContainer.setVisibility(View.GONE);
    }

    /**
     * 判断是否为空字符串  true为空
     */
    private boolean isEmpty(String str) {
        // trim strips the whitespace at both ends before the length check, so " " and "\n" count
        // as empty while " a " does not.
        return str == null || str.trim().length() == 0;
    }
}
