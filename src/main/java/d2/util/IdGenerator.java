package d2.util;

import java.util.UUID;

/**
 * Ids for loaded ads, unique per ad so that listener events can name the ad they are about.
 */
public class IdGenerator {

    public static String generate() {
        // A random UUID, 36 characters with hyphens.
        return UUID.randomUUID().toString();
    }
}
