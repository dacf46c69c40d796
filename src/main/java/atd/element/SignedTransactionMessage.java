/*
 * Adds a required signature string to the transaction message, read from JSON after all
 * TransactionMessage fields and written to a Parcel after them. equals and hashCode extend the
 * superclass versions with the signature, so two messages must also agree on it to be equal.
 */
package atd.element;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import atd.error.DataException;
import atd.protocol.ErrorCode;
import atd.strings.StringDecryptor;

public class SignedTransactionMessage extends TransactionMessage {

    private final String signature;

    SignedTransactionMessage(JSONObject json) throws DataException {
        super(json);

        try {
            // An empty signature fails inside readString with DATA_ELEMENT_MISSING. An absent one
            // raises JSONException, which the catch maps to the same code.
            this.signature = readString(json, StringDecryptor.decrypt(-12599396890478L));
        } catch (JSONException e) {
            throw new DataException(StringDecryptor.decrypt(-12711066040174L), e, ErrorCode.DATA_ELEMENT_MISSING);
        }
    }

    protected SignedTransactionMessage(Parcel in) {
        super(in);
        signature = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Because of the getClass comparison, an AttributeMessage never equals a plain
        // SignedTransactionMessage, even with identical fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        if (!super.equals(obj)) {
            return false;
        }

        SignedTransactionMessage other = (SignedTransactionMessage) obj;
        return signature != null ? signature.equals(other.signature) : other.signature == null;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        hash *= 31;
        int signatureHash = signature != null ? signature.hashCode() : 0;
        hash += signatureHash;
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(signature);
    }

    /**
     * Rebuilds only this class; subclasses such as AttributeMessage supply their own CREATOR to
     * read their extra fields.
     */
    public static final Parcelable.Creator<SignedTransactionMessage> CREATOR = new Parcelable.Creator<SignedTransactionMessage>() {
        @Override
        public SignedTransactionMessage createFromParcel(Parcel in) {
            return new SignedTransactionMessage(in);
        }

        @Override
        public SignedTransactionMessage[] newArray(int size) {
            return new SignedTransactionMessage[size];
        }
    };

    public String getSignature() {
        return signature;
    }
}
