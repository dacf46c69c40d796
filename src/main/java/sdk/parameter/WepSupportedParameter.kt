/*
 * Reports whether the device's Wi-Fi stack supports WEP as a device parameter, and carries a set
 * of static environment probes. getDeviceData turns the API level and the WifiManager state into a
 * DeviceParameterResult. IntegrityCheck.check resolves class names, method names and file paths at
 * runtime through decodeChars and decodeLongs, calls reflected static probes, and compares the
 * first lines of up to three files with decoded values. Reflected methods come from
 * MethodCache.cached by id, or else from MethodCache.resolve with a name built by decodeName or
 * decodeBytes. Both companions set their tables and keys in init blocks, and the paired counters
 * in each are stepped modulo 128 to select branches and seeds.
 */
package sdk.parameter

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.net.wifi.WifiManager
import android.os.Build
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.wifi.WifiParameter as WifiManagerParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import atd.cipher.CipherState as CharCipherState
import atd.cipher.CipherState as LongCipherState
import atd.reflect.MethodCache
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.lang.reflect.Method
import java.util.Random

/**
 * The outer companion init constructs an IntegrityCheck, so the nested statics are set up whenever
 * this class is loaded, before anything can call IntegrityCheck.check.
 */
class WepSupportedParameter(application: Application) : WifiManagerParameter(application) {

    /**
     * Environment probes whose strings and method handles are decoded at runtime.
     */
    class IntegrityCheck private constructor() {

        /**
         * Building an instance runs the class initializer of IntegrityCheck, which holds this
         * companion's init block, so the tables, keys and counters are set before any static
         * member is used.
         */
        constructor(marker: Byte) : this()

        companion object {
            // Eight key bytes, indexed 0 to 7 by decodeLongs: bytes 0 to 2 feed three chained
            // reflected calls, and bytes 3 to 7 fill bits 24 to 63 of the cipher key.
            private lateinit var longKey: ByteArray
            // Same layout as longKey, read by decodeChars.
            private lateinit var charKey: ByteArray
            // Stepped by check; each update stores a nonnegative sum modulo 128, so both stay in
            // 0..127, and their parity picks branches and decode seeds.
            private var checkCounterA = 0
            private var checkCounterB = 0
            // Delta table read by decodeBytes from index 4 upward when check builds a method name
            // on a cache miss.
            private var byteTable: ByteArray? = null
            private var byteTableTag = 0
            // Shared by decodeChars and decodeLongs and stepped the same way as checkCounterA and
            // checkCounterB, each update writing into the other counter of the pair.
            private var decodeCounterA = 0
            private var decodeCounterB = 0
            // Delta table for decodeName; every call in this class passes length 0, so the table
            // is not read by them.
            private var nameTable: ByteArray? = null
            private var nameTableTag = 0

            // Runs in the class initializer: both tables are set before the counters and keys, and
            // all of it completes before check, decodeChars or decodeLongs can run.
            init {
                initNameTable()
                decodeCounterA = 0
                decodeCounterB = 1
                initByteTable()
                checkCounterA = 0
                checkCounterB = 1
                longKey = byteArrayOf()
                charKey = byteArrayOf()
            }

            /**
             * Runs the probes for [flags] and returns four slots: a hash over [salt],
             * the resulting state, the reported first line (or null) and the original flags.
             */
            @JvmStatic
            fun check(flags: Int, salt: Int): Array<Any?> {
                // Each step adds a constant to one counter and stores the sum modulo 128 in the
                // other, so the two alternate roles; this parity branch is empty and leaves flags
                // untouched.
                val entryCounter = checkCounterB + 35
                checkCounterA = entryCounter % 128
                if (entryCounter % 2 != 0) {
                }
                // The reader class name decoded here is used in two ways: by close to look up the
                // no-argument method, and as the constructor parameter type when each
                // BufferedReader is built below.
                val readerClassOut = arrayOfNulls<Any>(1)
                decodeChars("", View.resolveSizeAndState(0, 0, 0), readerClassOut)
                val readerClassName = (readerClassOut[0] as String).intern()
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val closeMethodOut = arrayOfNulls<Any>(1)
                // The sign of the converted degrees (-1, 0 or 1) is added to the seed; 0
                // quarter-seconds converts to 0.0 degrees, so the seed here is 26879.
                decodeLongs("", 26879 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1), closeMethodOut)
                val closeMethodName = (closeMethodOut[0] as String).intern()

                // Closes a reader through the decoded class and method names.
                fun close(target: Any) {
                    try {
                        Class.forName(readerClassName).getMethod(closeMethodName).invoke(target)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }

                // Static boolean probes: any true result flips bit 1, a failure flips bit 2.
                val probeResult: Int = run probe@{
                    // Two method names are decoded first; a failure in either decode returns flags
                    // xor 2 before any probe runs.
                    val methodNames: Array<String?>
                    try {
                        val names = arrayOfNulls<String>(2)
                        val firstOut = arrayOfNulls<Any>(1)
                        decodeLongs("", 31517 + View.getDefaultSize(0, 0), firstOut)
                        names[0] = (firstOut[0] as String).intern()
                        val secondOut = arrayOfNulls<Any>(1)
                        decodeLongs("", 49363 - Color.red(0), secondOut)
                        names[1] = (secondOut[0] as String).intern()
                        methodNames = names
                        val count = names.size
                    } catch (e: Exception) {
                        return@probe flags xor 2
                    }
                    var index = 0
                    // Tries each name in turn: the first call returning true stops the loop and
                    // yields flags xor 1, and if both return false flags comes back unchanged. For
                    // flags 0 the result is 1 after a true probe, 2 after an exception and 0
                    // otherwise.
                    while (true) {
                        if (index >= 2) return@probe flags
                        val counter = checkCounterA + 79
                        checkCounterB = counter % 128
                        val found = try {
                            val methodName = methodNames[index]
                            val classOut = arrayOfNulls<Any>(1)
                            // The class name is decoded again for each probe, with a seed chosen
                            // by counter parity; both seed choices are derived from the scroll-bar
                            // size.
                            decodeChars(
                                "",
                                if (counter % 2 == 0) ViewConfiguration.getScrollBarSize() % 33
                                else ViewConfiguration.getScrollBarSize() shr 8,
                                classOut
                            )
                            val probeClass = Class.forName((classOut[0] as String).intern())
                            // The class object is passed as receiver, which Method.invoke ignores
                            // for a static method; a result that is not a Boolean raises
                            // ClassCastException, and like any other Exception here that returns
                            // flags xor 2.
                            probeClass.getMethod(methodName).invoke(probeClass) as Boolean
                        } catch (e: Exception) {
                            return@probe flags xor 2
                        }
                        if (found) break
                        index++
                    }
                    val counter = checkCounterB + 13
                    checkCounterA = counter % 128
                    if (counter % 2 != 0) {
                    }
                    flags xor 1
                }

                // Fetches a Long from a no-argument static method. On a cache miss the name comes
                // from decodeBytes with all arguments 0, which yields a four-byte name. Any
                // failure is rethrown, unwrapped, out of check rather than folded into flags.
                val resolvedValue: Long = try {
                    var method = MethodCache.cached(-1402840696)
                    if (method == null) {
                        val base = 1877 - View.combineMeasuredStates(0, 0)
                        val cpuTime = android.os.Process.getElapsedCpuTime()
                        val tag = (61412 + cpuTime.compareTo(0L)).toChar()
                        val size = 24 - TextUtils.indexOf("", '0')
                        val b: Byte = 0
                        val b1: Byte = b
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(b.toInt(), b1.toInt(), b1.toInt(), nameOut)
                        method = MethodCache.resolve(base, tag, size, -513698082, false, nameOut[0] as String, emptyArray<Class<*>>())
                    }
                    (method as Method).invoke(null) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // The expressions below combine the fixed base, resolvedValue, flags and a fresh
                // random value with constant factors; afterwards only whether mixCheck ends up
                // zero is used.
                val base = -1236407639L
                val factorA = 996634679 * -2050399391
                val factorB = -996634679 * 360801467
                val wideFlags = flags.toLong()
                val mixed = 85 * base + 85 * resolvedValue +
                    -84 * ((base.inv() or resolvedValue.inv()).inv() or (base.inv() or wideFlags.inv()).inv() or
                        (resolvedValue.inv() or wideFlags.inv()).inv() or (base or resolvedValue or wideFlags).inv()) +
                    -84 * (base or (resolvedValue.inv() or wideFlags).inv() or (wideFlags.inv() or resolvedValue).inv()) +
                    84 * ((wideFlags.inv() or resolvedValue).inv() or (base or resolvedValue).inv()) + -375081355
                val highMix = (mixed shr 32).toInt() and (758 * factorA + -756 * factorB + -757 * (factorA or flags.inv()) +
                    1514 * (factorB.inv() or factorA or flags).inv() +
                    757 * ((factorA.inv() or factorB.inv()).inv() or (factorB.inv() or flags.inv()).inv() or (factorA or factorB or flags).inv()))
                val random = Random().nextInt()
                val factorC = -465873887 * -1673400482
                val factorD = 465873887 * -596336727
                val altered = flags xor 0xa
                // Because of the leading xor with 1, mixCheck is zero only when the or-ed value
                // inside equals exactly 1.
                val mixCheck = 1 xor (highMix or (mixed.toInt() and (370 * factorC + 370 * factorD +
                    -369 * (factorC or factorD or random.inv()) + -369 * (factorD or (factorC.inv() or random.inv()).inv()) +
                    369 * ((factorD.inv() or factorC).inv() or (factorC or random).inv() or (factorC.inv() or random.inv() or factorD).inv()))))
                // (x or -x) shr 31 is -1 for any nonzero x and 0 for zero, which serves as a
                // branch-free test. chosen is flags when mixCheck is nonzero and flags xor 0xa
                // when it is zero; for example, flags 0 gives 10 in the zero case.
                val mixMask = (mixCheck or -mixCheck) shr 31
                val chosen = (altered and mixMask.inv()) or (flags and mixMask)
                // The same test on the probe outcome: if the probes changed flags, state takes
                // probeResult; otherwise it takes chosen. For flags 0 and probeResult 1, state is
                // 1 whatever mixCheck was.
                val probeDiff = flags xor probeResult
                val probeMask = (probeDiff or -probeDiff) shr 31
                val state = (chosen and probeMask.inv()) or (probeResult and probeMask)

                // First line of a decoded file, unless it equals a decoded value.
                val firstLine: String? = run lines@{
                    // Any Exception in this block, including a failed open, read or close, makes
                    // firstLine null; an unreadable file also gives null.
                    try {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val pathOut = arrayOfNulls<Any>(1)
                        decodeChars("", if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1, pathOut)
                        val path = (pathOut[0] as String).intern()
                        // The File is built reflectively from a decoded class name, through the
                        // constructor that takes the decoded path string; a failure is unwrapped
                        // and then caught by the block's outer catch.
                        val file = try {
                            val fileClassOut = arrayOfNulls<Any>(1)
                            decodeLongs("", 4957 - (ViewConfiguration.getMaximumFlingVelocity() shr 16), fileClassOut)
                            Class.forName((fileClassOut[0] as String).intern())
                                .getDeclaredConstructor(String::class.java).newInstance(path) as File
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        if (!file.canRead()) return@lines null
                        val fileReader = FileReader(file)
                        // The BufferedReader constructor is looked up with the reader class
                        // decoded at the start of check as its parameter type, and is handed the
                        // FileReader.
                        val reader = try {
                            val readerOut = arrayOfNulls<Any>(1)
                            decodeLongs("", 61441 + (ViewConfiguration.getKeyRepeatTimeout() shr 16), readerOut)
                            Class.forName((readerOut[0] as String).intern())
                                .getDeclaredConstructor(Class.forName(readerClassName)).newInstance(fileReader) as BufferedReader
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        var line: String? = null
                        var matched = false
                        // On a failed read or comparison, both readers are closed before
                        // rethrowing. An empty file makes readLine return null, so line!! throws
                        // and the block yields null.
                        try {
                            line = reader.readLine()
                            val expectedOut = arrayOfNulls<Any>(1)
                            decodeChars("", View.resolveSize(0, 0), expectedOut)
                            matched = line!! == (expectedOut[0] as String).intern()
                        } catch (e: Throwable) {
                            close(fileReader)
                            close(reader)
                            throw e
                        }
                        close(fileReader)
                        close(reader)
                        // A first line that differs from the decoded value is returned; a matching
                        // line falls through to the null below.
                        if (!matched) return@lines line
                    } catch (e: Exception) {
                        return@lines null
                    }
                    val counter = checkCounterA + 119
                    checkCounterB = counter % 128
                    if (counter % 2 == 0) {
                        val shifted = 4 ushr 4
                    }
                    // Reached only after a successful read whose line matched the decoded value,
                    // so a match is reported as null.
                    null
                }

                // True only when the second decoded path is readable and its first line equals a
                // decoded value; every Exception inside yields false.
                val secondMatches: Boolean = run second@{
                    try {
                        val pathOut = arrayOfNulls<Any>(1)
                        decodeLongs("", 15602 + android.os.Process.getGidForName(""), pathOut)
                        val path = (pathOut[0] as String).intern()
                        val file = try {
                            val nanos = SystemClock.elapsedRealtimeNanos()
                            val fileClassOut = arrayOfNulls<Any>(1)
                            // The seed is 4956 plus the sign of elapsed nanoseconds, so a positive
                            // clock reading gives 4957, the base also used by the other File
                            // lookups.
                            decodeLongs("", 4956 + nanos.compareTo(0L), fileClassOut)
                            Class.forName((fileClassOut[0] as String).intern())
                                .getDeclaredConstructor(String::class.java).newInstance(path) as File
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        if (!file.canRead()) return@second false
                        val fileReader = FileReader(file)
                        val reader = try {
                            val complexValue = TypedValue.complexToFloat(0)
                            val readerOut = arrayOfNulls<Any>(1)
                            decodeLongs(
                                "",
                                61441 + (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1),
                                readerOut
                            )
                            Class.forName((readerOut[0] as String).intern())
                                .getDeclaredConstructor(Class.forName(readerClassName)).newInstance(fileReader) as BufferedReader
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // On a read failure, only fileReader is closed inside the catch. reader is
                        // closed right after, and the saved exception is rethrown, which the outer
                        // catch turns into false.
                        var failure: Throwable? = null
                        var matches = false
                        try {
                            val line = reader.readLine()
                            val lineDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val expectedOut = arrayOfNulls<Any>(1)
                            decodeLongs(
                                "",
                                38903 - (if (lineDegrees > 0.0) 1 else if (lineDegrees == 0.0) 0 else -1),
                                expectedOut
                            )
                            matches = line!! == (expectedOut[0] as String).intern()
                        } catch (e: Throwable) {
                            failure = e
                            close(fileReader)
                        }
                        if (failure != null) {
                            close(reader)
                            throw failure
                        }
                        close(fileReader)
                        close(reader)
                        // The comparison result is returned only after both readers have closed
                        // without an exception.
                        matches
                    } catch (e: Exception) {
                        false
                    }
                }

                // code starts equal to flags and changes only when the second and third first
                // lines both match and firstLine is non-null; the third check runs only after the
                // second matched.
                var code = flags
                var lines: Array<String> = arrayOf()
                if (secondMatches) {
                    val thirdMatches: Boolean = run third@{
                        // A failed path decode yields false before any file is touched.
                        val path: String = try {
                            val position = ExpandableListView.getPackedPositionForChild(0, 0)
                            val pathOut = arrayOfNulls<Any>(1)
                            decodeChars("", 1 + position.compareTo(0L), pathOut)
                            (pathOut[0] as String).intern()
                        } catch (e: Exception) {
                            return@third false
                        }
                        val counter = checkCounterA + 11
                        checkCounterB = counter % 128
                        if (counter % 2 == 0) {
                        }
                        // Every path that leaves the try early returns false, so the closes
                        // further down run only after both readers were assigned.
                        lateinit var fileReader: FileReader
                        lateinit var reader: BufferedReader
                        var matches = false
                        try {
                            val file = try {
                                val fileClassOut = arrayOfNulls<Any>(1)
                                decodeLongs("", 4957 - Gravity.getAbsoluteGravity(0, 0), fileClassOut)
                                Class.forName((fileClassOut[0] as String).intern())
                                    .getDeclaredConstructor(String::class.java).newInstance(path) as File
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            if (!file.canRead()) return@third false
                            fileReader = FileReader(file)
                            reader = try {
                                val readerOut = arrayOfNulls<Any>(1)
                                decodeLongs("", 61441 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), readerOut)
                                Class.forName((readerOut[0] as String).intern())
                                    .getDeclaredConstructor(Class.forName(readerClassName)).newInstance(fileReader) as BufferedReader
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // A failed read closes both readers and rethrows, which the
                            // surrounding catch turns into false.
                            try {
                                val line = reader.readLine()
                                val expectedOut = arrayOfNulls<Any>(1)
                                decodeLongs("", 38903 - ((android.os.Process.getThreadPriority(0) + 20) shr 6), expectedOut)
                                matches = line!! == (expectedOut[0] as String).intern()
                            } catch (e: Throwable) {
                                close(fileReader)
                                close(reader)
                                throw e
                            }
                        } catch (e: Exception) {
                            return@third false
                        }
                        val afterRead = checkCounterB + 73
                        checkCounterA = afterRead % 128
                        if (afterRead % 2 != 0) {
                        }
                        // The closes come after the read: a failure closing either reader returns
                        // false even when the line matched.
                        try {
                            close(fileReader)
                        } catch (e: Exception) {
                            return@third false
                        }
                        val afterClose = checkCounterA + 47
                        checkCounterB = afterClose % 128
                        if (afterClose % 2 == 0) {
                            try {
                                close(reader)
                            } catch (e: Exception) {
                                return@third false
                            }
                            val length = (null as Array<Any?>?)!!.size
                            return@third matches
                        }
                        try {
                            close(reader)
                        } catch (e: Exception) {
                            return@third false
                        }
                        matches
                    }
                    // When the third line also matches and firstLine is non-null, code becomes
                    // flags xor 0x14 (flags 0 gives 20) and lines holds firstLine as its only
                    // element.
                    if (thirdMatches) {
                        val counter = checkCounterA + 67
                        checkCounterB = counter % 128
                        if (counter % 2 == 0) {
                            val trap = 65 / 0
                        }
                        if (firstLine != null) {
                            code = flags xor 0x14
                            lines = arrayOf(firstLine)
                        }
                    }
                }

                // finalState keeps state when the probes or the mix already changed it from flags,
                // and otherwise takes code. Example: with state equal to flags and code equal to
                // flags xor 0x14, finalState is flags xor 0x14.
                val codeDiff = flags xor state
                val codeMask = (codeDiff or -codeDiff) shr 31
                val finalState = (code and codeMask.inv()) or (state and codeMask)
                // Branch-free slot choice: if code differs from flags, nullSlot is 1 and linesSlot
                // 0, so slot 0 holds lines and reported is the one-element array. If code equals
                // flags, nullSlot is 0 and linesSlot 1, so reported is null.
                val slots = arrayOfNulls<Any>(2)
                val changedDiff = flags xor code
                val changedMask = (changedDiff or -changedDiff) shr 31
                val nullSlot = (0 and changedMask.inv()) or (1 and changedMask)
                val slotMask = (nullSlot or -nullSlot) shr 31
                val linesSlot = (1 and slotMask.inv()) or (0 and slotMask)
                slots[nullSlot] = null
                slots[linesSlot] = lines
                val reported = slots[0] as Array<String>?

                val result = arrayOfNulls<Any>(4)
                // Slots 0, 1 and 3 are one-element IntArray boxes holding the hash, finalState and
                // the incoming flags; slot 2 holds the reported array rather than a bare line.
                result[0] = IntArray(1)
                result[1] = IntArray(1)
                result[3] = IntArray(1)
                val stateDiff = flags xor finalState
                val stateMask = (stateDiff or -stateDiff) shr 31
                // stateBonus is 0x10 when finalState differs from flags and 0 otherwise, so the
                // hash below also records whether any outcome changed the flags.
                val stateBonus = (0 and stateMask.inv()) or (0x10 and stateMask)
                (result[3] as IntArray)[0] = flags
                (result[1] as IntArray)[0] = finalState
                result[2] = reported
                val hashA = 1037753141
                val hashB = -509912996
                // The sum folds salt, a constant expression over flags, and stateBonus into one
                // Int; overflow wraps, as Kotlin Int arithmetic does.
                var hash = salt + (51 * hashA + -49 * hashB + -50 * (hashA or flags) +
                    50 * ((hashA.inv() or hashB.inv() or flags).inv() or (hashB.inv() or flags.inv() or hashA).inv()) +
                    50 * ((hashB.inv() or flags.inv()).inv() or (hashB.inv() or hashA).inv() or (flags.inv() or hashA).inv()) +
                    stateBonus)
                // Three xorshift steps (13, 17, 5) finish the hash; each step is invertible on
                // 32-bit values, so sums that differ keep different hashes.
                hash = hash xor (hash shl 13)
                hash = hash xor (hash ushr 17)
                (result[0] as IntArray)[0] = hash xor (hash shl 5)
                return result
            }

            // Called from the companion init before any decoding runs.
            @JvmStatic
            internal fun initByteTable() {
                byteTable = byteArrayOf()
                byteTableTag = 135
            }

            /** Decodes a string with the character cipher and stores it in `out[0]`. */
            private fun decodeChars(s: String?, i: Int, out: Array<Any?>) {
                // A null s leaves chars null, and that value is handed to CharCipherState.prepare.
                var chars: CharArray? = null
                if (s != null) {
                    val counter = decodeCounterB + 111
                    decodeCounterA = counter % 128
                    if (counter % 2 != 0) {
                    }
                    chars = s.toCharArray()
                }
                val seed = i
                val state = CharCipherState()
                // Key bytes 0 to 2 go through three chained reflected calls: the first turns byte
                // 0 into a Long, and each later call folds the previous Long with the next byte.
                val firstKey = charKey[0]
                val first = try {
                    var method = MethodCache.cached(-863455255)
                    if (method == null) {
                        val base = 3202 + KeyEvent.keyCodeFromString("")
                        val tag = (15027 + ExpandableListView.getPackedPositionGroup(0L)).toChar()
                        val threadMillis = SystemClock.currentThreadTimeMillis()
                        // currentThreadTimeMillis is not negative, so compareTo(-1L) gives 1 and
                        // size is 23.
                        val size = 24 - threadMillis.compareTo(-1L)
                        val b1: Byte = 0
                        val b2: Byte = b1
                        method = MethodCache.resolve(
                            base, tag, size, -2121566017, false,
                            decodeName(b1.toInt(), b2, (b2.toInt() or 0x38).toByte().toShort()),
                            arrayOf(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, firstKey.toInt()) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val secondKey = charKey[1]
                val second = try {
                    var method = MethodCache.cached(-132235052)
                    if (method == null) {
                        val base = 3251 + Color.green(0)
                        val tag = KeyEvent.getDeadChar(0, 0).toChar()
                        val minVolume = AudioTrack.getMinVolume()
                        val size = 19 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                        val b2: Byte = 0
                        val b3: Byte = b2
                        method = MethodCache.resolve(
                            base, tag, size, -1256353918, false,
                            decodeName(b2.toInt(), b3, (b3.toInt() or 0x36).toByte().toShort()),
                            arrayOf(Long::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, first, secondKey.toInt()) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val thirdKey = charKey[2]
                val third = try {
                    var method = MethodCache.cached(1894388641)
                    if (method == null) {
                        val base = 673 + TextUtils.lastIndexOf("", '0', 0)
                        val tag = (16777216 + Color.rgb(0, 0, 0)).toChar()
                        val size = 34 + ExpandableListView.getPackedPositionType(0L)
                        val b3: Byte = 0
                        val b4: Byte = b3
                        method = MethodCache.resolve(
                            base, tag, size, 1038736631, false,
                            decodeName(b3.toInt(), b4, (b4.toInt() or 0x39).toByte().toShort()),
                            arrayOf(Long::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, second, thirdKey.toInt()) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Bytes 3 to 7 are each xored with the mask's low byte (0x5c), cut to 8 bits and
                // or-ed into bits 24, 32, 40, 48 and 56 of key, on top of third. Example: a key
                // byte of 0x10 becomes 0x4c in bits 24 to 31.
                val keyMask = 0xa320231a8bcf495cUL.toLong()
                val key = third or
                    (((charKey[3].toLong() xor keyMask).toInt().toByte().toLong() and 0xffL) shl 24) or
                    (((charKey[4].toLong() xor keyMask).toInt().toByte().toLong() and 0xffL) shl 32) or
                    (((charKey[5].toLong() xor keyMask).toInt().toByte().toLong() and 0xffL) shl 40) or
                    (((charKey[6].toLong() xor keyMask).toInt().toByte().toLong() and 0xffL) shl 48) or
                    (((charKey[7].toLong() xor keyMask).toInt().toByte().toLong() and 0xffL) shl 56)
                // prepare returns the working buffer; its first four entries are never
                // overwritten, because the loop starts at index 4.
                val expanded = CharCipherState.prepare(key, chars, seed)
                state.index = 4
                // Each later entry is decoded from its own code, the prefix entry at index % 4,
                // the shared state and the key, so positions 4, 8 and 12 all reuse prefix entry 0;
                // state.offset holds the position past the prefix.
                while (state.index < expanded.size) {
                    state.offset = state.index - 4
                    val position = state.index
                    val current = expanded[state.index]
                    val previous = expanded[state.index % 4]
                    val decoded = try {
                        var method = MethodCache.cached(-387411503)
                        if (method == null) {
                            val base = 3184 - Gravity.getAbsoluteGravity(0, 0)
                            val tag = (61916 + ImageFormat.getBitsPerPixel(0)).toChar()
                            val size = 19 + TextUtils.lastIndexOf("", '0')
                            val b3: Byte = 0
                            val b4: Byte = b3
                            method = MethodCache.resolve(
                                base, tag, size, -1511301497, false,
                                decodeName(b3.toInt(), b4, b4.toShort()),
                                arrayOf(Int::class.java, Int::class.java, Any::class.java, Long::class.java)
                            )
                        }
                        (method as Method).invoke(null, current.code, previous.code, state, key) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    expanded[position] = decoded
                    state.index++
                }
                // The four-entry prefix is dropped from the output string.
                out[0] = String(expanded, 4, expanded.size - 4)
                val counter = decodeCounterA + 5
                decodeCounterB = counter % 128
                if (counter % 2 == 0) {
                }
            }

            /** Decodes a string with the long-valued cipher and stores it in `out[0]`. */
            private fun decodeLongs(s: String?, i: Int, out: Array<Any?>) {
                // s must be non-null: chars is later dereferenced with !!, so a null s ends in a
                // NullPointerException.
                var chars: CharArray? = null
                if (s != null) {
                    val counter = decodeCounterA + 53
                    decodeCounterB = counter % 128
                    if (counter % 2 == 0) {
                        chars = s.toCharArray()
                        val trap = 40 / 0
                    } else {
                        chars = s.toCharArray()
                    }
                }
                val seed = i
                val state = LongCipherState()
                // Same three-step chain as in decodeChars, but over longKey and with its own cache
                // ids and fallback names.
                val firstKey = longKey[0]
                val first = try {
                    var method = MethodCache.cached(-1801770363)
                    if (method == null) {
                        val base = 1241 - TextUtils.getOffsetAfter("", 0)
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val tag = (6993 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()
                        val size = 30 - TextUtils.getOffsetBefore("", 0)
                        val b1: Byte = 0
                        val b2: Byte = b1
                        method = MethodCache.resolve(
                            base, tag, size, -644291117, false,
                            decodeName(b1.toInt(), b2, (b2.toInt() or 6).toByte().toShort()),
                            arrayOf(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, firstKey.toInt()) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val secondKey = longKey[1]
                val second = try {
                    var method = MethodCache.cached(657388688)
                    if (method == null) {
                        val base = 673 + TextUtils.lastIndexOf("", '0')
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val tag = (-1 + zoomTimeout.compareTo(0L)).toChar()
                        val size = 34 + (ViewConfiguration.getScrollBarSize() shr 8)
                        val b2: Byte = 0
                        val b3: Byte = b2
                        method = MethodCache.resolve(
                            base, tag, size, 1781349318, false,
                            decodeName(b2.toInt(), b3, (b3.toInt() or 0xa).toByte().toShort()),
                            arrayOf(Long::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, first, secondKey.toInt()) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val thirdKey = longKey[2]
                val third = try {
                    var method = MethodCache.cached(-1105391903)
                    if (method == null) {
                        val base = 1529 + (ViewConfiguration.getWindowTouchSlop() shr 8)
                        val tag = (ViewConfiguration.getTouchSlop() shr 8).toChar()
                        val size = 21 + TextUtils.getOffsetAfter("", 0)
                        val b3: Byte = 0
                        val b4: Byte = b3
                        method = MethodCache.resolve(
                            base, tag, size, -216088137, false,
                            decodeName(b3.toInt(), b4, (b4.toInt() or 9).toByte().toShort()),
                            arrayOf(Long::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, second, thirdKey.toInt()) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The mask's low byte is 0x1c; bytes 3 to 7 land in bits 24 to 63 as in
                // decodeChars.
                val keyMask = 0x8732250377eddb1cUL.toLong()
                val key = third or
                    (((longKey[3].toLong() xor keyMask).toInt().toByte().toLong() and 0xffL) shl 24) or
                    (((longKey[4].toLong() xor keyMask).toInt().toByte().toLong() and 0xffL) shl 32) or
                    (((longKey[5].toLong() xor keyMask).toInt().toByte().toLong() and 0xffL) shl 40) or
                    (((longKey[6].toLong() xor keyMask).toInt().toByte().toLong() and 0xffL) shl 48) or
                    (((longKey[7].toLong() xor keyMask).toInt().toByte().toLong() and 0xffL) shl 56)
                // The seed goes into the state's key before the loop, and state.index is the
                // cursor that both the loop and the reflected method see.
                state.key = seed
                val values = LongArray(chars!!.size)
                state.index = 0
                // Each character code is passed with the state object in both object slots and the
                // assembled key, and the returned Long is stored at the same position.
                while (state.index < chars.size) {
                    val counter = decodeCounterA + 23
                    decodeCounterB = counter % 128
                    if (counter % 2 == 0) {
                        val position = state.index
                        val current = chars[state.index]
                        val value = try {
                            var method = MethodCache.cached(-1070824469)
                            if (method == null) {
                                method = MethodCache.resolve(
                                    339 + View.getDefaultSize(0, 0),
                                    (44063 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(),
                                    30 + (ViewConfiguration.getScrollBarSize() shr 8), -1926280003, false, "",
                                    arrayOf(Int::class.java, Any::class.java, Any::class.java, Long::class.java)
                                )
                            }
                            (method as Method).invoke(null, current.code, state, state, key) as Long
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        values[position] = value
                        state.index /= 1
                    } else {
                        val position = state.index
                        val current = chars[state.index]
                        val value = try {
                            var method = MethodCache.cached(-1070824469)
                            if (method == null) {
                                method = MethodCache.resolve(
                                    339 + Gravity.getAbsoluteGravity(0, 0),
                                    (44063 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                                    30 - Gravity.getAbsoluteGravity(0, 0), -1926280003, false, "",
                                    arrayOf(Int::class.java, Any::class.java, Any::class.java, Long::class.java)
                                )
                            }
                            (method as Method).invoke(null, current.code, state, state, key) as Long
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        values[position] = value
                        state.index++
                    }
                }
                // Each Long is cut to its low 16 bits when converted to a char: 0x10041 becomes
                // 0x41.
                val result = CharArray(values.size)
                state.index = 0
                val counter = decodeCounterA + 89
                decodeCounterB = counter % 128
                if (counter % 2 == 0) {
                    val shifted = 2 ushr 2
                }
                while (state.index < chars.size) {
                    result[state.index] = values[state.index].toInt().toChar()
                    state.index++
                }
                out[0] = String(result)
            }

            /** Builds a string from the byte table by running differences. */
            private fun decodeBytes(base: Int, offset: Int, length: Int, out: Array<Any?>) {
                var index = 3 - 4 * offset
                var position = 0
                val table = byteTable
                var current = 2 * base
                current += 115
                var last = 4 - 4 * length
                val bytes = ByteArray(last)
                last--
                var previous = 0
                var delta = 0
                var ready: Boolean
                // Without a table, the first byte is computed as index - current - 1 instead of
                // taking the start value directly.
                if (table == null) {
                    previous = index
                    delta = current
                    ready = false
                } else {
                    ready = true
                }
                while (true) {
                    if (ready) {
                        bytes[position] = current.toByte()
                        index++
                        if (position == last) {
                            // ISO-8859-1 maps each byte to exactly one char in 0..255, so the
                            // conversion cannot fail.
                            out[0] = String(bytes, Charsets.ISO_8859_1)
                            return
                        }
                        position++
                        previous = current
                        delta = table!![index].toInt()
                        ready = false
                        continue
                    }
                    current = previous + -delta - 1
                    ready = true
                }
            }

            @JvmStatic
            internal fun initNameTable() {
                // Called from the companion init before initByteTable.
                nameTable = byteArrayOf()
                nameTableTag = 152
            }

            /** Builds a method name from the name table by running sums. */
            private fun decodeName(offset: Int, length: Byte, base: Short): String {
                val table = nameTable
                var last = 1 - 3 * length
                var current = 122 - base
                var index = 3 - 4 * offset
                var position = 0
                val bytes = ByteArray(last)
                last--
                var previous = 0
                var delta = 0
                var ready: Boolean
                if (table == null) {
                    previous = index
                    delta = current
                    ready = false
                } else {
                    ready = true
                }
                while (true) {
                    if (ready) {
                        index++
                        bytes[position] = current.toByte()
                        if (position == last) {
                            return String(bytes, Charsets.ISO_8859_1)
                        }
                        previous = current
                        position++
                        delta = table!![index].toInt()
                        ready = false
                        continue
                    }
                    current = previous + delta
                    ready = true
                }
            }
        }
    }

    /**
     * Below API 35 the result is UNSUPPORTED_OR_DEPRECATED, since WifiManager.isWepSupported
     * exists from that level on. With a manager the result is the boolean from isWepSupported;
     * with no manager it is NULL_OR_BLANK.
     */
    override fun getDeviceData(): DeviceParameterResult {
        // The entry step only advances the shared device-data counters; its parity branch does
        // nothing.
        val entryCounter = deviceDataCounterA + 111
        deviceDataCounterB = entryCounter % 128
        if (entryCounter % 2 == 0) {
        }
        if (Build.VERSION.SDK_INT < 35) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }
        // wifiManager is read once into a local, so the null check and the isWepSupported call see
        // the same value.
        val manager: WifiManager? = wifiManager
        if (manager != null) {
            val counter = deviceDataCounterA + 11
            deviceDataCounterB = counter % 128
            if (counter % 2 == 0) {
                val value = DeviceParameterResult.Success.BooleanValue(manager.isWepSupported)
                (null as Any?)!!.hashCode()
                return value
            }
            return DeviceParameterResult.Success.BooleanValue(manager.isWepSupported)
        }
        // Reached only on API 35 or later when no WifiManager is available.
        val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        val counter = deviceDataCounterA + 23
        deviceDataCounterB = counter % 128
        if (counter % 2 == 0) {
        }
        return result
    }

    companion object {
        /**
         * charTable is set by initCharTable; the counter pairs are stepped modulo 128 by
         * getDeviceData and by the init block.
         */
        private var charTable: CharArray? = null
        private var deviceDataCounterA = 0
        private var deviceDataCounterB = 0
        private var initCounterA = 0
        private var initCounterB = 0

        /**
         * Constructing IntegrityCheck here runs its class initializer, so its tables and keys are
         * ready as soon as this class is loaded.
         */
        init {
            initCounterB = 1
            deviceDataCounterA = 0
            deviceDataCounterB = 1
            initCharTable()
            IntegrityCheck(0.toByte())
            val counter = initCounterA + 89
            initCounterB = counter % 128
            if (counter % 2 == 0) {
                (null as Any?)!!.hashCode()
            }
        }

        /**
         * Called from the companion init before the IntegrityCheck instance is built.
         */
        @JvmStatic
        internal fun initCharTable() {
            charTable = charArrayOf()
        }
    }
}
