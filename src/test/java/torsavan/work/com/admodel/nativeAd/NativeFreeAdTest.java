/*
 * These Robolectric tests check that NativeFreeAd loads the ad served for its position id and
 * reports ready and show to its own listener. They also check that it loads the image the ad's
 * type chooses, and that it reports close, click and each failure. Each test first serves ads
 * through VivoNativeAd.serve and then builds the view. The load answer is posted to the main
 * looper, so listener events appear only after Host.idle and never during construction. Images are
 * PNG files written into a temporary folder per test.
 */
package torsavan.work.com.admodel.nativeAd;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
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

import torsavan.work.com.admodel.R;

@RunWith(RobolectricTestRunner.class)
public class NativeFreeAdTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final Host host = new Host();

    /**
     * Serves one ad under free-1 and builds the ad for slot a1. It attaches the ad to the activity
     * and idles the looper, so the load has been answered before the ad is returned.
     */
    private NativeFreeAd show(NativeResponse served) {
        Host.serve("free-1", served);
        NativeFreeAd ad = new NativeFreeAd(host.activity, "a1", "free-1", host);
        host.activity.setContentView(ad);
        Host.idle();
        return ad;
    }

    @Test
    public void loadsShowsAndClosesAnAd() throws Exception {
        Host.serve("free-1", Host.ad(1, 0, "", Host.image(dir.getRoot(), "poster")));
        NativeFreeAd ad = new NativeFreeAd(host.activity, "a1", "free-1", host);
        host.activity.setContentView(ad);
        // Nothing is heard yet, because the posted load answer has not run.
        assertEquals(Collections.emptyList(), host.heard);

        Host.idle();
        assertEquals(Arrays.asList("ready", "show"), host.heard);
        View container = ad.findViewById(R.id.native_video_view);
        View close = ad.findViewById(R.id.native_close);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        // Image loading runs apart from the listener events, so it is awaited separately.
        Host.awaitImage((ImageView) ad.findViewById(R.id.ad_media));

        // Close is expected to report closed and to hide the container.
        close.performClick();
        assertEquals(Arrays.asList("ready", "show", "closed"), host.heard);
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void eachAdReportsToItsOwnListener() {
        // Both loads get the same NativeResponse object from the shared served list. Each host
        // must still hear exactly one ready and one show of its own.
        Host other = new Host();
        Host.serve("free-1", Host.ad(1, 0, "", "file:///missing.png"));
        new NativeFreeAd(host.activity, "a1", "free-1", host);
        new NativeFreeAd(other.activity, "a1", "free-1", other);
        Host.idle();
        assertEquals(Arrays.asList("ready", "show"), host.heard);
        assertEquals(Arrays.asList("ready", "show"), other.heard);
    }

    @Test
    public void eachAdTypeShowsTheIconOrTheFirstImage() throws Exception {
        // In each branch ad only the URL that the branch should pick names a real file, so
        // awaitImage passes only when the right URL was chosen.
        for (NativeResponse served : Host.eachBranch(dir.getRoot())) {
            NativeFreeAd ad = show(served);
            Host.awaitImage((ImageView) ad.findViewById(R.id.ad_media));
            assertEquals(View.VISIBLE, ad.findViewById(R.id.native_close).getVisibility());
            assertEquals(Arrays.asList("ready", "show"), host.heard);
            // The shared list is cleared so the next branch's events are checked alone.
            host.heard.clear();
        }
    }

    @Test
    public void clickOnTheRegisteredContainerClearsTheAdAndDestoryHidesIt() throws Exception {
        NativeFreeAd ad = show(Host.ad(1, 0, "", Host.image(dir.getRoot(), "poster")));
        // ad_view is the content that a click is expected to empty and hide.
        ViewGroup content = (ViewGroup) ad.findViewById(R.id.ad_view);

        // returnAdLayout gives the container the ad was registered on, and clicking it runs the
        // click handler that registerView set.
        ad.returnAdLayout().performClick();
        assertEquals(Arrays.asList("ready", "show", "click"), host.heard);
        assertEquals(0, content.getChildCount());
        assertEquals(View.GONE, content.getVisibility());

        // destory, spelled as in the class, is expected to leave the registered container gone.
        ad.destory();
        assertEquals(View.GONE, ad.returnAdLayout().getVisibility());
    }

    @Test
    public void reportsEachFailure() throws Exception {
        // The chosen URL is empty, so the image step fails after ready and show have already been
        // reported.
        show(Host.ad(1, 0, "", ""));
        assertEquals(Arrays.asList("ready", "show", "failed:Image path is null"), host.heard);

        // An empty image list gives the same failure for every type from 1 to 3.
        for (int type = 1; type <= 3; type++) {
            host.heard.clear();
            show(new NativeResponse(type, 0, "", Collections.<String>emptyList(), "title", "desc"));
            assertEquals(Arrays.asList("ready", "show", "failed:Image path is null"), host.heard);
        }

        host.heard.clear();
        // An empty served list still reaches onADLoaded. The ad then reports its own empty-list
        // message, with no ready or show.
        VivoNativeAd.serve("free-1", Collections.<NativeResponse>emptyList());
        new NativeFreeAd(host.activity, "a1", "free-1", host);
        Host.idle();
        assertEquals(Arrays.asList("failed:原生广告列表为空"), host.heard);

        host.heard.clear();
        // A position with nothing served gets onNoAD. Its message is passed on as the failure, and
        // the error code joined by a bar to slot a1 is logged under ADSDK.
        new NativeFreeAd(host.activity, "a1", "nothing-served", host);
        Host.idle();
        assertEquals(Arrays.asList("failed:no ad for position nothing-served"), host.heard);
        assertEquals(VivoNativeAd.ERROR_NO_AD + "|a1", ShadowLog.getLogsForTag("ADSDK").get(0).msg);
    }
}
