/*
 * An abstract challenge input that stores the given string under a fixed key and adds no
 * validation of its own.
 */
package atd.field;

import atd.strings.StringDecryptor;

public abstract class StringField extends ChallengeInput<String> {
  public StringField(String challengeCancel) {
    super(StringDecryptor.decrypt(-5907837843310L), challengeCancel);
  }
}
