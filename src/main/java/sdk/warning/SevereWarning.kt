/*
 * Implements a Warning singleton that reports HIGH severity and builds its id and message at
 * runtime by passing a character buffer through two methods looked up by reflection. Each getter
 * steps the shared counters refState and devState modulo 128, and decrypt steps cursorE and
 * cursorF the same way. Method objects come from MethodCache by integer id, and
 * MethodCache.resolve is called only when that lookup returns null. The init block must run
 * initPool before decodeString reads pool, and initKey before decrypt reads key.
 */
package sdk.warning

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.adyen.threeds2.Warning
import java.lang.reflect.Method
import atd.cipher.CipherState
import atd.reflect.MethodCache

/**
 * High-severity [Warning] whose id and message are decrypted at runtime.
 */
object SevereWarning : Warning {

    /**
     * Set only by initKey; decrypt passes it, XORed with a constant, to CipherState.prepare, and
     * passes it unchanged as the third argument of the per-character method.
     */
    private var key: Long = 0L
    /**
     * refState and devState alternate: each getter writes one from the other plus a constant, so
     * both stay in 0..127.
     */
    private var refState: Int
    private var devState: Int
    private var txState: Int
    private var ephState: Int
    private var cursorE: Int
    private var cursorF: Int

    private var pool = byteArrayOf()
    private var seed = 0

    init {
        initPool()
        cursorE = 0
        cursorF = 1
        txState = 0
        ephState = 1
        refState = 0
        devState = 1
        initKey()
        // txState was just zeroed, so ephState becomes (0 + 35) % 128 = 35 on first load.
        val counter = txState + 35
        ephState = counter % 128
    }

    override fun getID(): String {
        val counter = devState + 69
        refState = counter % 128
        // decrypt reports through this one-slot array, and slot 0 holds the String it builds.
        val result = arrayOfNulls<Any>(1)
        decrypt("", KeyEvent.keyCodeFromString(""), result)
        val id = (result[0] as String).intern()
        val next = refState + 31
        devState = next % 128
        return id
    }

    override fun getMessage(): String {
        val counter = refState + 97
        devState = counter % 128
        val result = arrayOfNulls<Any>(1)
        // Shifting right by 16 bits means any key-repeat delay below 65536 ms gives a modifier of
        // 0.
        decrypt("", ViewConfiguration.getKeyRepeatDelay() shr 16, result)
        val message = (result[0] as String).intern()
        val next = devState + 81
        refState = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return message
    }

    override fun getSeverity(): Warning.Severity {
        val counter = devState + 83
        refState = counter % 128
        val severity = Warning.Severity.HIGH
        if (counter % 2 != 0) {
            throw NullPointerException()
        }
        val next = refState + 31
        devState = next % 128
        return severity
    }

    internal fun initKey() {
        key = -5468301925743535291L
    }

    private fun decrypt(text: String?, modifier: Int, result: Array<Any?>) {
        val chars = text?.let {
            val counter = cursorE + 61
            cursorF = counter % 128
            if (counter % 2 == 0) {
                it.toCharArray()
                // Integrity trap: fails with ArithmeticException
                val trap = 43 / 0
            }
            it.toCharArray()
        }

        val state = CipherState()
        // The loop below starts at index 4, and the returned String skips the first 4 chars of
        // this buffer.
        val buffer = CipherState.prepare(key xor 0x63cf462226a8c421L, chars, modifier)
        state.index = 4
        while (true) {
            if (state.index >= buffer.size) {
                break
            }
            cursorE = (cursorF + 47) % 128
            // offset is 0 for the first char after the 4-char prefix.
            state.offset = state.index - 4
            val position = state.index
            // Each char from position 4 on is XORed with one of the first four chars, chosen by
            // index % 4; for example, index 9 pairs with buffer[1].
            val mixed = (buffer[state.index].code xor buffer[state.index % 4].code).toLong()
            val offset = state.offset.toLong()
            val currentKey = key
            val decoded = try {
                val method = MethodCache.getCached(516199464) ?: run {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    // A positive uptime gives 21 - 1 = 20.
                    val rangeStart = 21 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                    // Color.rgb(0, 0, 0) is 0xFF000000, which is -16777216 as an Int, so the char
                    // code is 16804049 - 16777216 = 26833.
                    val key2 = (16804049 + Color.rgb(0, 0, 0)).toChar()
                    val minVolume = AudioTrack.getMinVolume()
                    // A minimum volume of 0.0 gives an end of exactly 2244.
                    val rangeEnd = 2244 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                    val valueFactor: Byte = 1
                    val lengthFactor = (valueFactor - 1).toByte()
                    MethodCache.resolve(
                        rangeStart,
                        key2,
                        rangeEnd,
                        298040335,
                        false,
                        decodeString(valueFactor, lengthFactor.toShort(), lengthFactor.toInt()),
                        arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                    )
                }
                (method as Method).invoke(null, mixed, offset, currentKey) as Char
            } catch (e: Throwable) {
                // Method.invoke wraps the callee's failure in InvocationTargetException, so
                // rethrowing the cause surfaces the callee's own exception.
                throw e.cause ?: e
            }
            // Only positions 4 and up are overwritten, so the prefix read through index % 4 keeps
            // its prepared values.
            buffer[position] = decoded
            try {
                // This method receives state twice; nothing else in the loop changes state.index,
                // so the loop ends only if this call advances it.
                val method = MethodCache.getCached(1955050239) ?: run {
                    val rangeStart = 20 - KeyEvent.getDeadChar(0, 0)
                    val key2 = (26833 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    // complexToFraction of 0 is 0.0, which gives 2244, the same end as the first
                    // lookup.
                    val rangeEnd = 2244 + (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                    val valueFactor: Byte = 0
                    val lengthFactor = valueFactor
                    MethodCache.resolve(
                        rangeStart,
                        key2,
                        rangeEnd,
                        2072025816,
                        false,
                        decodeString(valueFactor, lengthFactor.toShort(), lengthFactor.toInt()),
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            cursorF = (cursorE + 11) % 128
        }
        // The String covers positions 4 through the end, which are the only positions the loop
        // rewrote.
        result[0] = String(buffer, 4, buffer.size - 4)
    }

    internal fun initPool() {
        pool = byteArrayOf()
        seed = 80
    }

    /**
     * Both callers pass a lengthFactor and startFactor of 0, so length is 1 and the loop returns
     * after writing its first byte, before pool is indexed.
     */
    private fun decodeString(valueFactor: Byte, lengthFactor: Short, startFactor: Int): String {
        val splitBySeparatorLength = pool
        var index = 3 - 4 * startFactor
        var value = 100 - 3 * valueFactor
        val length = 1 - 4 * lengthFactor
        var count = 0
        val bytes = ByteArray(length)
        var previous = 0
        var delta = 0
        var emit: Boolean
        if (splitBySeparatorLength == null) {
            previous = length
            delta = index
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                index++
                bytes[count] = value.toByte()
                if (++count == length) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                previous = value
                delta = splitBySeparatorLength[index].toInt()
                emit = false
                continue
            }
            // Each later byte is the previous value minus the next pool byte.
            value = previous + -delta
            emit = true
        }
    }

}
