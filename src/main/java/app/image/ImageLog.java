/*
 * Static logging facade that forwards to the Logger set by ImageFactory.init; before that, or once
 * null is set, messages are dropped.
 */
package app.image;

import app.util.Logger;

public class ImageLog {

    private static Logger logger;


    public static void setLogger(Logger logger) {
        ImageLog.logger = logger;
    }

    public static void logError(String msg) {
        // Read into a local once so the null check and the call use the same logger even if
        // setLogger runs meanwhile.
        Logger current = logger;
        if (current != null) {
            current.error(msg);
        }
    }

    public static void logDebug(String msg) {
        Logger current = logger;
        if (current != null) {
            current.debug(msg);
        }
    }

    public static void logErrorTagged(String tag, String msg) {
        Logger current = logger;
        if (current != null) {
            current.error(tag, msg);
        }
    }

    public static void logDebugTagged(String tag, String msg) {
        Logger current = logger;
        if (current != null) {
            current.debug(tag, msg);
        }
    }
}
