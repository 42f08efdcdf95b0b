/*
 * Null checks returning their argument for inline use; null throws NullPointerException, the
 * second form using String.valueOf(message).
 */
package app.image;

public final class Preconditions {
    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    public static <T> T checkNotNullWithMessage(T object, Object message) {
        if (object == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return object;
    }
}
