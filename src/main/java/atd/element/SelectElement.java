/*
 * Parses an interactive response message that carries a position, a status read through
 * ResultStatus, a data format and a delivery mode. When the status is enabled, it also parses a
 * nested UiElement from the same JSON object. The status flips which of the format and the
 * delivery mode is required: enabled makes the format optional and the mode required, and any
 * other status does the reverse. readField is overridden to read through readUuid.
 */
package atd.element;

import atd.error.DataException;
import atd.model.DataFormat;
import atd.model.DeliveryMode;
import atd.protocol.ErrorCode;
import atd.model.ResultStatus;
import atd.strings.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public final class SelectElement extends ResponseMessage {
  private final ResultStatus elementType;
  private final DataFormat dataFormat;
  private final DeliveryMode messageType;
  private final UiElement element;
  private final int position;

  SelectElement(JSONObject message) throws DataException {
    super(message);

    try {
      this.position = this.readInt(message, StringDecryptor.decrypt(-7058889078638L));
      // The status drives the rest of parsing, so it is read before the format, the mode and the
      // element.
      this.elementType = ResultStatus.fromString(this.readString(message, StringDecryptor.decrypt(-7123313588078L)));
      if (this.elementType.isEnabled()) {
        this.dataFormat = DataFormat.fromString(this.readOptionalString(message, StringDecryptor.decrypt(-7222097835886L)));
      } else {
        this.dataFormat = DataFormat.fromString(this.readString(message, StringDecryptor.decrypt(-7273637443438L)));
      }

      if (this.elementType.isEnabled()) {
        this.messageType = DeliveryMode.fromString(this.readString(message, StringDecryptor.decrypt(-7325177050990L)));
      } else {
        this.messageType =
            DeliveryMode.fromString(this.readOptionalString(message, StringDecryptor.decrypt(-7368126723950L)));
      }

      // UiElement.parse reads from this same message object, so the nested element shares its keys
      // with this one. For a status that is not enabled no element is built, and getElement
      // returns null.
      this.element = this.elementType.isEnabled() ? UiElement.parse(message) : null;
    } catch (JSONException e) {
      throw new DataException(
          StringDecryptor.decrypt(-7411076396910L), e, ErrorCode.DATA_ELEMENT_MISSING);
    }
  }

  public int getPosition() {
    return this.position;
  }

  public String getDataFormat() {
    return this.dataFormat.getFormat();
  }

  public UiElement getElement() {
    return this.element;
  }

  public boolean isRequired() {
    return this.elementType.isRequired();
  }

  @Override
  public boolean isInteractive() {
    return true;
  }

  @Override
  String readField(JSONObject json, String key) throws DataException, JSONException {
    return this.readUuid(json, key);
  }
}
