/*
 * Reports whether the device has a particular system feature, building the feature name at run
 * time. On API 28 and above, getDeviceData calls decodeString, which turns entries of decodedChars
 * into characters through three methods obtained from ReflectionCache. The interned result is
 * passed to PackageManager.hasSystemFeature. Below API 28 the value comes from the ParameterSource
 * instead. decodeName builds the method names for those lookups from encodedBytes. The companion's
 * indexA and indexB persist between calls and decide which of two blocks decodeString's first loop
 * runs.
 */
package atd.aa

import android.app.Application
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.e.ReflectionCache
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID
import java.lang.reflect.Method

class ChallengeResultCancelled private constructor(
    application: Application,
    private val parameterSource: ParameterSource,
) : getSDKAppID() {

    /**
     * Kept so that the API 28 path can reach the PackageManager.
     */
    private val applicationContext: Application = application

    constructor(application: Application) : this(application, LegacyParameterSource(application))

    override fun getDeviceData(): DeviceParameterResult {
        resultCounter = (authCounter + 121) % 128
        // On this branch the value is never null; only the ParameterSource path below API 28 can
        // produce null and with it the NULL_OR_BLANK failure.
        val hasSystemFeature: Boolean? = if (Build.VERSION.SDK_INT >= 28) {
            val packageManager = applicationContext.packageManager
            val out = arrayOfNulls<Any>(1)
            // The length is 25 because Color.blue(0) is 0. The key is derived from the process id,
            // and the decoded text comes back in out[0] rather than as a return value.
            decodeString(
                Drawable.resolveOpacity(0, 0),
                (24522 + (android.os.Process.myPid() shr 22)).toChar(),
                25 + Color.blue(0),
                out,
            )
            val hasFeature = packageManager.hasSystemFeature((out[0] as String).intern())
            resultCounter = (authCounter + 35) % 128
            hasFeature
        } else {
            parameterSource.getSDKAppID()
        }
        if (hasSystemFeature != null) {
            return DeviceParameterResult.Success.BooleanValue(hasSystemFeature)
        }
        val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        authCounter = (resultCounter + 65) % 128
        return result
    }

    class Marker private constructor() {
        constructor(marker: Byte) : this()
    }

    companion object {
        /**
         * Source characters for decodeString, read starting at the caller's offset. initStatics
         * sets this array.
         */
        private var decodedChars: CharArray? = null
        /**
         * Passed unchanged as the third argument of the combining method for every character.
         */
        private var sentinelValue: Long = 0
        private var authCounter = 0
        private var resultCounter = 0
        /**
         * indexA and indexB keep their values from one decodeString call to the next, and the
         * parity of indexB selects the block in the first loop.
         */
        private var indexA = 0
        private var indexB = 0
        /**
         * Table whose bytes decodeName subtracts from its running value. It is read only when a
         * requested name has more than one character.
         */
        private var encodedBytes: ByteArray? = null
        private var byteKey = 0

        /**
         * initData runs before the counters are reset and initStatics runs after, so the first
         * decodeString call starts from indexA = 0 and indexB = 1.
         */
        init {
            initData()
            indexA = 0
            indexB = 1
            authCounter = 0
            resultCounter = 1
            initStatics()
            ExpandableListView.getPackedPositionGroup(0L)
            AndroidCharacter.getMirror('0')
            Color.argb(0, 0, 0, 0)
            Marker(0.toByte())
            resultCounter = (authCounter + 101) % 128
        }

        @JvmStatic
        internal fun initStatics() {
            decodedChars = charArrayOf()
            sentinelValue = 4544272153958384542L
        }

        @JvmStatic
        internal fun initData() {
            encodedBytes = byteArrayOf()
            byteKey = 168
        }

        // Builds a string from decodedChars through methods resolved by ReflectionCache and stores it in out[0].
        private fun decodeString(offset: Int, key: Char, length: Int, out: Array<Any?>) {
            // state carries the loop index and is also passed to the advancing method, so
            // state.index is re-read on every pass instead of being held in a local.
            val state = atd.bb.ChallengeResultCancelled()
            // Holds one Long per output character; the first loop fills it and the second loop
            // narrows each entry to a char.
            val values = LongArray(length)
            state.index = 0
            while (state.index < length) {
                val branch = indexB + 113
                indexA = branch % 128
                // indexB does not change inside this loop, so every iteration takes the same
                // block. indexB starts at 1 and each call leaves it as (even indexA + 95) % 128,
                // which is odd. branch is therefore even and the else block runs; on the first
                // call, 1 + 113 = 114.
                if (branch % 2 != 0) {
                    val position = state.index
                    // Characters are read at offset + index, so offset + length must stay within
                    // decodedChars.
                    val encoded = decodedChars!![offset + state.index]
                    val mixed = try {
                        val args = arrayOf<Any?>(encoded.code)
                        // lookup returns a Method for this key or null. On null,
                        // ReflectionCache.getDeviceData is asked for the method, given the lookup
                        // arguments, a name from decodeName and a single int parameter type.
                        var method: Any? = ReflectionCache.lookup(-1126199242)
                        if (method == null) {
                            // With a thread id below 2^22 these give 47357, 33 and 1135, since
                            // Color.argb(0, 0, 0, 0) and normalizeMetaState(0) are 0. These match
                            // the else block's values.
                            val lookupChar = (47357 - (android.os.Process.myTid() shr 22)).toChar()
                            val lookupLength = 33 - Color.argb(0, 0, 0, 0)
                            val lookupOffset = 1135 - KeyEvent.normalizeMetaState(0)
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            method = ReflectionCache.getDeviceData(
                                lookupChar, lookupLength, lookupOffset, 683958225, false,
                                decodeName(zero.toShort(), minusOne.toShort(), (-minusOne).toByte().toInt()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        // Method.invoke wraps a thrown exception in InvocationTargetException, so
                        // rethrowing cause surfaces the called method's own exception. A Throwable
                        // without a cause propagates as it is.
                        throw e.cause ?: e
                    }
                    val currentIndex = state.index.toLong()
                    val sentinel = sentinelValue
                    val combined = try {
                        // The arguments are ordered (mixed, index, sentinelValue, key code) to
                        // match the long, long, long, int signature requested below. Only mixed
                        // and the index change from one character to the next.
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key.code
                        args[2] = sentinel
                        args[1] = currentIndex
                        args[0] = mixed
                        var method: Any? = ReflectionCache.lookup(1956349949)
                        if (method == null) {
                            // PointF.length(0, 0) is 0 and uptime since boot is positive, giving
                            // char 0 and length 37, the same as the else block.
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val uptime = SystemClock.uptimeMillis()
                            method = ReflectionCache.getDeviceData(
                                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar(),
                                36 + (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1),
                                441 + (ViewConfiguration.getKeyRepeatDelay() shr 16), -528463846,
                                false, "",
                                arrayOf<Class<*>>(
                                    Long::class.javaPrimitiveType!!,
                                    Long::class.javaPrimitiveType!!,
                                    Long::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!,
                                ),
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[position] = combined
                    // No line in this loop changes state.index. The loop can only move on through
                    // this call, which receives state as both arguments.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method: Any? = ReflectionCache.lookup(-1533317920)
                        if (method == null) {
                            val lookupChar = (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                            val lookupLength = 23 - TextUtils.getOffsetBefore("", 0)
                            val lookupOffset = 2322 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            method = ReflectionCache.getDeviceData(
                                lookupChar, lookupLength, lookupOffset, 813736711, false,
                                decodeName(zero.toShort(), minusOne.toShort(), (minusOne + 1).toByte().toInt()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java),
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val position = state.index
                    val encoded = decodedChars!![offset + state.index]
                    val mixed = try {
                        val args = arrayOf<Any?>(encoded.code)
                        var method: Any? = ReflectionCache.lookup(-1126199242)
                        if (method == null) {
                            val lookupChar = (47357 + (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                            val elapsedNanos = SystemClock.elapsedRealtimeNanos()
                            // The signum of elapsedRealtimeNanos is 1 while the clock is positive,
                            // so the length is 33.
                            val lookupLength = 32 + (if (elapsedNanos < 0L) -1 else if (elapsedNanos == 0L) 0 else 1)
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val lookupOffset = 1135 + (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            method = ReflectionCache.getDeviceData(
                                lookupChar, lookupLength, lookupOffset, 683958225, false,
                                decodeName(zero.toShort(), minusOne.toShort(), (-minusOne).toByte().toInt()),
                                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val currentIndex = state.index.toLong()
                    val sentinel = sentinelValue
                    val combined = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key.code
                        args[2] = sentinel
                        args[1] = currentIndex
                        args[0] = mixed
                        var method: Any? = ReflectionCache.lookup(1956349949)
                        if (method == null) {
                            method = ReflectionCache.getDeviceData(
                                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                                37 - View.resolveSizeAndState(0, 0, 0),
                                441 - View.resolveSize(0, 0), -528463846, false, "",
                                arrayOf<Class<*>>(
                                    Long::class.javaPrimitiveType!!,
                                    Long::class.javaPrimitiveType!!,
                                    Long::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!,
                                ),
                            )
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[position] = combined
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method: Any? = ReflectionCache.lookup(-1533317920)
                        if (method == null) {
                            val lookupChar = TextUtils.indexOf("", "").toChar()
                            val lookupLength = 24 + TextUtils.lastIndexOf("", '0', 0)
                            val lookupOffset = 2322 - Color.red(0)
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            method = ReflectionCache.getDeviceData(
                                lookupChar, lookupLength, lookupOffset, 813736711, false,
                                decodeName(zero.toShort(), minusOne.toShort(), (minusOne + 1).toByte().toInt()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java),
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // In the second pass, toInt().toChar() keeps the low 16 bits of each Long; for
            // example, 0x10041 becomes 0x0041.
            val chars = CharArray(values.size)
            state.index = 0
            // Here too the index moves only through the call that receives state below.
            while (state.index < length) {
                val step = indexA + 19
                indexB = step % 128
                chars[state.index] = values[state.index].toInt().toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method: Any? = ReflectionCache.lookup(-1533317920)
                    if (method == null) {
                        val lookupChar = Color.alpha(0).toChar()
                        val lookupLength = 23 + (ViewConfiguration.getLongPressTimeout() shr 16)
                        val lookupOffset = 2322 - TextUtils.indexOf("", "", 0)
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        method = ReflectionCache.getDeviceData(
                            lookupChar, lookupLength, lookupOffset, 813736711, false,
                            decodeName(zero.toShort(), minusOne.toShort(), (minusOne + 1).toByte().toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The text is returned through out[0], so callers must read and cast that slot.
            val text = String(chars)
            // indexA is even at this point, so indexB becomes odd and the next call's first loop
            // again takes the else block.
            val done = indexA + 95
            indexB = done % 128
            out[0] = text
        }

        // Produces a method name from encodedBytes; each byte becomes one character.
        private fun decodeName(sizeSeed: Short, offsetSeed: Short, valueSeed: Int): String {
            // position starts at offsetSeed + 4. The callers pass -1, so position is 3 before the
            // first increment.
            var position = offsetSeed.toInt()
            // The callers pass valueSeed as 1 or 0, so the first emitted byte is 110 - valueSeed.
            var value = 110 - valueSeed
            // size = 1 - 2 * sizeSeed. The callers pass 0, so each name built here is one
            // character long.
            val size = 1 - 2 * sizeSeed
            val source = encodedBytes
            var written = 0
            position += 4
            val bytes = ByteArray(size)
            var base = 0
            var delta = 0
            var emit: Boolean
            // With no table, the first byte is computed as size - position instead of taking the
            // fixed starting value.
            if (source == null) {
                base = size
                delta = position
                emit = false
            } else {
                emit = true
            }
            // The loop alternates between emitting the current value as a byte and setting the
            // next value to the previous value minus encodedBytes[position]. It returns only once
            // size bytes have been written.
            while (true) {
                if (emit) {
                    bytes[written++] = value.toByte()
                    position++
                    if (written == size) {
                        // Masking with 0xff maps each byte to a code from 0 to 255 instead of a
                        // negative code; for example, byte -2 becomes char 254.
                        return String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    base = value
                    // The table is read only when more bytes are still needed, so with size 1
                    // encodedBytes is never indexed.
                    delta = source!![position].toInt()
                    emit = false
                    continue
                }
                value = base + -delta
                emit = true
            }
        }
    }
}
