/*
 * An immutable value that implements CompletionEvent by holding an SDK transaction ID and a
 * transaction status string exactly as given. Neither field is validated. toString joins the two
 * with fixed labels, printing "null" for a missing field.
 */
package atd.event;

import atd.strings.StringDecryptor;

import com.adyen.threeds2.CompletionEvent;

public final class TransactionCompletedEvent implements CompletionEvent {
  private final String sdkTransactionID;
  private final String transactionStatus;

  public TransactionCompletedEvent(String sdkTransactionID, String transactionStatus) {
    this.sdkTransactionID = sdkTransactionID;
    this.transactionStatus = transactionStatus;
  }

  @Override
  public String getSDKTransactionID() {
    return this.sdkTransactionID;
  }

  @Override
  public String getTransactionStatus() {
    return this.transactionStatus;
  }

  @Override
  public String toString() {
    return StringDecryptor.decrypt(-875806219007854L)
        + this.getSDKTransactionID()
        + StringDecryptor.decrypt(-875892118353774L)
        + this.getTransactionStatus();
  }
}
