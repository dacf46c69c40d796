/*
 * An abstract challenge input that stores the given string under a fixed key. Its validate rejects
 * both null and empty strings through TextUtils.isEmpty.
 */
package atd.field;

import android.text.TextUtils;

import atd.strings.StringDecryptor;

public abstract class NonEmptyField extends ChallengeInput<String> {
  public NonEmptyField(String input) {
    super(StringDecryptor.decrypt(-5976557320046L), input);
  }

  @Override
  boolean validate(String value) {
    return !TextUtils.isEmpty(value);
  }
}
