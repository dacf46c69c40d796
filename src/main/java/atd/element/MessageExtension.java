/*
 * Models a message extension entry. parseList turns a JSON array into a list of extensions, the
 * JSON constructor validates each entry, and toJson writes an entry back out. Validation caps the
 * name and id at 64 characters and the serialized data object at 8059 characters. It also requires
 * a boolean criticality flag and a data object, and treats the version as optional. A second
 * constructor builds an instance directly from given values.
 */
package atd.element;

import atd.error.DataException;
import atd.protocol.ErrorCode;
import atd.strings.StringDecryptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageExtension extends MessageParser {
  public static final String nameKey = StringDecryptor.decrypt(-9575739914094L);
  public static final String idKey = StringDecryptor.decrypt(-9648754358126L);
  public static final String criticalityKey = StringDecryptor.decrypt(-9708883900270L);
  public static final String versionKey = StringDecryptor.decrypt(-9747538605934L);
  public static final String dataKey = StringDecryptor.decrypt(-9764718475118L);
  /**
   * Empty list of recognized extension ids, checked against the id of each critical extension.
   */
  private static final Collection<String> emptyIds = Collections.emptyList();
  private final String name;
  private final String id;
  private final boolean criticalityIndicator;
  private final String version;
  private final JSONObject data;

  /**
   * Array slots that are not JSON objects are skipped rather than rejected, and an empty array
   * yields an empty list. The first invalid object aborts the whole list with its DataException.
   */
  static List<MessageExtension> parseList(JSONArray array)
      throws DataException {
    List<MessageExtension> messageExtensions = new ArrayList<>();

    for(int i = 0; i < array.length(); ++i) {
      JSONObject messageExtension = array.optJSONObject(i);
      if (null != messageExtension) {
        messageExtensions.add(new MessageExtension(messageExtension));
      }
    }

    return messageExtensions;
  }

  /**
   * Stores the values as given, with none of the length, criticality or format checks that the
   * JSON constructor applies.
   */
  public MessageExtension(String name, String id, boolean criticalityIndicator, String version, JSONObject data) {
    this.name = name;
    this.id = id;
    this.criticalityIndicator = criticalityIndicator;
    this.version = version;
    this.data = data;
  }

  MessageExtension(JSONObject json) throws DataException {
    super(json);

    try {
      this.name = this.readString(json, StringDecryptor.decrypt(-8617962207086L));
      // Example: a 65-character name fails with DATA_ELEMENT_INVALID_FORMAT, while a 64-character
      // name is accepted. The id check below uses the same limit.
      if (this.name.length() > 64) {
        throw new DataException(StringDecryptor.decrypt(-8639437043566L), ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
      }

      this.id = this.readString(json, StringDecryptor.decrypt(-8729631356782L));
      if (this.id.length() > 64) {
        throw new DataException(StringDecryptor.decrypt(-8742516258670L), ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
      }

      // No extension id is recognized, so every critical extension is rejected.
      this.criticalityIndicator = json.getBoolean(StringDecryptor.decrypt(-8832710571886L));
      // A non-critical extension passes whatever its id. The failure code for a critical one is
      // MESSAGE_EXTENSION_MISSING rather than a format error.
      if (this.criticalityIndicator && !emptyIds.contains(this.id)) {
        throw new DataException(StringDecryptor.decrypt(-8922904885102L),
            ErrorCode.MESSAGE_EXTENSION_MISSING);
      }

      // optString with a null fallback leaves the version null when the key is absent.
      this.version = json.optString(StringDecryptor.decrypt(-9098998544238L), null);
      this.data = json.getJSONObject(StringDecryptor.decrypt(-9133358282606L));
      // The limit applies to the compact serialized text of the object. For example, a data object
      // whose toString is 8060 characters long is rejected, and one of 8059 passes.
      if (this.data.toString().length() > 8059) {
        throw new DataException(StringDecryptor.decrypt(-9154833119086L), ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
      }
    } catch (JSONException e) {
      throw new DataException(StringDecryptor.decrypt(-9245027432302L), e,
          ErrorCode.DATA_ELEMENT_MISSING);
    }
  }

  public String getName() {
    return this.name;
  }

  public String getId() {
    return this.id;
  }

  public boolean isCriticalityIndicator() {
    return this.criticalityIndicator;
  }

  public String getVersion() {
    return this.version;
  }

  public JSONObject getData() {
    return this.data;
  }

  /**
   * Passing a null version to put removes that key, so an absent version is left out of the
   * output.
   */
  public JSONObject toJson() throws JSONException {
    JSONObject json = new JSONObject();
    json.put(StringDecryptor.decrypt(-9395351287662L), this.name);
    json.put(StringDecryptor.decrypt(-9416826124142L), this.id);
    json.put(StringDecryptor.decrypt(-9429711026030L), this.criticalityIndicator);
    json.put(StringDecryptor.decrypt(-9519905339246L), this.version);
    json.put(StringDecryptor.decrypt(-9554265077614L), this.data);
    return json;
  }
}
