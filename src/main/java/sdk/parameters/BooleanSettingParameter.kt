/*
 * Looks up one setting, whose name is built at run time, and reports it as a boolean device
 * parameter. getDeviceData gets the name from the companion's decode routine, reads it from the
 * settings source, and parses the text. decode runs a 16-round Feistel block cipher over packed
 * ints. Its key schedule and round function are reached through methods that MethodCache resolves
 * by reflection. decodeName rebuilds the names of those methods from the companion's byte table.
 * The companion's init block fills roundKeys and nameBytes on first access, before any decode call
 * can read them.
 */
package sdk.parameters

import android.app.Application
import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Method
import atd.cipher.CipherState
import atd.reflect.MethodCache
import atd.q.GlobalSettingsProvider as ApplicationSettingsSource
import atd.q.SettingsReader as SettingsSource

/**
 * Device parameter that reads a setting and reports it as a boolean value.
 */
class BooleanSettingParameter private constructor(
    application: Application,
    private val settingsSource: SettingsSource
) : getSDKTransactionID() {

    /**
     * Public entry point: it wraps the application in a GlobalSettingsProvider, while the private
     * constructor takes any SettingsReader.
     */
    constructor(application: Application) : this(application, ApplicationSettingsSource(application))

    override fun getDeviceData(): DeviceParameterResult {
        val source = settingsSource
        // TypedValue.complexToFraction of 0 gives 0.0, so the sign term is 0 and the requested
        // name length is 14.
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val name = decode(
            intArrayOf(),
            14 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
        )
        // A null from getString, meaning the setting is absent, falls through to the failure
        // result.
        val sdkParams = source.getString(name.intern())
        if (sdkParams != null) {
            // A null from parseBooleanFlag means the text is not a recognised flag, which also
            // ends in the failure result.
            val b = parseBooleanFlag(sdkParams)
            if (b != null) {
                return DeviceParameterResult.Success.BooleanValue(b)
            }
        }
        // The same NULL_OR_BLANK reason covers both a missing setting and an unparseable one.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    private companion object {

        /**
         * Key material that decode passes through a reflective transform before use. It is null
         * until resetRoundKeys runs.
         */
        private var roundKeys: IntArray? = null
        /**
         * Byte table that decodeName steps through. A null table changes the first step of its
         * loop.
         */
        private var nameBytes: ByteArray? = null
        /**
         * Seed masked inside decode to build the arguments for decodeName.
         */
        private var nameSeed = 0

        /**
         * Runs once when the companion is first touched, so both tables are set before
         * getDeviceData can call decode.
         */
        init {
            initNameTable()
            resetRoundKeys()
            Color.rgb(0, 0, 0)
        }

        fun resetRoundKeys() {
            roundKeys = intArrayOf()
        }

        fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 211
        }

        /**
         * Decodes an obfuscated string with a 16-round Feistel cipher whose
         * key schedule and round function are loaded through reflection.
         */
        private fun decode(
            decryptionKey: IntArray,
            messageLength: Int
        ): String {
            // Shared mutable block state. It is passed to the reflective round and offset methods,
            // so they can read index, left and right.
            val state = CipherState()
            val block = CharArray(4)
            // Two chars per int. messageLength must not exceed this size, or the String
            // constructor at the end throws.
            val output = CharArray(decryptionKey.size * 2)

            // Each key is mapped through the method held in MethodCache under a fixed key, loading
            // it on a miss. With nameSeed 211, nameSeed and 5 is 1, so b is 1 and b1 is 0.
            var keys = roundKeys
            if (keys != null) {
                val transformed = IntArray(keys.size)
                var index = 0
                while (index < keys.size) {
                    val key = keys[index]
                    val value = try {
                        var method: Any? = MethodCache.get(1905055711)
                        if (method == null) {
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val id = 3486 + (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                            val tag = (android.os.Process.myPid() shr 22).toChar()
                            val size = 25 - Color.argb(0, 0, 0, 0)
                            val b = (nameSeed and 5).toByte()
                            val b1 = (b - 1).toByte()
                            method = MethodCache.load(
                                id, tag, size, 1016010889, false, decodeName(b, b1, b1.toInt()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        // Unwraps the reflective wrapper exception so the caller sees the
                        // underlying failure.
                        throw e.cause ?: e
                    }
                    transformed[index] = value
                    index++
                }
                keys = transformed
            }
            // Only the length comes from this first pass. The !! throws if roundKeys is still
            // null.
            val schedule = IntArray(keys!!.size)

            // A second identical transform of roundKeys supplies the actual schedule contents. Its
            // id also comes out to 3486, because makeMeasureSpec(0, 0) is 0.
            var source = roundKeys
            if (source != null) {
                val transformed = IntArray(source.size)
                var index = 0
                while (index < source.size) {
                    val key = source[index]
                    val value = try {
                        var method: Any? = MethodCache.get(1905055711)
                        if (method == null) {
                            val id = 3486 - View.MeasureSpec.makeMeasureSpec(0, 0)
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val tag = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                            val realtime = SystemClock.elapsedRealtime()
                            // elapsedRealtime is positive on a running device, so size is 25, as
                            // in the first pass.
                            val size = 24 + (if (realtime < 0L) -1 else if (realtime == 0L) 0 else 1)
                            val b = (nameSeed and 5).toByte()
                            val b1 = (b - 1).toByte()
                            method = MethodCache.load(
                                id, tag, size, 1016010889, false, decodeName(b, b1, b1.toInt()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                            )
                        }
                        (method as Method).invoke(null, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    transformed[index] = value
                    index++
                }
                source = transformed
            }
            // Both arrays come from the same roundKeys, so the copy length matches.
            System.arraycopy(source, 0, schedule, 0, schedule.size)

            // Blocks start at index 2, two ints each. A word two positions back is XORed into each
            // result, which chains every block to the previous input.
            state.index = 2
            while (state.index < decryptionKey.size) {
                block[0] = (decryptionKey[state.index] shr 16).toChar()
                block[1] = decryptionKey[state.index].toChar()
                block[2] = (decryptionKey[state.index + 1] shr 16).toChar()
                block[3] = decryptionKey[state.index + 1].toChar()
                // Reassembles each int from its 16-bit halves, so left and right equal the two
                // input words.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code

                // Sixteen rounds, running from 17 down to 2, use schedule[17] down to schedule[2].
                // The schedule therefore needs at least 18 entries.
                var round = 17
                while (round > 1) {
                    state.left = state.left xor schedule[round]
                    val mixed = CipherState.mix(state.left)
                    // The reflective round function gets the state and the mixed left half. Its
                    // result becomes the new right, and the old right moves to left.
                    val result = try {
                        var method: Any? = MethodCache.get(973372631)
                        if (method == null) {
                            val id = 2394 - TextUtils.indexOf("", "", 0)
                            val cpuTime = android.os.Process.getElapsedCpuTime()
                            val tag = (10434 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)).toChar()
                            val size = 17 + KeyEvent.normalizeMetaState(0)
                            val b = (nameSeed and 0xe).toByte()
                            val b1 = (b - 2).toByte()
                            method = MethodCache.load(
                                id, tag, size, 1996993409, false, decodeName(b, b1, b1.toInt()),
                                arrayOf<Class<*>>(
                                    Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java, Any::class.java
                                )
                            )
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = result
                    round--
                }

                // Undoes the final round swap, then XORs in schedule[1] and schedule[0].
                val left = state.left
                state.left = state.right
                state.right = left
                state.right = state.right xor schedule[1]
                state.left = state.left xor schedule[0]
                state.left = state.left xor decryptionKey[state.index - 2]

                val right = state.right
                // The reflective offset method reads the state and returns an index into
                // decryptionKey. That index must be in range for the next line.
                val offset = try {
                    var method: Any? = MethodCache.get(700011036)
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        // convertQuartSecToDecDegrees(0) is 0.0, giving id 2980. getCapsMode with
                        // no requested modes returns 0, giving size 23.
                        val id = 2980 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                        val tag = (53934 + View.MeasureSpec.getSize(0)).toChar()
                        val size = 23 - TextUtils.getCapsMode("", 0, 0)
                        val b = 0.toByte()
                        val b1 = b
                        method = MethodCache.load(
                            id, tag, size, 1689951562, false, decodeName(b, b1, b1.toInt()),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                state.right = right xor decryptionKey[offset]

                // Splits the two halves back into four chars. For example, index 2 writes
                // output[0..3] and index 4 writes output[4..7].
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                output[(state.index - 2) * 2] = block[0]
                output[(state.index - 2) * 2 + 1] = block[1]
                output[(state.index - 2) * 2 + 2] = block[2]
                output[(state.index - 2) * 2 + 3] = block[3]
                state.index += 2
            }
            // Only the first messageLength chars are returned, which drops any padding in the last
            // block.
            return String(output, 0, messageLength)
        }

        /**
         * Rebuilds a reflection method name from the byte table.
         */
        private fun decodeName(b: Byte, b1: Byte, i: Int): String {
            // Output bytes start from b + 97. The buffer holds 4 * i + 1 bytes, and the table is
            // read from position 3 * b1 + 4.
            var value = b.toInt()
            val table = nameBytes
            value += 97
            var size = 4 * i
            size++
            var position = 3 * b1
            position += 4
            var index = 0
            val bytes = ByteArray(size)
            size--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With no table, the loop first subtracts position from the start value before
            // emitting. Any byte after the first would then hit the table!! below and throw.
            if (table == null) {
                previous = value
                delta = position
                emit = false
            } else {
                emit = true
            }
            // Alternates two steps: emit the current value and read the next delta from the table,
            // then advance position and subtract that delta from the last emitted byte.
            while (true) {
                if (emit) {
                    bytes[index] = value.toByte()
                    if (index == size) {
                        // This high-byte constructor with 0 maps each byte to a char from 0 to
                        // 255.
                        return java.lang.String(bytes, 0).toString()
                    }
                    previous = value
                    index++
                    delta = table!![position].toInt()
                    emit = false
                    continue
                }
                position++
                value = previous - delta
                emit = true
            }
        }
    }
}
