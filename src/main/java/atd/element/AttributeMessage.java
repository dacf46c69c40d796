/*
 * Builds a signed transaction message that also carries a non-empty list of key/value attributes.
 * The attributes are parsed from a JSON array by KeyValuePair.parseList, after the
 * TransactionMessage and SignedTransactionMessage constructors have read their own fields. The
 * same object can be written to and rebuilt from a Parcel, with the superclass fields first and
 * the attribute list last, so both paths must keep that order.
 */
package atd.element;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import atd.protocol.ErrorCode;
import atd.error.DataException;
import atd.strings.StringDecryptor;

public final class AttributeMessage extends SignedTransactionMessage {

    private final List<KeyValuePair> attributes;

    AttributeMessage(JSONObject json) throws DataException {
        super(json);

        try {
            // A missing key, or an array element that isn't a JSON object, raises JSONException,
            // which the catch below turns into DataException with DATA_ELEMENT_MISSING.
            this.attributes = KeyValuePair.parseList(json.getJSONArray(StringDecryptor.decrypt(-14059685771118L)));

            // An array that is present but empty, such as [], is treated the same as a missing
            // element.
            if (attributes.isEmpty()) {
                throw new DataException(StringDecryptor.decrypt(-14145585117038L), ErrorCode.DATA_ELEMENT_MISSING);
            }
        } catch (JSONException e) {
            throw new DataException(StringDecryptor.decrypt(-14235779430254L), e, ErrorCode.DATA_ELEMENT_MISSING);
        }
    }

    protected AttributeMessage(Parcel in) {
        super(in);
        // Read after the superclass fields, matching the order writeToParcel uses.
        attributes = in.createTypedArrayList(KeyValuePair.CREATOR);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        if (!super.equals(obj)) {
            return false;
        }

        AttributeMessage other = (AttributeMessage) obj;
        // Lists compare element by element in order, so the same pairs in a different order make
        // two messages unequal.
        return attributes != null ? attributes.equals(other.attributes) : other.attributes == null;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        hash *= 31;
        int attributesHash = attributes != null ? attributes.hashCode() : 0;
        hash += attributesHash;
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(attributes);
    }

    public static final Parcelable.Creator<AttributeMessage> CREATOR = new Parcelable.Creator<AttributeMessage>() {
        @Override
        public AttributeMessage createFromParcel(Parcel source) {
            return new AttributeMessage(source);
        }

        @Override
        public AttributeMessage[] newArray(int size) {
            return new AttributeMessage[size];
        }
    };

    public List<KeyValuePair> getAttributes() {
        return attributes;
    }
}
