/*
 * Static argument guards. check throws AssertionError with the given message when the expression
 * is false. requireNonNull throws IllegalArgumentException naming the argument when it is null,
 * and otherwise returns it so it can be used inline.
 */
package net.jalvovia;

public class Preconditions {
    public Preconditions() {
    }

    public static void check(boolean expression, String detailMessage) {
        if (!expression) {
            throw new AssertionError(detailMessage);
        }
    }

    public static <T> T requireNonNull(T obj, String name) {
        if (obj == null) {
            throw new IllegalArgumentException(name + " should not be null!");
        } else {
            return obj;
        }
    }
}
