/*
 * Declares an operation that takes no arguments, returns nothing, and runs through perform.
 */
package atd.action

/**
 * Single operation without arguments or result.
 */
public interface Action {
    public fun perform()
}
