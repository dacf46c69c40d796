/*
 * Reads one setting through a SettingsReader, by default an ApplicationLookup wrapping the
 * application, and reports it as an integer device parameter. getDeviceData first builds the
 * setting's key with decrypt. decrypt chains reflected static methods, found through MethodCache,
 * to derive a 64-bit seed, then maps each input char through another reflected method. The value
 * is then parsed with parseIntOrNull and returned as IntValue, or as a NULL_OR_BLANK failure. The
 * companion's static init must run before decrypt, because decrypt reads keyBytes, KEY_DATA and
 * KEY_MASK, which that init sets.
 */
package atd.u

import android.app.Application
import android.graphics.Color
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState
import atd.q.GlobalSettingsProvider as ApplicationLookup
import atd.reflect.MethodCache
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Method

class AuthenticationRequestParameters private constructor(
    application: Application,
    private val provider: atd.q.SettingsReader,
) : DeviceParameter() {

    /**
     * Public entry point; the private constructor also accepts any other SettingsReader, and this
     * one supplies an ApplicationLookup built from the application.
     */
    constructor(application: Application) : this(application, ApplicationLookup(application))

    override fun getDeviceData(): DeviceParameterResult {
        // resultCounter is only ever set to 0, so i1 is always 5. That value is odd, so the else
        // branch is the one that runs.
        val i1 = resultCounter + 5
        resultState = i1 % 128
        val sdkTransactionID: String?
        if (i1 % 2 == 0) {
            val provider1 = provider
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val os = arrayOfNulls<Any>(1)
            decrypt(
                "",
                43178 + (if (globalActionKeyTimeout < 1L) -1 else if (globalActionKeyTimeout == 1L) 0 else 1),
                os
            )
            sdkTransactionID = provider1.getString((os[0] as String).intern())
        } else {
            val provider1 = provider
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val os = arrayOfNulls<Any>(1)
            // The key argument is 43178 minus the sign of the global action key timeout, so a
            // positive timeout gives 43177 and a zero timeout gives 43178.
            decrypt(
                "",
                43178 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                os
            )
            sdkTransactionID = provider1.getString((os[0] as String).intern())
        }
        // A null from getString and a null from parseIntOrNull both end in the NULL_OR_BLANK
        // failure below, so a non-numeric setting is reported the same way as a missing one.
        if (sdkTransactionID != null) {
            val sdkAppID =
                com.adyen.threeds2.internal.deviceinfo.parameter.parseIntOrNull(
                    sdkTransactionID
                )
            if (sdkAppID != null) {
                val i2 = resultCounter + 11
                resultState = i2 % 128
                if (i2 % 2 == 0) {
                }
                val value = DeviceParameterResult.Success.IntValue(sdkAppID.toInt())
                val i3 = resultCounter + 101
                resultState = i3 % 128
                if (i3 % 2 == 0) {
                }
                return value
            }
        }
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /** Caches the process uid, refreshing it every 5663529 calls. */
    class UidHolder private constructor() {
        constructor(b: Byte) : this()

        companion object {
            @JvmField
            var counter = 0

            @JvmField
            var uid = 0

            @JvmStatic
            fun next(): Int {
                // The counter is read before it is incremented, so counter 0 reloads Process.myUid
                // and counter 1 returns the cached uid. A reload recurs each time the counter
                // reaches a multiple of 5663529.
                val i = counter % 5663529
                counter++
                if (i != 0) {
                    return uid
                }
                uid = Process.myUid()
                return uid
            }
        }
    }

    companion object {
        private var keyBytes: ByteArray = ByteArray(0)

        // Branch counters; their values are not used otherwise
        private var resultCounter = 0
        private var resultState = 0
        private var staticCounter = 0
        private var staticState = 0
        private var loopCounter = 0
        private var loopState = 0

        private var KEY_DATA: ByteArray? = null
        private var KEY_MASK = 0

        /**
         * initKeyData runs first so KEY_DATA and KEY_MASK are set before any other step.
         * initKeyBytes then replaces keyBytes, which decrypt indexes from 0 to 7.
         */
        init {
            initKeyData()
            loopCounter = 0
            loopState = 1
            staticCounter = 0
            staticState = 1
            resultCounter = 0
            resultState = 1
            initKeyBytes()
            TextUtils.indexOf("", '0')
            UidHolder(0.toByte())
            // staticState was set to 1 just above, so i is 18. Because 18 is even, the
            // NullPointerException branch is skipped and staticCounter becomes 18.
            val i = staticState + 17
            staticCounter = i % 128
            if (i % 2 != 0) {
                throw NullPointerException()
            }
        }

        @JvmStatic
        internal fun initKeyBytes() {
            keyBytes = byteArrayOf()
        }

        @JvmStatic
        internal fun initKeyData() {
            KEY_DATA = byteArrayOf()
            KEY_MASK = 67
        }

        /** Decodes the obfuscated string [s] with [i] and stores the result in `os[0]`. */
        private fun decrypt(s: String?, i: Int, os: Array<Any?>) {
            // A null s leaves o null, and the cast to the non-null CharArray below then throws.
            var o: Any? = s
            val os1 = os
            if (o != null) {
                o = (o as String).toCharArray()
            }
            val cs = o as CharArray
            val i2 = i
            val completion = CipherState()
            val b = keyBytes[0]
            val longValue: Long
            // Each reflected call is first looked up in MethodCache by its id; only on a miss does
            // getDeviceData resolve it from the computed arguments. The catch rethrows the
            // target's cause, so callers see the invoked method's own exception rather than the
            // reflection wrapper.
            try {
                val os2 = arrayOf<Any?>(b.toInt())
                var method = MethodCache.getSDKTransactionID(-1801770363)
                if (method == null) {
                    val i3 = 16778457 + Color.rgb(0, 0, 0)
                    val c = (6993 + Gravity.getAbsoluteGravity(0, 0)).toChar()
                    val i4 = 30 + Gravity.getAbsoluteGravity(0, 0)
                    val b1 = KEY_DATA!!.size.toByte()
                    val b2 = (b1 - 4).toByte()
                    method = MethodCache.getDeviceData(
                        i3, c, i4, -644291117, false,
                        last(b1.toShort(), b2.toInt(), b2.toInt()), arrayOf<Class<*>>(Int::class.java)
                    )
                }
                longValue = (method as Method).invoke(null, *os2) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val b1 = keyBytes[1]
            val longValue1: Long
            // The second call feeds the first call's Long together with keyBytes[1], so the three
            // calls form a chain.
            try {
                val os2 = arrayOfNulls<Any>(2)
                os2[1] = b1.toInt()
                os2[0] = longValue
                var method = MethodCache.getSDKTransactionID(657388688)
                if (method == null) {
                    val i3 = 672 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                    val c = KeyEvent.keyCodeFromString("").toChar()
                    val i4 = 34 - View.MeasureSpec.getSize(0)
                    val b2: Byte = 0
                    val b3 = b2
                    method = MethodCache.getDeviceData(
                        i3, c, i4, 1781349318, false,
                        last(b2.toShort(), b3.toInt(), b3.toInt()),
                        arrayOf<Class<*>>(Long::class.java, Int::class.java)
                    )
                }
                longValue1 = (method as Method).invoke(null, *os2) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val b2 = keyBytes[2]
            val longValue2: Long
            // The third link combines the second result with keyBytes[2]; its lookup arguments on
            // a miss also use KEY_MASK.
            try {
                val os2 = arrayOfNulls<Any>(2)
                os2[1] = b2.toInt()
                os2[0] = longValue1
                var method = MethodCache.getSDKTransactionID(-1105391903)
                if (method == null) {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val i3 = 1529 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val c = (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar()
                    val i4 = 21 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                    val b3 = (KEY_MASK and 5).toByte()
                    val b4 = (b3 - 1).toByte()
                    method = MethodCache.getDeviceData(
                        i3, c, i4, -216088137, false,
                        last(b3.toShort(), b4.toInt(), b4.toInt()),
                        arrayOf<Class<*>>(Long::class.java, Int::class.java)
                    )
                }
                longValue2 = (method as Method).invoke(null, *os2) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The seed keeps longValue2's bits and ORs in keyBytes[3] through keyBytes[7]. Each
            // byte is xored with the same constant and cut to its low 8 bits by and 0xff, then
            // shifted into byte positions 3 to 7. For example, a masked byte 0x12 at shift 24 adds
            // 0x12000000.
            val l = longValue2 or
                (((keyBytes[3].toLong() xor 0x8732250377eddb1cUL.toLong()).toInt().toByte().toLong() and 0xffL) shl 24) or
                (((keyBytes[4].toLong() xor 0x8732250377eddb1cUL.toLong()).toInt().toByte().toLong() and 0xffL) shl 32) or
                (((keyBytes[5].toLong() xor 0x8732250377eddb1cUL.toLong()).toInt().toByte().toLong() and 0xffL) shl 40) or
                (((keyBytes[6].toLong() xor 0x8732250377eddb1cUL.toLong()).toInt().toByte().toLong() and 0xffL) shl 48) or
                (((keyBytes[7].toLong() xor 0x8732250377eddb1cUL.toLong()).toInt().toByte().toLong() and 0xffL) shl 56)
            // completion carries the key i and the running index; the per-char method receives
            // completion in two slots, so it can read and change both.
            completion.key = i2
            val ls = LongArray(cs.size)
            completion.index = 0
            while (completion.index < cs.size) {
                // loopCounter is only ever set to 0, so i3 is always 59. Because 59 is odd, the
                // else branch runs and advances the index by exactly one per char.
                val i3 = loopCounter + 59
                loopState = i3 % 128
                if (i3 % 2 == 0) {
                    val index = completion.index
                    val c = cs[completion.index]
                    val longValue3: Long
                    try {
                        val os2 = arrayOfNulls<Any>(4)
                        os2[3] = l
                        os2[2] = completion
                        os2[1] = completion
                        os2[0] = c.code
                        var method = MethodCache.getSDKTransactionID(-1070824469)
                        if (method == null) {
                            val i4 = 387 - AndroidCharacter.getMirror('0').code
                            val c1 = (44064 + TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            method = MethodCache.getDeviceData(
                                i4, c1,
                                29 + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                                -1926280003, false, "",
                                arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java, Long::class.java)
                            )
                        }
                        longValue3 = (method as Method).invoke(null, *os2) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    ls[index] = longValue3
                    completion.index = completion.index ushr 1
                } else {
                    val index = completion.index
                    val c = cs[completion.index]
                    val longValue3: Long
                    try {
                        val os2 = arrayOfNulls<Any>(4)
                        os2[3] = l
                        os2[2] = completion
                        os2[1] = completion
                        os2[0] = c.code
                        var method = MethodCache.getSDKTransactionID(-1070824469)
                        if (method == null) {
                            method = MethodCache.getDeviceData(
                                339 + (ViewConfiguration.getPressedStateDuration() shr 16),
                                (44063 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                                29 - TextUtils.indexOf("", '0', 0), -1926280003, false, "",
                                arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java, Long::class.java)
                            )
                        }
                        longValue3 = (method as Method).invoke(null, *os2) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    ls[index] = longValue3
                    completion.index++
                }
            }
            // Each long is cut to its low 16 bits to form a char; the loop bound cs.size equals
            // ls.size.
            val cs1 = CharArray(ls.size)
            completion.index = 0
            while (completion.index < cs.size) {
                val i3 = loopCounter + 67
                loopState = i3 % 128
                if (i3 % 2 == 0) {
                }
                cs1[completion.index] = ls[completion.index].toInt().toChar()
                completion.index++
            }
            // decrypt has no return value, so the decoded string goes back through os[0], where
            // the caller casts and interns it.
            os1[0] = String(cs1)
        }

        /** Builds a string from [KEY_DATA] as running sums starting at [s] + 112. */
        private fun last(s: Short, i: Int, i1: Int): String {
            var i2 = s.toInt()
            // i3 is the read position in KEY_DATA, starting at 4 - 4 * i. i5 is raised to size the
            // output at 2 * i1 + 1 bytes, then lowered to the last write index 2 * i1; with i1 = 1
            // the array holds 3 bytes.
            var i3 = 4 - 4 * i
            var i4 = 0
            var i5 = 2 * i1
            i5++
            i2 += 112
            val bs = KEY_DATA
            val bs1 = ByteArray(i5)
            i5--
            var i6 = 0
            var i7 = 0
            var i8: Int
            if (bs == null) {
                i6 = i3
                i7 = i2
                i8 = 0
            } else {
                i8 = 1
            }
            // The loop alternates two states. With i8 = 1 it writes i2 as a byte and returns once
            // the last slot is filled; otherwise it saves i2 and loads KEY_DATA[i3]. With i8 = 0
            // it advances i3 and sets i2 to the saved value plus the loaded byte. For example,
            // starting from i2 = 112 and reading bytes 3 then 5 gives the output 112, 115, 120.
            while (true) {
                if (i8 != 0) {
                    bs1[i4] = i2.toByte()
                    if (i4 == i5) {
                        // ISO_8859_1 maps each byte to one char, so a negative byte such as -1
                        // becomes char 255.
                        return String(bs1, Charsets.ISO_8859_1)
                    }
                    i6 = i2
                    i4++
                    i7 = bs!![i3].toInt()
                    i8 = 0
                    continue
                }
                i3++
                i2 = i6 + i7
                i8 = 1
            }
        }
    }
}
