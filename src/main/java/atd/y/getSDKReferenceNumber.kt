/*
 * Reads one stored setting and reports it as a boolean device parameter, or as a NULL_OR_BLANK
 * failure when the value is absent or cannot be parsed. The setting's key is not written out:
 * getDeviceData asks decryptString to build it at runtime. decryptString derives a mask from the
 * seed bytes through three static int methods that it looks up reflectively. It applies that mask
 * to every character, then optionally rotates and reverses the result. decodeName builds the names
 * used for those lookups from nameBytes. All of this reads companion state that the companion's
 * init block must fill first.
 */
package atd.y

import android.app.Application
import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Method

/**
 * Device parameter that reads a stored value through an [atd.q.SettingsReader]
 * and reports it as a boolean.
 */
class getSDKReferenceNumber private constructor(
    application: Application,
    private val valueReader: atd.q.SettingsReader,
) : getSDKTransactionID() {
    /**
     * Creates an instance of this class.
     *
     * @param application an application context instance.
     */
    constructor(application: Application) : this(
        application,
        atd.q.GlobalSettingsProvider(application),
    )

    /**
     * @see getSDKTransactionID.getDeviceData
     */
    override fun getDeviceData(): DeviceParameterResult {
        val reader = valueReader
        // A one-slot array serves as an out-parameter, because decryptString returns nothing and
        // writes the decoded key into result[0].
        val decoded = arrayOfNulls<Any>(1)
        // These arguments become decryptString's rotation, reverse flag, length and offset, in
        // that order; afterwards decoded[0] holds the key that is passed to the settings reader.
        decryptString(
            12 - (ViewConfiguration.getScrollBarSize() shr 8),
            true,
            40 + TextUtils.lastIndexOf("", '0', 0, 0),
            "",
            299 - KeyEvent.getDeadChar(0, 0),
            decoded,
        )
        // The decoded key is interned before the lookup; a null from getString means the setting
        // is absent and falls through to the failure at the end.
        val rawValue = reader.getString((decoded[0] as String).intern())
        if (rawValue != null) {
            // The counter arithmetic only chooses between the two branches below; both parse
            // rawValue with parseBooleanFlag and return a NULL_OR_BLANK failure when it yields
            // null.
            val step = resultCounterA + 43
            resultCounterB = step % 128
            val parsed: Boolean?
            if (step % 2 != 0) {
                // parseBooleanFlag returns null for text it cannot read as a flag, and that case
                // reports the same reason as a missing setting, so callers cannot tell the two
                // apart.
                parsed = com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag(rawValue)
                if (parsed == null) {
                    return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
                }
            } else {
                parsed = com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag(rawValue)
                // Opaque branch: the counters keep the step odd, so this division is never reached.
                val unreachable = 71 / 0
                if (parsed == null) {
                    return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
                }
            }
            // Only a non-null parsed flag reaches this point, so the success result always carries
            // a definite true or false.
            val result = DeviceParameterResult.Success.BooleanValue(parsed)
            val next = resultCounterB + 99
            resultCounterA = next % 128
            if (next % 2 != 0) {
                (null as Array<Any?>?)!!.size
            }
            return result
        }
        // Reached only when the reader returned null for the key.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * The companion state is shared by all instances and filled once, when the class is loaded;
     * decryptString and decodeName read it on every call.
     */
    companion object {
        /**
         * lateinit, so initSeedBytes must run before decryptString reads indexes 0 to 3; reading
         * it uninitialized throws UninitializedPropertyAccessException.
         */
        private lateinit var seedBytes: ByteArray
        /**
         * Nullable; decodeName checks for null before it reads from this array.
         */
        private var nameBytes: ByteArray? = null
        /**
         * Only the low two bits are used, to form the first lookup's name start; 61 and 3 gives 1.
         */
        private var nameSeed = 0

        // Opaque-predicate counters; they only steer branches that are never taken.
        private var decryptCounterA = 0
        private var decryptCounterB = 1
        private var initCounterA = 0
        private var initCounterB = 1
        private var resultCounterA = 0
        private var resultCounterB = 1

        /**
         * nameBytes and nameSeed are set before seedBytes; the results of the platform calls that
         * follow are discarded.
         */
        init {
            initNameBytes()
            initSeedBytes()
            TextUtils.getTrimmedLength("")
            android.os.Process.myTid()
            Gravity.getAbsoluteGravity(0, 0)
            val step = initCounterB + 7
            initCounterA = step % 128
        }

        private fun initSeedBytes() {
            seedBytes = byteArrayOf()
        }

        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 61
        }

        /**
         * Decodes the obfuscated [text] and stores the resulting string in `result[0]`.
         * The per-character transforms are resolved reflectively through [atd.e.getMessageVersion].
         */
        private fun decryptString(
            rotation: Int,
            reverse: Boolean,
            length: Int,
            text: String?,
            offset: Int,
            result: Array<Any?>,
        ) {
            val first = decryptCounterA + 71
            decryptCounterB = first % 128
            var chars: CharArray? = null
            if (text != null) {
                val step = decryptCounterB + 125
                decryptCounterA = step % 128
                chars = text.toCharArray()
            }
            // The state object doubles as scratch storage: deviceData is the loop index,
            // sdkReferenceNumber the current character code and authenticationRequestParameters
            // the rotation amount.
            val state = atd.bc.ChallengeResultCompleted()

            // Each of the three stages passes the previous stage's int and the next seed byte to a
            // static int method, and stage3 feeds the mask.
            val key0 = seedBytes[0]
            val stage1 = try {
                val args = arrayOf<Any?>(key0.toInt())
                // The method is first looked up by id; null means it is not cached yet, and it is
                // then resolved by a name from decodeName and an explicit parameter-type list.
                var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(-1406475046)
                if (method == null) {
                    val id = 671 - android.os.Process.getGidForName("")
                    val tag = (1 + KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                    val nameLength = 35 + KeyEvent.getModifierMetaStateMask().toByte()
                    val nameStart = (nameSeed and 3).toByte()
                    // With nameSeed 61 the start is 1 and the offset 0, so decodeName produces a
                    // name of 3 times 0 plus 1, that is one character.
                    val nameOffset = (nameStart - 1).toByte()
                    method = atd.reflect.MethodCache.getDeviceData(
                        id,
                        tag,
                        nameLength,
                        -517395572,
                        false,
                        decodeName(nameStart.toShort(), nameOffset.toInt(), nameOffset),
                        arrayOf<Class<*>>(Int::class.java),
                    )
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Rethrows the cause when there is one, so the invoked method's own exception
                // reaches the caller instead of the reflection wrapper.
                throw e.cause ?: e
            }

            val key1 = seedBytes[1]
            val stage2 = try {
                val args = arrayOf<Any?>(stage1, key1.toInt())
                var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(-535034446)
                if (method == null) {
                    val id = 1172 + KeyEvent.getDeadChar(0, 0)
                    val tag = (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                    val packed = ExpandableListView.getPackedPositionForGroup(0)
                    val nameLength = 37 + (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)
                    // Here the name start is the size of nameBytes and the offset is 4 less;
                    // nameBytes must be non-null or the !! throws.
                    val nameStart = nameBytes!!.size.toByte()
                    val nameOffset = (nameStart - 4).toByte()
                    method = atd.reflect.MethodCache.getDeviceData(
                        id,
                        tag,
                        nameLength,
                        -1390425372,
                        false,
                        decodeName(nameStart.toShort(), nameOffset.toInt(), nameOffset),
                        arrayOf<Class<*>>(Int::class.java, Int::class.java),
                    )
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val key2 = seedBytes[2]
            val stage3 = try {
                val args = arrayOf<Any?>(stage2, key2.toInt())
                var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(539340879)
                if (method == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val id = 1011 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                    val packed = ExpandableListView.getPackedPositionForGroup(0)
                    val tag = (21742 + (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar()
                    val nameLength = 37 - Color.red(0)
                    val nameStart = 2.toByte()
                    // Start 2 and offset 0 give decodeName a one-byte name of value 109, with no
                    // read from nameBytes.
                    val nameOffset = (nameStart - 2).toByte()
                    method = atd.reflect.MethodCache.getDeviceData(
                        id,
                        tag,
                        nameLength,
                        1831239449,
                        false,
                        decodeName(nameStart.toShort(), nameOffset.toInt(), nameOffset),
                        arrayOf<Class<*>>(Int::class.java, Int::class.java),
                    )
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // toByte keeps only the lowest byte of the XOR, and the and with 0xff makes it
            // unsigned, so it fills bits 24 to 31 over stage3's value.
            val mask = stage3 or
                (((seedBytes[3].toLong() xor 0x3686c8da0a5dce7bL).toInt().toByte().toInt() and 0xff) shl 24)
            // text must have at least length characters, or reading chars throws an index error.
            var output = CharArray(length)
            state.deviceData = 0
            // The reflective call advances state.deviceData.
            while (state.deviceData < length) {
                val step = decryptCounterA + 33
                decryptCounterB = step % 128
                state.sdkReferenceNumber = chars!![state.deviceData].code
                // Each character code gets offset added and mask subtracted, truncated to 16 bits
                // by toChar; for example, code 65 with offset 5 and mask 3 gives 67.
                output[state.deviceData] = (offset + state.sdkReferenceNumber).toChar()
                output[state.deviceData] = (output[state.deviceData].code - mask).toChar()
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(344357050)
                    if (method == null) {
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val id = 3250 + (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val tag = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                        val nameLength = 20 + MotionEvent.axisFromString("")
                        val nameStart = 0.toByte()
                        val nameOffset = nameStart
                        method = atd.reflect.MethodCache.getDeviceData(
                            id,
                            tag,
                            nameLength,
                            1501935596,
                            false,
                            decodeName(nameStart.toShort(), nameOffset.toInt(), nameOffset),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // This is a left rotation by rotation places; for example, abcde with rotation 2
            // becomes cdeab, which needs rotation to be no greater than length.
            if (rotation > 0) {
                val step = decryptCounterA + 15
                decryptCounterB = step % 128
                state.authenticationRequestParameters = rotation
                val copy = CharArray(length)
                // A full copy is taken first, because the two arraycopy calls below overwrite
                // output while still reading the original order.
                System.arraycopy(output, 0, copy, 0, length)
                System.arraycopy(
                    copy,
                    0,
                    output,
                    length - state.authenticationRequestParameters,
                    state.authenticationRequestParameters,
                )
                System.arraycopy(
                    copy,
                    state.authenticationRequestParameters,
                    output,
                    0,
                    length - state.authenticationRequestParameters,
                )
                val next = decryptCounterB + 37
                decryptCounterA = next % 128
            }
            // Reverses the possibly rotated characters into a new array, which then replaces
            // output.
            if (reverse) {
                val reversed = CharArray(length)
                state.deviceData = 0
                while (state.deviceData < length) {
                    val step = decryptCounterB + 41
                    decryptCounterA = step % 128
                    if (step % 2 != 0) {
                        reversed[state.deviceData] = output[(length shr state.deviceData) / 0]
                        state.deviceData *= 1
                        continue
                    }
                    // Index i takes the character from position length minus i minus 1; with
                    // length 3, index 0 reads position 2.
                    reversed[state.deviceData] = output[length - state.deviceData - 1]
                    state.deviceData++
                }
                output = reversed
                val next = decryptCounterA + 21
                decryptCounterB = next % 128
            }
            // The finished characters become the string handed back through result[0].
            result[0] = String(output)
        }

        /**
         * Builds a lookup name from [nameBytes]; each byte becomes one character.
         */
        private fun decodeName(start: Short, offset: Int, lengthSeed: Byte): String {
            // The first byte is start plus 107; each later byte is the previous byte minus the
            // nameBytes entry at position 4 minus 3 times offset plus k, for k counting up from 0.
            var current = start.toInt()
            var position = 3 - 3 * offset
            val source = nameBytes
            // The name is always 3 times lengthSeed plus 1 bytes long, so a lengthSeed of 0 yields
            // one byte and makes the loop return before any read from nameBytes.
            var size = 3 * lengthSeed
            size++
            current += 107
            var written = 0
            val output = ByteArray(size)
            var base = 0
            var delta = 0
            var emit: Boolean
            // With no nameBytes, the first byte emitted is size minus the seeded value instead of
            // that value itself.
            if (source == null) {
                base = size
                delta = current
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    val index = written
                    position++
                    written++
                    output[index] = current.toByte()
                    if (written == size) {
                        // Each byte is masked with 0xff, so negative bytes become characters 128
                        // to 255 rather than sign-extended values.
                        return String(CharArray(size) { (output[it].toInt() and 0xff).toChar() })
                    }
                    base = current
                    delta = source!![position].toInt()
                    emit = false
                    continue
                }
                // Computes the next byte from the one just emitted and the delta read from
                // nameBytes.
                current = base + -delta
                emit = true
            }
        }
    }
}
