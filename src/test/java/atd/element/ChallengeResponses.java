/*
 * Each factory fills a JSON object with a shared header and the fields of one kind of reply, then
 * hands it to ResponseMessage.parse, so tests get the parsed message that the controller and the
 * screens consume.
 */
package atd.element;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import atd.error.DataException;
import atd.protocol.MessageType;
import atd.strings.StringDecryptor;

/**
 * Builds the JSON of ACS replies for tests. The keys are the ids the parsers read, through the
 * StringDecryptor stand-in; nothing is decoded.
 */
public final class ChallengeResponses {

    /**
     * Tests build their ChallengeRequest from these same constants, so the header of each reply
     * matches the request it answers.
     */
    public static final String VERSION = "2.1.0";
    public static final String SERVER_ID = "8a880dc0-d2d2-4067-bcb1-b08d1690b26e";
    public static final String ACS_ID = "d7c1ee99-9478-44a6-b1f2-391e29c6b340";
    public static final String SDK_ID = "6f4ef2a5-1b4c-4b2e-9a1f-3f0e8d2a7c11";

    private ChallengeResponses() {
    }

    /**
     * Turns a numeric id into the JSON key name through StringDecryptor; no key text appears here.
     */
    private static String key(long id) {
        return StringDecryptor.decrypt(id);
    }

    /**
     * Writes the message type under two keys, then the version, the three fixed ids and the
     * message counter; the counter must match the request's for the reply to be accepted.
     */
    private static JSONObject header(MessageType type, String version, int counter) throws JSONException {
        return new JSONObject()
                .put(key(-9829142984558L), type.value())
                .put(key(-10129790695278L), type.value())
                .put(key(-10181330302830L), version)
                .put(key(-10245754812270L), SERVER_ID)
                .put(key(-10335949125486L), ACS_ID)
                .put(key(-10383193765742L), SDK_ID)
                .put(key(-7058889078638L), counter);
    }

    /** A final challenge response: the challenge is complete with the given transaction status. */
    public static ResponseMessage finalResponse(String version, int counter, String transStatus)
            throws JSONException, DataException {
        return ResponseMessage.parse(header(MessageType.CHALLENGE_RESPONSE, version, counter)
                .put(key(-7123313588078L), "Y")
                .put(key(-7273637443438L), transStatus));
    }

    /** A challenge response that goes on with a screen of the given UI type (1 to 5). */
    public static ResponseMessage screenResponse(int counter, int uiType) throws JSONException, DataException {
        // The UI type goes in three times: as a two-digit string under one key (uiType 1 gives
        // "01") and as a number under two others.
        final JSONObject json = header(MessageType.CHALLENGE_RESPONSE, VERSION, counter)
                .put(key(-7123313588078L), "N")
                .put(key(-7325177050990L), "0" + uiType)
                .put(key(-6590737643374L), uiType)
                .put(key(-6796896073582L), uiType)
                .put(key(-6839845746542L), "N");
        // Type 5 carries only the encoded HTML content and returns early, without the texts and
        // buttons below.
        if (uiType == 5) {
            return ResponseMessage.parse(json.put(key(-8068206393198L), "PGh0bWw-PC9odG1sPg"));
        }
        json.put(key(-11293726832494L), "Heading")
                .put(key(-11379626178414L), "Info text")
                .put(key(-11538539968366L), "Label");
        // Type 1 gets a submit and a resend label, types 2 and 3 a Next label with two options
        // keyed phone and mail, and every other type the out-of-band labels and the app link.
        switch (uiType) {
            case 1:
                json.put(key(-12599396890478L), "Submit")
                        .put(key(-11890727286638L), "Resend code");
                break;
            case 2:
            case 3:
                json.put(key(-12599396890478L), "Next")
                        .put(key(-14059685771118L), new JSONArray()
                                .put(new JSONObject().put("phone", "Mobile **** 1234"))
                                .put(new JSONObject().put("mail", "a***@example.com")));
                break;
            default:
                json.put(key(-13063253358446L), "Continue")
                        .put(key(-12968764077934L), "Open app")
                        .put(key(-13020303685486L), "bankapp://authenticate");
        }
        return ResponseMessage.parse(json);
    }

    /** The ACS's error message. */
    public static ResponseMessage errorResponse(String code, String description, String detail)
            throws JSONException, DataException {
        // An error message always uses the default version and counter 0, with the code, a fixed
        // one-letter value, the description, the detail and the message type the error refers to.
        return ResponseMessage.parse(header(MessageType.ERROR, VERSION, 0)
                .put(key(-7595759990638L), code)
                .put(key(-7638709663598L), "C")
                .put(key(-7703134173038L), description)
                .put(key(-7776148617070L), detail)
                .put(key(-7827688224622L), "CReq"));
    }
}
