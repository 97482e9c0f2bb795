/*
 * These Robolectric tests check that NativeScreen3 turns slot a1 and a location into an ad id
 * through adid.properties and loads the ad served under that id. They also check that it fills the
 * image, title and description and reports show, close, click and failures to its own listener.
 * Ads are served under AD_ID, so a screen finds its ad only when the table lookup for location 1
 * gives that id. Portrait and landscape are expected to inflate layouts whose content row runs
 * vertically and horizontally.
 */
package torsavan.work.com.admodel.nativeAd;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.VivoNativeAd;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import torsavan.work.com.admodel.R;

@RunWith(RobolectricTestRunner.class)
public class NativeScreen3Test {

    /** The ad id of slot "a1" at location 1 in adid.properties. */
    private static final String AD_ID = "sample-position-id";

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final Host host = new Host();

    /**
     * Location 1 of slot a1 resolves to AD_ID, where the ad was served.
     */
    private NativeScreen3 show(NativeResponse served) {
        Host.serve(AD_ID, served);
        NativeScreen3 screen = new NativeScreen3(host.activity, "a1", 1, host);
        host.activity.setContentView(screen);
        Host.idle();
        return screen;
    }

    @Test
    public void findsItsAdIdLoadsShowsAndCloses() throws Exception {
        NativeScreen3 screen = show(Host.ad(1, 0, "", Host.image(dir.getRoot(), "image")));
        assertEquals(Arrays.asList("ready", "show"), host.heard);
        // ad_view is hidden on close, while native_video_view, the content, is emptied.
        View adView = screen.findViewById(R.id.ad_view);
        ViewGroup content = (ViewGroup) screen.findViewById(R.id.native_video_view);
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.native_close).getVisibility());
        Host.awaitImage((ImageView) screen.findViewById(R.id.ad_media));
        assertEquals("title", Host.text(screen, R.id.ad_title_text));
        assertEquals("desc", Host.text(screen, R.id.ad_content_text));

        screen.findViewById(R.id.native_close).performClick();
        assertEquals(Arrays.asList("ready", "show", "closed"), host.heard);
        assertEquals(0, content.getChildCount());
        assertEquals(View.GONE, adView.getVisibility());
    }

    @Test
    public void eachScreenReportsToItsOwnListener() {
        Host other = new Host();
        // Both screens get the same NativeResponse. Each host must hear only its own ready and
        // show.
        Host.serve(AD_ID, Host.ad(1, 0, "", "file:///missing.png"));
        new NativeScreen3(host.activity, "a1", 1, host);
        new NativeScreen3(other.activity, "a1", 1, other);
        Host.idle();
        assertEquals(Arrays.asList("ready", "show"), host.heard);
        assertEquals(Arrays.asList("ready", "show"), other.heard);
    }

    @Test
    public void portraitAndLandscapeInflateTheirLayouts() {
        NativeScreen3 portrait = new NativeScreen3(host.activity, "a1", 1, host);
        assertEquals(LinearLayout.VERTICAL, ((LinearLayout) portrait.findViewById(R.id.native_video_view)).getOrientation());

        // The land qualifier is added before a fresh Activity is built through a new Host, so that
        // Activity's resources use the landscape configuration.
        RuntimeEnvironment.setQualifiers("+land");
        NativeScreen3 landscape = new NativeScreen3(new Host().activity, "a1", 1, host);
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) landscape.findViewById(R.id.native_video_view)).getOrientation());
    }

    @Test
    public void eachAdTypeShowsItsImageAndTexts() throws Exception {
        for (NativeResponse served : Host.eachBranch(dir.getRoot())) {
            NativeScreen3 screen = show(served);
            Host.awaitImage((ImageView) screen.findViewById(R.id.ad_media));
            assertEquals(Arrays.asList("ready", "show"), host.heard);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.native_close).getVisibility());
            assertEquals("title", Host.text(screen, R.id.ad_title_text));
            assertEquals("desc", Host.text(screen, R.id.ad_content_text));
            host.heard.clear();
        }

        // A type 3 ad with an empty title and a one-space description must show the fallback texts
        // Ad and Sponsored.
        NativeScreen3 blank = show(new NativeResponse(3, 0, "", Arrays.asList(Host.image(dir.getRoot(), "blank")), "", " "));
        Host.awaitImage((ImageView) blank.findViewById(R.id.ad_media));
        assertEquals("Ad", Host.text(blank, R.id.ad_title_text));
        assertEquals("Sponsored", Host.text(blank, R.id.ad_content_text));
    }

    @Test
    public void clickEmptiesTheAdAndDestoryWorksBeforeAnyAd() throws Exception {
        NativeScreen3 screen = show(Host.ad(1, 0, "", Host.image(dir.getRoot(), "image")));
        ViewGroup content = (ViewGroup) screen.findViewById(R.id.native_video_view);
        // Clicking ad_view is expected to report click, empty the content and hide it.
        screen.findViewById(R.id.ad_view).performClick();
        assertEquals(Arrays.asList("ready", "show", "click"), host.heard);
        assertEquals(0, content.getChildCount());
        assertEquals(View.GONE, content.getVisibility());

        // destory runs before the looper is idled, so no ad has arrived yet. The content must
        // still end empty and gone without an error.
        NativeScreen3 early = new NativeScreen3(host.activity, "a1", 1, host);
        early.destory();
        ViewGroup earlyContent = (ViewGroup) early.findViewById(R.id.native_video_view);
        assertEquals(0, earlyContent.getChildCount());
        assertEquals(View.GONE, earlyContent.getVisibility());
    }

    @Test
    public void reportsEachFailure() throws Exception {
        show(Host.ad(1, 0, "", ""));
        assertEquals(Arrays.asList("ready", "show", "failed:Image path is null"), host.heard);

        for (int type = 1; type <= 3; type++) {
            host.heard.clear();
            show(new NativeResponse(type, 0, "", Collections.<String>emptyList(), "title", "desc"));
            assertEquals(Arrays.asList("ready", "show", "failed:Image path is null"), host.heard);
        }

        host.heard.clear();
        VivoNativeAd.serve(AD_ID, Collections.<NativeResponse>emptyList());
        new NativeScreen3(host.activity, "a1", 1, host);
        Host.idle();
        assertEquals(Arrays.asList("failed:原生广告列表为空"), host.heard);

        // The table has no ad id for location 2 of slot a1.
        host.heard.clear();
        // The table has no entry for location 2, so the lookup falls back to an empty id with
        // nothing served. The no-ad message therefore ends without an id.
        new NativeScreen3(host.activity, "a1", 2, host);
        Host.idle();
        assertEquals(Arrays.asList("failed:no ad for position "), host.heard);
        // The logged error carries slot a1, not the looked-up id.
        assertEquals(VivoNativeAd.ERROR_NO_AD + "|a1", ShadowLog.getLogsForTag("ADSDK").get(0).msg);
    }
}
