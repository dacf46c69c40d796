package app.headers;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message that writes itself as JSON.
 */
public interface JsonConvertible {
    JSONObject toJson() throws JSONException;
}
