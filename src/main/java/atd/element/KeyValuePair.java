/*
 * Represents one attribute as a single key and its text value, read either from a one-entry JSON
 * object or from a Parcel. parseList walks a JSON array in order and builds one pair per element,
 * so the resulting list keeps the array's order and any duplicate keys.
 */
package atd.element;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class KeyValuePair extends MessageParser implements Parcelable {

    static List<KeyValuePair> parseList(JSONArray jsonArray) throws JSONException {
        List<KeyValuePair> list = new ArrayList<>();
        KeyValuePair keyValuePair;

        // An element that is not a JSON object makes getJSONObject throw, which aborts the whole
        // list rather than skipping that entry.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject attribute = jsonArray.getJSONObject(i);
            keyValuePair = new KeyValuePair(attribute);
            list.add(keyValuePair);
        }

        return list;
    }

    private final String key;
    private final String value;

    KeyValuePair(JSONObject json) throws JSONException {
        super(json);

        // Only the first key the iterator yields is used and any further keys in the same object
        // are ignored. An empty object makes next() throw NoSuchElementException instead of
        // JSONException.
        String key = (String) json.keys().next();
        this.key = key;
        this.value = json.getString(key);
    }

    protected KeyValuePair(Parcel in) {
        // The superclass Parcel constructor reads nothing, so key and value are the first two
        // strings, in the order writeToParcel writes them.
        super(in);
        key = in.readString();
        value = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        KeyValuePair other = (KeyValuePair) obj;

        if (key != null ? !key.equals(other.key) : other.key != null) {
            return false;
        }

        return value != null ? value.equals(other.value) : other.value == null;
    }

    @Override
    public int hashCode() {
        String value;
        String key = this.key;
        int keyHash = key != null ? key.hashCode() : 0;
        // Standard 31-based combination of key and value; for example, a null key and a null value
        // give 0.
        int result = keyHash * 31;
        value = this.value;
        int valueHash = value != null ? value.hashCode() : 0;
        result += valueHash;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    public static final Creator<KeyValuePair> CREATOR = new Creator<KeyValuePair>() {
        @Override
        public KeyValuePair createFromParcel(Parcel source) {
            return new KeyValuePair(source);
        }

        @Override
        public KeyValuePair[] newArray(int size) {
            return new KeyValuePair[size];
        }
    };

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
