package atd.validation;

import atd.fields.ParameterField;

import com.adyen.threeds2.exception.InvalidInputException;

/**
 * Checks a value the SDK is about to hand out before it is stored.
 */
public final class InputValidator {

    private InputValidator() {
    }

    public static void validate(final String value, final ParameterField field) throws InvalidInputException {
        if (value == null) {
            throw new InvalidInputException(field.name());
        }
    }
}
