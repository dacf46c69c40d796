/*
 * Parses and carries an HTML-type UI element. The JSON constructor reads a required HTML body and
 * an optional base URL on top of the fields the UiElement superclass reads, checks both with
 * Base64Codec.validate, and maps each kind of failure to its own DataException code. The Parcel
 * constructor must read in the same order writeToParcel writes: superclass state, then the body,
 * then the base URL. Equality and hashing extend the superclass's with both strings.
 */
package atd.element;

import android.os.Parcel;

import app.encoding.Base64Codec;
import atd.error.DataException;
import atd.protocol.ErrorCode;
import atd.strings.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public final class HtmlUiElement extends UiElement {
  public static final Creator<HtmlUiElement> CREATOR =
      new Creator<HtmlUiElement>() {
        @Override
        public HtmlUiElement createFromParcel(Parcel source) {
          return new HtmlUiElement(source);
        }

        @Override
        public HtmlUiElement[] newArray(int size) {
          return new HtmlUiElement[size];
        }
      };
  private final String baseUrl;
  private final String htmlBody;

  /**
   * A JSONException from either read becomes DATA_ELEMENT_MISSING. A value rejected by
   * Base64Codec.validate becomes DATA_ELEMENT_INVALID_FORMAT and keeps the validator's message.
   * The locals mirror the fields so the second try block can check the values that were just
   * stored.
   */
  HtmlUiElement(JSONObject message) throws DataException {
    super(message);

    String htmlBody;
    String baseUrl;
    try {
      this.htmlBody = htmlBody = this.readString(message, StringDecryptor.decrypt(-8068206393198L));
      this.baseUrl = baseUrl = this.readOptionalString(message, StringDecryptor.decrypt(-8102566131566L));
    } catch (JSONException e) {
      throw new DataException(
          StringDecryptor.decrypt(-8166990641006L), e, ErrorCode.DATA_ELEMENT_MISSING);
    }

    try {
      Base64Codec.validate(htmlBody);
      // The base URL is optional: an absent one has nothing to check.
      if (baseUrl != null) {
        Base64Codec.validate(baseUrl);
      }
    } catch (IllegalArgumentException e) {
      throw new DataException(e.getMessage(),
          ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
    }
  }

  /**
   * A null base URL written by writeString comes back as null from readString, so an absent URL
   * survives the round trip.
   */
  protected HtmlUiElement(Parcel in) {
    super(in);
    this.htmlBody = in.readString();
    this.baseUrl = in.readString();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (!(o instanceof HtmlUiElement)) {
      return false;
    } else if (!super.equals(o)) {
      return false;
    } else {
      HtmlUiElement that = (HtmlUiElement)o;
      if (null != this.htmlBody ? !this.htmlBody.equals(that.htmlBody) :
          null != that.htmlBody) {
        return false;
      } else {
        return null != this.baseUrl ? this.baseUrl.equals(that.baseUrl) :
            null == that.baseUrl;
      }
    }
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Null-safe hashing agrees with equals, which treats two null strings as equal.
    result = 31 * result + (null != this.htmlBody ? this.htmlBody.hashCode() :
        0);
    result = 31 * result + (null != this.baseUrl ? this.baseUrl.hashCode() : 0);
    return result;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(this.htmlBody);
    dest.writeString(this.baseUrl);
  }

  /**
   * Returns the HTML body exactly as read, in the form Base64Codec.validate accepted.
   */
  public String onRedirect() {
    return this.htmlBody;
  }

  /**
   * Returns the base URL, or null when the message carried none.
   */
  public String onSuccess() {
    return this.baseUrl;
  }
}
