/*
 * An immutable value that implements RuntimeErrorEvent by holding an error code and a message
 * string exactly as given. toString joins the two with fixed labels, and a null field prints as
 * "null" because string concatenation converts it.
 */
package atd.event;

import atd.strings.StringDecryptor;

import com.adyen.threeds2.RuntimeErrorEvent;

public final class RuntimeErrorEventImpl implements RuntimeErrorEvent {
  private final String errorCode;
  private final String errorMessage;

  public RuntimeErrorEventImpl(String errorCode, String errorMessage) {
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  @Override
  public String getErrorCode() {
    return this.errorCode;
  }

  @Override
  public String getErrorMessage() {
    return this.errorMessage;
  }

  @Override
  public String toString() {
    return StringDecryptor.decrypt(-876420399331182L)
        + this.getErrorCode()
        + StringDecryptor.decrypt(-876476233906030L)
        + this.getErrorMessage();
  }
}
