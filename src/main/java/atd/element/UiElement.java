/*
 * Base class for the UI elements of a message. It reads a numeric delivery-mode code and a status
 * string, and parse uses that code to choose a subclass. Subclasses read their own fields after
 * this constructor runs, and they append their Parcel data after the two values writeToParcel
 * writes: the code as an int, then the status name. Equality requires the same runtime class and
 * the same mode and status.
 */
package atd.element;

import android.os.Parcel;
import android.os.Parcelable;

import atd.error.DataException;
import atd.model.DeliveryMode;
import atd.protocol.ErrorCode;
import atd.model.ResultStatus;
import atd.strings.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class UiElement extends MessageParser implements Parcelable {
  public static final Creator<UiElement> CREATOR =
      new Creator<UiElement>() {
        @Override
        public UiElement createFromParcel(Parcel source) {
          return new UiElement(source);
        }

        @Override
        public UiElement[] newArray(int size) {
          return new UiElement[size];
        }
      };
  private final DeliveryMode messageType;
  private final ResultStatus elementType;

  /**
   * The code is read here to choose the subclass and is read again by that subclass's constructor.
   * A missing or non-integer code is reported as MESSAGE_RECEIVED_INVALID, not as a missing
   * element. Single-select and multi-select share AttributeMessage. A mode with no matching branch
   * throws an unchecked RuntimeException carrying the code.
   */
  public static UiElement parse(JSONObject message) throws DataException {
    int messageVersion;
    try {
      messageVersion = message.getInt(StringDecryptor.decrypt(-6590737643374L));
    } catch (JSONException e) {
      throw new DataException(
          StringDecryptor.decrypt(-6633687316334L), e, ErrorCode.MESSAGE_RECEIVED_INVALID);
    }

    DeliveryMode messageType = DeliveryMode.fromCode(messageVersion);
    switch(messageType) {
    case SINGLE_TEXT_INPUT:
      return new TextInputMessage(message);
    case SINGLE_SELECT:
    case MULTI_SELECT:
      return new AttributeMessage(message);
    case OUT_OF_BAND:
      return new MessageWithExtensions(message);
    case HTML_UI:
      return new HtmlUiElement(message);
    default:
      throw new RuntimeException(StringDecryptor.decrypt(-6693816858478L) + messageVersion);
    }
  }

  UiElement(JSONObject message) throws DataException {
    super(message);

    try {
      // Only JSONException is caught here, so a DataException raised while converting the code or
      // the status propagates with its own error code.
      this.messageType = DeliveryMode.fromCode(message.getInt(StringDecryptor.decrypt(-6796896073582L)));
      this.elementType = ResultStatus.fromString(this.readString(message, StringDecryptor.decrypt(-6839845746542L)));
    } catch (JSONException e) {
      throw new DataException(
          StringDecryptor.decrypt(-6938629994350L), e, ErrorCode.DATA_ELEMENT_MISSING);
    }
  }

  /**
   * Reads the int and then the string, in the order writeToParcel wrote them. A conversion failure
   * is rethrown unchecked because a Parcelable creator cannot throw the checked DataException.
   */
  protected UiElement(Parcel in) {
    super(in);

    try {
      this.messageType = DeliveryMode.fromCode(in.readInt());
      this.elementType = ResultStatus.fromString(in.readString());
    } catch (DataException e) {
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (null != o && this.getClass() == o.getClass()) {
      UiElement that = (UiElement)o;
      if (this.messageType != that.messageType) {
        return false;
      } else {
        return this.elementType == that.elementType;
      }
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    int result = null != this.messageType ? this.messageType.hashCode() : 0;
    result = 31 * result + (null != this.elementType ? this.elementType.hashCode() : 0);
    return result;
  }

  public int describeContents() {
    return 0;
  }

  /**
   * Writes the status by its enum name, which the Parcel constructor parses back through
   * ResultStatus.fromString.
   */
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.messageType.getCode());
    dest.writeString(this.elementType.name());
  }

  /**
   * Returns the delivery mode read at construction.
   */
  public DeliveryMode onBack() {
    return this.messageType;
  }
}
