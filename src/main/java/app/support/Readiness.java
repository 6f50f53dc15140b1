/*
 * Single-method contract that lets a caller ask an object whether it is ready.
 */
package app.support;

public interface Readiness {

    public boolean isReady();
}
