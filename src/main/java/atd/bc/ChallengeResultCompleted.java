/*
 * Plain holder for three public int fields, with no behavior.
 */
package atd.bc;

/**
 * The challenge result completed object
 */
public final class ChallengeResultCompleted {
    public int authenticationRequestParameters;

    public int sdkReferenceNumber;

    public int deviceData;
}
