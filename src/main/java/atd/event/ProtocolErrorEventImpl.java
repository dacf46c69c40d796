/*
 * An immutable value that implements ProtocolErrorEvent by holding an SDK transaction ID and an
 * ErrorMessage exactly as given, with no null checks. toString joins the two with fixed labels and
 * relies on the ErrorMessage's own toString for its part, so a null field prints as "null".
 */
package atd.event;

import atd.strings.StringDecryptor;

import com.adyen.threeds2.ErrorMessage;
import com.adyen.threeds2.ProtocolErrorEvent;

public final class ProtocolErrorEventImpl implements ProtocolErrorEvent {
  private final String sdkTransactionID;
  private final ErrorMessage errorMessage;

  public ProtocolErrorEventImpl(String sdkTransactionID, ErrorMessage errorMessage) {
    this.sdkTransactionID = sdkTransactionID;
    this.errorMessage = errorMessage;
  }

  @Override
  public ErrorMessage getErrorMessage() {
    return this.errorMessage;
  }

  @Override
  public String getSDKTransactionID() {
    return this.sdkTransactionID;
  }

  @Override
  public String toString() {
    return StringDecryptor.decrypt(-876265780508526L)
        + this.getSDKTransactionID()
        + StringDecryptor.decrypt(-876351679854446L)
        + this.getErrorMessage();
  }
}
