/*
 * An immutable value that implements ErrorMessage by holding a transaction ID, an error code, a
 * description and details exactly as given, with no checks.
 */
package atd.event;

import atd.strings.StringDecryptor;

import com.adyen.threeds2.ErrorMessage;

public final class TransactionErrorMessage implements ErrorMessage {
  private final String transactionID;
  private final String errorCode;
  private final String errorDescription;
  private final String errorDetails;

  public TransactionErrorMessage(
      String transactionID, String errorCode, String errorDescription, String errorDetails) {
    this.transactionID = transactionID;
    this.errorCode = errorCode;
    this.errorDescription = errorDescription;
    this.errorDetails = errorDetails;
  }

  @Override
  public String getTransactionID() {
    return this.transactionID;
  }

  @Override
  public String getErrorCode() {
    return this.errorCode;
  }

  @Override
  public String getErrorDescription() {
    return this.errorDescription;
  }

  @Override
  public String getErrorDetails() {
    return this.errorDetails;
  }

  /**
   * Concatenates the four fields, each preceded by its own fixed label, in constructor order.
   * Because string concatenation converts null to "null", a missing field never makes this throw.
   */
  @Override
  public String toString() {
    return StringDecryptor.decrypt(-875982312666990L)
        + this.getTransactionID()
        + StringDecryptor.decrypt(-876055327111022L)
        + this.getErrorCode()
        + StringDecryptor.decrypt(-876111161685870L)
        + this.getErrorDescription()
        + StringDecryptor.decrypt(-876197061031790L)
        + this.getErrorDetails();
  }
}
