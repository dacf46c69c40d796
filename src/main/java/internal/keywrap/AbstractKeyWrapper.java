/*
 * Abstract base for key wrappers; the package-private constructor limits subclasses to this
 * package.
 */
package internal.keywrap;

public abstract class AbstractKeyWrapper extends KeyWrapper {
    AbstractKeyWrapper() {
    }
}
