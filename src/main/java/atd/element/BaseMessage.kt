/*
 * A shared base for protocol messages. It holds the message type, the version and the transaction
 * IDs, plus a counter and an app URL that can still change after construction. toJson writes these
 * into a JSONObject whose keys all come from StringDecryptor. It reads the mutable fields at call
 * time, so any update to them must happen before serializing. Each subclass reports whether it is
 * a challenge request.
 */
package atd.element

import app.headers.JsonConvertible
import atd.protocol.MessageType
import atd.strings.StringDecryptor
import java.util.Locale
import org.json.JSONObject

/**
 * @suppress
 */
internal abstract class BaseMessage(
    val messageType: MessageType,
    val messageVersion: String?,
    val threeDSServerTransID: String?,
    val acsTransID: String?,
    val sdkTransID: String?,
    var threeDSRequestorAppURL: String?
) : JsonConvertible {
    /**
     * Starts at 0, and toJson writes whatever value it holds when called.
     */
    var sdkCounter: Int = 0

    override fun toJson(): JSONObject {
        val json = JSONObject()
        json.put(StringDecryptor.decrypt(-909710690842478L), messageType.value())
        json.put(StringDecryptor.decrypt(-909762230450030L), messageVersion)
        json.put(StringDecryptor.decrypt(-909826654959470L), threeDSServerTransID)
        json.put(StringDecryptor.decrypt(-909916849272686L), acsTransID)
        json.put(StringDecryptor.decrypt(-909964093912942L), sdkTransID)
        // The counter is written as a string made by String.format with Locale.ROOT, so the text
        // does not change with the device locale.
        json.put(
            StringDecryptor.decrypt(-910011338553198L),
            String.format(Locale.ROOT, StringDecryptor.decrypt(-910075763062638L), sdkCounter)
        )
        // putOpt adds no entry when the URL is null.
        json.putOpt(StringDecryptor.decrypt(-910226086917998L), threeDSRequestorAppURL)
        return json
    }

    abstract fun isChallengeRequest(): Boolean

    internal companion object {
        private val messageTypeKey = StringDecryptor.decrypt(-910324871165806L)
        private val messageVersionKey = StringDecryptor.decrypt(-910376410773358L)
        private val threeDSServerTransIDKey = StringDecryptor.decrypt(-910440835282798L)
        private val acsTransIDKey = StringDecryptor.decrypt(-910531029596014L)
        private val sdkTransIDKey = StringDecryptor.decrypt(-910578274236270L)
        private val threeDSRequestorAppURLKey = StringDecryptor.decrypt(-910625518876526L)
        private val sdkCounterKey = StringDecryptor.decrypt(-910689943385966L)
    }
}
