package atd.field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's answer to a challenge: one key and its value, written into the challenge request.
 */
public abstract class ChallengeInput<T> {
  private final String key;
  private final T value;

  public ChallengeInput(String key, T value) {
    this.key = key;
    this.value = value;
  }

  abstract boolean validate(T value);

  public String getKey() {
    return this.key;
  }

  public T getValue() {
    return this.value;
  }

  /**
   * A value that fails validate is left out.
   */
  public JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    if (this.validate(this.value)) {
      json.put(this.key, this.value);
    }
    return json;
  }
}
