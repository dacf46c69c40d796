package atd.runtime;

/**
 * Stand-in for the sources of opaque ints that the obfuscated classes pass to their dispatch switches as noise
 * arguments (the switches do not depend on them). One class stands for the role under all its names: it returns
 * plain ints.
 */
public final class TokenSource {

    public static final TokenSource current = new TokenSource();

    private TokenSource() {
    }

    public int nextToken() {
        return 0;
    }
}
