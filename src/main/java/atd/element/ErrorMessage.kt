/*
 * Builds the protocol's error message, which answers a received message. It is a BaseMessage fixed
 * to the ERROR type, and ErrorCode.toErrorMessage creates it with the request's version,
 * transaction IDs and requestor app URL. Its JSON is the base message's fields, followed by the
 * four values of the error code and the free detail text.
 */
package atd.element

import atd.protocol.ErrorCode
import atd.protocol.MessageType
import atd.strings.StringDecryptor
import org.json.JSONObject

/**
 * @suppress
 */
internal class ErrorMessage(
    messageVersion: String?,
    threeDSServerTransID: String?,
    acsTransID: String?,
    sdkTransID: String?,
    threeDSRequestorAppURL: String?,
    private val errorMessageType: ErrorCode?,
    private val errorDetail: String?
) : BaseMessage(
    messageType = MessageType.ERROR,
    messageVersion = messageVersion,
    threeDSServerTransID = threeDSServerTransID,
    acsTransID = acsTransID,
    sdkTransID = sdkTransID,
    threeDSRequestorAppURL = threeDSRequestorAppURL
) {
    /**
     * If errorMessageType is null, the four code-derived values are null and org.json put removes
     * those keys. A null errorDetail is likewise omitted rather than written as JSON null.
     */
    override fun toJson(): JSONObject {
        // The base fields come first, and each put returns the same JSONObject, so the error
        // fields are added to the base object in one chain.
        return super.toJson()
            .put(StringDecryptor.decrypt(-909049265878894L), errorMessageType?.code())
            .put(StringDecryptor.decrypt(-909092215551854L), errorMessageType?.description())
            .put(StringDecryptor.decrypt(-909156640061294L), errorMessageType?.detail())
            .put(StringDecryptor.decrypt(-909229654505326L), errorMessageType?.component())
            .put(StringDecryptor.decrypt(-909302668949358L), errorDetail)
    }

    /**
     * An error message is never taken for a challenge request, whatever it carries.
     */
    override fun isChallengeRequest() = false

    companion object {
        private val errorCodeKey = StringDecryptor.decrypt(-909354208556910L)
        private val errorDescriptionKey = StringDecryptor.decrypt(-909397158229870L)
        private val errorDetailKey = StringDecryptor.decrypt(-909461582739310L)
        private val errorComponentKey = StringDecryptor.decrypt(-909534597183342L)
        private val errorMessageKey = StringDecryptor.decrypt(-909607611627374L)
    }
}
