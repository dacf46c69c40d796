/*
 * Answers whether the device's Wi-Fi supports the 6 GHz band by fetching a WifiManager from the
 * application context and asking the platform. The system-service name is not a literal:
 * decryptString builds it at runtime from the shared encodedChars table and hands it back through
 * a one-element array. decryptString transforms characters through methods resolved by
 * MethodLoader, keyed partly by strings from buildKeyString. The companion counters live in the
 * companion object, so all instances and calls share and mutate them, and their parity picks which
 * branch runs.
 */
package sdk.device

import android.app.Application
import android.graphics.Color
import android.net.wifi.WifiManager
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.annotation.RequiresApi
import java.lang.reflect.Method
import sdk.reflect.MethodLoader
import sdk.util.IndexHolder

/** Reports whether the device's Wi-Fi supports the 6 GHz band. */
class WifiManagerBandSupport(private val application: Application) : WifiBandSupport {
    /**
     * The platform's WifiManager.is6GHzBandSupported exists only from API 30, so callers must
     * check the SDK level before calling.
     */
    @RequiresApi(30)
    override fun is6GHzBandSupported(): Boolean? {
        // With flowCounter at its initial 1 this is 88, stored as 88 % 128 in flowState; 88 is
        // even, so the reverse = true branch decodes the service name.
        val lookupTick = flowCounter + 87
        flowState = lookupTick % 128
        // The counter's parity selects which decoding direction yields the service name
        val manager: WifiManager? = if (lookupTick % 2 != 0) {
            val result = arrayOfNulls<Any>(1)
            decryptString(false, "", intArrayOf(), result)
            // The decoded name is interned before lookup, and as? turns a service of any other
            // type into null rather than throwing.
            application.getSystemService((result[0] as String).intern()) as? WifiManager
        } else {
            val result = arrayOfNulls<Any>(1)
            decryptString(true, "", intArrayOf(), result)
            application.getSystemService((result[0] as String).intern()) as? WifiManager
        }
        // A null return means the answer could not be obtained, which callers must tell apart from
        // false.
        if (manager == null) {
            // With flowCounter at 1 this is 112, which is even, so the branch returns null.
            val missingTick = flowCounter + 111
            flowState = missingTick % 128
            if (missingTick % 2 == 0) {
                return null
            }
            (null as Any?)!!.hashCode()
            return null
        }
        // With flowCounter at 1 this is 54, which is even, so the guarded block below is skipped
        // and the platform answer is returned unchanged.
        val supportedTick = flowCounter + 53
        flowState = supportedTick % 128
        val supported: Boolean = manager.is6GHzBandSupported()
        if (supportedTick % 2 != 0) {
            (null as Array<Any>?)!!.size
        }
        return supported
    }

    companion object {
        /**
         * Byte table that buildKeyString subtracts from when it builds a key string.
         */
        private val keyBytes: ByteArray? = byteArrayOf()
        private val keyMagic: Int = 194
        /**
         * decodeCounter and decodeState are updated as decryptString runs; the parity of
         * decodeCounter + 17 and decodeCounter + 95 picks the start index and branch of the shift
         * step.
         */
        private var decodeCounter = 0
        private var decodeState = 1
        private var flowState = 0
        private var flowCounter = 1
        /**
         * Source characters that decryptString maps, slices and reorders into the requested
         * string.
         */
        private var encodedChars: CharArray? = charArrayOf()

        /**
         * Builds a byte array of length 1 - 3 * lengthByte. The first byte is value + 100, and
         * each later byte is the previous byte minus keyBytes[start + 5], keyBytes[start + 6] and
         * so on. Every caller passes lengthByte 0, which gives one byte, and the loop returns on
         * its first pass without reading keyBytes.
         */
        private fun buildKeyString(lengthByte: Byte, start: Short, value: Int): String {
            var position = start.toInt()
            var current = value + 100
            var lastIndex = 1 - 3 * lengthByte
            var index = 0
            position += 4
            val key = keyBytes
            val out = ByteArray(lastIndex)
            lastIndex--
            var base = 0
            var delta = 0
            var emit: Boolean
            // With no key table, the loop starts by computing lastIndex - (start + 4) as the first
            // byte instead of using value + 100.
            if (key == null) {
                base = lastIndex
                delta = position
                emit = false
            } else {
                emit = true
            }
            // Each emitted byte is the previous one minus the next key byte
            while (true) {
                if (emit) {
                    position++
                    out[index] = current.toByte()
                    if (index == lastIndex) {
                        // This constructor fills each char's low 8 bits from a byte and sets its
                        // high 8 bits to 0, so bytes map one-to-one to chars.
                        return java.lang.String(out, 0).toString()
                    }
                    index++
                    base = current
                    delta = key!![position].toInt()
                    emit = false
                    continue
                }
                current = base - delta
                emit = true
            }
        }

        @JvmStatic
        private fun decryptString(reverse: Boolean, mask: String?, params: IntArray, result: Array<Any?>) {
            val maskBytes: ByteArray? = if (mask != null) {
                decodeState = (decodeCounter + 37) % 128
                (mask as java.lang.String).getBytes("")
            } else {
                null
            }
            // One IndexHolder serves as the cursor for every loop here, and each loop resets it to
            // its own start value.
            val cursor = IndexHolder()
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var source: CharArray? = encodedChars
            if (source != null) {
                val decoded = CharArray(source.size)
                for (position in source.indices) {
                    val encoded = source[position]
                    // Reflective failures are rethrown as their underlying cause
                    decoded[position] = try {
                        // A resolved method is cached under this id, so MethodLoader.load runs
                        // only on the first miss.
                        var method: Any? = MethodLoader.cached(-1121329178)
                        if (method == null) {
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            method = MethodLoader.load(
                                2544 + (ViewConfiguration.getScrollBarSize() shr 8),
                                (16790468 + Color.rgb(0, 0, 0)).toChar(),
                                30 - TextUtils.indexOf("", '0', 0),
                                -265678672,
                                false,
                                buildKeyString(zero, minusOne.toShort(), (-minusOne).toByte().toInt()),
                                arrayOf<Class<*>>(Integer.TYPE)
                            )
                        }
                        (method as Method).invoke(null, encoded.code) as Char
                    } catch (e: Throwable) {
                        // Reflective calls wrap thrown exceptions, so the cause is rethrown and
                        // callers see the original failure.
                        throw e.cause ?: e
                    }
                }
                source = decoded
            }
            var chars = CharArray(length)
            // Throws if offset + length runs past the end of the mapped table.
            System.arraycopy(source, offset, chars, 0, length)
            if (maskBytes != null) {
                val masked = CharArray(length)
                // Each masked char is computed from the current char and the previous output char,
                // so a change to one char changes every later result.
                var previous = '\u0000'
                cursor.index = 0
                while (cursor.index < length) {
                    // A mask byte of exactly 1 selects the first transform, and any other value
                    // selects the second.
                    if (maskBytes[cursor.index].toInt() == 1) {
                        val current = chars[cursor.index]
                        masked[cursor.index] = try {
                            var method: Any? = MethodLoader.cached(193834281)
                            if (method == null) {
                                val zero: Byte = 0
                                val minusOne = (zero - 1).toByte()
                                method = MethodLoader.load(
                                    2771 + TextUtils.lastIndexOf("", '0', 0, 0),
                                    (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                                    23 - TextUtils.lastIndexOf("", '0', 0, 0),
                                    1183736447,
                                    false,
                                    buildKeyString(zero, minusOne.toShort(), (minusOne + 1).toByte().toInt()),
                                    arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val current = chars[cursor.index]
                        masked[cursor.index] = try {
                            var method: Any? = MethodLoader.cached(157573365)
                            if (method == null) {
                                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                                method = MethodLoader.load(
                                    5096 - TextUtils.getTrimmedLength(""),
                                    (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1).toChar(),
                                    27 + (ViewConfiguration.getWindowTouchSlop() shr 8),
                                    1147645859,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // The chain feeds on the transformed output, not on the input char.
                    previous = masked[cursor.index]
                    // Advances the cursor
                    try {
                        // This loop ends only because the reflective call moves cursor.index
                        // forward. The cursor is passed as both arguments.
                        var method: Any? = MethodLoader.cached(1217531346)
                        if (method == null) {
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            method = MethodLoader.load(
                                2953 - ExpandableListView.getPackedPositionType(0L),
                                Color.alpha(0).toChar(),
                                27 - View.MeasureSpec.getMode(0),
                                93438596,
                                false,
                                buildKeyString(zero, minusOne.toShort(), (minusOne + 4).toByte().toInt()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = masked
            }
            // Rotates left by rotation: with length 5 and rotation 2, abcde becomes cdeab.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - rotation, rotation)
                System.arraycopy(copy, rotation, chars, 0, length - rotation)
                decodeCounter = (decodeState + 87) % 128
            }
            // Reverses the whole slice, so cdeab becomes baedc.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = chars[length - cursor.index - 1]
                    cursor.index++
                }
                chars = reversed
                decodeCounter = (decodeState + 47) % 128
            }
            if (shift > 0) {
                // The start index is 1 when decodeCounter + 17 is even, which leaves the first
                // char unshifted.
                val startTick = decodeCounter + 17
                decodeState = startTick % 128
                cursor.index = if (startTick % 2 == 0) 1 else 0
                while (cursor.index < length) {
                    // decodeCounter does not change inside this loop, so the parity, and with it
                    // the branch, stays the same for every char.
                    val stepTick = decodeCounter + 95
                    decodeState = stepTick % 128
                    if (stepTick % 2 != 0) {
                        // Subtracts the shift from the char code: code 100 with shift 3 becomes
                        // 97.
                        chars[cursor.index] = (chars[cursor.index].code - params[2]).toChar()
                        cursor.index++
                    } else {
                        chars[cursor.index] = (chars[cursor.index].code / params[5]).toChar()
                        cursor.index *= 1
                    }
                }
            }
            result[0] = String(chars)
        }
    }
}
