package app.support;

/**
 * Argument checks.
 */
public final class Checks {

    /**
     * Returns reference, or throws NullPointerException when it is null.
     */
    public static <T> T requireNonNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
