/*
 * Parses an informational response message that reports itself as not interactive. It reads five
 * string fields through the superclass helper readString. Its readField override delegates to
 * readOptionalUuid. Getters are provided only for the title, image URL and text.
 */
package atd.element;

import atd.error.DataException;
import atd.protocol.ErrorCode;
import atd.strings.StringDecryptor;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoElement extends ResponseMessage {
  private final String title;
  private final String subtitle;
  private final String imageUrl;
  private final String text;
  private final String footer;

  /**
   * All five reads share one try block, so a JSONException from any of them aborts construction
   * with a single DATA_ELEMENT_MISSING error and leaves the later fields unread.
   */
  InfoElement(JSONObject element) throws DataException {
    super(element);

    try {
      this.title = this.readString(element, StringDecryptor.decrypt(-7595759990638L));
      this.subtitle = this.readString(element, StringDecryptor.decrypt(-7638709663598L));
      this.imageUrl = this.readString(element, StringDecryptor.decrypt(-7703134173038L));
      this.text = this.readString(element, StringDecryptor.decrypt(-7776148617070L));
      this.footer = this.readString(element, StringDecryptor.decrypt(-7827688224622L));
    } catch (JSONException e) {
      throw new DataException(
          StringDecryptor.decrypt(-7900702668654L), e, ErrorCode.DATA_ELEMENT_MISSING);
    }
  }

  public String getTitle() {
    return this.title;
  }

  public String getImageUrl() {
    return this.imageUrl;
  }

  public String getText() {
    return this.text;
  }

  @Override
  public boolean isInteractive() {
    return false;
  }

  @Override
  String readField(JSONObject json, String key) throws DataException {
    return this.readOptionalUuid(json, key);
  }
}
