package atd.opaque;

/**
 * Stand-in for the sources of opaque ints that the obfuscated classes feed into their dispatch switches as noise
 * arguments. One class stands for the role under all its names: it returns plain ints.
 */
public final class OpaqueValues {

    private OpaqueValues() {
    }
}
