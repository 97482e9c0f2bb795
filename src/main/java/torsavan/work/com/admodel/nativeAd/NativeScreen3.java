/*
 * A FrameLayout that, as soon as it is built, inflates a layout chosen by screen orientation,
 * derives an ad id from the given id and location, and asks VivoNativeAd for a native ad with
 * itself as the NativeAdListener. When the SDK reports a load, the first response is kept, the
 * AdListener hears onAdReady, and showAD then fills the poster, title and description after the
 * container's next layout pass and registers the container with the response. SDK errors, an empty
 * result list and a missing image path all reach the AdListener's onAdFailed. The close button, an
 * ad click and destory each clear and hide the ad area.
 */
package torsavan.work.com.admodel.nativeAd;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import torsavan.work.com.admodel.ChannelTool;
import torsavan.work.com.admodel.MLog;
import torsavan.work.com.admodel.R;
import torsavan.work.com.admodel.interfaceee.AdListener;

public class NativeScreen3 extends FrameLayout implements NativeAdListener {

    /**
     * Each instance keeps the listener it was built with, so its events reach only that listener.
     */
    public AdListener adListener;
    /**
     * Caller's id; getAdId turns it into adId, and onNoAD appends it to the uploaded error log.
     */
    private String id = "";
    /**
     * Stays empty until getAdId runs; loadAD builds its request from it, which is why the
     * constructor calls getAdId before loadAD.
     */
    private String adId = "";
    private String columnId = "0";
    private String mEffect = "0";

    /**
     * Set only in onADLoaded, so showAD returns early until a load has arrived.
     */
    private NativeResponse adItem;
    /**
     * Assigned the same view as web_relative in the constructor, so hiding either one hides the
     * same area.
     */
    private ViewGroup mWebSiteAdView;
    private ImageView img_poster;
    private TextView mAd_Title, mAd_Content;
    private ImageView mClose_image, mClose_image2;
    private Activity myActivity;
    private VivoNativeAd mVivoNativeAd;
    /**
     * The container passed to registerView in every branch of showAD; close clicks hide it.
     */
    private VivoNativeAdContainer ad_view;

    /**
     * Final because it is looked up once in the constructor and never replaced.
     */
    private final LinearLayout web_relative;

    /**
     * Passed with id to ChannelTool.getADID when adId is derived.
     */
    private int location;

    /**
     * Delegates with null attrs, so no XML attributes apply to this layout.
     */
    public NativeScreen3(Activity activity, String id, int location, AdListener listener) {
        this(activity, id, location, listener, null);
    }

    //NativeScreen使用AttributeSet
    public NativeScreen3(Activity activity, String id, int location, AdListener listener, AttributeSet attrs) {
        super(activity, attrs);
        myActivity = activity;
        adListener = listener;
        this.id = id;
        this.location = location;
        // Orientation is read only here, so the portrait or landscape layout chosen at
        // construction stays in place for the life of this view.
        View view;
        if (activity.getResources()
                .getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            // Inflating with a null root drops the XML root's layout params, so addView gives it
            // FrameLayout's default match_parent size.
            view = activity.getLayoutInflater().inflate(R.layout.native_cad_new_layout_portrait, null);
        } else {
            view = activity.getLayoutInflater().inflate(R.layout.native_cad_new_layout, null);
        }
        this.addView(view);
        // Both layouts must define all these ids; a missing one leaves its field null, and showAD
        // would throw on first use.
        img_poster = view.findViewById(R.id.ad_media);
        web_relative = view.findViewById(R.id.native_video_view);
        ad_view = view.findViewById(R.id.ad_view);
        mAd_Title = view.findViewById(R.id.ad_title_text);
        mAd_Content = view.findViewById(R.id.ad_content_text);
        mClose_image = view.findViewById(R.id.native_close);
        mWebSiteAdView = web_relative;
        // Must run before loadAD, since the request is built from adId.
        getAdId();
        loadAD();
    }

    //抬起时记录x,y值
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the up event is recorded, in screen coordinates rather than view-relative ones;
        // every event still goes to super so children get their touches.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mRawX = (int) ev.getRawX();
            mRawY = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Hold the last touch-up position; both are 0 until the first ACTION_UP.
     */
    private int mRawX, mRawY;

    /**
     * Each call creates a new VivoNativeAd and replaces the earlier reference; its results come
     * back through onADLoaded or onNoAD on this object.
     */
    public void loadAD() {
        NativeAdParams.Builder builder = new NativeAdParams.Builder(adId);
        mVivoNativeAd = new VivoNativeAd(myActivity, builder.build(), this);
        mVivoNativeAd.loadAd();
    }

    /**
     * Overwrites adId; a request already started by loadAD keeps the id it was built with.
     */
    public void getAdId() {
        adId = ChannelTool.getADID(id, location);
    }

    /**
     * Branches on getAdType: 1, 2, or any other value. Every branch calls showListener first, so
     * onAdShow reaches the AdListener before any image loads, even if the image path later turns
     * out to be missing and onAdFailed follows.
     */
    private void showAD() {
        if (adItem == null) {
            return;
        }
        Log.i("yswNative", "原生开始展示" + adItem.getAdType());
        if (adItem.getAdType() == 1) {  //网址类
            Log.i("yswNative", "网址类原生开始展示");
            showListener();
            Log.i("test111", "7 mWebSiteAdView  NativeScreen = " + ad_view.isShown());

            // 监听View树变化
            ad_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // removeGlobalOnLayoutListener is the older name of the same call, used only
                    // below Jelly Bean.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ad_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        ad_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    // Mode -1 with a non-empty icon loads the icon. Any other case needs the first
                    // image URL. For example, mode 0 with a null, empty, or blank-first image list
                    // reports "Image path is null" and returns before the title and description
                    // are set.
                    if (adItem.getMaterialMode() == -1 && !adItem.getIconUrl().isEmpty()) {
                        MLog.i("ysw", "xybNativeAdActivity showNoneImageAd");
                        Picasso.with(myActivity)
                                .load(adItem.getIconUrl())
                                .fit()
                                .into(img_poster);
                    } else {
                        if (adItem.getImgUrl() == null || adItem.getImgUrl().isEmpty() || adItem.getImgUrl().get(0).isEmpty()) {
                            adListener.onAdFailed("Image path is null");
                            return;
                        } else {
                            Picasso.with(myActivity)
                                    .load(adItem.getImgUrl().get(0))
                                    .noFade()
                                    .fit()
                                    .into(img_poster);
                        }
                    }
                    // Blank or whitespace-only titles leave the layout's own text.
                    // setSelected(true) is what lets a MARQUEE TextView scroll, and a repeat limit
                    // of -1 makes it scroll without end.
                    if (!isEmpty(adItem.getTitle())) {
                        mAd_Title.setText(adItem.getTitle());
                        mAd_Title.setSelected(true);
                        mAd_Title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        mAd_Title.setMarqueeRepeatLimit(-1);
                        mAd_Title.setFocusable(true);
                    }
                    if (!isEmpty(adItem.getDesc())) {
                        mAd_Content.setText(adItem.getDesc());
                        mAd_Content.setSelected(true);
                        mAd_Content.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        mAd_Content.setMarqueeRepeatLimit(-1);
                        mAd_Content.setFocusable(true);
                    }
                }
            });

            // Set right away, before the layout callback fires; making the views visible is what
            // triggers that layout pass.
            ad_view.setVisibility(VISIBLE);
            mWebSiteAdView.setVisibility(VISIBLE);
            mClose_image.setVisibility(VISIBLE);
            // Tells the AdListener first, then removes the children of web_relative and hides both
            // areas; they stay hidden until something sets them visible again.
            mClose_image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    adListener.onAdClosed();
                    mWebSiteAdView.removeAllViews();
                    mWebSiteAdView.setVisibility(GONE);
                    ad_view.setVisibility(GONE);
                }
            });
            // Only ad_view is passed; the other two arguments are null.
            adItem.registerView(ad_view, null, null);
        } else if (adItem.getAdType() == 2) {   //下载类
            Log.i("yswNative", "下载类原生开始展示");
            showListener();
            // In mode -1 the icon, title and description are set at once, not deferred, and the
            // layout listener here only removes itself.
            if (adItem.getMaterialMode() == -1) {
                Log.i("yswNative", "下载类原生展示1");
                Log.i("zxl", adItem.getIconUrl() + "");
                // 监听View树变化
                ad_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ad_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            ad_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }
                });

                // The icon loads only when its URL is non-empty; this path never falls back to the
                // image list and never reports onAdFailed.
                if (!adItem.getIconUrl().isEmpty()) {
                    Picasso.with(myActivity)
                            .load(adItem.getIconUrl())
                            .fit()
                            .into(img_poster);
                }
                if (!isEmpty(adItem.getTitle())) {
                    mAd_Title.setText(adItem.getTitle());
                    mAd_Title.setSelected(true);
                    mAd_Title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    mAd_Title.setMarqueeRepeatLimit(-1);
                    mAd_Title.setFocusable(true);
                }
                if (!isEmpty(adItem.getDesc())) {
                    mAd_Content.setText(adItem.getDesc());
                    mAd_Content.setSelected(true);
                    mAd_Content.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    mAd_Content.setMarqueeRepeatLimit(-1);
                    mAd_Content.setFocusable(true);
                }
            } else {

                // Fills content after layout in the same way as the type 1 branch. Mode was not -1
                // when this branch was chosen, so the image list check inside decides the poster.
                Log.i("yswNative", "下载类原生展示2");
                // 监听View树变化
                ad_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            ad_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            ad_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }

                        if (adItem.getMaterialMode() == -1 && !adItem.getIconUrl().isEmpty()) {
                            MLog.i("ysw", "xybNativeAdActivity showNoneImageAd" + adItem.getIconUrl());
                            Picasso.with(myActivity)
                                    .load(adItem.getIconUrl())
                                    .fit()
                                    .into(img_poster);
                        } else {
                            if (adItem.getImgUrl() == null || adItem.getImgUrl().isEmpty() || adItem.getImgUrl().get(0).isEmpty()) {
                                adListener.onAdFailed("Image path is null");
                                return;
                            } else {
                                MLog.i("ysw", "xybNativeAdActivity showNoneImageAd" + adItem.getImgUrl().get(0));
                                Picasso.with(myActivity)
                                        .load(adItem.getImgUrl().get(0))
                                        .noFade()
                                        .fit()
                                        .into(img_poster);
                            }
                        }
                        if (!isEmpty(adItem.getTitle())) {
                            mAd_Title.setText(adItem.getTitle());
                            mAd_Title.setSelected(true);
                            mAd_Title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            mAd_Title.setMarqueeRepeatLimit(-1);
                            mAd_Title.setFocusable(true);
                        }
                        if (!isEmpty(adItem.getDesc())) {
                            mAd_Content.setText(adItem.getDesc());
                            mAd_Content.setSelected(true);
                            mAd_Content.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            mAd_Content.setMarqueeRepeatLimit(-1);
                            mAd_Content.setFocusable(true);
                        }
                    }
                });
                // Only this branch sets img_poster visible explicitly; the others rely on its
                // visibility in the layout.
                img_poster.setVisibility(VISIBLE);
            }
            // Logs whether ad_view is shown before its own visibility is set just below.
            Log.e("test111", "7 mWebSiteAdView  NativeScreen = " + ad_view.isShown());

            ad_view.setVisibility(VISIBLE);
            mWebSiteAdView.setVisibility(VISIBLE);
            mClose_image.setVisibility(VISIBLE);
            mClose_image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    adListener.onAdClosed();
                    mWebSiteAdView.removeAllViews();
                    mWebSiteAdView.setVisibility(GONE);
                    ad_view.setVisibility(GONE);
                }
            });
            adItem.registerView(ad_view, null, null);


        } else {
            // Any type other than 1 or 2 is shown the same way as type 1.
            Log.i("yswNative", "第三类原生开始展示");
            showListener();
            // 监听View树变化
            ad_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ad_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        ad_view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    if (adItem.getMaterialMode() == -1 && !adItem.getIconUrl().isEmpty()) {
                        MLog.i("ysw", "xybNativeAdActivity showNoneImageAd");
                        Picasso.with(myActivity)
                                .load(adItem.getIconUrl())
                                .fit()
                                .into(img_poster);
                    } else {
                        if (adItem.getImgUrl() == null || adItem.getImgUrl().isEmpty() || adItem.getImgUrl().get(0).isEmpty()) {
                            adListener.onAdFailed("Image path is null");
                            return;
                        } else {
                            Picasso.with(myActivity)
                                    .load(adItem.getImgUrl().get(0))
                                    .noFade()
                                    .fit()
                                    .into(img_poster);
                        }
                    }
                    if (!isEmpty(adItem.getTitle())) {
                        mAd_Title.setText(adItem.getTitle());
                        mAd_Title.setSelected(true);
                        mAd_Title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        mAd_Title.setMarqueeRepeatLimit(-1);
                        mAd_Title.setFocusable(true);
                    }
                    if (!isEmpty(adItem.getDesc())) {
                        mAd_Content.setText(adItem.getDesc());
                        mAd_Content.setSelected(true);
                        mAd_Content.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        mAd_Content.setMarqueeRepeatLimit(-1);
                        mAd_Content.setFocusable(true);
                    }
                }
            });
            ad_view.setVisibility(VISIBLE);
            mWebSiteAdView.setVisibility(VISIBLE);
            mClose_image.setVisibility(VISIBLE);
            mClose_image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    adListener.onAdClosed();
                    mWebSiteAdView.removeAllViews();
                    mWebSiteAdView.setVisibility(GONE);
                    ad_view.setVisibility(GONE);
                }
            });
            adItem.registerView(ad_view, null, null);
        }
    }

    /**
     * Public entry that forwards to the AdListener's onAdShow; showAD calls it in every branch.
     */
    public void showListener() {
        MLog.i("ysw", "xybNativeScreen onShow");
        adListener.onAdShow();
    }

    /**
     * Public helper forwarding onAdClick; the SDK's onClick callback calls the AdListener directly
     * instead of going through this.
     */
    public void onClickListener() {
        MLog.i("ysw", "xybNativeScreen onClick");
        adListener.onAdClick();
    }

    public void onReadyListener() {
        MLog.i("ysw", "xybNativeScreen onReady");
        adListener.onAdReady();
    }


    //广告拉取到时调用，不代表广告展示了。表示可以显示了
    @Override
    public void onADLoaded(List<NativeResponse> list) {
        // Only index 0 is used. A list of three responses shows the first and ignores the other
        // two. onReadyListener runs before showAD, so onAdReady always comes before onAdShow.
        if (list != null && list.size() > 0 && list.get(0) != null) {
            adItem = list.get(0);
            onReadyListener();   //ysw广告回调
            showAD();
        } else {
            // A null list, an empty list, or a null first entry all land here with one fixed
            // message.
            adListener.onAdFailed("原生广告列表为空");
        }
    }

    //广告出错的时候调用
    @Override
    public void onNoAD(AdError error) {
        // The error message goes to the AdListener, and the code plus id are uploaded as
        // "code|id". For example, code 402 with id "a1" gives "402|a1".
        MLog.i("ysw", "xybNativeScreen onNoAD " + error);
        adListener.onAdFailed(error.getErrorMsg());
        AdModel.upLogProgressGame("ADSDK", error.getErrorCode() + "|" + id);
    }

    //广告展示的时候调用
    @Override
    public void onAdShow(NativeResponse nativeResponse) {
    }

    //广告点击的时候调用
    @Override
    public void onClick(NativeResponse nativeResponse) {
        // Clears and hides web_relative after reporting the click; unlike the close button
        // handler, it leaves ad_view's visibility unchanged.
        adListener.onAdClick();
        mWebSiteAdView.removeAllViews();
        mWebSiteAdView.setVisibility(GONE);
    }

    /**
     * The null check lets it run before the layout is ready; a second call just repeats the same
     * removal and hiding.
     */
    public void destory(){
        if (mWebSiteAdView!=null){
            mWebSiteAdView.removeAllViews();
            mWebSiteAdView.setVisibility(GONE);
        }
    }

    /**
     * Treats null and whitespace-only text as empty. For example, "  " trims to length 0 and
     * returns true, so the title or description keeps its layout text.
     */
    private boolean isEmpty(String s) {
        return (s == null) || (s.trim().length() == 0);
    }
}
