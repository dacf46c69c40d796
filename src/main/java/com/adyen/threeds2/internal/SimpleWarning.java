/*
 * Immutable value holder for a warning: the constructor stores an id, message and severity, and
 * each getter returns the matching value as given.
 */
package com.adyen.threeds2.internal;

import com.adyen.threeds2.Warning;

/**
 * Simple implementation of the {@link Warning} interface.
 */
public final class SimpleWarning implements Warning {
    private final String id;
    private final String message;
    private final Severity severity;

    /**
     * No argument is checked, so a null passed here is returned unchanged by the matching getter.
     */
    public SimpleWarning(final String id, final String message, final Severity severity) {
        this.id = id;
        this.message = message;
        this.severity = severity;
    }

    @Override
    public String getID() {
        return this.id;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public Severity getSeverity() {
        return this.severity;
    }
}
