/*
 * Mutable holder pairing a public char with an int.
 */
package internal.util;

public final class SessionErrorCode {

    public char errorCode;

    public int sessionId;
}
