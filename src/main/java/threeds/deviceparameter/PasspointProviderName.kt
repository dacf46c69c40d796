/*
 * Reads the Passpoint provider friendly name of the current Wi-Fi connection. getValue decodes a
 * system service name with the private decrypt routine, fetches that service and casts it to
 * WifiManager, so the result is null when the cast fails or connection info or the name is
 * missing. decrypt first builds a character table and a key char through reflective static methods
 * that invokeStatic takes from MethodCache or loads on demand. It then decodes the input two
 * characters at a time by row and column rules and finally XORs every character. The companion's
 * mutable fields are shared by decrypt and decodeName across all instances.
 */
package threeds.deviceparameter

import android.app.Application
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.annotation.RequiresApi
import java.lang.reflect.Method
import threeds.cipher.CipherState
import threeds.reflect.MethodCache

class PasspointProviderName(private val application: Application) : StringParameter {

    /**
     * The Q requirement follows from WifiInfo.passpointProviderFriendlyName, so callers must check
     * the SDK level before calling getValue.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun getValue(): String? = "".decrypt((74 + Color.blue(0)).toByte(), 3 - MotionEvent.axisFromString("")).let {
        (application.getSystemService(it.intern()) as? WifiManager)?.connectionInfo?.passpointProviderFriendlyName
    }

    // Reverses a digraph substitution over the decoded character table, then removes an XOR mask.
    private fun String.decrypt(prefix: Byte, length: Int): String {
        // One CipherState is passed by reference to the reflective methods below, and the branches
        // later read its rows and columns.
        val state = CipherState()
        // Each table character passes through decode, a static method taking one Int. The table is
        // null when cipherChars is null.
        val table = cipherChars?.map {
            it.decode {
                val elapsedCpuTime = Process.getElapsedCpuTime()
                MethodCache.load(
                    2953 - View.combineMeasuredStates(0, 0),
                    (-1 + elapsedCpuTime.compareTo(0L)).toChar(),
                    26 - TextUtils.indexOf("", '0'),
                    1143711838,
                    false,
                    decodeName(0, 1, 0),
                    arrayOf<Class<*>>(Int::class.java),
                )
            }
        }?.toCharArray()
        // key.code is the row width of the table, so a cell at row r and column c sits at index r
        // * key.code + c.
        val key = keyChar.decode {
            MethodCache.load(
                2954 + Process.getGidForName(""),
                (Process.myTid() shr 22).toChar(),
                27 - ((Process.getThreadPriority(0) + 20) shr 6),
                1143711838,
                false,
                decodeName(0, 1, 0),
                arrayOf<Class<*>>(Int::class.java),
            )
        }
        val input = this.toCharArray()
        val output = CharArray(length)

        var remaining = length
        // An odd length leaves the last character unpaired, so it is only shifted by prefix.
        // Making remaining even keeps index + 1 in bounds: length 5 shifts output[4] and pairs
        // (0,1) and (2,3).
        if (remaining % 2 != 0) {
            remaining -= 1
            output[remaining] = (input[remaining].code - prefix).toChar()
        }
        // With fewer than two characters there are no pairs, and only the shift and XOR apply.
        if (remaining > 1) {
            state.index = 0
            while (state.index < remaining) {
                state.firstChar = input[state.index]
                state.secondChar = input[state.index + 1]
                // Identical characters skip the table and are both shifted by prefix.
                if (state.firstChar == state.secondChar) {
                    output[state.index] = (state.firstChar.code - prefix).toChar()
                    output[state.index + 1] = (state.secondChar.code - prefix).toChar()
                } else {
                    // The Int returned here is compared with state.secondColumn to choose the
                    // same-column branch.
                    val column = invokeStatic(
                        313714765,
                        arrayOf(
                            state, state, key.code, state, state, key.code, state,
                            state, key.code, state, state, key.code, state,
                        ),
                    ) {
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        MethodCache.load(
                            2771 - currentThreadTimeMillis.compareTo(-1L),
                            (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                            24 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            1605445403,
                            false,
                            decodeName(0, 0, 0),
                            arrayOf<Class<*>>(
                                Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                Any::class.java,
                            ),
                        )
                    } as Int
                    if (column == state.secondColumn) {
                        // Same column
                        val firstIndex = invokeStatic(
                            -1111212541,
                            arrayOf(
                                state, state, key.code, key.code, state, state,
                                key.code, key.code, state, key.code, state,
                            ),
                        ) {
                            MethodCache.load(
                                5096 - (ViewConfiguration.getTapTimeout() shr 16),
                                KeyEvent.getDeadChar(0, 0).toChar(),
                                27 - View.MeasureSpec.getMode(0),
                                -255332011,
                                false,
                                "",
                                arrayOf<Class<*>>(
                                    Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                    Any::class.java, Int::class.java, Any::class.java,
                                ),
                            )
                        } as Int
                        // Row-major lookup, for example width 5, row 2 and column 3 give index 13.
                        val secondIndex = state.secondRow * key.code + state.secondColumn
                        output[state.index] = table!![firstIndex]
                        output[state.index + 1] = table[secondIndex]
                    } else if (state.firstRow == state.secondRow) {
                        // Same row: both columns step back by one
                        state.firstColumn = (state.firstColumn + key.code - 1) % key.code
                        state.secondColumn = (state.secondColumn + key.code - 1) % key.code
                        output[state.index] = table!![state.firstRow * key.code + state.firstColumn]
                        output[state.index + 1] = table[state.secondRow * key.code + state.secondColumn]
                    } else {
                        // Rectangle: swap the columns
                        output[state.index] = table!![state.firstRow * key.code + state.secondColumn]
                        output[state.index + 1] = table[state.secondRow * key.code + state.firstColumn]
                    }
                }
                // Pairs never overlap, so the index advances by two.
                state.index += 2
            }
        }
        // The XOR runs last and covers every position, including the odd tail and equal pairs.
        for (i in output.indices) {
            output[i] = (output[i].code xor 0x359a).toChar()
        }
        return String(output)
    }

    // Looks up a cached static method, loading it when missing, and calls it; reflective failures are unwrapped.
    private fun invokeStatic(id: Int, args: Array<out Any?>, load: () -> Any?): Any? =
        try {
            ((MethodCache.find(id) ?: load()) as Method).invoke(null, *args)
        } catch (e: Throwable) {
            // Method.invoke wraps a thrown exception in InvocationTargetException, so rethrowing
            // its cause surfaces the original error. An error without a cause, such as a
            // ClassCastException from a non-Method, is rethrown unchanged.
            throw e.cause ?: e
        }

    /**
     * Passes the char code as the only argument and casts the result to Char. load runs only when
     * MethodCache has no entry for this id.
     */
    private fun Char.decode(load: () -> Any?): Char = invokeStatic(153642760, arrayOf(code), load) as Char

    // Builds a method name from the cipher bytes.
    private fun decodeName(positionSeed: Byte, valueSeed: Short, sizeSeed: Int): String {
        val source = cipherBytes
        // The seeds set the start: positionSeed 0 reads the source from index 4, valueSeed 1
        // starts at 114, and sizeSeed 0 makes one byte.
        var position = 2 * positionSeed + 4
        var value = 120 - 6 * valueSeed
        val bytes = ByteArray(1 - 4 * sizeSeed)
        val lastIndex = bytes.size - 1
        var index = 0
        var previous = 0
        var delta = 0
        // The loop alternates two phases. A write stores value and reads the next delta from
        // source[position]. The next phase sets value = previous - delta and moves position on, so
        // each later byte is the one before minus a source byte.
        var write = source != null
        // With no source, the first written byte is value minus position.
        if (source == null) {
            previous = value
            delta = position
        }
        while (true) {
            if (write) {
                bytes[index] = value.toByte()
                if (index == lastIndex) {
                    // Each byte is masked to 0–255 and mapped straight to a char, with no charset
                    // decoding.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                previous = value
                index++
                delta = source!![position].toInt()
                write = false
                continue
            }
            value = previous - delta
            position++
            write = true
        }
    }

    private companion object {
        const val cipherOffset = 65
        /**
         * These fields are mutable and shared by every instance. decrypt reads cipherChars and
         * keyChar on each call, and decodeName reads cipherBytes.
         */
        var cipherChars: CharArray? = CharArray(0)
        var cipherBytes: ByteArray? = byteArrayOf()
        var keyChar: Char = '\u7930'
    }
}
