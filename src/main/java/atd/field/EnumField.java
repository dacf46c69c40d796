/*
 * A challenge input whose initial value is the name of ResultStatus.Y under a fixed key. validate
 * accepts exactly the strings ResultStatus.fromString can parse and turns its DataException into
 * false.
 */
package atd.field;

import atd.error.DataException;
import atd.model.ResultStatus;
import atd.strings.StringDecryptor;

public class EnumField extends ChallengeInput<String> {
  public EnumField() {
    super(StringDecryptor.decrypt(-6504838297454L), ResultStatus.Y.name());
  }

  @Override
  boolean validate(String value) {
    try {
      ResultStatus.fromString(value);
      return true;
    } catch (DataException e) {
      return false;
    }
  }
}
