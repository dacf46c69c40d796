/*
 * An algorithm variant adding no members of its own.
 */
package atd.algorithm;

public abstract class PlainAlgorithm extends Algorithm {
    /**
     * A package-private constructor limits subclasses to this package.
     */
    PlainAlgorithm() {
    }
}
