package atd.element;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import atd.error.DataException;

/**
 * Signed transaction message of a single text input challenge: the user types the answer, and the
 * signature is the label of the button that submits it.
 */
public final class TextInputMessage extends SignedTransactionMessage {

    TextInputMessage(JSONObject json) throws DataException {
        super(json);
    }

    protected TextInputMessage(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<TextInputMessage> CREATOR = new Parcelable.Creator<TextInputMessage>() {
        @Override
        public TextInputMessage createFromParcel(Parcel in) {
            return new TextInputMessage(in);
        }

        @Override
        public TextInputMessage[] newArray(int size) {
            return new TextInputMessage[size];
        }
    };
}
