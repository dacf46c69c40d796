package atd.error;

import com.adyen.threeds2.exception.InvalidInputException;

/**
 * The kinds of invalid input that the public API reports.
 */
public enum InputErrorType {
    LOCALE;

    public InvalidInputException toException() {
        return new InvalidInputException(name());
    }
}
