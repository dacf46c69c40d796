/*
 * A concrete challenge input that stores the given query under a fixed key. Its validate rejects
 * null and empty strings through TextUtils.isEmpty.
 */
package atd.field;

import android.text.TextUtils;

import atd.strings.StringDecryptor;

public class RequiredField extends ChallengeInput<String> {
  public RequiredField(String query) {
    super(StringDecryptor.decrypt(-6058161698670L), query);
  }

  @Override
  boolean validate(String value) {
    return !TextUtils.isEmpty(value);
  }
}
