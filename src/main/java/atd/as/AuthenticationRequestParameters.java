/*
 * Combines three parameter interfaces into one type, adding no members of its own.
 */
package atd.as;

public interface AuthenticationRequestParameters
        extends SdkAppIdParameter, SdkReferenceNumberParameter, SdkTransactionIdParameter {
}
