package atd.json;

import org.json.JSONException;

/**
 * An object that has a JSON form.
 */
public interface JsonSerializable {

    /**
     * Returns the JSON form of this object.
     *
     * @return This object in JSON form
     * @throws JSONException
     *         If the conversion is unsuccessful
     */
    Object toJson() throws JSONException;
}
