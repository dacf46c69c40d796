/*
 * Plain mutable holder of two int fields with no methods.
 */
package atd.bc;

public final class ChallengeResultKt {
    public int resultCode;
    public int resultDetail;
}
