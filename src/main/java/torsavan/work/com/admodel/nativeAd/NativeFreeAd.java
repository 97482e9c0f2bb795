/*
 * Shows one vivo native ad inside this FrameLayout and reports its life cycle to an AdListener.
 * The constructor inflates the layout, finds the poster, the ad container and the close button,
 * then starts the load, with this object as the SDK's NativeAdListener. onADLoaded keeps the first
 * response, reports ready and calls showAD. showAD picks a branch by ad type, reports the show,
 * loads the poster with Picasso after a layout pass, shows the views, wires the close button and
 * registers the container with the response. adItem is the state shared by onADLoaded, showAD and
 * the layout callbacks, and failures go to onAdFailed.
 */
package torsavan.work.com.admodel.nativeAd;

import android.app.Activity;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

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

public class NativeFreeAd extends FrameLayout implements NativeAdListener {

    /**
     * Each instance keeps its own listener, so building a second NativeFreeAd leaves the callbacks
     * of the first one with its own caller.
     */
    public AdListener adListener;
    /**
     * Only used by onNoAD, where it is appended to the uploaded error code; adId is the slot id
     * handed to NativeAdParams.Builder.
     */
    private String id = "";
    private String adId = "";
    /**
     * Set in the constructor to the same view as web_relative, so clearing or hiding either name
     * affects one view.
     */
    private ViewGroup mWebSiteAdView;
    private VivoNativeAdContainer ad_view;
    private ImageView img_poster;
    private VivoNativeAd mVivoNativeAd;
    /**
     * Null until onADLoaded gets a non-empty list; showAD does nothing while it is null.
     */
    private NativeResponse adItem;
    private Activity myActivity;
    /**
     * Reset to false at the start of every showAD and set to true by showListener.
     */
    private boolean isSuccessAd;
    private Button button;
    private final ViewGroup web_relative;
    private ImageView mClose_image;


    private String mEffect = "0";
    /**
     * The layout is inflated with a null parent, so its root takes FrameLayout's default
     * match-parent params when added below.
     */
    public NativeFreeAd(Activity activity, String id, String adId, final AdListener adListener, AttributeSet attrs) {
        super(activity, attrs);
        // This runs before loadAD() further down, so the listener is in place before any load
        // callback can reach onAdFailed or onAdReady.
        this.adListener = adListener;
        this.id = id;
        this.adId = adId;
        myActivity = activity;
        View view = myActivity.getLayoutInflater().inflate(R.layout.native_free_ad, null);
        addView(view);

        img_poster = view.findViewById(R.id.ad_media);

        // Read once from the shared AdStyleBean singleton, so later style changes do not reach
        // this poster.
        img_poster.setAlpha(AdStyleBean.getInstance().getAlpha());

        ad_view = view.findViewById(R.id.native_video_view);
        web_relative = view.findViewById(R.id.ad_view);
        mClose_image = view.findViewById(R.id.native_close);
        mWebSiteAdView=web_relative;
        // The load starts as soon as the view is built, so callers never call loadAD first;
        // calling it again builds a new VivoNativeAd that replaces mVivoNativeAd.
        loadAD();
    }


    /**
     * For creating the view in code, with no XML attributes.
     */
    public NativeFreeAd(Activity activity, String id, String adId, final AdListener adListener) {
        this(activity, id, adId, adListener, null);
    }

    //自定义按钮
    private void initJumpBtn() {
        // The button is built only when both sizes are non-zero: width 200 with height 0 gives no
        // button. The X and Y values shift it from where its params place it inside ad_view.
        if (AdStyleBean.getInstance().getBtnHeight() != 0 && AdStyleBean.getInstance().getBtnWidth() != 0) {
            button = new Button(myActivity);
            button.setBackgroundResource(MResource.getIdByName(myActivity, "drawable", "free_ad_btn"));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.width = AdStyleBean.getInstance().getBtnWidth();
            params.height = AdStyleBean.getInstance().getBtnHeight();
            button.setAlpha(AdStyleBean.getInstance().getBtnAlpha());
            button.setLayoutParams(params);
            button.setTranslationY(AdStyleBean.getInstance().getBtnY());
            button.setTranslationX(AdStyleBean.getInstance().getBtnX());
            ad_view.addView(button);
        }
    }


    /**
     * The builder gets only the slot id; results come back through onADLoaded or onNoAD on this
     * object.
     */
    public void loadAD() {
        NativeAdParams.Builder builder = new NativeAdParams.Builder(adId);
        mVivoNativeAd = new VivoNativeAd(myActivity, builder.build(), this);
        mVivoNativeAd.loadAd(); //开始广告的拉取
    }

    /**
     * Types 1 and 2 have their own branches, and every other type goes to the last branch. Each
     * branch calls showListener before the image is fetched, so onAdShow may already have fired
     * when onAdFailed later reports a missing image.
     */
    private void showAD() {
        isSuccessAd = false;

        if (adItem != null) { //广告数据可用，加载广告数据，否则不会加载广告

            Log.i("yswNative", "原生开始展示" +adItem.getAdType());
            if (adItem.getAdType() == 1) {//网址类
                Log.i("yswNative", "网址类原生开始展示");
                showListener();
                Log.i("test111", "7 mWebSiteAdView  NativeScreen = " + ad_view.isShown());
                // The image is fetched in the first global layout pass, after ad_view is made
                // visible below, and the listener removes itself so the fetch runs only once.
                ad_view.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // removeGlobalOnLayoutListener is the name that API levels below
                                // Jelly Bean offer for the same removal.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    ad_view.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                } else {
                                    ad_view.getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                                }
                                // A material mode of -1 with an icon URL shows the icon. In every
                                // other case the first image URL is used, and a missing one is
                                // reported as a failure.
                                if (adItem.getMaterialMode() == -1 && !adItem.getIconUrl().isEmpty()) {
                                    MLog.i("ysw", "xybNativeAdActivity showNoneImageAd");
                                    Picasso.with(myActivity).load(adItem.getIconUrl()).fit().into(img_poster);
                                } else {
                                    if (adItem.getImgUrl() == null || adItem.getImgUrl().isEmpty() || adItem.getImgUrl().get(0).isEmpty()) {
                                        adListener.onAdFailed("Image path is null");
                                        return;
                                    }
                                    Picasso.with(myActivity).load(adItem.getImgUrl().get(0)).fit().into(img_poster);
                                }
                            }
                        });

                // Making the views visible here triggers the layout pass that runs the listener
                // above.
                ad_view.setVisibility(VISIBLE);
                mWebSiteAdView.setVisibility(VISIBLE);
                mClose_image.setVisibility(VISIBLE);
                mClose_image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The caller is told first, then the group's children are removed; a later
                        // showAD on this instance has an empty group to show.
                        adListener.onAdClosed();
                        mWebSiteAdView.removeAllViews();
                        mWebSiteAdView.setVisibility(GONE);
                        ad_view.setVisibility(GONE);
                    }
                });
                // Called after the visibility and close handler are set, so the response gets a
                // container that is already set up.
                adItem.registerView(ad_view, null, null);
            } else if (adItem.getAdType() == 2) {//下载类
                Log.i("yswNative", "下载类原生开始展示");
                showListener();
                // With material mode -1 the icon is loaded at once, not after layout; the layout
                // listener here only removes itself, and an empty icon URL leaves the poster as it
                // was.
                if (adItem.getMaterialMode() == -1) { //无预载图
                    Log.i("yswNative", "下载类原生展示1");
                    Log.i("zxl", "" + adItem.getIconUrl());
                    ad_view.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        ad_view.getViewTreeObserver()
                                                .removeOnGlobalLayoutListener(this);
                                    } else {
                                        ad_view.getViewTreeObserver()
                                                .removeGlobalOnLayoutListener(this);
                                    }
                                }
                            });

                    if (!adItem.getIconUrl().isEmpty()) {
                        Picasso.with(myActivity).load(adItem.getIconUrl()).fit().into(img_poster);

                    }

                } else {
                    // For any other material mode the image is chosen after layout, as in the type
                    // 1 branch.
                    Log.i("yswNative", "下载类原生展示2");
                    ad_view.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        ad_view.getViewTreeObserver()
                                                .removeOnGlobalLayoutListener(this);
                                    } else {
                                        ad_view.getViewTreeObserver()
                                                .removeGlobalOnLayoutListener(this);
                                    }
                                    if (adItem.getMaterialMode() == -1 && !adItem.getIconUrl().isEmpty()) {
                                        MLog.i("ysw", "xybNativeAdActivity showNoneImageAd" + adItem.getIconUrl());
                                        Picasso.with(myActivity).load(adItem.getIconUrl()).fit().into(img_poster);
                                    } else {
                                        if (adItem.getImgUrl() == null || adItem.getImgUrl().isEmpty() || adItem.getImgUrl().get(0).isEmpty()) {
                                            adListener.onAdFailed("Image path is null");
                                            return;
                                        }
                                        MLog.i("ysw", "xybNativeAdActivity showNoneImageAd" + adItem.getImgUrl().get(0));
                                        Picasso.with(myActivity).load(adItem.getImgUrl().get(0)).fit().into(img_poster);
                                    }
                                }
                            });
                    // Only this branch sets the poster visible itself; the others keep whatever
                    // visibility the layout gives it.
                    img_poster.setVisibility(View.VISIBLE);
                }
                Log.e("test111", "7 mWebSiteAdView  NativeScreen = " + ad_view.isShown());
                ad_view.setVisibility(View.VISIBLE);
                mWebSiteAdView.setVisibility(View.VISIBLE);
                mClose_image.setVisibility(View.VISIBLE);
                mClose_image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adListener.onAdClosed();
                        mWebSiteAdView.removeAllViews();
                        mWebSiteAdView.setVisibility(GONE);
                        ad_view.setVisibility(GONE);
                    }
                });
                adItem.registerView(ad_view, null, null);
            } else {//第三类
                Log.i("yswNative", "第三类原生开始展示");
                showListener();

                ad_view.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    ad_view.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                } else {
                                    ad_view.getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                                }
                                if (adItem.getMaterialMode() == -1 && !adItem.getIconUrl().isEmpty()) {
                                    MLog.i("ysw", "xybNativeAdActivity showNoneImageAd");
                                    Picasso.with(myActivity).load(adItem.getIconUrl()).fit().into(img_poster);
                                } else {
                                    if (adItem.getImgUrl() == null || adItem.getImgUrl().isEmpty() || adItem.getImgUrl().get(0).isEmpty()) {
                                        adListener.onAdFailed("Image path is null");
                                        return;
                                    }
                                    Picasso.with(myActivity).load(adItem.getImgUrl().get(0)).fit().into(img_poster);
                                }
                            }
                        });

                ad_view.setVisibility(VISIBLE);
                mWebSiteAdView.setVisibility(VISIBLE);
                mClose_image.setVisibility(VISIBLE);
                mClose_image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adListener.onAdClosed();
                        mWebSiteAdView.removeAllViews();
                        mWebSiteAdView.setVisibility(GONE);
                        ad_view.setVisibility(GONE);
                    }
                });
                adItem.registerView(ad_view, null, null);

            }


        }

    }

    //广告展示
    public void showListener() {
        // The flag is set before the caller is notified.
        isSuccessAd = true;
        adListener.onAdShow();
    }

    //广告点击
    public void onClickListener() {
        // Forwards to the caller only; the SDK's own click callback is onClick below.
        adListener.onAdClick();
    }

    //广告就绪
    public void onReadyListener() {
        adListener.onAdReady();
    }

    public void destory() {
        // This only hides the containers. The SDK object, the registered views and the listener
        // are kept until this view is dropped.
        if (mWebSiteAdView!=null) {
            // Each view is checked for null before it is hidden.
            mWebSiteAdView.setVisibility(GONE);
        }
        if (ad_view!=null) {
            ad_view.setVisibility(GONE);
        }
    }


    public void clickNativeAd() {

    }


    /**
     * true keeps a stable layout with sticky immersive mode; false adds the fullscreen flags,
     * which hide the status bar and let content lay out under it.
     */
    private void setStatusBarVisible(boolean show) {
        if (show) {
            myActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            myActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onADLoaded(List<NativeResponse> list) {
        // Only the first response is used: with three responses, index 0 is kept and the rest are
        // ignored.
        if (list != null && list.size() > 0 && list.get(0) != null) {  //可以在回调中获取广告数据信息
            adItem = list.get(0); //内容变量，用于获取广告物料信息
            // onAdReady reaches the caller before showAD sends onAdShow.
            onReadyListener();
            showAD();
        } else {
            // A null list, an empty list or a null first entry all end here.
            adListener.onAdFailed("原生广告列表为空");
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        MLog.i("ysw", "xybNativeScreen onNoAD " + adError);
        // The caller gets the SDK message, while the upload gets the error code, a "|" and id, for
        // example code 40 with id "home" gives "40|home".
        adListener.onAdFailed(adError.getErrorMsg());
        AdModel.upLogProgressGame("ADSDK", adError.getErrorCode()+"|" + id);
    }

    @Override
    public void onClick(NativeResponse nativeResponse) {

        adListener.onAdClick();
        // After a click, only mWebSiteAdView is cleared and hidden; ad_view keeps its visibility.
        mWebSiteAdView.removeAllViews();
        mWebSiteAdView.setVisibility(GONE);

    }

    @Override
    public void onAdShow(NativeResponse nativeResponse) {

    }


    /**
     * Returns the inner container registered with the response, not this FrameLayout.
     */
    public View returnAdLayout() {
        return ad_view;
    }

}
