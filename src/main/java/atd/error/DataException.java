/*
 * A checked exception for missing or malformed message data. It carries an ErrorCode beside its
 * message, and the code is read back through getErrorMessageType. getFullMessage combines the
 * message with the cause's message.
 */
package atd.error;

import atd.protocol.ErrorCode;
import atd.strings.StringDecryptor;

public final class DataException extends Exception {
  private final ErrorCode errorMessageType;

  public DataException(String message, ErrorCode errorMessageType) {
    super(message);
    this.errorMessageType = errorMessageType;
  }

  public DataException(String message, Throwable cause, ErrorCode errorMessageType) {
    super(message, cause);
    this.errorMessageType = errorMessageType;
  }

  public ErrorCode getErrorMessageType() {
    return this.errorMessageType;
  }

  /**
   * When there is a cause, appends a fixed string followed by the cause's message. Otherwise it
   * appends a second fixed string.
   */
  public String getFullMessage() {
    String message = this.getMessage();
    Throwable cause = this.getCause();
    String causeMessage = null != cause ? StringDecryptor.decrypt(-876639442663278L) + cause.getMessage() : StringDecryptor.decrypt(-876648032597870L);
    return message + causeMessage;
  }
}
