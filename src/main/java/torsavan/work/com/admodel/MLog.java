/*
 * Passes an info-level message with its tag straight to the Android log.
 */
package torsavan.work.com.admodel;

import android.util.Log;

public class MLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
