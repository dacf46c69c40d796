/*
 * Turns a stored setting into a device parameter result, and keeps a static environment check
 * beside it. getDeviceData reads a string from the value source under a key produced by
 * decodeString. It keeps the string only when matchesPattern finds a full match against a second
 * decodeString result, and otherwise reports a NULL_OR_BLANK failure. decodeString and the three
 * decoders in EnvironmentCheck turn companion tables into text through static methods, each taken
 * from MethodCache or, when the cache returns null, resolved from an argument list.
 * EnvironmentCheck.check folds reflective boolean probes, a time expression and the first lines of
 * up to three files into a status code, an optional line array and a salted hash. Every counter
 * lives in a companion object as a plain static var, and all calls update these counters modulo
 * 128.
 */
package atd.deviceinfo

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState as BlockCipherState
import atd.cipher.CipherState as IndexState
import atd.cipher.CipherState as PairCipherState
import atd.reflect.MethodCache
import atd.q.GlobalSettingsProvider as ApplicationValueSource
import atd.q.SettingsReader as ValueSource
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.lang.reflect.Method
import java.util.Random
import kotlin.text.Regex

/**
 * Device parameter that reports a looked-up value when it matches a decoded pattern.
 */
class PatternValueParameter private constructor(
        application: Application,
        private val valueSource: ValueSource
) : getSDKTransactionID() {

    /**
     * Public entry point: wires the settings reader to an ApplicationValueSource built from the
     * same application, so callers supply only the application.
     */
    constructor(application: Application) : this(application, ApplicationValueSource(application))

    /**
     * The result depends only on the stored value: a value that is present and matches gives a
     * string success, and anything else gives the failure built below. The parity of the counter
     * step picks the branch. With flowCounter at 0 the step is 79, which is odd, so the matching
     * branch runs.
     */
    override fun getDeviceData(): DeviceParameterResult {
        // The key is decoded and interned again on every call. A null from the value source means
        // nothing is stored and goes straight to the failure.
        val value = valueSource.getString(decodeString(false, "", intArrayOf()).intern())
        if (value != null) {
            // Only the remainder modulo 128 is stored, so the counter stays in 0..127; for example
            // 100 + 79 = 179 leaves 51.
            val step = flowCounter + 79
            flowCounterAlt = step % 128
            val checked: String?
            if (step % 2 != 0) {
                // Regex.matches requires the whole value to match, so a value that only contains
                // the pattern somewhere becomes null here.
                checked = if (matchesPattern(value)) value else null
            } else {
                matchesPattern(value)
                throw NullPointerException()
            }
            // A non-null checked value is exactly the stored string and is returned unchanged.
            if (checked != null) {
                val next = flowCounterAlt + 101
                flowCounter = next % 128
                return DeviceParameterResult.Success.StringValue(checked)
            }
        }
        // Reached both when no value is stored and when the stored value fails the pattern; the
        // reason does not tell these cases apart.
        val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        val next = flowCounter + 1
        flowCounterAlt = next % 128
        return result
    }

    /**
     * Runs environment probes and encodes their outcome as status codes.
     */
    class EnvironmentCheck private constructor() {

        /**
         * The marker byte is ignored. The outer companion's init creates an instance this way,
         * which runs this class's static initializers, including the companion tables below, when
         * the outer class loads.
         */
        constructor(marker: Byte) : this()

        /**
         * Holds the encoded tables and counters used by check and its three decoders. They are
         * static and shared by every call. The decoders work on decoded copies, so the code here
         * never reassigns or changes the stored tables.
         */
        companion object {
            // Byte source for decodeMethodName. With a count of 0, as at every call here, and a
            // non-null source, it is never indexed.
            private val methodNameBytes: ByteArray? = byteArrayOf()
            private val methodNameSeed = 97

            // Opaque counters updated along the control flow
            private var decodeCounter = 0
            private var decodeCounterAlt = 1

            // Byte source for decodeShortName. With offset 0 and count 0, as called, it reads
            // entries 4, 5 and 6, so it needs at least seven bytes.
            private val shortNameBytes: ByteArray? = byteArrayOf()
            private val shortNameSeed = 106

            // Updated at several steps of the file reads in check; both values stay in 0..127.
            private var checkCounter = 0
            private var checkCounterAlt = 1

            // decodeBlocks uses this table both for the size of its subkeys and for their values.
            // Every entry passes through a resolved int method on each call. The rounds read
            // indices 0 through 17, so the decoded table needs at least 18 entries.
            private var blockTable: IntArray? = intArrayOf()
            // Alphabet for decodePairs, read row by row once decoded; every entry passes through a
            // resolved char method on each call.
            private var pairTable: CharArray? = charArrayOf()
            // Not used as a width directly: decodePairs passes its code through the same resolved
            // method as the alphabet and uses the result as the row length.
            private var pairWidth = '\u7934'

            /**
             * Returns `[hash, status, lines, base]`, each number wrapped in a one-element array.
             */
            @JvmStatic
            fun check(base: Int, salt: Int): Array<Any?> {
                // Both names are decoded once per call. readerTypeName is the constructor
                // parameter type of the buffered readers and the class searched for
                // readerMethodName. callByName invokes that method on each reader after every file
                // attempt, on success and on failure.
                val readerTypeName = decodePairs("",
                        (43 + TextUtils.lastIndexOf("", '0', 0, 0)).toByte(),
                        14 + (ViewConfiguration.getScrollBarSize() shr 8)).intern()
                val readerMethodName = decodePairs("", (52 + Color.blue(0)).toByte(),
                        5 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).intern()

                // Static boolean methods looked up by name; a true result or a failure changes the code
                val probeCode = try {
                    // The two probe names are decoded on each call. A failure while decoding them
                    // also lands in the catch below and yields base xor 2.
                    val probeNames = arrayOfNulls<String>(2)
                    probeNames[0] = decodeBlocks(intArrayOf(),
                            19 + (ViewConfiguration.getScrollBarSize() shr 8)).intern()
                    val length = PointF.length(0f, 0f)
                    probeNames[1] = decodePairs("",
                            (21 + (if (length > 0f) 1 else if (length == 0f) 0 else -1)).toByte(),
                            18 + (android.os.Process.myTid() shr 22)).intern()
                    // The probe code starts as base. The first probe that returns true flips the
                    // lowest bit and stops the loop: with base 0x40 a true result gives 0x41, and
                    // two false results leave 0x40.
                    var code = base
                    var index = 0
                    while (index < 2) {
                        val ownerName = decodePairs("",
                                (81 + (ViewConfiguration.getTapTimeout() shr 16)).toByte(),
                                16 + TextUtils.indexOf("", "")).intern()
                        // The owner name is decoded again on each pass with the same inputs, so
                        // both probes are looked up on one class.
                        val owner = Class.forName(ownerName)
                        // getMethod finds only public methods with no parameters. Passing owner as
                        // the receiver is ignored for a static method. A null or non-Boolean
                        // result fails the cast and ends in the catch.
                        if (owner.getMethod(probeNames[index]).invoke(owner) as Boolean) {
                            code = base xor 1
                            break
                        }
                        index++
                    }
                    code
                } catch (e: Exception) {
                    // Any exception from class loading, lookup, invocation or the cast gives base
                    // xor 2. With base 0x40 that is 0x42, so a failure and a true probe give
                    // different codes.
                    base xor 2
                }

                // unwrapped rethrows the underlying cause of an invocation failure. Nothing here
                // catches it, so a failure in this lookup propagates out of check.
                val timestamp = unwrapped {
                    // The method must be static, take no arguments and return a Long, because it
                    // is invoked with a null receiver and cast to Long.
                    var method = MethodCache.getCached(-1402840696)
                    if (method == null) {
                        val zero: Byte = 0
                        method = MethodCache.resolve(
                                1877 + View.getDefaultSize(0, 0),
                                (61413 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                                25 + ExpandableListView.getPackedPositionType(0L),
                                -513698082, false,
                                decodeShortName(zero.toShort(), zero.toShort(), zero.toInt()),
                                arrayOf<Class<*>>())
                    }
                    (method as Method).invoke(null) as Long
                }

                // Mixed arithmetic over the timestamp, the process id and random noise
                val timeSeed = 372980193L
                val firstNoise = Random().nextInt()
                // Bit by bit, the weighted terms add up to the timestamp bit plus the timeSeed
                // bit, and the noise cancels in all eight combinations. So mixedTime equals
                // timestamp + timeSeed - 1984469187, whatever Random returns.
                val mixedTime = -1335L * timeSeed + -667L * timestamp +
                        -668L * ((timestamp xor -1L) or ((timeSeed or firstNoise.toLong()) xor -1L)) +
                        1336L * (timeSeed or (((timestamp xor -1L) or firstNoise.toLong()) xor -1L)) +
                        668L * (timeSeed or firstNoise.toLong() or (timestamp xor -1L)) + -1984469187L
                // The upper 32 bits of mixedTime are masked with pidTerm; the lower 32 bits are
                // masked with lowTerm below.
                val highBits = (mixedTime shr 32).toInt()
                val pid = android.os.Process.myPid()
                val pidFactor = 1711358785 * -1985535803
                val pidOffset = -1711358785 * -195292261
                val secondNoise = Random().nextInt()
                val lowFactor = -2131505893 * -73336922
                val lowOffset = 2131505893 * -56366505
                // Checked over all eight bit combinations, the weighted terms reduce to pidFactor
                // + pidOffset with Int overflow. pidTerm is therefore a constant, and the process
                // id does not change it.
                val pidTerm = -563 * pidFactor + 565 * pidOffset +
                        -564 * (pidFactor.inv() or (pidOffset.inv() or pid.inv()).inv() or (pidOffset or pid).inv()) +
                        1128 * (pidFactor.inv() or pidOffset or pid).inv() +
                        564 * ((pidFactor.inv() or pid.inv()).inv() or (pidFactor or pidOffset).inv())
                // In the same way lowTerm reduces to lowFactor + lowOffset with Int overflow, so
                // secondNoise cancels out and does not change it.
                val lowTerm = -1939 * lowFactor + 971 * lowOffset +
                        -970 * ((lowOffset.inv() or lowFactor).inv() or (secondNoise.inv() or lowOffset).inv()) +
                        1940 * (lowFactor.inv() or lowOffset).inv() +
                        970 * ((lowFactor.inv() or lowOffset.inv()).inv() or (secondNoise.inv() or lowOffset).inv())
                // timeCheck is zero only when the OR of the two masked halves equals exactly 1;
                // any other value, 0 included, keeps it non-zero.
                val timeCheck = 1 xor ((highBits and pidTerm) or (mixedTime.toInt() and lowTerm))
                // (x or -x) shr 31 is -1 for every non-zero x, Int.MIN_VALUE included, and 0 for
                // zero. The same mask trick chooses between two values at each selection below.
                val timeMask = (timeCheck or -timeCheck) shr 31
                // Gives base xor 0xa when timeCheck is zero and base otherwise; with base 0x40
                // that is 0x4a or 0x40.
                val timeCode = ((base xor 0xa) and timeMask.inv()) or (base and timeMask)
                // probeMask is -1 exactly when the probe code differs from base.
                val probeDiff = base xor probeCode
                val probeMask = (probeDiff or -probeDiff) shr 31
                // A changed probe code wins over the time code. With base 0x40, probeCode 0x41 and
                // timeCode 0x4a, the combined code is 0x41. Only an unchanged probe code lets
                // timeCode through.
                val combinedCode = (timeCode and probeMask.inv()) or (probeCode and probeMask)

                // First file: its first line is kept when it differs from the decoded text
                var firstLine: String? = null
                // Any exception in this block, from decoding, reflection, opening or reading,
                // leaves firstLine null rather than failing check.
                try {
                    val path = decodePairs("", (65 - KeyEvent.getDeadChar(0, 0)).toByte(),
                            -8 + AndroidCharacter.getMirror('0').code).intern()
                    // The File is built from a decoded class name, so the cast needs that class to
                    // be File or a subclass. A failed cast ends in the catch below.
                    val file = unwrapped {
                        Class.forName(decodePairs("",
                                (1 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toByte(),
                                12 - Color.argb(0, 0, 0, 0)).intern())
                                .getDeclaredConstructor(String::class.java).newInstance(path) as File
                    }
                    // A missing or unreadable file leaves firstLine null without opening anything.
                    if (!file.canRead()) {
                        val step = checkCounterAlt + 19
                        checkCounter = step % 128
                    } else {
                        val fileReader = FileReader(file)
                        // The constructor is found by its exact parameter type, the class named by
                        // readerTypeName, and it receives fileReader, so fileReader must be an
                        // instance of that class.
                        val reader = unwrapped {
                            Class.forName(decodeBlocks(intArrayOf(),
                                    22 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).intern())
                                    .getDeclaredConstructor(Class.forName(readerTypeName))
                                    .newInstance(fileReader) as BufferedReader
                        }
                        var line: String? = null
                        // differs is true when a first line exists and is not the decoded marker.
                        // A missing first line makes line!! throw. Once both readers are handled,
                        // that exception reaches the outer catch and leaves firstLine null.
                        val differs = try {
                            line = reader.readLine()
                            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val marker = decodePairs("", (17 - Gravity.getAbsoluteGravity(0, 0)).toByte(),
                                    4 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)).intern()
                            line!! != marker
                        } catch (e: Throwable) {
                            // Both readers get readerMethodName before the exception is rethrown.
                            // If that call fails itself, its exception replaces the original one.
                            callByName(readerTypeName, readerMethodName, fileReader)
                            val step = checkCounterAlt + 67
                            checkCounter = step % 128
                            callByName(readerTypeName, readerMethodName, reader)
                            throw e
                        }
                        // Only a first line that differs from the marker is kept; a line equal to
                        // the marker is treated like no line.
                        if (differs) {
                            val step = checkCounter + 43
                            checkCounterAlt = step % 128
                            callByName(readerTypeName, readerMethodName, fileReader)
                            callByName(readerTypeName, readerMethodName, reader)
                            // The assignment follows the calls on both readers, so if either call
                            // throws, the outer catch leaves firstLine null.
                            firstLine = line
                            val next = checkCounter + 37
                            checkCounterAlt = next % 128
                        } else {
                            callByName(readerTypeName, readerMethodName, fileReader)
                            callByName(readerTypeName, readerMethodName, reader)
                        }
                    }
                } catch (e: Exception) {
                    // This catch sees only Exception. An Error rethrown by the inner catch leaves
                    // check altogether.
                    firstLine = null
                }

                // Second file: its first line must equal the decoded text
                var secondMatches: Boolean
                // Unlike the first file, here the first line must equal the marker. A missing or
                // unreadable file, a missing line or any exception gives false.
                try {
                    val path = decodeBlocks(intArrayOf(), 31 + View.resolveSize(0, 0)).intern()
                    val step = checkCounterAlt + 51
                    checkCounter = step % 128
                    val file = unwrapped {
                        Class.forName(decodePairs("", (1 - TextUtils.getTrimmedLength("")).toByte(),
                                11 - ExpandableListView.getPackedPositionChild(0L)).intern())
                                .getDeclaredConstructor(String::class.java).newInstance(path) as File
                    }
                    // An unreadable second file gives false, which also skips the third file.
                    if (!file.canRead()) {
                        val next = checkCounter + 59
                        checkCounterAlt = next % 128
                        secondMatches = false
                    } else {
                        val fileReader = FileReader(file)
                        val reader = unwrapped {
                            Class.forName(decodeBlocks(intArrayOf(),
                                    21 - TextUtils.lastIndexOf("", '0', 0, 0)).intern())
                                    .getDeclaredConstructor(Class.forName(readerTypeName))
                                    .newInstance(fileReader) as BufferedReader
                        }
                        val equals = try {
                            val line = reader.readLine()
                            val marker = decodePairs("", (15 + TextUtils.indexOf("", "", 0, 0)).toByte(),
                                    1 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).intern()
                            // A null first line throws from line!! and, once both readers are
                            // handled, ends as false in the outer catch.
                            line!! == marker
                        } catch (e: Throwable) {
                            callByName(readerTypeName, readerMethodName, fileReader)
                            val next = checkCounterAlt + 95
                            checkCounter = next % 128
                            callByName(readerTypeName, readerMethodName, reader)
                            throw e
                        }
                        // On success both readers get readerMethodName before the result is
                        // stored; a failure here also ends as false.
                        callByName(readerTypeName, readerMethodName, fileReader)
                        callByName(readerTypeName, readerMethodName, reader)
                        secondMatches = equals
                    }
                } catch (e: Exception) {
                    secondMatches = false
                }

                // Third file, read only when the second one matched
                var thirdMatches = false
                // secondMatches false leaves thirdMatches false and skips both reflection and disk
                // access for the third file.
                if (secondMatches) {
                    var strayBranch = false
                    thirdMatches = try {
                        val elapsed = android.os.Process.getElapsedCpuTime()
                        val path = decodeBlocks(intArrayOf(),
                                35 + (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)).intern()
                        val file = unwrapped {
                            Class.forName(decodePairs("", (1 - KeyEvent.normalizeMetaState(0)).toByte(),
                                    12 + (ViewConfiguration.getFadingEdgeLength() shr 16)).intern())
                                    .getDeclaredConstructor(String::class.java).newInstance(path) as File
                        }
                        // A missing or unreadable third file makes thirdMatches false, which keeps
                        // fileCode at base.
                        if (!file.canRead()) {
                            false
                        } else {
                            val fileReader = FileReader(file)
                            val reader = unwrapped {
                                Class.forName(decodeBlocks(intArrayOf(), -16777194 - Color.rgb(0, 0, 0)).intern())
                                        .getDeclaredConstructor(Class.forName(readerTypeName))
                                        .newInstance(fileReader) as BufferedReader
                            }
                            // The same read-and-compare as for the second file, against this
                            // file's own marker.
                            val equals = try {
                                val line = reader.readLine()
                                val marker = decodePairs("", (15 - TextUtils.indexOf("", "", 0, 0)).toByte(),
                                        1 - (ViewConfiguration.getJumpTapTimeout() shr 16)).intern()
                                line!! == marker
                            } catch (e: Throwable) {
                                callByName(readerTypeName, readerMethodName, fileReader)
                                callByName(readerTypeName, readerMethodName, reader)
                                throw e
                            }
                            val step = checkCounter + 97
                            checkCounterAlt = step % 128
                            callByName(readerTypeName, readerMethodName, fileReader)
                            val next = checkCounterAlt + 33
                            checkCounter = next % 128
                            callByName(readerTypeName, readerMethodName, reader)
                            strayBranch = next % 2 != 0
                            equals
                        }
                    } catch (e: Exception) {
                        false
                    }
                    if (strayBranch) {
                        throw NullPointerException()
                    }
                }

                // fileCode changes only when all three file checks agree: the second and third
                // lines equal their markers, and the first line exists and differs from its
                // marker.
                var fileCode = base
                var lines: Array<String> = arrayOf()
                if (secondMatches && thirdMatches) {
                    val step = checkCounter + 1
                    checkCounterAlt = step % 128
                    // firstLine is null when the first file was missing, unreadable, failing or
                    // equal to its marker. In that case fileCode stays base even when the other
                    // two files matched.
                    if (firstLine != null) {
                        // base xor 0x14 flips bits 2 and 4, so base 0x40 gives 0x54; lines then
                        // holds just the first line.
                        fileCode = base xor 0x14
                        lines = arrayOf<String>(firstLine)
                    }
                }

                // statusCode takes combinedCode when that already differs from base, and fileCode
                // otherwise. The precedence is probe, then time, then files: with base 0x40,
                // combinedCode 0x40 and fileCode 0x54, the status is 0x54.
                val fileDiff = base xor combinedCode
                val fileMask = (fileDiff or -fileDiff) shr 31
                val statusCode = (fileCode and fileMask.inv()) or (combinedCode and fileMask)

                // Lines are reported only when the file code changed
                val lineDiff = base xor fileCode
                // lineMask is -1 only when fileCode differs from base, that is, when the file
                // checks passed.
                val lineMask = (lineDiff or -lineDiff) shr 31
                // emptySlot is 1 when the file code changed and 0 otherwise. lineSlot is always
                // the other index, so the two writes below never hit the same slot.
                val emptySlot = (0 and lineMask.inv()) or (1 and lineMask)
                val emptyMask = (emptySlot or -emptySlot) shr 31
                val lineSlot = (1 and emptyMask.inv()) or (0 and emptyMask)
                val slots = arrayOfNulls<Any>(2)
                slots[emptySlot] = null
                slots[lineSlot] = lines
                // Slot 0 holds lines when the file code changed and null otherwise. Index 2 of the
                // result is therefore a one-element array with the first line, or null.
                val reportedLines = slots[0] as Array<String>?

                val result = arrayOfNulls<Any>(4)
                // Indices 0, 1 and 3 each get a fresh one-element IntArray; index 2 gets the line
                // array or null.
                result[0] = IntArray(1)
                result[1] = IntArray(1)
                result[3] = IntArray(1)
                val statusDiff = base xor statusCode
                val statusMask = (statusDiff or -statusDiff) shr 31
                // statusFlag is 0x10 when the final status differs from base, and 0 when every
                // check left it unchanged.
                val statusFlag = (0 and statusMask.inv()) or (0x10 and statusMask)
                (result[3] as IntArray)[0] = base
                (result[1] as IntArray)[0] = statusCode
                result[2] = reportedLines
                val hashSeed = 912555786
                val hashKey = -384715641
                // Over all eight bit combinations the weighted terms reduce to hashSeed + hashKey,
                // so base drops out. The value before mixing is salt + 527840145 + statusFlag with
                // Int overflow, since 912555786 - 384715641 = 527840145.
                var hash = salt + (592 * hashSeed + -590 * hashKey + -1182 * (hashSeed.inv() or hashKey).inv() +
                        -591 * ((hashSeed.inv() or hashKey.inv() or base.inv()).inv() or (hashSeed or hashKey).inv()) +
                        591 * (base or hashSeed.inv() or hashKey.inv()) + statusFlag)
                // Shifts of 13, 17 and 5 form the usual 32-bit xorshift mix; the middle step uses
                // ushr so the sign bit is not copied down. A zero value stays zero.
                hash = hash xor (hash shl 13)
                hash = hash xor (hash ushr 17)
                (result[0] as IntArray)[0] = hash xor (hash shl 5)
                return result
            }

            /**
             * Decodes [length] characters pair by pair through a square lookup table.
             */
            private fun decodePairs(input: String?, shift: Byte, length: Int): String {
                // input may be null only when length is 0. Any pair or odd tail reads chars!!, so
                // input needs at least length characters.
                val chars = input?.toCharArray()
                val state = PairCipherState()
                // The stored table goes through the resolved char method on every call. The
                // alphabet is decoded anew each time, and pairTable itself is left as it was.
                var table = pairTable
                if (table != null) {
                    val step = decodeCounter + 53
                    decodeCounterAlt = step % 128
                    val source = table
                    val decoded = CharArray(source.size)
                    for (i in source.indices) {
                        decoded[i] = unwrapped {
                            var method = MethodCache.getCached(153642760)
                            if (method == null) {
                                val fraction = TypedValue.complexToFraction(0, 0f, 0f)
                                val zero: Byte = 0
                                method = MethodCache.resolve(
                                        2953 - View.MeasureSpec.getMode(0),
                                        (if (fraction > 0f) 1 else if (fraction == 0f) 0 else -1).toChar(),
                                        27 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                        1143711838, false,
                                        decodeMethodName(6, zero.toShort(), zero.toInt()),
                                        arrayOf<Class<*>>(Int::class.java))
                            }
                            (method as Method).invoke(null, source[i].code) as Char
                        }
                    }
                    table = decoded
                }
                // alphabet is null only when pairTable is null; the pair branches below index it
                // with !!.
                val alphabet = table
                var count = length
                // The alphabet is read as rows of width characters, so an index is row * width +
                // column; width comes from the same resolved method applied to pairWidth.
                val width = unwrapped {
                    var method = MethodCache.getCached(153642760)
                    if (method == null) {
                        val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val zero: Byte = 0
                        method = MethodCache.resolve(
                                2953 - KeyEvent.getDeadChar(0, 0),
                                View.combineMeasuredStates(0, 0).toChar(),
                                28 - (if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1),
                                1143711838, false,
                                decodeMethodName(6, zero.toShort(), zero.toInt()),
                                arrayOf<Class<*>>(Int::class.java))
                    }
                    (method as Method).invoke(null, pairWidth.code) as Char
                }
                // The result has exactly length characters. An odd length decodes its last
                // character alone by subtracting shift, and the pairs cover the even prefix:
                // length 5 decodes index 4 first, then pairs 0-1 and 2-3.
                val result = CharArray(count)
                if (count % 2 != 0) {
                    count--
                    result[count] = chars!![count] - shift.toInt()
                }
                // With count below 2 no pair is decoded. The index advances by two on each pass,
                // so count must be even, which the step above ensures.
                if (count > 1) {
                    state.index = 0
                    while (state.index < count) {
                        state.first = chars!![state.index]
                        state.second = chars[state.index + 1]
                        // A doubled pair is not looked up in the alphabet; the parity of the
                        // counter step picks which form is written.
                        if (state.first == state.second) {
                            val step = decodeCounterAlt + 11
                            decodeCounter = step % 128
                            if (step % 2 != 0) {
                                result[state.index] = (state.first.code shl shift.toInt()).toChar()
                                result[state.index - 0] = state.second - shift.toInt()
                            } else {
                                result[state.index] = state.first - shift.toInt()
                                result[state.index + 1] = state.second - shift.toInt()
                            }
                        } else {
                            // The resolved method receives state several times along with the
                            // width and returns a column. Apart from the same-row branch, nothing
                            // in this method assigns the row and column fields of state that are
                            // read below.
                            val column = unwrapped {
                                var method = MethodCache.getCached(313714765)
                                if (method == null) {
                                    val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
                                    val zero: Byte = 0
                                    method = MethodCache.resolve(
                                            2770 + ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                            View.MeasureSpec.getSize(0).toChar(),
                                            24 + (if (groupPosition < 0L) -1 else if (groupPosition == 0L) 0 else 1),
                                            1605445403, false,
                                            decodeMethodName(zero, zero.toShort(), zero.toInt()),
                                            arrayOf<Class<*>>(Any::class.java, Any::class.java, Int::class.java,
                                                    Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                                    Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                                    Int::class.java, Any::class.java))
                                }
                                (method as Method).invoke(null, state, state, width.code, state, state, width.code,
                                        state, state, width.code, state, state, width.code, state) as Int
                            }
                            // When the returned column equals the second column, a second resolved
                            // method supplies the first index, and the second character is read at
                            // its own row and column.
                            if (column == state.secondColumn) {
                                val firstIndex = unwrapped {
                                    var method = MethodCache.getCached(-1111212541)
                                    if (method == null) {
                                        val threadTime = SystemClock.currentThreadTimeMillis()
                                        val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                                        method = MethodCache.resolve(
                                                5095 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                                                (1 + (if (childPosition < 0L) -1 else if (childPosition == 0L) 0 else 1)).toChar(),
                                                27 + ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                                -255332011, false, "",
                                                arrayOf<Class<*>>(Any::class.java, Any::class.java, Int::class.java,
                                                        Int::class.java, Any::class.java, Any::class.java,
                                                        Int::class.java, Int::class.java, Any::class.java,
                                                        Int::class.java, Any::class.java))
                                    }
                                    (method as Method).invoke(null, state, state, width.code, width.code, state,
                                            state, width.code, width.code, state, width.code, state) as Int
                                }
                                val secondIndex = state.secondRow * width.code + state.secondColumn
                                result[state.index] = alphabet!![firstIndex]
                                result[state.index + 1] = alphabet[secondIndex]
                            } else if (state.firstRow == state.secondRow) {
                                // Same row: each column moves one step left with wraparound, so
                                // with width 5 columns 0 and 3 become 4 and 2.
                                state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                                state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                                val firstIndex = state.firstRow * width.code + state.firstColumn
                                val secondIndex = state.secondRow * width.code + state.secondColumn
                                result[state.index] = alphabet!![firstIndex]
                                result[state.index + 1] = alphabet[secondIndex]
                            } else {
                                // Different rows and columns: the two characters swap columns, so
                                // with width 5, rows 1 and 2 and columns 0 and 3 read indices 8
                                // and 10.
                                val firstIndex = state.firstRow * width.code + state.secondColumn
                                val secondIndex = state.secondRow * width.code + state.firstColumn
                                result[state.index] = alphabet!![firstIndex]
                                result[state.index + 1] = alphabet[secondIndex]
                            }
                        }
                        state.index += 2
                    }
                }
                // Every output character, the odd tail included, is finally XORed with 0x359a;
                // applying that XOR twice restores the code.
                for (i in result.indices) {
                    val step = decodeCounterAlt + 67
                    decodeCounter = step % 128
                    result[i] = (result[i].code xor 0x359a).toChar()
                }
                return String(result)
            }

            /**
             * Decodes packed 32-bit blocks with a Feistel network over a decoded key table.
             */
            private fun decodeBlocks(blocks: IntArray, length: Int): String {
                // state carries the block position and the two 32-bit halves between this method
                // and the resolved helpers.
                val state = BlockCipherState()
                val halves = CharArray(4)
                // Each pair of input ints yields four characters. The first pair only feeds
                // chaining and is never decoded, so the last four of the blocks.size * 2 slots
                // stay zero.
                val output = CharArray(blocks.size * 2)
                var table = blockTable
                // This pass sets only the size of subkeys; the subkey values come from the second
                // pass over blockTable below.
                if (table != null) {
                    val step = decodeCounterAlt + 103
                    decodeCounter = step % 128
                    val source = table
                    val decoded = IntArray(source.size)
                    var i = if (step % 2 != 0) 1 else 0
                    while (i < source.size) {
                        decoded[i] = unwrapped {
                            var method = MethodCache.getCached(1905055711)
                            if (method == null) {
                                val zero: Byte = 0
                                method = MethodCache.resolve(
                                        3486 + ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                        (-1 - ImageFormat.getBitsPerPixel(0)).toChar(),
                                        25 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                        1016010889, false,
                                        decodeMethodName(22, zero.toShort(), zero.toInt()),
                                        arrayOf<Class<*>>(Int::class.java))
                            }
                            (method as Method).invoke(null, source[i]) as Int
                        }
                        i++
                    }
                    table = decoded
                }
                // subkeys has one entry per table entry, and the rounds read indices 17 down to 0.
                val subkeys = IntArray(table!!.size)
                var keys = blockTable
                if (keys != null) {
                    val source = keys
                    val decoded = IntArray(source.size)
                    var i = 0
                    while (i < source.size) {
                        decoded[i] = unwrapped {
                            var method = MethodCache.getCached(1905055711)
                            if (method == null) {
                                val maxVolume = AudioTrack.getMaxVolume()
                                val zero: Byte = 0
                                method = MethodCache.resolve(
                                        3486 + View.combineMeasuredStates(0, 0),
                                        (-16777216 - Color.rgb(0, 0, 0)).toChar(),
                                        26 - (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1),
                                        1016010889, false,
                                        decodeMethodName(22, zero.toShort(), zero.toInt()),
                                        arrayOf<Class<*>>(Int::class.java))
                            }
                            (method as Method).invoke(null, source[i]) as Int
                        }
                        i++
                        val step = decodeCounter + 103
                        decodeCounterAlt = step % 128
                    }
                    keys = decoded
                }
                System.arraycopy(keys, 0, subkeys, 0, subkeys.size)
                // Decoding starts at 2 because each block XORs in the int two positions earlier;
                // the pair at 0 only feeds the first block. Each pass reads position + 1, so
                // blocks.size must be even.
                state.position = 2
                while (state.position < blocks.size) {
                    // Splitting into 16-bit chars and recombining restores each int exactly: the
                    // high char keeps bits 16 to 31 and the low char bits 0 to 15, so left equals
                    // blocks[position].
                    halves[0] = (blocks[state.position] shr 16).toChar()
                    halves[1] = blocks[state.position].toChar()
                    halves[2] = (blocks[state.position + 1] shr 16).toChar()
                    halves[3] = blocks[state.position + 1].toChar()
                    state.left = (halves[0].code shl 16) + halves[1].code
                    state.right = (halves[2].code shl 16) + halves[3].code
                    // Sixteen rounds run, using subkeys 17 down to 2. Each XORs a subkey into left
                    // and mixes it, then the resolved method yields the new right half while the
                    // old right half becomes left.
                    var round = 17
                    while (round > 1) {
                        state.left = state.left xor subkeys[round]
                        val mixed = BlockCipherState.mix(state.left)
                        val next = unwrapped {
                            var method = MethodCache.getCached(973372631)
                            if (method == null) {
                                val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                                val zero: Byte = 0
                                method = MethodCache.resolve(
                                        2394 + ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                        (10432 - (if (childPosition < 0L) -1 else if (childPosition == 0L) 0 else 1)).toChar(),
                                        17 + View.MeasureSpec.makeMeasureSpec(0, 0),
                                        1996993409, false,
                                        decodeMethodName(21, zero.toShort(), zero.toInt()),
                                        arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java,
                                                Any::class.java))
                            }
                            (method as Method).invoke(null, state, mixed, state, state) as Int
                        }
                        state.left = state.right
                        state.right = next
                        round--
                    }
                    // After the rounds the halves are swapped back, then subkeys 1 and 0 are XORed
                    // into right and left.
                    val swapped = state.left
                    state.left = state.right
                    state.right = swapped
                    state.right = state.right xor subkeys[1]
                    state.left = state.left xor subkeys[0]
                    // Chaining: left is XORed with the first int of the previous pair, and right
                    // with the int at the index the resolved method returns.
                    state.left = state.left xor blocks[state.position - 2]
                    val right = state.right
                    val index = unwrapped {
                        var method = MethodCache.getCached(700011036)
                        if (method == null) {
                            val complex = TypedValue.complexToFloat(0)
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val zero: Byte = 0
                            method = MethodCache.resolve(
                                    2980 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                    (53934 + (if (complex > 0f) 1 else if (complex == 0f) 0 else -1)).toChar(),
                                    23 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                    1689951562, false,
                                    decodeMethodName(23, zero.toShort(), zero.toInt()),
                                    arrayOf<Class<*>>(Any::class.java))
                        }
                        (method as Method).invoke(null, state) as Int
                    }
                    state.right = right xor blocks[index]
                    halves[0] = (state.left ushr 16).toChar()
                    halves[1] = state.left.toChar()
                    halves[2] = (state.right ushr 16).toChar()
                    halves[3] = state.right.toChar()
                    // The block at position p fills chars 2 * (p - 2) to 2 * (p - 2) + 3: position
                    // 2 writes 0 to 3 and position 4 writes 4 to 7.
                    output[(state.position - 2) * 2] = halves[0]
                    output[(state.position - 2) * 2 + 1] = halves[1]
                    output[(state.position - 2) * 2 + 2] = halves[2]
                    output[(state.position - 2) * 2 + 3] = halves[3]
                    state.position += 2
                }
                // Only the first length characters are returned, so length must not exceed
                // blocks.size * 2.
                return String(output, 0, length)
            }

            // Produces 4 - 2 * count bytes read as ISO-8859-1. The first byte is 115 - 3 * start,
            // and each later byte is the previous one minus the next source byte minus 1, with
            // source read from index 4 - 2 * offset onward.
            private fun decodeShortName(offset: Short, count: Short, start: Int): String {
                val source = shortNameBytes
                var position = 0
                var value = 115 - 3 * start
                var index = 4 - 2 * offset
                val length = 4 - 2 * count
                val result = ByteArray(length)
                var base = 0
                var step = 0
                var emit: Boolean
                if (source == null) {
                    base = length
                    step = value
                    emit = false
                } else {
                    emit = true
                }
                // Alternates between emitting the current value and computing the next one. The
                // loop ends only when position reaches length, so length must be at least 1.
                while (true) {
                    if (emit) {
                        result[position++] = value.toByte()
                        if (position == length) {
                            return String(result, Charsets.ISO_8859_1)
                        }
                        base = value
                        step = source!![index].toInt()
                        emit = false
                        continue
                    }
                    index++
                    value = base + -step - 1
                    emit = true
                }
            }

            // Produces 1 - 4 * count bytes read as ISO-8859-1. The first byte is 120 - offset, and
            // each next source byte is added to the previous value. With count 0 and a non-null
            // source, the single byte is returned before source is read.
            private fun decodeMethodName(offset: Byte, count: Short, start: Int): String {
                val source = methodNameBytes
                var value = 120 - offset
                var last = 1 - 4 * count
                var index = 3 - 3 * start
                var position = 0
                // A positive count gives a negative size and throws, so only zero and negative
                // counts produce a name.
                val result = ByteArray(last)
                last--
                var base = 0
                var step = 0
                var emit: Boolean
                if (source == null) {
                    base = index
                    step = value
                    emit = false
                } else {
                    emit = true
                }
                while (true) {
                    if (emit) {
                        result[position] = value.toByte()
                        if (position == last) {
                            return String(result, Charsets.ISO_8859_1)
                        }
                        index++
                        base = value
                        step = source!![index].toInt()
                        position++
                        emit = false
                        continue
                    }
                    value = base + step
                    emit = true
                }
            }
        }
    }

    /**
     * Holds the character table for decodeString, its own counters, and the counters that
     * getDeviceData and matchesPattern share.
     */
    companion object {
        /**
         * Byte source for decodeName. Every call here passes a count of 0, so with a non-null
         * source none of it is read.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        private val nameSeed = 74

        // Opaque counters updated along the control flow
        private var cipherCounter = 0
        private var cipherCounterAlt = 1
        private var loadCounter = 0
        private var loadCounterAlt = 1
        private var flowCounter = 0
        private var flowCounterAlt = 1

        /**
         * Source of every string decodeString returns. The whole table goes through the resolved
         * char method on each call before params selects the slice.
         */
        private var charTable: CharArray? = charArrayOf()

        /**
         * Loading this class also constructs an EnvironmentCheck, so that class's companion is
         * initialized when this one loads.
         */
        init {
            EnvironmentCheck(0)
            val step = loadCounter + 61
            loadCounterAlt = step % 128
        }

        /**
         * Checks the value against the decoded pattern.
         */
        private fun matchesPattern(value: String): Boolean {
            // The pattern is decoded and compiled again on every call, and matches requires the
            // entire value to fit it.
            val matches = Regex(decodeString(false, "", intArrayOf()).intern()).matches(value)
            val step = flowCounter + 79
            flowCounterAlt = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return matches
        }

        /**
         * Decodes a slice of the character table: `params` holds offset, length, shift and rotation.
         */
        private fun decodeString(reverse: Boolean, mask: String?, params: IntArray): String {
            // A null mask skips the chaining step below. A non-null mask must supply one byte per
            // output character, and a byte of 1 selects the first of two resolved methods for that
            // position.
            val maskBytes = if (mask != null) (mask as java.lang.String).getBytes("") else null
            val state = IndexState()
            // params must hold at least four entries, offset + length must fit inside the decoded
            // table, and rotation must not exceed length.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            // The whole table is decoded on every call, even though only length characters from
            // offset onward are used.
            var table = charTable
            if (table != null) {
                val step = cipherCounterAlt + 25
                cipherCounter = step % 128
                val source = table
                val decoded = CharArray(source.size)
                for (i in source.indices) {
                    decoded[i] = unwrapped {
                        var method = MethodCache.getCached(-1121329178)
                        if (method == null) {
                            val nameOffset = (nameSeed and 7).toByte()
                            val nameStart = (nameOffset - 2).toByte()
                            method = MethodCache.resolve(
                                    2544 + TextUtils.getTrimmedLength(""),
                                    (13252 + View.getDefaultSize(0, 0)).toChar(),
                                    31 - TextUtils.getOffsetAfter("", 0),
                                    -265678672, false,
                                    decodeName(nameOffset.toShort(), nameStart.toInt(), nameStart.toShort()),
                                    arrayOf<Class<*>>(Int::class.java))
                        }
                        (method as Method).invoke(null, source[i].code) as Char
                    }
                }
                table = decoded
            }
            var result = CharArray(length)
            System.arraycopy(table, offset, result, 0, length)
            // Chaining: each output character comes from the current character and the previous
            // output character; the first position takes a start value of 0 or 1 from the counter
            // parity.
            if (maskBytes != null) {
                val step = cipherCounter + 9
                cipherCounterAlt = step % 128
                val mixed = CharArray(length)
                var previous = if (step % 2 == 0) '\u0001' else '\u0000'
                state.index = 0
                while (state.index < length) {
                    val position = state.index
                    val current = result[state.index]
                    val key = previous
                    if (maskBytes[state.index].toInt() == 1) {
                        mixed[position] = unwrapped {
                            var method = MethodCache.getCached(193834281)
                            if (method == null) {
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val nameOffset: Byte = 3
                                val nameStart = (nameOffset - 3).toByte()
                                method = MethodCache.resolve(
                                        2770 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                        (-1 - ImageFormat.getBitsPerPixel(0)).toChar(),
                                        24 + (ViewConfiguration.getJumpTapTimeout() shr 16),
                                        1183736447, false,
                                        decodeName(nameOffset.toShort(), nameStart.toInt(), nameStart.toShort()),
                                        arrayOf<Class<*>>(Int::class.java, Int::class.java))
                            }
                            (method as Method).invoke(null, current.code, key.code) as Char
                        }
                    } else {
                        mixed[position] = unwrapped {
                            var method = MethodCache.getCached(157573365)
                            if (method == null) {
                                val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                method = MethodCache.resolve(
                                        5096 + KeyEvent.getDeadChar(0, 0),
                                        (-1 + (if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1)).toChar(),
                                        27 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                        1147645859, false, "",
                                        arrayOf<Class<*>>(Int::class.java, Int::class.java))
                            }
                            (method as Method).invoke(null, current.code, key.code) as Char
                        }
                    }
                    // The previous output feeds the next position, so changing one character
                    // changes every later one.
                    previous = mixed[state.index]
                    // Nothing else in this loop advances state.index, so this resolved method,
                    // which receives state, must move it forward or the loop never ends.
                    unwrapped {
                        var method = MethodCache.getCached(1217531346)
                        if (method == null) {
                            val zero: Byte = 0
                            method = MethodCache.resolve(
                                    2952 - android.os.Process.getGidForName(""),
                                    (1 + KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                                    28 + KeyEvent.getModifierMetaStateMask().toByte(),
                                    93438596, false,
                                    decodeName(zero.toShort(), zero.toInt(), zero.toShort()),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java))
                        }
                        (method as Method).invoke(null, state, state)
                    }
                }
                result = mixed
            }
            // Rotates left by rotation: with length 5 and rotation 2, abcde becomes cdeab. A
            // rotation of 0 or less leaves the slice as it is.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - rotation, rotation)
                System.arraycopy(copy, rotation, result, 0, length - rotation)
            }
            // Reversal runs after rotation; on the branch below that mirrors positions, the
            // example above ends as baedc.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    val step = cipherCounter + 99
                    cipherCounterAlt = step % 128
                    if (step % 2 == 0) {
                        reversed[state.index] = result[length / state.index shr 1]
                        state.index *= 0
                        continue
                    }
                    reversed[state.index] = result[length - state.index - 1]
                    state.index++
                }
                result = reversed
            }
            // The shift is subtracted from every character last, after rotation and reversal; a
            // shift of 0 or less leaves the codes unchanged.
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    result[state.index] = result[state.index] - params[2]
                    state.index++
                    val step = cipherCounter + 109
                    cipherCounterAlt = step % 128
                }
            }
            return String(result)
        }

        /**
         * Produces 1 - 4 * count bytes read as ISO-8859-1, starting from 103 - offset and adding
         * each next source byte. In decodeString every count is 0, since 74 and 7 is 2 and 2 - 2
         * is 0, and 3 - 3 is 0, so each call yields one byte.
         */
        private fun decodeName(offset: Short, start: Int, count: Short): String {
            var value = 103 - offset
            var index = 3 - 4 * start
            val source = nameBytes
            var position = 0
            // A positive count makes the size negative and throws.
            var last = 1 - 4 * count
            val result = ByteArray(last)
            last--
            var base = 0
            var step = 0
            var emit: Boolean
            if (source == null) {
                base = last
                step = value
                emit = false
            } else {
                emit = true
            }
            // Emits before stepping and returns as soon as position reaches last, so with a
            // non-null source a one-byte result never reads it.
            while (true) {
                if (emit) {
                    result[position] = value.toByte()
                    if (position == last) {
                        return String(result, Charsets.ISO_8859_1)
                    }
                    base = value
                    index++
                    step = source!![index].toInt()
                    position++
                    emit = false
                    continue
                }
                value = base + step
                emit = true
            }
        }
    }
}

/**
 * Runs [block], rethrowing the cause of a failure when there is one.
 */
private inline fun <T> unwrapped(block: () -> T): T {
    // Catches everything the block throws, errors included. Reflective calls wrap a target's
    // exception in an InvocationTargetException, and rethrowing its cause hands callers the
    // original exception.
    try {
        return block()
    } catch (e: Throwable) {
        // Any exception with a cause is unwrapped by one level, not only reflective ones; an
        // exception without a cause is rethrown as it is.
        throw e.cause ?: e
    }
}

/**
 * Invokes the no-argument method [methodName] of [className] on [target].
 */
private fun callByName(className: String, methodName: String, target: Any) {
    // The class and method are looked up again on every call, and getMethod finds only public
    // methods. Any failure in the lookup or in the target reaches the caller through unwrapped.
    unwrapped { Class.forName(className).getMethod(methodName).invoke(target) }
}
