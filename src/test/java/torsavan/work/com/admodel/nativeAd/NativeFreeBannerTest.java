/*
 * These Robolectric tests check that NativeFreeBanner loads the ad served for its position id and
 * fills its image, title and description. They also check that it places its layout top or bottom
 * by the posId argument, sizes it from AdStyleBean, and ends on close, click or destroy. Each step
 * and each failure must be reported to the host listener. The container from returnAdLayout stays
 * gone until the posted load answer runs on Host.idle. The constructor takes a context and an
 * Activity separately, and tests pass the same Activity except where the application context is
 * checked.
 */
package torsavan.work.com.admodel.nativeAd;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.VivoNativeAd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import torsavan.work.com.admodel.AdStyleBean.AdStyleBean;
import torsavan.work.com.admodel.R;

@RunWith(RobolectricTestRunner.class)
public class NativeFreeBannerTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final Host host = new Host();

    /**
     * posId 105 is not 104, so this banner is placed at the bottom.
     */
    private NativeFreeBanner show(NativeResponse served) {
        Host.serve("banner-1", served);
        NativeFreeBanner banner = new NativeFreeBanner(host.activity, host.activity, "banner-1", "105", host);
        host.activity.setContentView(banner);
        Host.idle();
        return banner;
    }

    @Test
    public void loadsShowsAndClosesABanner() throws Exception {
        Host.serve("banner-1", Host.ad(1, 0, "", Host.image(dir.getRoot(), "image")));
        NativeFreeBanner banner = new NativeFreeBanner(host.activity, host.activity, "banner-1", "105", host);
        host.activity.setContentView(banner);
        ViewGroup container = (ViewGroup) banner.returnAdLayout();
        // Gone before the load answer runs; only a loaded ad makes it visible.
        assertEquals(View.GONE, container.getVisibility());

        Host.idle();
        assertEquals(Arrays.asList("ready", "show"), host.heard);
        assertEquals(View.VISIBLE, container.getVisibility());
        // For a banner the image goes into view_icon, whichever branch the ad takes.
        Host.awaitImage((ImageView) banner.findViewById(R.id.view_icon));
        assertEquals("title", Host.text(banner, R.id.view_title));
        assertEquals("desc", Host.text(banner, R.id.view_desc));

        // close_btn is expected to report closed, remove the container's children and hide it.
        banner.findViewById(R.id.close_btn).performClick();
        assertEquals(Arrays.asList("ready", "show", "closed"), host.heard);
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void posId104IsAtTheTopOthersAtTheBottomSizedByAdStyleBean() {
        // AdStyleBean is one shared instance, so its old size is saved here and put back in
        // finally. Otherwise later tests would be built at 300 by 90.
        AdStyleBean style = AdStyleBean.getInstance();
        int width = style.getWidth();
        int height = style.getHeight();
        style.setWidth(300);
        style.setHeight(90);
        try {
            Host.serve("banner-1", Host.ad(1, 0, "", "file:///missing.png"));
            // The host may hand its application context; the SDK still gets the Activity.
            NativeFreeBanner top = new NativeFreeBanner(host.activity.getApplicationContext(), host.activity,
                    "banner-1", "104", host);
            // posId "0" is a non-top value, so this banner sits at the bottom.
            NativeFreeBanner bottom = new NativeFreeBanner(host.activity, host.activity, "banner-1", "0", host);
            // Gravity and size are checked before Host.idle, so they must already be set when
            // construction ends.
            FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) top.findViewById(R.id.banner_width_layout).getLayoutParams();
            FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) bottom.findViewById(R.id.banner_width_layout).getLayoutParams();
            assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, topParams.gravity);
            assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, bottomParams.gravity);
            // The size set on AdStyleBean above is expected on the layout params.
            assertEquals(300, bottomParams.width);
            assertEquals(90, bottomParams.height);

            // Both banners load the same served ad. A missing image file does not stop ready and
            // show.
            Host.idle();
            assertEquals(Arrays.asList("ready", "show", "ready", "show"), host.heard);
        } finally {
            style.setWidth(width);
            style.setHeight(height);
        }
    }

    @Test
    public void eachAdTypeShowsItsImageAndTexts() throws Exception {
        for (NativeResponse served : Host.eachBranch(dir.getRoot())) {
            NativeFreeBanner banner = show(served);
            // Each branch's chosen URL must end up as the bitmap in view_icon.
            Host.awaitImage((ImageView) banner.findViewById(R.id.view_icon));
            assertEquals(Arrays.asList("ready", "show"), host.heard);
            assertEquals("title", Host.text(banner, R.id.view_title));
            assertEquals("desc", Host.text(banner, R.id.view_desc));
            host.heard.clear();
        }

        // A title of one space and a null description must give the fallback texts Ad and
        // Sponsored, so blank text counts as empty.
        NativeFreeBanner blank = show(new NativeResponse(1, 0, "", Arrays.asList(Host.image(dir.getRoot(), "blank")), " ", null));
        Host.awaitImage((ImageView) blank.findViewById(R.id.view_icon));
        assertEquals("Ad", Host.text(blank, R.id.view_title));
        assertEquals("Sponsored", Host.text(blank, R.id.view_desc));
    }

    @Test
    public void clickAndDestroyEndTheBanner() throws Exception {
        NativeFreeBanner banner = show(Host.ad(1, 0, "", Host.image(dir.getRoot(), "image")));
        ViewGroup container = (ViewGroup) banner.returnAdLayout();
        // Clicking the registered container reports click, and the banner is expected to empty and
        // hide it.
        container.performClick();
        assertEquals(Arrays.asList("ready", "show", "click"), host.heard);
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());

        host.heard.clear();
        banner = show(Host.ad(1, 0, "", Host.image(dir.getRoot(), "image")));
        // destroyAd hides the container and reports closed to the listener.
        banner.destroyAd();
        assertEquals(View.GONE, banner.returnAdLayout().getVisibility());
        assertEquals(Arrays.asList("ready", "show", "closed"), host.heard);

        host.heard.clear();
        banner = show(Host.ad(1, 0, "", Host.image(dir.getRoot(), "image")));
        // destroyAd2 also hides the container but reports nothing beyond the earlier ready and
        // show.
        banner.destroyAd2();
        assertEquals(View.GONE, banner.returnAdLayout().getVisibility());
        assertEquals(Arrays.asList("ready", "show"), host.heard);
    }

    @Test
    public void reportsEachFailure() throws Exception {
        // The chosen URL is empty, so the image failure follows ready and show.
        show(Host.ad(1, 0, "", ""));
        assertEquals(Arrays.asList("ready", "show", "failed:Image path is null"), host.heard);

        for (int type = 1; type <= 3; type++) {
            host.heard.clear();
            show(new NativeResponse(type, 0, "", Collections.<String>emptyList(), "title", "desc"));
            assertEquals(Arrays.asList("ready", "show", "failed:Image path is null"), host.heard);
        }

        host.heard.clear();
        // An empty served list reaches onADLoaded. The banner's message text differs from the one
        // NativeFreeAd reports.
        VivoNativeAd.serve("banner-1", Collections.<NativeResponse>emptyList());
        new NativeFreeBanner(host.activity, host.activity, "banner-1", "105", host);
        Host.idle();
        assertEquals(Arrays.asList("failed:获取原生广告列表为空"), host.heard);

        host.heard.clear();
        // Nothing is served under this id, so onNoAD's message is passed on and the code joined
        // with posId 105 is logged under ADSDK.
        new NativeFreeBanner(host.activity, host.activity, "nothing-served", "105", host);
        Host.idle();
        assertEquals(Arrays.asList("failed:no ad for position nothing-served"), host.heard);
        assertEquals(VivoNativeAd.ERROR_NO_AD + "|105", ShadowLog.getLogsForTag("ADSDK").get(0).msg);
    }
}
