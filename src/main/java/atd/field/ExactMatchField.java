/*
 * A string challenge input under a fixed key. validate accepts only one fixed string, compared
 * case-sensitively by equals, so a null value always fails.
 */
package atd.field;

import atd.strings.StringDecryptor;

public class ExactMatchField extends StringField {
  private static final String KEY = StringDecryptor.decrypt(-5894952941422L);

  public ExactMatchField() {
    super(StringDecryptor.decrypt(-5869183137646L));
  }

  @Override
  boolean validate(String value) {
    return StringDecryptor.decrypt(-5882068039534L).equals(value);
  }
}
