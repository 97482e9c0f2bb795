package torsavan.work.com.admodel;

public class AdModel {

    /**
     * Records a progress event. There is no reporting server, so the event is written to the log
     * under the tag key.
     */
    public static void upLogProgressGame(String key, String value) {
        // Only logs at info level; nothing is sent or stored.
        MLog.i(key, value);
    }
}
