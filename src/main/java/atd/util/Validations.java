package atd.util;

import com.adyen.threeds2.exception.InvalidInputException;

import atd.exception.ValidationParameter;

/**
 * Checks on the inputs of the public API.
 */
public final class Validations {

    private Validations() {
    }

    /**
     * Throws when the given input is null.
     */
    public static void requireNotNull(Object value, ValidationParameter parameter) throws InvalidInputException {
        if (value == null) {
            throw new InvalidInputException(parameter.name());
        }
    }
}
