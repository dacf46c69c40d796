/*
 * Supplies one integer device parameter read from a settings store. getDeviceData decodes a
 * settings key with decodeString, looks it up through the SettingsReader it was built with (a
 * GlobalSettingsProvider by default), and returns the parsed integer or a NULL_OR_BLANK failure.
 * decodeString turns chars of referenceChars into a string by passing each through methods that
 * MethodCache resolves by id, with string arguments built by keyString from stringKey. The
 * companion's init block must run initKey and init before any decoding, since both helpers read
 * what they set. Several counters in the companion are updated modulo 128 on each call and are
 * shared by all instances.
 */
package atd.y

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.q.SettingsReader as AuthenticationRequestParameters
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Method

/**
 * The private primary constructor takes the reader directly; the application parameter is accepted
 * but not kept as a property.
 */
class completed private constructor(
    application: Application,
    private val requestParameters: AuthenticationRequestParameters
) :
    getSDKTransactionID() {
    /**
     * Public constructor: wraps the same application in a GlobalSettingsProvider and uses it as
     * the settings reader.
     */
    constructor(application: Application) : this(
        application, atd.q.GlobalSettingsProvider(
            application
        )
    )

    override fun getDeviceData(): DeviceParameterResult {
        // The counter stays in 0..127; with the initial messageVersionState of 1 this sets
        // ephemeralState to 82.
        val step = messageVersionState + 81
        ephemeralState = step % 128
        val parameters = requestParameters
        val decoded = arrayOfNulls<Any>(1)
        // Decodes a 17-char key starting at offset 0 of referenceChars, since Color.red(0) and
        // getPackedPositionGroup(0L) both return 0; the result arrives in decoded[0].
        decodeString(
            17 + Color.red(0),
            (29161 + Color.blue(0)).toChar(),
            ExpandableListView.getPackedPositionGroup(0L),
            decoded
        )
        // The decoded key is interned before the lookup; a missing setting gives null and falls
        // through to the failure result.
        val messageVersion =
            parameters.getString((decoded[0] as java.lang.String).intern())
        if (messageVersion != null) {
            val next = ephemeralState + 41
            messageVersionState = next % 128
            // A null from parseIntOrNull also ends in the NULL_OR_BLANK failure, so a null parse
            // and a missing setting are reported the same way.
            val sdkAppId =
                com.adyen.threeds2.internal.deviceinfo.parameter.parseIntOrNull(
                    messageVersion
                )
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            if (sdkAppId != null) {
                return DeviceParameterResult.Success.IntValue(sdkAppId)
            }
        }
        return DeviceParameterResult.Failure(
            DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
        )
    }

    /**
     * Only the Byte constructor is callable from outside; the companion's init block creates one
     * instance and discards it.
     */
    class Marker private constructor() {
        constructor(b: Byte) : this()
    }

    companion object {
        /**
         * Source chars that decodeString reads at offset+index; being lateinit, it must be
         * assigned by init before any decode.
         */
        private lateinit var referenceChars: CharArray
        /**
         * Passed unchanged as the third argument to the per-char mixing method in decodeString.
         */
        private var deviceSeed: Long = 0L
        /**
         * Each counter is advanced by a fixed step and reduced modulo 128, so it stays in 0..127.
         */
        private var ephemeralState = 0
        private var messageVersionState = 1
        private var challengeResultState = 0
        private var challengeCancelledState = 1
        private var decodeState = 0
        private var decodeStep = 1
        /**
         * Delta table read by keyString; a null value sends keyString down a different first
         * branch.
         */
        private var stringKey: ByteArray? = null
        /**
         * Only its low bit is used, as the start byte of the second keyString call; 95 gives 1.
         */
        private var keyMask: Int = 0

        /**
         * Runs once, when the companion is first used; initKey and init fill the fields that the
         * decode helpers read.
         */
        init {
            initKey()
            init()
            Drawable.resolveOpacity(0, 0)
            TextUtils.indexOf("", "", 0)
            TextUtils.indexOf("", "", 0)
            Marker(0.toByte())
            val step = challengeResultState + 75
            challengeCancelledState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }

        private fun init() {
            referenceChars = CharArray(0)
            deviceSeed = 8976417493362894656L
        }

        private fun initKey() {
            stringKey = byteArrayOf()
            keyMask = 95
        }

        // Decodes `length` chars of referenceChars starting at `offset` through reflectively resolved helpers
        private fun decodeString(length: Int, key: Char, offset: Int, out: Array<Any?>) {
            // holder.getSDKTransactionID serves as the loop index for both passes; the loop body
            // never increments it, so progress depends on the reflected call that receives holder
            // twice.
            val holder = atd.cipher.CipherState()
            val values = LongArray(length)
            holder.getSDKTransactionID = 0
            while (holder.getSDKTransactionID < length) {
                val step = decodeStep + 69
                decodeState = step % 128
                val index = holder.getSDKTransactionID
                val encoded = referenceChars[offset + index]
                val charValue: Long = try {
                    // Each reflected method is looked up by a numeric id and, when the cache
                    // returns null, resolved through MethodCache.getDeviceData with arguments
                    // partly derived from platform calls.
                    var method = atd.reflect.MethodCache.getSDKTransactionID(-1779843781)
                    if (method == null) {
                        val first = 1738 + TextUtils.getCapsMode("", 0, 0)
                        val second = (26431 - TextUtils.getCapsMode("", 0, 0)).toChar()
                        val third = 27 + TextUtils.indexOf("", '0', 0, 0)
                        val b: Byte = 0
                        val b1: Byte = b
                        method = atd.reflect.MethodCache.getDeviceData(
                            first, second, third, -655723923,
                            false, keyString(b, b1.toShort(), (b1 - 1).toByte().toInt()),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions in InvocationTargetException; rethrowing the
                    // cause surfaces the original exception to the caller.
                    throw e.cause ?: e
                }

                // The mixing call receives the char's converted value, its index, deviceSeed and
                // the key char's code, in that order.
                val seed = deviceSeed
                val mixed: Long = try {
                    var method = atd.reflect.MethodCache.getSDKTransactionID(-1237449490)
                    if (method == null) {
                        val first = 1013 + TextUtils.lastIndexOf("", '0', 0, 0)
                        val uptime = SystemClock.uptimeMillis()
                        // The sign of uptimeMillis adds -1, 0 or 1 to 21741 before the conversion
                        // to a char.
                        val second =
                            (21741 + (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toChar()
                        val third = 37 - Color.red(0)
                        // keyMask 95 has low bit 1, so b is 1 and b1 is 0; keyString therefore
                        // gets count 0 and position -1.
                        val b = (keyMask and 1).toByte()
                        val b1 = (b - 1).toByte()
                        method = atd.reflect.MethodCache.getDeviceData(
                            first, second, third, -79836232,
                            false, keyString(b, b1.toShort(), (b1 - 1).toByte().toInt()),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, charValue, index.toLong(), seed, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Results stay as Long until the second pass narrows them.
                values[index] = mixed

                try {
                    var method = atd.reflect.MethodCache.getSDKTransactionID(424522737)
                    if (method == null) {
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        // Subtracts the sign of the zoom-controls timeout from 2576; the third
                        // argument adds the sign of AudioTrack.getMaxVolume to 43.
                        val first =
                            2576 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)
                        val second = ExpandableListView.getPackedPositionType(0L).toChar()
                        val maxVolume = AudioTrack.getMaxVolume()
                        method = atd.reflect.MethodCache.getDeviceData(
                            first, second,
                            43 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            1414429863, false,
                            "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val next = decodeStep + 111
                decodeState = next % 128
            }

            // The second pass resets the shared index to 0 and converts each value; toInt then
            // toChar keeps the low 16 bits, so 0x10041L becomes char code 0x41.
            val cArr = CharArray(values.size)
            holder.getSDKTransactionID = 0
            while (holder.getSDKTransactionID < length) {
                cArr[holder.getSDKTransactionID] = values[holder.getSDKTransactionID].toInt().toChar()
                try {
                    // Same id as the advancing call in the first pass, so the cached method is
                    // reused here.
                    var method = atd.reflect.MethodCache.getSDKTransactionID(424522737)
                    if (method == null) {
                        method = atd.reflect.MethodCache.getDeviceData(
                            2574 - MotionEvent.axisFromString(""),
                            (-1 - TextUtils.indexOf("", '0')).toChar(), 44 - Color.blue(0),
                            1414429863, false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result is handed back through out[0] rather than as a return value.
            out[0] = String(cArr)
        }

        // Builds a string by accumulating the deltas stored in stringKey
        private fun keyString(start: Byte, count: Short, position: Int): String {
            // The result has 4*count+1 bytes: the first is start+74, and each later byte adds
            // stringKey[index] to the previous one, with index running upward from position+5.
            var value = start.toInt()
            // With count 0, as both calls in decodeString pass, the buffer holds one byte and the
            // loop returns after writing start+74 without reading stringKey.
            var last = 4 * count
            last++
            var index = position + 4
            val key = stringKey
            var written = 0
            value += 74
            val bytes = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var write: Boolean
            // When stringKey is null, the first value written is index+last instead of start+74.
            if (key == null) {
                previous = index
                delta = last
                write = false
            } else {
                write = true
            }
            while (true) {
                if (write) {
                    index++
                    bytes[written] = value.toByte()
                    if (written == last) {
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    previous = value
                    written++
                    delta = key!![index].toInt()
                    write = false
                    continue
                }
                value = previous + delta
                write = true
            }
        }
    }
}
