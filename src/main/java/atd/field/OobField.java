/*
 * A challenge input for an out-of-band step that holds a continue value and an optional app
 * status. toJson writes the continue value under its key only when it equals one of two fixed
 * strings, and adds the app status only when it is non-null. The class also declares public key
 * constants and a flag.
 */
package atd.field;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import atd.strings.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class OobField extends ChallengeInput<String> {
  public static final String challengeKey = StringDecryptor.decrypt(-6290089932654L);
  public static final String oobUrlKey = StringDecryptor.decrypt(-6345924507502L);
  public static final String oobCodeKey = StringDecryptor.decrypt(-6397464115054L);
  public static final String oobAppKey = StringDecryptor.decrypt(-6453298689902L);
  public static final String oobSignKey = StringDecryptor.decrypt(-6466183591790L);
  public static final String oobTokenKey = StringDecryptor.decrypt(-6479068493678L);
  public static final Boolean enabled = true;
  public static final String oobResultKey = StringDecryptor.decrypt(-6491953395566L);
  private final String continueUrl;
  private final String appStatus;

  /**
   * The same oobContinue string becomes both the input value passed to super and the continueUrl
   * field.
   */
  public OobField(@NonNull String oobContinue, @Nullable String oobAppStatus) {
    super(StringDecryptor.decrypt(-6156945946478L), oobContinue);
    this.continueUrl = oobContinue;
    this.appStatus = oobAppStatus;
  }

  /**
   * An unrecognized continue value leaves its key out instead of raising an error, and putOpt
   * skips a null app status. So the result can be an empty object.
   */
  @Override
  public JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    if (this.validate(this.getValue())) {
      json.put(this.getKey(), this.getValue());
    }

    json.putOpt(StringDecryptor.decrypt(-6208485554030L), this.appStatus);
    return json;
  }

  /**
   * An exact, case-sensitive match against either of two fixed strings; a null value matches
   * neither.
   */
  @Override
  boolean validate(String value) {
    boolean browser = StringDecryptor.decrypt(-6264320128878L).equals(value);
    boolean app = StringDecryptor.decrypt(-6277205030766L).equals(value);
    return browser || app;
  }

  public String getContinueUrl() {
    return this.continueUrl;
  }

  public String getAppStatus() {
    return this.appStatus;
  }
}
