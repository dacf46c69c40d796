/*
 * Parses the optional image entry of a message into up to three URIs (small, medium, large) and
 * carries them across Parcels. fromJson looks up a nested object under a caller-given key, and the
 * constructor reads each size as an optional URI. An object that yields none of the three is
 * rejected. writeToParcel and the Parcel constructor encode each URI as its string in the fixed
 * order small, medium, large, and write a null string for an absent one.
 */
package atd.element;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import atd.error.DataException;
import atd.protocol.ErrorCode;
import atd.strings.StringDecryptor;

import org.json.JSONObject;

public final class ImageUris extends MessageParser implements Parcelable {
  public static final Creator<ImageUris> CREATOR =
      new Creator<ImageUris>() {
        @Override
        public ImageUris createFromParcel(Parcel source) {
          return new ImageUris(source);
        }

        @Override
        public ImageUris[] newArray(int size) {
          return new ImageUris[size];
        }
      };
  private final Uri smallImageUri;
  private final Uri mediumImageUri;
  private final Uri largeImageUri;

  /**
   * Returns null rather than failing when the key is missing or its value is not an object. A
   * parse failure is rewrapped with the key appended to the message and coded
   * DATA_ELEMENT_INVALID_FORMAT, whatever code the inner exception carried.
   */
  public static ImageUris fromJson(JSONObject json, String key) throws DataException {
    ImageUris result = null;
    JSONObject imageToParse = json.optJSONObject(key);
    if (null != imageToParse) {
      try {
        result = new ImageUris(imageToParse);
      } catch (DataException e) {
        throw new DataException(StringDecryptor.decrypt(-8304429594478L) + key, e, ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
      }
    }

    return result;
  }

  ImageUris(JSONObject json) throws DataException {
    super(json);
    this.smallImageUri = this.readOptionalUri(json, StringDecryptor.decrypt(-8416098744174L));
    this.mediumImageUri = this.readOptionalUri(json, StringDecryptor.decrypt(-8446163515246L));
    this.largeImageUri = this.readOptionalUri(json, StringDecryptor.decrypt(-8467638351726L));
    // At least one size must be present. For example, an object carrying only the medium key
    // passes, while an object with none of the three fails here.
    if (null == this.smallImageUri && null == this.mediumImageUri && null == this.largeImageUri) {
      throw new DataException(StringDecryptor.decrypt(-8510588024686L), ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
    }
  }

  protected ImageUris(Parcel in) {
    super(in);
    this.smallImageUri = this.readUri(in);
    this.mediumImageUri = this.readUri(in);
    this.largeImageUri = this.readUri(in);
  }

  /**
   * Treats both null and an empty string as no URI, so a slot written as null reads back as null.
   */
  private Uri readUri(Parcel in) {
    String rawUri = in.readString();
    return !TextUtils.isEmpty(rawUri) ? Uri.parse(rawUri) : null;
  }

  /**
   * Writes a null string for an absent URI so that each of the three slots keeps its position in
   * the Parcel.
   */
  private void writeUri(Parcel in, Uri uri) {
    if (null != uri) {
      in.writeString(uri.toString());
    } else {
      in.writeString((String)null);
    }

  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (null != o && ImageUris.class == o.getClass()) {
      ImageUris that = (ImageUris)o;
      if (null != this.smallImageUri ? !this.smallImageUri.equals(that.smallImageUri) :
          null != that.smallImageUri) {
        return false;
      } else if (null != this.mediumImageUri ? !this.mediumImageUri.equals(that.mediumImageUri) :
          null != that.mediumImageUri) {
        return false;
      } else {
        return null != this.largeImageUri ? this.largeImageUri.equals(that.largeImageUri) :
            null == that.largeImageUri;
      }
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    int result = null != this.smallImageUri ? this.smallImageUri.hashCode() : 0;
    result = 31 * result + (null != this.mediumImageUri ? this.mediumImageUri.hashCode() : 0);
    result = 31 * result + (null != this.largeImageUri ? this.largeImageUri.hashCode() : 0);
    return result;
  }

  public int describeContents() {
    return 0;
  }

  /**
   * The order here must match the Parcel constructor: small, medium, large.
   */
  public void writeToParcel(Parcel dest, int flags) {
    this.writeUri(dest, this.smallImageUri);
    this.writeUri(dest, this.mediumImageUri);
    this.writeUri(dest, this.largeImageUri);
  }

  public Uri getLargeImageUri() {
    return this.largeImageUri;
  }

  public Uri getMediumImageUri() {
    return this.mediumImageUri;
  }

  public Uri getSmallImageUri() {
    return this.smallImageUri;
  }
}
