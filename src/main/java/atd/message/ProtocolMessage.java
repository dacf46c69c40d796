/*
 * Abstract message type that adds the MessageContent contract to BaseMessage and passes both
 * construction paths straight through to the parent.
 */
package atd.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for messages that implement {@link atd.model.MessageContent}.
 */
public abstract class ProtocolMessage extends BaseMessage implements atd.model.MessageContent {

    /**
     * Field reading happens in the BaseMessage JSON constructor, so its JSONException reaches the
     * caller unchanged.
     */
    ProtocolMessage(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    ProtocolMessage(String primary, String secondary) {
        super(primary, secondary);
    }
}
