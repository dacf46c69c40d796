/*
 * Fetches a system service whose name is rebuilt at runtime and, if it is a WifiManager, returns
 * the Passpoint FQDN of the current connection, or null otherwise. transformChars builds that
 * name. It shifts each encoded char by an offset, maps it through a method found by
 * StateValidator, then optionally rotates and reverses the array. The methods are cached by
 * integer id, or loaded using a name from decodeLookup. The output goes back through a one-element
 * array because the helper returns nothing.
 */
package atd.aa

import android.app.Application
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Process
import android.text.AndroidCharacter
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.annotation.RequiresApi
import atd.cipher.CipherState as DecodeState
import atd.reflect.MethodCache as StateValidator
import java.lang.reflect.Method

class ChallengeResultCompleted(private val application: Application): ChallengeResultError {
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun getSDKAppID(): String? {
        val serviceName = arrayOfNulls<Any>(1)
        // Color.argb(0, 0, 0, 0) is 0, so this asks for 4 chars at offset 266; the shift is 1 for
        // any key-repeat timeout below 65536 ms.
        transformChars(4 + Color.argb(0, 0, 0, 0), "", true, 1 + (ViewConfiguration.getKeyRepeatTimeout() shr 16), 266 + Color.argb(0, 0, 0, 0), serviceName)
        val systemService =
            application.getSystemService((serviceName[0] as String).intern())
        // passpointFqdn needs API 29, hence the RequiresApi; a non-WifiManager service or missing
        // connection info yields null.
        return ((systemService as? WifiManager)?.connectionInfo?.passpointFqdn)
    }


    companion object {
        /**
         * Passed as the second argument to each per-char mapping call.
         */
        private const val key: Int = -1452299948
        private const val lookupLength: Int = 18
        private val lookupBytes: ByteArray = byteArrayOf()

        /**
         * Decodes a reflected method name from the lookup bytes.
         */
        private fun decodeLookup(start: Short, i: Byte, j: Short): String {
            var startCopy = start + 4
            var jCopy = 98 - j
            var position = -1
            var lastIndex = 1 - 4 * i
            val lookup: ByteArray? = lookupBytes
            val result = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // A null table primes previous and delta, so the first emitted byte comes from the
            // subtraction step below.
            if (lookup == null) {
                previous = jCopy
                delta = startCopy
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    position++
                    result[position] = jCopy.toByte()
                    if (position == lastIndex) {
                        // Each byte becomes the low byte of a char with a zero high byte
                        return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    }
                    startCopy++
                    previous = jCopy
                    // Every later byte is the previous byte minus the next table byte, read from
                    // index start + 5 onward.
                    delta = lookup!![startCopy].toInt()
                    emit = false
                    continue
                }
                jCopy = previous - delta
                emit = true
            }
        }

        /**
         * Decodes an obfuscated string and stores it in result[0].
         */
        private fun transformChars(length: Int, encoded: String, reverse: Boolean, shift: Int, offset: Int, result: Array<Any?>) {
            val chars = encoded.toCharArray()
            val state = DecodeState()
            var decoded = CharArray(length)
            state.index = 0

            while (state.index < length) {
                state.current = chars[state.index]
                decoded[state.index] = (offset + state.current.code).toChar()
                val index = state.index
                val c = decoded[index]
                try {
                    // The cache is checked first so the reflective load runs only on a miss.
                    var method = StateValidator.cachedMethod(-1784794648)
                    if (method == null) {
                        method = StateValidator.loadMethod((AndroidCharacter.getMirror('0').code - 48).toChar(), 43 - (Process.myPid() shr 22), 615 - Color.argb(0, 0, 0, 0), 25558543, false, decodeLookup(-1, 0, 1), arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                    }
                    // The mapped char replaces the offset char at the same index.
                    decoded[index] = (method as Method).invoke(null, c.code, key) as Char
                } catch (th: Throwable) {
                    // Rethrows the cause so callers see the invoked method's own exception rather
                    // than the reflection wrapper.
                    throw th.cause ?: th
                }
                try {
                    var method = StateValidator.cachedMethod(-69680041)
                    if (method == null) {
                        method = StateValidator.loadMethod((9731 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(), 23 - Color.argb(0, 0, 0, 0), 658 - (Process.myTid() shr 22), 1875053488, false, decodeLookup(-1, 0, 0), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, state, state)
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
            }
            // Rotates left by shift, e.g. length 4, shift 1 turns "abcd" into "bcda"; the copy is
            // made first because both arraycopy calls read the original order.
            if (shift > 0) {
                state.shift = shift
                val chars2: CharArray = CharArray(length)
                System.arraycopy(decoded, 0, chars2, 0, length)
                System.arraycopy(chars2, 0, decoded, length - state.shift, state.shift)
                System.arraycopy(chars2, state.shift, decoded, 0, length - state.shift)
            }
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                // Reverses into a new array, e.g. "bcda" becomes "adcb"; state.index again
                // advances only through the invoked method.
                while (state.index < length) {
                    reversed[state.index] = decoded[length - state.index - 1]
                    try {
                        var method = StateValidator.cachedMethod(-69680041)
                        if (method == null) {
                            method = StateValidator.loadMethod((9731 - (ViewConfiguration.getTapTimeout() shr 16)).toChar(), 23 - ExpandableListView.getPackedPositionGroup(0L), 658 - (ViewConfiguration.getPressedStateDuration() shr 16), 1875053488, false, decodeLookup(-1, 0, 0), arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (th2: Throwable) {
                        throw th2.cause ?: th2
                    }
                }
                decoded = reversed
            }
            result[0] = String(decoded)
        }
    }
}
