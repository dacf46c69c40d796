/*
 * Supplies one device parameter, a list of strings: getDeviceData either reads a setting through
 * SettingsReader and splits it on colons, or lists the ids of enabled input methods from
 * InputMethodManager, dropping blank entries either way. The setting key and the system service
 * name are not literals; each is built at call time by the companion's decodeString, which chains
 * three reflectively looked-up methods and a character-mixing loop over stringTable. All instances
 * share the companion's counters, which each call advances modulo 128 and whose parity picks
 * between branches.
 */
package atd.y

import android.app.Application
import android.media.AudioTrack
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method

class BuildConfig private constructor(
    private val context: Application,
    private val requestParameters: atd.q.SettingsReader,
) : com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter() {

    /**
     * Public entry point: settings are read through a GlobalSettingsProvider built from the same
     * Application, so callers only pass the Application, while the private primary constructor
     * accepts any SettingsReader.
     */
    constructor(application: Application) : this(application, atd.q.GlobalSettingsProvider(application))

    /**
     * Looks up a system service by a name decoded into output[0] and interned; it is returned only
     * when the object is an InputMethodManager, so a missing or differently typed service yields
     * null.
     */
    private fun inputMethodManager(): InputMethodManager? {
        val i1 = counterA + 85
        counterB = i1 % 128
        val output = arrayOfNulls<Any>(1)
        decodeString(
            View.MeasureSpec.getSize(0), "\u0000\u0000\u0000\u0000",
            (-1 - TextUtils.lastIndexOf("", '0')).toChar(), "", "", output
        )
        val systemService = context.getSystemService((output[0] as String).intern())
        if (systemService is InputMethodManager) {
            val i = counterA + 107
            counterB = i % 128
            return systemService
        }
        return null
    }

    override fun getDeviceData(): DeviceParameterResult {
        val i1 = counterB + 89
        counterA = i1 % 128
        // The API threshold depends on the parity of i1: with counterB at its initial 1, i1 is 90,
        // which is even, so input methods are read only on SDK 34 and above; an odd i1 lowers the
        // threshold to 25.
        val useInputMethodManager = if (i1 % 2 != 0) {
            Build.VERSION.SDK_INT >= 25
        } else {
            Build.VERSION.SDK_INT >= 34
        }
        if (!useInputMethodManager) {
            // Below the API threshold the value is read from the request parameters
            val output = arrayOfNulls<Any>(1)
            decodeString(
                -551751754 - TextUtils.lastIndexOf("", '0', 0), "\u0000\u0000\u0000\u0000",
                (1 + MotionEvent.axisFromString("")).toChar(), "", "", output
            )
            // A null value leads to the NULL_OR_BLANK failure below rather than to an empty list.
            val value = requestParameters.getString((output[0] as String).intern())
            if (value != null) {
                val i2 = counterA + 61
                counterB = i2 % 128
                val parts = if (i2 % 2 == 0) {
                    val separators = CharArray(0)
                    separators[1] = '@'
                    value.split(*separators)
                } else {
                    value.split(':')
                }
                // Blank segments are dropped: a value of "a::b:" split on ':' gives "a", "", "b",
                // "" and yields the list ["a", "b"]; an all-blank value yields an empty Success
                // list, not a Failure.
                val filtered = ArrayList<String>()
                for (part in parts) {
                    if (!part.isBlank()) {
                        val i4 = counterB + 63
                        counterA = i4 % 128
                        filtered.add(part)
                    }
                }
                return DeviceParameterResult.Success.StringsListValue(filtered)
            }
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }

        // A null manager or a null enabled-method list each report NULL_OR_BLANK, the same result
        // as a missing setting.
        val inputMethodManager = inputMethodManager()
        if (inputMethodManager != null) {
            val i = counterA + 107
            counterB = i % 128
            val enabledInputMethodList = inputMethodManager.enabledInputMethodList
            if (enabledInputMethodList != null) {
                // Sized to the enabled list so copying the ids needs no growth; the ids keep the
                // order InputMethodManager returns them in.
                val arrayList = ArrayList<String>(enabledInputMethodList.size)
                for (inputMethodInfo in enabledInputMethodList) {
                    val i3 = counterA + 81
                    counterB = i3 % 128
                    arrayList.add(inputMethodInfo.id)
                }
                val arrayList2 = ArrayList<String>()
                for (it in arrayList) {
                    val i4 = counterB + 21
                    counterA = i4 % 128
                    val blank = it.isBlank()
                    if (i4 % 2 != 0) {
                        (null as Any?)!!.hashCode()
                    }
                    // An id is kept only when it is non-blank and the advanced counter i6 is odd;
                    // blank ids are never kept.
                    var keep = false
                    if (!blank) {
                        val i6 = counterA + 121
                        counterB = i6 % 128
                        keep = i6 % 2 != 0
                    }
                    if (keep) {
                        arrayList2.add(it)
                    }
                }
                return DeviceParameterResult.Success.StringsListValue(arrayList2)
            }
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    companion object DeviceData {
        /**
         * Byte source for decodeString, which reads indexes 0 through 13: the first three feed the
         * reflective chain and indexes 3 to 13 become key bytes.
         */
        private var stringTable: ByteArray = byteArrayOf()

        // Counters that drive the obfuscation's opaque predicates
        private var counterA = 0
        private var counterB = 0
        private var slotA = 0
        private var slotB = 0
        private var stateA = 0
        private var stateB = 0
        /**
         * cipherBytes and cipherKey feed decodeLiteral; cipherKey is passed as its s1 argument for
         * the third method lookup.
         */
        private var cipherBytes: ByteArray = byteArrayOf()
        private var cipherKey = 0

        /**
         * Runs once when the class loads: the cipher fields are set before the counters are reset
         * and the string table is loaded, and counterB starts at 1, so the first getDeviceData
         * computes an even i1.
         */
        init {
            initCipher()
            stateA = 0
            stateB = 1
            slotA = 0
            slotB = 1
            counterA = 0
            counterB = 1
            initStringTable()
            TextUtils.lastIndexOf("", '0')
            ViewConfiguration.getFadingEdgeLength()
            val i = slotB + 29
            slotA = i % 128
            if (i % 2 != 0) {
                (null as Array<Any>?)!!.size
            }
        }

        private fun initStringTable() {
            stringTable = byteArrayOf()
        }

        private fun initCipher() {
            cipherBytes = byteArrayOf()
            cipherKey = 6
        }

        // Decodes an obfuscated string and stores it in output[0]
        private fun decodeString(
            i: Int, keyStr: String, c: Char, inputStr: String, stateStr: String, output: Array<Any?>,
        ) {
            // The counters advance before the strings become char arrays; c, i, keyStr and
            // stateStr set up the starting state, while inputStr is the text transformed into
            // output[0].
            val i2 = stateA + 113
            stateB = i2 % 128
            val i3 = stateB + 79
            stateA = i3 % 128
            val stateChars = stateStr.toCharArray()
            val i4 = stateA + 33
            stateB = i4 % 128
            val inputChars = inputStr.toCharArray()
            if (i4 % 2 == 0) {
                (null as Array<Any>?)!!.size
            }
            val i5 = stateB + 63
            stateA = i5 % 128
            val keyChars = keyStr.toCharArray()
            if (i5 % 2 != 0) {
                (null as Array<Any>?)!!.size
            }

            // receiver carries the loop position (getDeviceData) and the last mixed char
            // (getSDKReferenceNumber) between iterations, and it is passed to the reflective index
            // method.
            val receiver = atd.cipher.CipherState()
            val b = stringTable[0]
            val xorKey = 0x8424389f89153f6eUL.toLong()
            // Each key byte is stringTable[index] XORed with xorKey, keeping only the low 8 bits,
            // so the result lies in 0..255.
            fun keyByte(index: Int): Int = (stringTable[index].toLong() xor xorKey).toByte().toInt() and 0xff

            try {
                // Each method is first taken from MethodCache by id; only on a miss is it resolved
                // through getDeviceData with a name from decodeLiteral and the parameter types
                // shown.
                var method: Any? = atd.reflect.MethodCache.getSDKTransactionID(-1738494112)
                if (method == null) {
                    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                    method = atd.reflect.MethodCache.getDeviceData(
                        3225 - (ViewConfiguration.getTouchSlop() shr 8),
                        (24973 - KeyEvent.keyCodeFromString("")).toChar(),
                        26 + (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                        -714907594, false, decodeLiteral(0, 0, 8),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                    )
                }
                // The three calls are chained: value1 comes from stringTable[0], value2 from
                // value1 and stringTable[1], and value3 from value2 and stringTable[2].
                val value1 = (method as Method).invoke(null, b.toInt()) as Long

                val b1 = stringTable[1]
                method = atd.reflect.MethodCache.getSDKTransactionID(-1020899132)
                if (method == null) {
                    method = atd.reflect.MethodCache.getDeviceData(
                        1825 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        TextUtils.indexOf("", "", 0, 0).toChar(),
                        27 - Gravity.getAbsoluteGravity(0, 0),
                        -1910136942, false, decodeLiteral(0, 0, 5),
                        arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                    )
                }
                val value2 = (method as Method).invoke(null, value1, b1.toInt()) as Long

                val b2 = stringTable[2]
                method = atd.reflect.MethodCache.getSDKTransactionID(-1963792699)
                if (method == null) {
                    method = atd.reflect.MethodCache.getDeviceData(
                        2515 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        (29872 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                        29 - ExpandableListView.getPackedPositionGroup(0L),
                        -940496493, false, decodeLiteral(0, 0, cipherKey.toByte().toShort()),
                        arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                    )
                }
                val value3 = (method as Method).invoke(null, value2, b2.toInt()) as Long

                // value3 supplies the low bits, and key bytes 3 to 7 fill bits 24 to 63 by OR;
                // keyInt packs bytes 8 to 11 little-endian and keyChar packs bytes 12 and 13.
                val keyLong = value3 or (keyByte(3).toLong() shl 24) or (keyByte(4).toLong() shl 32) or
                    (keyByte(5).toLong() shl 40) or (keyByte(6).toLong() shl 48) or (keyByte(7).toLong() shl 56)
                val keyInt = keyByte(8) or (keyByte(9) shl 8) or (keyByte(10) shl 16) or (keyByte(11) shl 24)
                val keyChar = (keyByte(12) or (keyByte(13) shl 8)).toChar()

                // Working copies leave the caller's strings unchanged; c is XORed into the first
                // state char and i is added to the third seed char before mixing.
                val state = CharArray(stateChars.size)
                val seed = CharArray(keyChars.size)
                System.arraycopy(stateChars, 0, state, 0, state.size)
                System.arraycopy(keyChars, 0, seed, 0, seed.size)
                state[0] = (state[0].code xor c.code).toChar()
                seed[2] = (seed[2].code + i).toChar()
                val length = inputChars.size
                val result = CharArray(length)
                receiver.getDeviceData = 0
                while (receiver.getDeviceData < length) {
                    method = atd.reflect.MethodCache.getSDKTransactionID(-1457980234)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        method = atd.reflect.MethodCache.getDeviceData(
                            2699 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            (16949 + (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
                            21 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            -467979296, false, decodeLiteral(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    val index = (method as Method).invoke(null, receiver) as Int
                    // next is the previous slot in a ring of four, so positions 0, 1, 2 and 3 give
                    // 3, 0, 1 and 2; state must therefore hold at least four chars, and seed must
                    // cover every index returned.
                    val next = (receiver.getDeviceData + 3) % 4
                    // Mixes one state char with the seed: the remainder mod 65535 becomes the new
                    // state char, and the quotient becomes the new seed char at next.
                    receiver.getSDKReferenceNumber =
                        ((state[receiver.getDeviceData % 4].code * 32718 + seed[index].code) % 65535).toChar()
                    seed[next] = ((state[next].code * 32718 + seed[index].code) / 65535).toChar()
                    state[next] = receiver.getSDKReferenceNumber
                    // Each output char is the input char XORed with the fresh state char and all
                    // three key parts, truncated to 16 bits by toInt().toChar().
                    result[receiver.getDeviceData] = (inputChars[receiver.getDeviceData].code.toLong() xor
                        state[next].code.toLong() xor keyLong xor keyInt.toLong() xor keyChar.code.toLong()).toInt().toChar()
                    receiver.getDeviceData++
                }
                output[0] = String(result)
            } catch (e: Throwable) {
                // Reflective calls wrap failures in InvocationTargetException; rethrowing the
                // cause passes the underlying exception to callers.
                throw e.cause ?: e
            }
        }

        // Builds a string from cipherBytes, one byte per character
        private fun decodeLiteral(b: Byte, s: Short, s1: Short): String {
            // Produces 1 - 4*b characters: the first is 110 - s1 as a byte, and each later one
            // subtracts the next cipherBytes entry starting at index 3*s + 4. With b = 0, as at
            // every call here, the loop stops after one character and cipherBytes is never read.
            var outIdx = 0
            var value = 110 - s1
            var position = 3 * s + 4
            val outputLen = 1 - 4 * b
            val arr = ByteArray(outputLen)
            while (true) {
                arr[outIdx++] = value.toByte()
                if (outIdx == outputLen) {
                    return String(arr, Charsets.ISO_8859_1)
                }
                value -= cipherBytes[position]
                position++
            }
        }
    }
}
