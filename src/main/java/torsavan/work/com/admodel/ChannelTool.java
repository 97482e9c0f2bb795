package torsavan.work.com.admodel;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ChannelTool {

    /**
     * The vivo ad id of a slot id at a location, from the table adid.properties, whose keys are
     * "id_location"; "" when the table lacks the pair.
     */
    public static String getADID(String id, int location) {
        // The table is read again on every call; nothing is cached.
        Properties table = new Properties();
        try (InputStream in = ChannelTool.class.getResourceAsStream("/adid.properties")) {
            // A missing resource leaves the table empty, so every lookup gives "".
            if (in != null) {
                table.load(in);
            }
        } catch (IOException e) {
            MLog.i("ChannelTool", "adid.properties unreadable " + e);
        }
        // Key example: id "a1" with location 1 looks up "a1_1".
        return table.getProperty(id + "_" + location, "");
    }
}
