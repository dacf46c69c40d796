/*
 * Extends the transaction message with payer details: name, email and phone are optional strings,
 * and the payer id is required. After those fields are read, an optional extensions array is
 * scanned in order. Every extension whose name, id and version match the accepted values replaces
 * the email and phone with values from its data. Only the four payer strings cross a Parcel, after
 * the superclass fields, and the extension list itself is not kept on the object.
 */
package atd.element;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import atd.protocol.ErrorCode;
import atd.error.DataException;
import atd.strings.StringDecryptor;

public final class MessageWithExtensions extends TransactionMessage {

    private final static String extensionNameKey = StringDecryptor.decrypt(-13801987733358L);
    private final static String extensionTypeKey = StringDecryptor.decrypt(-13875002177390L);
    private final static String extensionVersionKey = StringDecryptor.decrypt(-13948016621422L);
    private final static String extensionDataKey = StringDecryptor.decrypt(-13999556228974L);

    private final static List<String> allowedExtensionTypes = Collections.singletonList(StringDecryptor.decrypt(-14042505901934L));

    private final String payerName;
    /**
     * payerEmail and payerPhone are not final because applyExtension may overwrite them after the
     * constructor's first read.
     */
    private String payerEmail;
    private String payerPhone;
    private final String payerId;

    MessageWithExtensions(JSONObject json) throws DataException {
        super(json);
        this.payerName = readOptionalString(json, StringDecryptor.decrypt(-12895749633902L));
        this.payerEmail = readOptionalString(json, StringDecryptor.decrypt(-12968764077934L));
        this.payerPhone = readOptionalString(json, StringDecryptor.decrypt(-13020303685486L));

        try {
            // An absent payer id becomes DataException with DATA_ELEMENT_MISSING, and readString
            // itself rejects an empty one with the same code.
            this.payerId = readString(json, StringDecryptor.decrypt(-13063253358446L));
        } catch (JSONException e) {
            throw new DataException(StringDecryptor.decrypt(-13136267802478L), e, ErrorCode.DATA_ELEMENT_MISSING);
        }

        // Runs last so that a matching extension overrides the top-level email and phone just
        // read.
        parseExtensions(json);
    }

    protected MessageWithExtensions(Parcel in) {
        super(in);
        payerName = in.readString();
        payerEmail = in.readString();
        payerPhone = in.readString();
        payerId = in.readString();
    }

    private void parseExtensions(JSONObject json) throws DataException {
        // A missing or non-array extensions value is not an error, and the payer fields stay as
        // read.
        JSONArray jsonArray = json.optJSONArray(StringDecryptor.decrypt(-13295181592430L));

        if (jsonArray == null) {
            return;
        }

        // Extensions apply in array order, so when several match, the values of the last one win.
        for (MessageExtension extension : MessageExtension.parseList(jsonArray)) {
            if (isSupportedExtension(extension)) {
                applyExtension(extension);
            }
        }
    }

    private boolean isSupportedExtension(MessageExtension extension) {
        boolean name = StringDecryptor.decrypt(-13368196036462L).equals(extension.getName());
        boolean type = StringDecryptor.decrypt(-13406850742126L).equals(extension.getId());
        // A version is optional; when present, it must equal the single accepted value in
        // allowedExtensionTypes.
        boolean version = extension.getVersion() == null || allowedExtensionTypes.contains(extension.getVersion());
        return name && type && version;
    }

    private void applyExtension(MessageExtension extension) throws DataException {
        try {
            // If the data lacks the nested object, getJSONObject throws before either field is
            // assigned, which leaves the earlier values intact.
            JSONObject properties = extension.getData().getJSONObject(StringDecryptor.decrypt(-13471275251566L));
            // Both fields are overwritten even when their key is missing from properties, so an
            // extension without a phone clears a top-level phone to null.
            payerEmail = readOptionalString(properties, StringDecryptor.decrypt(-13531404793710L));
            payerPhone = readOptionalString(properties, StringDecryptor.decrypt(-13582944401262L));
        } catch (JSONException e) {
            // A malformed non-critical extension is skipped silently; only a critical one fails
            // the whole message with MESSAGE_EXTENSION_MISSING.
            if (extension.isCriticalityIndicator()) {
                String errorMessage = StringDecryptor.decrypt(-13625894074222L);
                throw new DataException(errorMessage, ErrorCode.MESSAGE_EXTENSION_MISSING);
            }
        }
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

        MessageWithExtensions other = (MessageWithExtensions) obj;

        if (!Objects.equals(payerName, other.payerName)) {
            return false;
        }

        if (!Objects.equals(payerEmail, other.payerEmail)) {
            return false;
        }

        if (!Objects.equals(payerPhone, other.payerPhone)) {
            return false;
        }

        return Objects.equals(payerId, other.payerId);
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        hash *= 31;
        int nameHash = payerName != null ? payerName.hashCode() : 0;
        hash += nameHash;
        hash *= 31;
        int emailHash = payerEmail != null ? payerEmail.hashCode() : 0;
        hash += emailHash;
        hash *= 31;
        int phoneHash = payerPhone != null ? payerPhone.hashCode() : 0;
        hash += phoneHash;
        hash *= 31;
        int hashCode = payerId != null ? payerId.hashCode() : 0;
        hash += hashCode;
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the Parcel constructor: superclass fields, then name, email, phone
        // and id.
        super.writeToParcel(dest, flags);
        dest.writeString(payerName);
        dest.writeString(payerEmail);
        dest.writeString(payerPhone);
        dest.writeString(payerId);
    }

    public static final Parcelable.Creator<MessageWithExtensions> CREATOR = new Parcelable.Creator<MessageWithExtensions>() {
        @Override
        public MessageWithExtensions createFromParcel(Parcel source) {
            return new MessageWithExtensions(source);
        }

        @Override
        public MessageWithExtensions[] newArray(int size) {
            return new MessageWithExtensions[size];
        }
    };

    public String getPayerName() {
        return payerName;
    }

    public String getPayerEmail() {
        return payerEmail;
    }

    public String getPayerPhone() {
        return payerPhone;
    }

    public String getPayerId() {
        return payerId;
    }
}
