package com.adyen.threeds2;

/**
 * A security warning found while the SDK was initialized.
 */
public interface Warning {

    String getID();

    String getMessage();

    Severity getSeverity();

    enum Severity {
        LOW,
        MEDIUM,
        HIGH
    }
}
