package torsavan.work.com.admodel.nativeAd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.robolectric.Robolectric;

import torsavan.work.com.admodel.interfaceee.AdListener;

/** A host of the ad views in tests: its Activity, what its listener heard, and served images. */
class Host implements AdListener {

    /**
     * Written into each served file so that Picasso has a real image to decode.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNQnPYZAAKGAau/g5UFAAAAAElFTkSuQmCC");

    /**
     * setup takes the Activity through its create, start and resume steps before any test uses it.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Events in arrival order, one entry each; a failure carries its message after "failed:".
     */
    final List<String> heard = new ArrayList<>();

    /** A file:// URL of a small PNG made in dir. */
    static String image(File dir, String name) throws IOException {
        File file = new File(dir, name + ".png");
        Files.write(file.toPath(), PNG);
        return file.toURI().toString();
    }

    /**
     * One ad a branch: type 1 and type 2 with material mode -1 show the icon, type 2 with another
     * mode and type 3 the first image. The URL that must not be chosen names a missing file, so
     * only the right choice loads.
     */
    static NativeResponse[] eachBranch(File dir) throws IOException {
        // No file is ever written at this URL, so a view that loads it never gets a bitmap and
        // awaitImage fails.
        String missing = "file:///missing.png";
        return new NativeResponse[]{
                ad(1, -1, image(dir, "icon1"), missing),
                ad(2, -1, image(dir, "icon2"), missing),
                ad(2, 0, missing, image(dir, "image2")),
                ad(3, 0, missing, image(dir, "image3")),
        };
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static NativeResponse ad(int type, int mode, String icon, String image) {
        // The ad has exactly one image, so the first-image branch has only one URL to choose.
        return new NativeResponse(type, mode, icon, Arrays.asList(image), "title", "desc");
    }

    static void serve(String positionId, NativeResponse... ads) {
        // Replaces whatever the position served before; later loads for that position get these
        // ads.
        VivoNativeAd.serve(positionId, Arrays.asList(ads));
    }

    static void idle() {
        // Runs every task posted to the main looper, which delivers the stub's answer to a load.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until Picasso has put a loaded bitmap into the view, moving the clock for its batches. */
    static void awaitImage(ImageView view) throws InterruptedException {
        // At most 200 rounds, about 2 s of real time and 10 s of looper time. The real sleep lets
        // Picasso's work off the main thread finish.
        for (int i = 0; i < 200 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("image loaded", view.getDrawable() instanceof BitmapDrawable);
    }

    @Override
    public void onAdReady() {
        heard.add("ready");
    }

    @Override
    public void onAdShow() {
        heard.add("show");
    }

    @Override
    public void onAdClick() {
        heard.add("click");
    }

    @Override
    public void onAdClosed() {
        heard.add("closed");
    }

    @Override
    public void onAdFailed(String msg) {
        heard.add("failed:" + msg);
    }
}
