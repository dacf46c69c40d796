/*
 * Defines the common header of an incoming response message and the factory that picks its
 * concrete class. parse reads the type field first and hands the whole JSON object to
 * SelectElement or InfoElement. Those constructors come back through this one, which reads the
 * type, name, id, nonce, signature and an optional extension list. Each subclass decides through
 * readField how the nonce is read.
 */
package atd.element;

import java.util.List;
import java.util.Locale;

import atd.protocol.ErrorCode;
import atd.protocol.MessageType;
import atd.error.DataException;
import atd.strings.StringDecryptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResponseMessage extends MessageParser {

    private final MessageType type;
    private final String name;
    private final String uuid;
    private final String signature;
    private final String nonce;
    private final List<MessageExtension> extensions;

    /**
     * 解析 JSON 对象为 ResponseMessage
    * @param json 消息的 JSON 数据
    * @return ResponseMessage 基础数据抽象类/子类实例
     */
    public static ResponseMessage parse(JSONObject json) throws DataException {
        String typeStr;

        try {
            // An absent type field can't be dispatched, so it fails with MESSAGE_RECEIVED_INVALID
            // rather than DATA_ELEMENT_MISSING.
            typeStr = json.getString(StringDecryptor.decrypt(-9829142984558L));
        } catch (JSONException e) {
            String message = StringDecryptor.decrypt(-9880682592110L);
            throw new DataException(message, e, ErrorCode.MESSAGE_RECEIVED_INVALID);
        }

        switch(MessageType.fromString(typeStr)) {
            case CHALLENGE_RESPONSE:
                return new SelectElement(json);
            case ERROR:
                return new InfoElement(json);
            // Every type other than the two handled above is refused, with the received text
            // appended to the message.
            default:
                throw new DataException(StringDecryptor.decrypt(-10026711480174L) + typeStr, ErrorCode.MESSAGE_RECEIVED_INVALID);
        }
    }

    ResponseMessage(JSONObject json) throws DataException {
        super(json);

        try {
            this.type = MessageType.fromString(readString(json, StringDecryptor.decrypt(-10129790695278L)));
            this.name = readString(json, StringDecryptor.decrypt(-10181330302830L));
            this.uuid = readUuid(json, StringDecryptor.decrypt(-10245754812270L));
            // readField is abstract and runs inside this super constructor, before the subclass
            // constructor body, so implementations must not depend on subclass fields.
            this.nonce = readField(json, StringDecryptor.decrypt(-10335949125486L));
            // The signature goes through the same UUID check as the message id.
            this.signature = readUuid(json, StringDecryptor.decrypt(-10383193765742L));

            JSONArray jsonArray = json.optJSONArray(StringDecryptor.decrypt(-10430438405998L));
            this.extensions = jsonArray != null ? MessageExtension.parseList(jsonArray) : null;

            int max = 10;
            // Up to 10 extensions are accepted. An array of 11 fails with
            // DATA_ELEMENT_INVALID_FORMAT, with the count formatted into the message.
            if (extensions != null && extensions.size() > max) {
                String errorMessage = String.format(Locale.ENGLISH, StringDecryptor.decrypt(-10503452850030L),
                        extensions.size());
                throw new DataException(errorMessage, ErrorCode.DATA_ELEMENT_INVALID_FORMAT);
            }
        } catch (JSONException e) {
            String messageError = StringDecryptor.decrypt(-10615121999726L);
            throw new DataException(messageError, e, ErrorCode.DATA_ELEMENT_MISSING);
        }
    }

    abstract String readField(JSONObject jsonObject, String key) throws DataException, JSONException;

    public abstract boolean isInteractive();

    public MessageType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSignature() {
        return signature;
    }

    public String getNonce() {
        return nonce;
    }

}
