/*
 * Parses the transaction details on top of UiElement from a JSON message. The merchant and payee
 * ids are required, and the amount is required unless the delivery mode is out of band. The
 * remaining text fields, two ImageUris values and a token are optional. Every field can also be
 * written to and restored from a Parcel in one fixed order. Equality and hashing use only the
 * superclass state, merchant id, payee id, amount, status and currency; the description,
 * reference, order id, note, ImageUris values and token take no part.
 */
package atd.element;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import atd.model.DeliveryMode;
import atd.protocol.ErrorCode;
import atd.model.ResultStatus;
import atd.error.DataException;
import atd.strings.StringDecryptor;

public class TransactionMessage extends UiElement {

    private final String merchantId;
    private final String payeeId;
    private final String amount;
    private final ResultStatus status;
    private final String currency;
    private final String description;
    private final String reference;
    private final String orderId;
    private final String note;
    private final ImageUris billingAddress;
    private final ImageUris shippingAddress;
    private final String token;

    TransactionMessage(JSONObject json) throws DataException {
        super(json);

        try {
            this.merchantId = this.readString(json, StringDecryptor.decrypt(-11293726832494L));
            this.payeeId = this.readString(json, StringDecryptor.decrypt(-11379626178414L));

            // onBack() comes from UiElement, whose constructor has already run, so the delivery
            // mode is known before the amount is read.
            if (this.onBack() == DeliveryMode.OUT_OF_BAND) {
                // Out of band, an absent amount is allowed and stays null, but an empty one is
                // still rejected.
                this.amount = this.readOptionalString(json, StringDecryptor.decrypt(-11456935589742L));
            } else {
                this.amount = this.readString(json, StringDecryptor.decrypt(-11538539968366L));
            }

            // readOptionalString hands null to fromString when the key is absent, and any
            // DataException from fromString propagates to the caller.
            this.status = ResultStatus.fromString(readOptionalString(json, StringDecryptor.decrypt(-11620144346990L)));
            this.currency = readOptionalString(json, StringDecryptor.decrypt(-11736108463982L));
            this.description = readOptionalString(json, StringDecryptor.decrypt(-11834892711790L));
            this.reference = readOptionalString(json, StringDecryptor.decrypt(-11890727286638L));
            this.orderId = readOptionalString(json, StringDecryptor.decrypt(-11942266894190L));
            this.note = readOptionalString(json, StringDecryptor.decrypt(-12010986370926L));
            this.billingAddress = ImageUris.fromJson(json, StringDecryptor.decrypt(-12075410880366L));
            this.shippingAddress = ImageUris.fromJson(json, StringDecryptor.decrypt(-12126950487918L));
            this.token = readOptionalString(json, StringDecryptor.decrypt(-12161310226286L));

            // Tokens of up to 64 characters pass, while a 65-character token fails with
            // DATA_ELEMENT_INVALID_FORMAT.
            if (token != null && token.length() > 64) {
                throw new DataException(StringDecryptor.decrypt(-12251504539502L), ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
            }
        } catch (JSONException e) {
            // Here a JSONException comes from a required key being absent, such as the merchant
            // id, the payee id or an in-band amount.
            throw new DataException(StringDecryptor.decrypt(-12453368002414L), e, ErrorCode.DATA_ELEMENT_MISSING);
        }
    }

    protected TransactionMessage(Parcel in) {
        super(in);
        merchantId = in.readString();
        payeeId = in.readString();
        amount = in.readString();

        try {
            // The status travels as its enum name or as null. The checked DataException is
            // rethrown unchecked because createFromParcel can't declare it.
            status = ResultStatus.fromString(in.readString());
        } catch (DataException e) {
            throw new RuntimeException(e.getMessage(), e);
        }

        currency = in.readString();
        description = in.readString();
        reference = in.readString();
        orderId = in.readString();
        note = in.readString();
        // ImageUris's class loader is passed so that readParcelable can find the class to rebuild.
        billingAddress = in.readParcelable(ImageUris.class.getClassLoader());
        shippingAddress = in.readParcelable(ImageUris.class.getClassLoader());
        token = in.readString();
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

        TransactionMessage other = (TransactionMessage) obj;

        if (!Objects.equals(merchantId, other.merchantId)) {
            return false;
        }

        if (!Objects.equals(payeeId, other.payeeId)) {
            return false;
        }

        if (!Objects.equals(amount, other.amount)) {
            return false;
        }

        // Enum values compare by identity, which also covers the case where both are null.
        if (status != other.status) {
            return false;
        }

        return Objects.equals(currency, other.currency);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal messages get equal hashes.
        int hash = super.hashCode();
        hash *= 31;
        int merchantHash = merchantId != null ? merchantId.hashCode() : 0;
        hash += merchantHash;
        hash *= 31;
        int payeeHash = payeeId != null ? payeeId.hashCode() : 0;
        hash += payeeHash;
        hash *= 31;
        int amountHash = amount != null ? amount.hashCode() : 0;
        hash += amountHash;
        hash *= 31;
        int statusHash = status != null ? status.hashCode() : 0;
        hash += statusHash;
        hash *= 31;
        int currencyHash = currency != null ? currency.hashCode() : 0;
        hash += currencyHash;
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(merchantId);
        dest.writeString(payeeId);
        dest.writeString(amount);
        // Writes name() so that the Parcel constructor can read it back through
        // ResultStatus.fromString.
        dest.writeString(status != null ? status.name() : null);
        dest.writeString(currency);
        dest.writeString(description);
        dest.writeString(reference);
        dest.writeString(orderId);
        dest.writeString(note);
        // writeParcelable records the class name, so the matching readParcelable can rebuild each
        // value, including null.
        dest.writeParcelable(billingAddress, flags);
        dest.writeParcelable(shippingAddress, flags);
        // Keep this order identical to the Parcel constructor, since a Parcel is read by position,
        // not by name.
        dest.writeString(token);
    }

    public static final Parcelable.Creator<TransactionMessage> CREATOR = new Parcelable.Creator<TransactionMessage>() {

        @Override
        public TransactionMessage createFromParcel(Parcel in) {
            return new TransactionMessage(in);
        }

        @Override
        public TransactionMessage[] newArray(int size) {
            return new TransactionMessage[size];
        }
    };

    public String getMerchantId() {
        return merchantId;
    }

    public String getPayeeId() {
        return payeeId;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public String getReference() {
        return reference;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getNote() {
        return note;
    }

    public ImageUris getBillingAddress() {
        return billingAddress;
    }

    public ImageUris getShippingAddress() {
        return shippingAddress;
    }

    public String getToken() {
        return token;
    }

    public boolean isTerminal() {
        // The status is optional, so an absent one is not terminal.
        return status != null && status.isTerminal();
    }
}
