package torsavan.work.com.admodel;

import android.content.Context;

/**
 * Finds a resource by its type and name in the context's package.
 */
public class MResource {

    public static int getIdByName(Context context, String type, String name) {
        // Gives 0 when the package has no resource of that type and name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
