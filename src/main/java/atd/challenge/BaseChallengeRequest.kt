/*
 * Holds the fields shared by challenge request messages and turns them into a JSONObject keyed by
 * MessageField entries. The fields are message type, transaction IDs, message version, an optional
 * requestor app URL and an SDK counter. toJson reads the version and URL through
 * SecureValue.dispatch and each transaction ID through TransactionIds.dispatch, each time with a
 * fixed pair of constants. It formats the counter with a pattern built at runtime by decodeChars.
 * clear() passes the same objects through the same dispatchers with different constant pairs and
 * resets the plain fields. Every accessor also updates the companion's shared stateA/stateB
 * counters.
 */
package atd.challenge

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.annotation.CallSuper
import atd.cipher.CipherState
import atd.field.MessageField
import atd.json.JsonSerializable
import atd.mapping.Mappings
import atd.reflect.MethodCache
import atd.secure.SecureValue
import atd.selector.Selectors
import atd.transaction.TransactionIds
import atd.type.MessageType
import java.lang.reflect.Method
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * messageType is a var so that clear() can null it. The other three constructor values stay the
 * same objects for the life of the request, and clear() acts on them through dispatch calls rather
 * than replacing them.
 */
abstract class BaseChallengeRequest(
    private var messageType: MessageType?,
    private val transactionIds: TransactionIds,
    private val messageVersion: SecureValue,
    private val requestorAppUrl: SecureValue?
) : JsonSerializable {
    /**
     * Starts at 0, changes only through setSdkCounter, and goes back to 0 in clear(). toJson
     * writes it through a runtime-built format pattern, not as a raw number.
     */
    private var sdkCounter = 0

    private companion object Init {
        /**
         * decodeName reads its byte deltas from here. A call with count 0 never indexes into it.
         */
        private val encodedBytes: ByteArray = byteArrayOf()
        private val encodedLength = 235

        // Counters for the opaque branch checks below
        private var flagA = 0
        private var flagB = 1
        private var stateA = 0
        private var stateB = 1

        private val encodedChars = charArrayOf()
        /**
         * Passed unchanged as the third long argument to the combining method in decodeChars,
         * together with the character's mapped value, its index and the key.
         */
        private val encodedSeed = 4132583455898874925L

        // Builds a string from encodedChars through reflectively resolved methods and stores it in out[0]
        private fun decodeChars(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            val state = CipherState()
            val values = LongArray(length)
            state.index = 0
            while (state.index < length) {
                flagB = (flagA + 81) % 128
                val index = state.index
                val encoded = encodedChars[offset + index]
                val mapped = try {
                    // The method is looked up by id first. Only on a miss is it loaded through
                    // MethodCache.load with the computed arguments and a name from decodeName.
                    var method = MethodCache.find(-1779843781)
                    if (method == null) {
                        val first = 1786 - AndroidCharacter.getMirror('0').code
                        val second = (26430 - android.os.Process.getGidForName("")).toChar()
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val third = 26 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                        val zero: Byte = 0
                        val start: Byte = zero
                        method = MethodCache.load(
                            first, second, third, -655723923, false,
                            decodeName(zero.toInt(), start, (start - 1).toByte().toShort()),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target in
                    // InvocationTargetException. Rethrowing the cause gives the caller the
                    // original exception, and the wrapper itself is thrown only when there is no
                    // cause.
                    throw e.cause ?: e
                }
                val combined = try {
                    var method = MethodCache.find(-1237449490)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val first = 1011 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val second = (21742 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()
                        val third = 37 - Color.alpha(0)
                        val zero: Byte = 0
                        val one = (zero + 1).toByte()
                        method = MethodCache.load(
                            first, second, third, -79836232, false,
                            decodeName(zero.toInt(), one, (-one).toByte().toShort()),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, mapped, index.toLong(), encodedSeed, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Indexed by the index captured before the advancing call below. The stored slot
                // therefore matches the char read above, even though state.index changes
                // afterwards.
                values[index] = combined
                try {
                    var method = MethodCache.find(424522737)
                    if (method == null) {
                        val distance = PointF.length(0.0f, 0.0f)
                        method = MethodCache.load(
                            2575 + (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1),
                            (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                            44 + TextUtils.getOffsetBefore("", 0), 1414429863, false, "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                flagB = (flagA + 13) % 128
            }

            // The second pass restarts state.index at 0, because the first pass left it at
            // `length`.
            val chars = CharArray(values.size)
            state.index = 0
            while (state.index < length) {
                val check = flagA + 125
                flagB = check % 128
                if (check % 2 == 0) {
                    chars[state.index] = values[state.index].toInt().toChar()
                    try {
                        var method = MethodCache.find(424522737)
                        if (method == null) {
                            method = MethodCache.load(
                                2575 + ExpandableListView.getPackedPositionGroup(0L),
                                (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
                                43 - MotionEvent.axisFromString(""), 1414429863, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    20 / 0
                } else {
                    // toInt().toChar() keeps only the low 16 bits of the combined long, so 65L
                    // becomes char code 65, and a value of 0x10041 would give the same char.
                    chars[state.index] = values[state.index].toInt().toChar()
                    try {
                        var method = MethodCache.find(424522737)
                        if (method == null) {
                            val first = 2575 + KeyEvent.getDeadChar(0, 0)
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            method = MethodCache.load(
                                first,
                                (-1 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                                44 - (ViewConfiguration.getScrollDefaultDelay() shr 16), 1414429863, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // The result goes back through the one-element out array. toJson reads decoded[0] and
            // casts it to String.
            out[0] = String(chars)
        }

        // Rebuilds a name from encodedBytes by subtracting successive bytes
        private fun decodeName(count: Int, start: Byte, position: Short): String {
            var index = position + 4
            var value = start + 74
            val source = encodedBytes
            var written = 0
            val last = 3 * count
            val result = ByteArray(last + 1)
            var previous = 0
            var delta = 0
            var emit: Boolean
            // encodedBytes is declared non-null, so the else branch is the one taken and the loop
            // starts by emitting.
            if (source == null) {
                previous = value
                delta = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    result[written] = value.toByte()
                    index++
                    if (written == last) {
                        return String(result, Charsets.ISO_8859_1)
                    }
                    previous = value
                    written++
                    delta = source[index].toInt()
                    emit = false
                    continue
                }
                value = previous - delta
                emit = true
            }
        }
    }

    /**
     * Returns null after clear() has run, or when the request was built without a type.
     */
    fun getMessageType(): MessageType? {
        stateB = (stateA + 67) % 128
        val type = messageType
        val check = stateA + 91
        stateB = check % 128
        if (check % 2 == 0) {
            (null as Any?)!!.hashCode()
        }
        return type
    }

    fun getTransactionIds(): TransactionIds {
        stateB = (stateA + 23) % 128
        val ids = transactionIds
        val check = stateA + 121
        stateB = check % 128
        if (check % 2 == 0) {
            (null as Array<Any?>?)!!.size
        }
        return ids
    }

    /**
     * Returns the SecureValue object itself, not its text. toJson gets the text only through
     * SecureValue.dispatch.
     */
    fun getMessageVersionValue(): SecureValue {
        stateA = (stateB + 105) % 128
        val version = messageVersion
        stateA = (stateB + 85) % 128
        return version
    }

    /**
     * Null means no requestor URL. toJson then leaves THREEDS_REQUESTOR_APP_URL out of the JSON
     * altogether.
     */
    fun getRequestorAppUrl(): SecureValue? {
        stateB = (stateA + 105) % 128
        val appUrl = requestorAppUrl
        stateB = (stateA + 85) % 128
        return appUrl
    }

    fun getSdkCounter(): Int {
        stateB = (stateA + 5) % 128
        val counter = sdkCounter
        val check = stateA + 69
        stateB = check % 128
        if (check % 2 == 0) {
            (null as Any?)!!.hashCode()
        }
        return counter
    }

    /**
     * Nothing here checks the value, so negative numbers are accepted and later written through
     * the counter format in toJson.
     */
    fun setSdkCounter(sdkCounter: Int) {
        stateB = (stateA + 53) % 128
        this.sdkCounter = sdkCounter
        stateA = (stateB + 71) % 128
    }

    /**
     * Neither toJson nor clear calls this, so serializing does not depend on the request being
     * valid.
     */
    abstract fun isValid(): Boolean

    @Throws(JSONException::class)
    override fun toJson(): JSONObject {
        val json = JSONObject()

        val typeKey = MessageField.MESSAGE_TYPE.getKey()
        val type = messageType
        val typeValue: String?
        if (type != null) {
            typeValue = type.getValue()
        } else {
            typeValue = null
            stateA = (stateB + 65) % 128
        }
        // On Android, JSONObject.put with a null value removes the key, so a cleared or missing
        // message type is left out rather than written as JSON null.
        json.put(typeKey, typeValue)

        val versionKey = MessageField.MESSAGE_VERSION.getKey()
        val versionArgs = arrayOf<Any?>(messageVersion)
        val versionSelector = Selectors.Primary.value()
        val versionSelector1 = Selectors.Primary.value()
        val versionSelector2 = Selectors.Primary.value()
        // Uses the same constant pair as the requestor URL read below. clear() passes a different
        // pair to the same dispatcher for both values.
        json.put(
            versionKey,
            SecureValue.dispatch(
                Selectors.Primary.value(), versionArgs, 643319499 * -500275287, versionSelector,
                versionSelector1, -643319499 * 1303321344, versionSelector2
            ) as String?
        )

        // All three transaction ID keys are filled from the same transactionIds object. Only the
        // constant pair differs, which picks the ID returned for each key.
        val serverIdKey = MessageField.THREEDS_SERVER_TRANSACTION_ID.getKey()
        val serverIdArgs = arrayOf<Any?>(transactionIds)
        val serverIdMapping = Mappings.Primary.value()
        val serverIdMapping1 = Mappings.Primary.value()
        json.put(
            serverIdKey,
            TransactionIds.dispatch(
                -1551639245 * 1080314473, Mappings.Primary.value(), serverIdMapping,
                Mappings.Primary.value(), serverIdMapping1, 1551639245 * -33417096, serverIdArgs
            ) as String?
        )

        val acsIdKey = MessageField.ACS_TRANSACTION_ID.getKey()
        val acsIdArgs = arrayOf<Any?>(transactionIds)
        val acsIdMapping = Mappings.Primary.value()
        val acsIdMapping1 = Mappings.Primary.value()
        json.put(
            acsIdKey,
            TransactionIds.dispatch(
                1755119401 * 1425562220, Mappings.Primary.value(), acsIdMapping,
                Mappings.Primary.value(), acsIdMapping1, -1755119401 * 1425562220, acsIdArgs
            ) as String?
        )

        val sdkIdKey = MessageField.SDK_TRANSACTION_ID.getKey()
        val sdkIdArgs = arrayOf<Any?>(transactionIds)
        val sdkIdMapping = Mappings.Primary.value()
        val sdkIdMapping1 = Mappings.Primary.value()
        json.put(
            sdkIdKey,
            TransactionIds.dispatch(
                -788886703 * -60639962, Mappings.Primary.value(), sdkIdMapping,
                Mappings.Primary.value(), sdkIdMapping1, 788886703 * 899487605, sdkIdArgs
            ) as String?
        )

        val counterKey = MessageField.SDK_COUNTER_A_TO_S.getKey()
        // Locale.ROOT keeps the counter's digits independent of the device locale.
        val locale = Locale.ROOT
        val decoded = arrayOfNulls<Any>(1)
        // The length argument is 5 plus TextUtils.indexOf on an empty string, which finds nothing
        // and returns -1, so four characters are decoded.
        decodeChars(
            (27511 + ImageFormat.getBitsPerPixel(0)).toChar(), KeyEvent.getDeadChar(0, 0),
            5 + TextUtils.indexOf("", '0', 0), decoded
        )
        // intern() returns the canonical String instance for the decoded pattern. String.format
        // then applies it to the counter.
        val format = (decoded[0] as String).intern()
        json.put(counterKey, String.format(locale, format, sdkCounter))

        val appUrlKey = MessageField.THREEDS_REQUESTOR_APP_URL.getKey()
        val appUrl = requestorAppUrl
        val appUrlValue: String?
        if (appUrl != null) {
            // The URL is dispatched only when present, so a request without one never reaches
            // SecureValue.dispatch for this field.
            stateA = (stateB + 113) % 128
            val appUrlArgs = arrayOf<Any?>(appUrl)
            val appUrlSelector = Selectors.Primary.value()
            val appUrlSelector1 = Selectors.Primary.value()
            val appUrlSelector2 = Selectors.Primary.value()
            appUrlValue = SecureValue.dispatch(
                Selectors.Primary.value(), appUrlArgs, 643319499 * -500275287, appUrlSelector,
                appUrlSelector1, -643319499 * 1303321344, appUrlSelector2
            ) as String?
        } else {
            appUrlValue = null
        }
        // putOpt does nothing when the value is null, so the URL key appears only when a URL was
        // given.
        json.putOpt(appUrlKey, appUrlValue)

        stateB = (stateA + 109) % 128
        return json
    }

    @CallSuper
    open fun clear() {
        stateA = (stateB + 83) % 128
        messageType = null

        val idArgs = arrayOf<Any?>(transactionIds)
        val idMapping = Mappings.Primary.value()
        val idMapping1 = Mappings.Primary.value()
        // Acts on the transactionIds object in place through its dispatcher. The object itself
        // stays assigned, so the getter still returns the same instance afterwards.
        TransactionIds.dispatch(
            1604579261 * 789750410, Mappings.Primary.value(), idMapping,
            Mappings.Primary.value(), idMapping1, -1604579261 * 1652921398, idArgs
        )

        val versionArgs = arrayOf<Any?>(messageVersion)
        val versionSelector = Selectors.Primary.value()
        val versionSelector1 = Selectors.Primary.value()
        val versionSelector2 = Selectors.Primary.value()
        // Same dispatcher as the version read in toJson, but with the constant pair that clear()
        // also uses for the URL.
        SecureValue.dispatch(
            Selectors.Primary.value(), versionArgs, 460754327 * -927101216, versionSelector,
            versionSelector1, -460754327 * 2025901241, versionSelector2
        )

        sdkCounter = 0
        // Returns early when there is no requestor URL. In that case the counter update at the end
        // of this method is skipped.
        val appUrl = requestorAppUrl ?: return

        val appUrlArgs = arrayOf<Any?>(appUrl)
        val appUrlSelector = Selectors.Primary.value()
        val appUrlSelector1 = Selectors.Primary.value()
        val appUrlSelector2 = Selectors.Primary.value()
        SecureValue.dispatch(
            Selectors.Primary.value(), appUrlArgs, 460754327 * -927101216, appUrlSelector,
            appUrlSelector1, -460754327 * 2025901241, appUrlSelector2
        )

        val check = stateA + 23
        stateB = check % 128
        if (check % 2 == 0) {
            (null as Any?)!!.hashCode()
        }
    }
}
