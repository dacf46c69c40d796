package atd.algorithms;

/**
 * Base of the JWE algorithms: each is known by the name written into and read from the header.
 */
public abstract class AbstractCryptoBase {

    public abstract String getName();
}
