/*
 * Mutable holder of two public int fields, with no behavior.
 */
package internal.util;

public final class PhasePair {

    public int phaseOne;

    public int phaseTwo;
}
