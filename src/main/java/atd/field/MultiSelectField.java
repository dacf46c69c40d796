/*
 * A non-empty challenge input built by joining the selected indices with a fixed delimiter. An
 * empty list joins to an empty string, which the inherited validate rejects.
 */
package atd.field;

import android.text.TextUtils;

import atd.strings.StringDecryptor;

import java.util.List;

public class MultiSelectField extends NonEmptyField {
  private static final String KEY = StringDecryptor.decrypt(-6582147708782L);

  public MultiSelectField(List<String> selectedIndices) {
    super(TextUtils.join(StringDecryptor.decrypt(-6573557774190L), selectedIndices));
  }
}
