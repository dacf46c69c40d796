/*
 * Plain holder for two public int and two public char fields.
 */
package atd.bc;

public final class AdditionalDetails {
    public int sdkTransactionId;

    public char deviceDataChar;

    public int sdkReferenceNumber;

    public char authenticationRequestParameters;
}
