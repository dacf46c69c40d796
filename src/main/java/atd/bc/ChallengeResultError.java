/*
 * Plain mutable holder of two int fields with no methods.
 */
package atd.bc;

public final class ChallengeResultError {
    public int errorCode;
    public int errorDetail;
}
