package ads.util;

import d2.util.IdGenerator;

public class IdUtil {

    /** A new ad id, as IdGenerator makes them. */
    public static String generateId() {
        // The same as ad.util.IdUtils.generateId: both forward to IdGenerator.
        return IdGenerator.generate();
    }
}
