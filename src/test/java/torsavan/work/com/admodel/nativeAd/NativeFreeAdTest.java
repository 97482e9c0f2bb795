package torsavan.work.com.admodel.nativeAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import torsavan.work.com.admodel.R;

@RunWith(RobolectricTestRunner.class)
public class NativeFreeAdTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final Host host = new Host();

    @Test
    public void loadsShowsAndClosesAnAd() throws Exception {
        Host.serve("free-1", Host.ad(1, 0, "", Host.image(dir.getRoot(), "poster")));
        NativeFreeAd ad = new NativeFreeAd(host.activity, "a1", "free-1", host);
        host.activity.setContentView(ad);
        assertEquals(Arrays.asList(), host.heard);

        Host.idle();
        assertEquals(Arrays.asList("ready", "show"), host.heard);
        View container = ad.findViewById(R.id.native_video_view);
        View close = ad.findViewById(R.id.native_close);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        Host.awaitImage((ImageView) ad.findViewById(R.id.ad_media));

        close.performClick();
        assertEquals(Arrays.asList("ready", "show", "closed"), host.heard);
        assertEquals(View.GONE, container.getVisibility());
    }
}
