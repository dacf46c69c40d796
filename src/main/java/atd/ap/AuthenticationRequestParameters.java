/*
 * Declares a single boolean query, isSdkTransactionId, which SdkConfig inherits.
 */
package atd.ap;

public interface AuthenticationRequestParameters {

    boolean isSdkTransactionId();
}
