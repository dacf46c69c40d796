/*
 * Supplies one string device parameter: getDeviceData decodes a key, asks the ValueSource for its
 * value, and wraps the answer as a success or as a NULL_OR_BLANK failure. The lookup key and each
 * reflective class, method and field name are rebuilt at run time by companion decoders.
 * decodeString runs a 16-round Feistel routine over an int array, decodePairs runs a 16-round pair
 * routine keyed from keyBytes, and decodeChars maps each stored char in turn. Their helper methods
 * are fetched from MethodRegistry by integer id and resolved only on a miss. Static counter/parity
 * pairs are shared across calls without locking.
 */
package atd.parameter

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState as BlockState
import atd.cipher.CipherState as CharCursor
import atd.cipher.CipherState as PairCursor
import atd.reflect.MethodCache as MethodRegistry
import atd.q.GlobalSettingsProvider as ApplicationValueSource
import atd.q.SettingsReader as ValueSource
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Only source is kept as a property; the application argument is taken but not stored, so
 * getDeviceData depends solely on what source returns.
 */
class StringSourceParameter private constructor(
    application: Application,
    private val source: ValueSource,
) : DeviceParameter() {

    /**
     * Default path for callers: wraps the same Application in an ApplicationValueSource and hands
     * both to the private constructor.
     */
    constructor(application: Application) : this(
        application,
        ApplicationValueSource(application),
    )

    override fun getDeviceData(): DeviceParameterResult {
        // resultCounter and resultParity are shared companion state that every call advances, so
        // their values depend on how many calls came before, not on this call's input.
        val step = resultParity + 119
        resultCounter = step % 128
        val out = arrayOfNulls<Any>(1)
        // decodeString writes the key into out[0]. The length argument is 9 minus the bits per
        // pixel the platform reports for format 0, and decodeString cuts its output to that many
        // chars.
        decodeString(intArrayOf(), 9 - ImageFormat.getBitsPerPixel(0), out)
        // intern() returns the pooled copy of the decoded key; a null from getString takes the
        // failure path below.
        val value = source.getString((out[0] as String).intern())
        // Only null is tested here, so an empty or blank non-null value is still returned as a
        // StringValue success.
        if (value != null) {
            val next = resultCounter + 73
            resultParity = next % 128
            // next is resultCounter plus 73, and it is stored back modulo 128 into resultParity;
            // its parity picks between the two return arms.
            return if (next % 2 == 0) {
                val result = DeviceParameterResult.Success.StringValue(value)
                val unused = 71 / 0
                result
            } else {
                DeviceParameterResult.Success.StringValue(value)
            }
        }
        // Reached only when source returned null for the key.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * All work lives in the companion. The Byte constructor ignores its argument and exists so the
     * outer companion's init can create an instance, which also loads this class and sets up its
     * static tables.
     */
    class IntegrityCheck private constructor() {

        constructor(marker: Byte) : this()

        companion object {
            // lookupName reads this table from index 3 * start + 4 onward; decodePairs also uses
            // its size to build names.
            private val lookupBytes = byteArrayOf()
            // lookupSeed and 0x2e gives the seed decodePairs passes to lookupName: 25 is binary
            // 11001 and 0x2e is 101110, so the result is 8.
            private val lookupSeed = 25
            // cycleCounter and cycleParity are advanced by decodeChars and decodePairs; in
            // decodePairs the parity of the sum chooses how each pair is loaded.
            private var cycleCounter = 0
            private var cycleParity = 1
            // decodeChars reads encodedChars[offset + position] for each position below count, so
            // offset + count must not exceed its size.
            private var encodedChars = charArrayOf()
            // Passed unchanged as the third long argument to the per-char mixing helper in
            // decodeChars.
            private var charSeed = 3969804132142245919L
            // decodePairs reads bytes 0 through 7 to build its four 16-bit keys, so this array
            // needs at least eight entries.
            private var keyBytes = byteArrayOf()

            // Compares objects read through the context with two expected values and
            // derives the returned state arrays from the outcome.
            @JvmStatic
            fun verify(context: Context?, state: Int, base: Int): Array<Any?> {
                // A null context skips the reflective walk and goes straight to the default
                // result, whose result[1] equals state.
                if (context != null) {
                    // Every step below goes through reflection. A missing class or member, a wrong
                    // argument type or a failed cast throws, is caught below, and also yields the
                    // default result.
                    try {
                        val expectedTextOut = arrayOfNulls<Any>(1)
                        // First expected value: decodeChars gives the text, decodePairs gives a
                        // class name, and that class's one-String constructor builds the object
                        // later compared with actual.
                        decodeChars(
                            31 + (ViewConfiguration.getWindowTouchSlop() shr 8),
                            (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
                            ViewConfiguration.getScrollBarSize() shr 8,
                            expectedTextOut,
                        )
                        val expectedText = (expectedTextOut[0] as String).intern()
                        val expectedClassOut = arrayOfNulls<Any>(1)
                        decodePairs("", 37 + SystemClock.uptimeMillis().sign, expectedClassOut)
                        val expected = Class.forName((expectedClassOut[0] as String).intern())
                            .getDeclaredConstructor(String::class.java)
                            .newInstance(expectedText)

                        // Second expected value, built the same way from different decoder
                        // arguments; it is compared only when the first comparison fails.
                        val alternateTextOut = arrayOfNulls<Any>(1)
                        decodeChars(
                            30 + Process.getElapsedCpuTime().sign,
                            (16727 + TextUtils.indexOf("", '0')).toChar(),
                            31 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            alternateTextOut,
                        )
                        val alternateText = (alternateTextOut[0] as String).intern()
                        val alternateClassOut = arrayOfNulls<Any>(1)
                        decodePairs("", 37 - MotionEvent.axisFromString(""), alternateClassOut)
                        val expectedAlternate = Class.forName((alternateClassOut[0] as String).intern())
                            .getDeclaredConstructor(String::class.java)
                            .newInstance(alternateText)

                        // contextClass is looked up by decoded name and its no-argument method is
                        // invoked on context, so context must be an instance of that class or
                        // invoke throws.
                        val contextClassOut = arrayOfNulls<Any>(1)
                        decodePairs("", 22 - Process.getGidForName(""), contextClassOut)
                        val contextClass = Class.forName((contextClassOut[0] as String).intern())
                        val contextMethodOut = arrayOfNulls<Any>(1)
                        decodeChars(
                            17 - (ViewConfiguration.getTouchSlop() shr 8),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                            61 - MotionEvent.axisFromString(""),
                            contextMethodOut,
                        )
                        val contextObject = contextClass.getMethod((contextMethodOut[0] as String).intern())
                            .invoke(context)

                        // The method is found on keyClass but invoked on context, so context must
                        // also be an instance of keyClass. Its result becomes the first argument
                        // of the lookup call.
                        val keyClassOut = arrayOfNulls<Any>(1)
                        decodePairs("", 24 + TextUtils.lastIndexOf("", '0', 0), keyClassOut)
                        val keyClass = Class.forName((keyClassOut[0] as String).intern())
                        val keyMethodOut = arrayOfNulls<Any>(1)
                        decodePairs("", 14 + (ViewConfiguration.getScrollBarSize() shr 8), keyMethodOut)
                        val contextKey = keyClass.getMethod((keyMethodOut[0] as String).intern())
                            .invoke(context)

                        val lookupClassOut = arrayOfNulls<Any>(1)
                        decodeChars(
                            33 + TextUtils.indexOf("", "", 0, 0),
                            (12704 - KeyEvent.normalizeMetaState(0)).toChar(),
                            80 + TextUtils.indexOf("", '0', 0),
                            lookupClassOut,
                        )
                        val lookupClass = Class.forName((lookupClassOut[0] as String).intern())
                        val lookupMethodOut = arrayOfNulls<Any>(1)
                        decodePairs("", 14 - (ViewConfiguration.getEdgeSlop() shr 16), lookupMethodOut)
                        // The method takes (String, Int), so contextKey must be a String at run
                        // time; 64 is passed as the second argument.
                        val lookupResult = lookupClass
                            .getMethod((lookupMethodOut[0] as String).intern(), String::class.java, Int::class.java)
                            .invoke(contextObject, contextKey, 64)

                        val entriesClassOut = arrayOfNulls<Any>(1)
                        decodeChars(
                            31 + ExpandableListView.getPackedPositionForChild(0, 0).sign,
                            Color.red(0).toChar(),
                            112 - TextUtils.getCapsMode("", 0, 0),
                            entriesClassOut,
                        )
                        val entriesClass = Class.forName((entriesClassOut[0] as String).intern())
                        val entriesFieldOut = arrayOfNulls<Any>(1)
                        decodePairs("", 9 - MotionEvent.axisFromString(""), entriesFieldOut)
                        // A public field is read from lookupResult and cast unchecked to
                        // Array<Any?>. A field of any other type throws ClassCastException, which
                        // the outer catch absorbs.
                        val entries = entriesClass.getField((entriesFieldOut[0] as String).intern())
                            .get(lookupResult) as Array<Any?>

                        // Entries are tested in order. The first that matches either expected
                        // value returns the match result; if none match, the loop ends and control
                        // falls to the default result.
                        for (entry in entries) {
                            // The sign of the minimum volume is computed by hand as 1, 0 or -1 and
                            // added to 142 to form the decodeChars offset.
                            val minVolume = AudioTrack.getMinVolume()
                            val factoryTextOut = arrayOfNulls<Any>(1)
                            decodeChars(
                                5 + TextUtils.getTrimmedLength(""),
                                KeyEvent.normalizeMetaState(0).toChar(),
                                142 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                factoryTextOut,
                            )
                            val factoryText = (factoryTextOut[0] as String).intern()
                            val factoryClassOut = arrayOfNulls<Any>(1)
                            decodeChars(
                                37 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                (1 + ExpandableListView.getPackedPositionForChild(0, 0).sign).toChar(),
                                148 + Process.getGidForName(""),
                                factoryClassOut,
                            )
                            val factoryClass = Class.forName((factoryClassOut[0] as String).intern())
                            val factoryMethodOut = arrayOfNulls<Any>(1)
                            decodeChars(
                                11 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                TextUtils.getOffsetBefore("", 0).toChar(),
                                184 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                factoryMethodOut,
                            )
                            // The factory method is static, hence invoke(null, ...). It is rebuilt
                            // on every entry even though none of its inputs depend on entry.
                            val factory = factoryClass
                                .getMethod((factoryMethodOut[0] as String).intern(), String::class.java)
                                .invoke(null, factoryText)

                            val entryClassOut = arrayOfNulls<Any>(1)
                            decodeChars(
                                28 + (ViewConfiguration.getLongPressTimeout() shr 16),
                                (-1 - Process.getGidForName("")).toChar(),
                                195 - Color.red(0),
                                entryClassOut,
                            )
                            val entryClass = Class.forName((entryClassOut[0] as String).intern())
                            val entryMethodOut = arrayOfNulls<Any>(1)
                            decodeChars(
                                10 - TextUtils.lastIndexOf("", '0', 0),
                                (38406 + TextUtils.indexOf("", '0', 0, 0)).toChar(),
                                223 - (ViewConfiguration.getTapTimeout() shr 16),
                                entryMethodOut,
                            )
                            // The entry's no-argument method must return a ByteArray; any other
                            // return type fails the cast and ends the walk through the outer
                            // catch.
                            val entryBytes = entryClass.getMethod((entryMethodOut[0] as String).intern())
                                .invoke(entry) as ByteArray

                            // The bytes are wrapped in a stream because the parse method found
                            // below takes an InputStream and is invoked on factory.
                            val stream = ByteArrayInputStream(entryBytes)
                            val parseClassOut = arrayOfNulls<Any>(1)
                            decodeChars(
                                37 + TextUtils.getOffsetAfter("", 0),
                                (-48 + AndroidCharacter.getMirror('0').code).toChar(),
                                146 - MotionEvent.axisFromString(""),
                                parseClassOut,
                            )
                            val parseClass = Class.forName((parseClassOut[0] as String).intern())
                            val parseMethodOut = arrayOfNulls<Any>(1)
                            decodePairs("", 19 - Drawable.resolveOpacity(0, 0), parseMethodOut)
                            val parsed = parseClass
                                .getMethod((parseMethodOut[0] as String).intern(), InputStream::class.java)
                                .invoke(factory, stream)

                            val actualClassOut = arrayOfNulls<Any>(1)
                            decodePairs("", 34 - Color.green(0), actualClassOut)
                            val actualClass = Class.forName((actualClassOut[0] as String).intern())
                            val actualMethodOut = arrayOfNulls<Any>(1)
                            decodePairs("", 23 - View.combineMeasuredStates(0, 0), actualMethodOut)
                            // actual is read from parsed by a no-argument method and compared with
                            // expected.
                            val actual = actualClass.getMethod((actualMethodOut[0] as String).intern())
                                .invoke(parsed)

                            // Kotlin's != calls equals, so matching depends on the equals of the
                            // reflected types. When this pair differs, a second value read from
                            // parsed is compared with expectedAlternate, and an entry that fails
                            // both is skipped.
                            if (expected != actual) {
                                val alternateClassNameOut = arrayOfNulls<Any>(1)
                                decodePairs("", 34 - (ViewConfiguration.getEdgeSlop() shr 16), alternateClassNameOut)
                                val actualAlternateClass = Class.forName((alternateClassNameOut[0] as String).intern())
                                val alternateMethodOut = arrayOfNulls<Any>(1)
                                decodePairs(
                                    "",
                                    22 + ViewConfiguration.getZoomControlsTimeout().sign,
                                    alternateMethodOut,
                                )
                                val actualAlternate = actualAlternateClass
                                    .getMethod((alternateMethodOut[0] as String).intern())
                                    .invoke(parsed)
                                if (expectedAlternate != actualAlternate) {
                                    continue
                                }
                            }

                            // Match result has four slots: result[2] is null and slots 0, 1 and 3
                            // hold IntArrays. result[3] holds state and result[1] holds state xor
                            // 1, so a caller can tell this path from the default, where both hold
                            // state. Example: state 4 gives result[1] = 5.
                            val result = arrayOfNulls<Any>(4)
                            result[0] = IntArray(1)
                            result[1] = IntArray(1)
                            result[3] = IntArray(1)
                            (result[3] as IntArray)[0] = state
                            (result[1] as IntArray)[0] = state xor 1
                            result[2] = null
                            val first = 319461797
                            val second = 208378348
                            // cpuTime enters the mix, so on this path result[0] varies with the
                            // process's CPU time across calls with the same base.
                            val cpuTime = Process.getElapsedCpuTime().toInt()
                            var mixed = base + (-103 * first + -103 * second +
                                104 * ((first.inv() or second.inv()).inv() or (second.inv() or cpuTime).inv()) +
                                -104 * (cpuTime.inv() or first or second).inv() + 104 * (first or cpuTime) + 16)
                            // Three xorshift steps scramble mixed: left 13, unsigned right 17,
                            // then left 5. Example: 1 becomes 8193 after the first step and stays
                            // 8193 after the second, because 8193 ushr 17 is 0. It ends as 8193
                            // xor 262176 = 270369.
                            mixed = mixed xor (mixed shl 13)
                            mixed = mixed xor (mixed ushr 17)
                            (result[0] as IntArray)[0] = mixed xor (mixed shl 5)
                            return result
                        }
                    } catch (e: Throwable) {
                        // Any failure falls through to the default result.
                    }
                }
                // Default result, used for a null context, a caught exception, or no matching
                // entry: result[1] and result[3] both hold state and result[2] is null.
                val result = arrayOfNulls<Any>(4)
                result[0] = IntArray(1)
                result[1] = IntArray(1)
                result[3] = IntArray(1)
                (result[3] as IntArray)[0] = state
                (result[1] as IntArray)[0] = state
                result[2] = null
                val first = 282863807
                val second = 244976338
                // Unlike the match path, this value uses only base, state and constants, so equal
                // inputs give the same result[0] on every call.
                var mixed = base + (980 * first + -978 * second + 979 * (second.inv() or state.inv()).inv() +
                    -979 * (first or state) +
                    979 * ((second.inv() or state).inv() or (state.inv() or first).inv()))
                mixed = mixed xor (mixed shl 13)
                mixed = mixed xor (mixed ushr 17)
                (result[0] as IntArray)[0] = mixed xor (mixed shl 5)
                return result
            }

            // Decodes count characters of encodedChars starting at offset and stores the string in out[0].
            private fun decodeChars(count: Int, key: Char, offset: Int, out: Array<Any?>) {
                // The cursor's index drives both loops, but neither loop increments it directly.
                // Progress comes only from the helper under id 424522737, invoked with the cursor
                // as both arguments; if it left the index unchanged, the loop would not end.
                val cursor = CharCursor()
                val values = LongArray(count)
                cursor.index = 0
                while (cursor.index < count) {
                    val position = cursor.index
                    val encoded = encodedChars[offset + position]
                    val expanded = try {
                        // Each helper is fetched from MethodRegistry by id first. Only on a miss
                        // is resolve called, with address, tag and span computed from platform
                        // queries and a name from lookupName; the helper is then invoked
                        // statically with the char's code.
                        var method: Any? = MethodRegistry.find(-1779843781)
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            // The volume sign is formed by hand as 1, 0 or -1; with a positive
                            // maximum volume, address is 1738 and span is 26.
                            val address = 1739 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                            val tag = (26430 + ViewConfiguration.getGlobalActionKeyTimeout().sign).toChar()
                            val secondMaxVolume = AudioTrack.getMaxVolume()
                            val span = 25 + (if (secondMaxVolume > 0.0f) 1 else if (secondMaxVolume == 0.0f) 0 else -1)
                            method = MethodRegistry.resolve(
                                address, tag, span, -655723923, false, lookupName(3, 0, 0),
                                arrayOf<Class<*>>(Int::class.java),
                            )
                        }
                        (method as Method).invoke(null, encoded.code) as Long
                    } catch (e: Throwable) {
                        // Reflection wraps a helper's own exception in InvocationTargetException;
                        // rethrowing the cause lets the original exception reach the caller
                        // instead of the wrapper.
                        throw e.cause ?: e
                    }
                    // The second helper combines the expanded value, the position as a long,
                    // charSeed and the key's code into the long stored in values for this
                    // position.
                    val mixed = try {
                        var method: Any? = MethodRegistry.find(-1237449490)
                        if (method == null) {
                            val address = 1012 + (ViewConfiguration.getFadingEdgeLength() shr 16)
                            val tag = (21742 - ExpandableListView.getPackedPositionType(0L)).toChar()
                            val span = 37 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                            method = MethodRegistry.resolve(
                                address, tag, span, -79836232, false, lookupName(2, 0, 0),
                                arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java),
                            )
                        }
                        (method as Method).invoke(null, expanded, position.toLong(), charSeed, key.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[position] = mixed
                    try {
                        var method: Any? = MethodRegistry.find(424522737)
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            method = MethodRegistry.resolve(
                                2575 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                View.MeasureSpec.getSize(0).toChar(),
                                43 - TextUtils.lastIndexOf("", '0', 0), 1414429863, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java),
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Second pass keeps the low 16 bits of each long: toInt then toChar on 0x10041
                // gives 0x0041.
                val chars = CharArray(values.size)
                // The index is reset because the first pass left it at or past count; the same
                // advancing helper moves it again here.
                cursor.index = 0
                while (cursor.index < count) {
                    // These counter updates do not touch chars; they only advance the shared cycle
                    // state.
                    val step = cycleParity + 43
                    cycleCounter = step % 128
                    chars[cursor.index] = values[cursor.index].toInt().toChar()
                    try {
                        var method: Any? = MethodRegistry.find(424522737)
                        if (method == null) {
                            method = MethodRegistry.resolve(
                                2574 - TextUtils.lastIndexOf("", '0', 0),
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                                44 + (ViewConfiguration.getTouchSlop() shr 8), 1414429863, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java),
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val next = cycleCounter + 53
                    cycleParity = next % 128
                }
                // The resulting string has exactly count chars.
                out[0] = String(chars)
            }

            // Decodes text two characters at a time with keys derived from keyBytes and stores the
            // first length characters in out[0].
            private fun decodePairs(text: String?, length: Int, out: Array<Any?>) {
                // Advances the shared cycle state before decoding; the parity of the later update
                // inside the loop decides how each pair is loaded.
                val step = cycleCounter + 93
                cycleParity = step % 128
                val source: CharArray? = text?.toCharArray()
                val cursor = PairCursor()
                // text must be non-null, since !! throws otherwise, and it must hold two header
                // chars plus the payload. decoded holds only the payload, so a 6-char text gives 4
                // decoded chars from two pairs.
                val decoded = CharArray(source!!.size - 2)
                // keyA is built in two helper steps: keyBytes[0] goes through the helper under id
                // -1208719892, then that result and keyBytes[1] go through id 1176550706.
                val first = keyBytes[0]
                val firstValue = try {
                    var method: Any? = MethodRegistry.find(-1208719892)
                    if (method == null) {
                        val address = 3106 - (ViewConfiguration.getEdgeSlop() shr 16)
                        val tag = (Process.myPid() shr 22).toChar()
                        val span = 21 + TextUtils.indexOf("", '0')
                        val lengthByte = lookupBytes.size.toByte()
                        val shifted = (lengthByte - 4).toByte()
                        method = MethodRegistry.resolve(
                            address, tag, span, -84432198, false,
                            lookupName(lengthByte.toInt(), shifted.toInt(), shifted.toInt()),
                            arrayOf<Class<*>>(Int::class.java),
                        )
                    }
                    (method as Method).invoke(null, first.toInt()) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val second = keyBytes[1]
                val keyA = try {
                    var method: Any? = MethodRegistry.find(1176550706)
                    if (method == null) {
                        val address = 1877 + (ViewConfiguration.getKeyRepeatDelay() shr 16)
                        val tag = (61412 - MotionEvent.axisFromString("")).toChar()
                        val span = 25 + (ViewConfiguration.getPressedStateDuration() shr 16)
                        method = MethodRegistry.resolve(
                            address, tag, span, 186872420, false, lookupName(lookupSeed and 0x2e, 0, 0),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java),
                        )
                    }
                    (method as Method).invoke(null, firstValue, second.toInt()) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // keyB's low part comes from keyBytes[2] through the same helper id -1208719892
                // used for keyA's first step.
                val third = keyBytes[2]
                val thirdValue = try {
                    var method: Any? = MethodRegistry.find(-1208719892)
                    if (method == null) {
                        val address = 3105 + ViewConfiguration.getZoomControlsTimeout().sign
                        val tag = (ViewConfiguration.getTouchSlop() shr 8).toChar()
                        val span = 20 + KeyEvent.getDeadChar(0, 0)
                        val lengthByte = lookupBytes.size.toByte()
                        val shifted = (lengthByte - 4).toByte()
                        method = MethodRegistry.resolve(
                            address, tag, span, -84432198, false,
                            lookupName(lengthByte.toInt(), shifted.toInt(), shifted.toInt()),
                            arrayOf<Class<*>>(Int::class.java),
                        )
                    }
                    (method as Method).invoke(null, third.toInt()) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Only the low byte of mask survives the toByte and 0xff steps, so each key byte
                // is in effect xored with 0x0a. For example, byte -1 (0xff) becomes 0xf5.
                val mask = 0xf7624a6c5b2b670aUL.toLong()
                // keyB puts keyBytes[3] as its high byte over thirdValue; keyC and keyD each join
                // two key bytes, low byte first.
                val keyB = (thirdValue or
                    (((keyBytes[3].toLong() xor mask).toInt().toByte().toInt() and 0xff) shl 8)).toChar()
                val keyC = (((keyBytes[4].toLong() xor mask).toInt().toByte().toInt() and 0xff) or
                    (((keyBytes[5].toLong() xor mask).toInt().toByte().toInt() and 0xff) shl 8)).toChar()
                val keyD = (((keyBytes[6].toLong() xor mask).toInt().toByte().toInt() and 0xff) or
                    (((keyBytes[7].toLong() xor mask).toInt().toByte().toInt() and 0xff) shl 8)).toChar()
                // Index 2 skips the two header chars, which serve as the chaining input xored into
                // the first decoded pair.
                cursor.index = 2
                val pair = CharArray(2)
                while (cursor.index < source.size) {
                    val next = cycleCounter + 27
                    cycleParity = next % 128
                    var sum: Int
                    var round: Int
                    if (next % 2 == 0) {
                        pair[1] = source[cursor.index]
                        pair[0] = source[cursor.index % 0]
                        sum = 58224
                        round = 1
                    } else {
                        // The odd arm loads the chars at index and index + 1 and runs all 16
                        // rounds starting from round 0.
                        pair[0] = source[cursor.index]
                        pair[1] = source[cursor.index + 1]
                        sum = 58224
                        round = 0
                    }
                    // Each round first reduces pair[1] by a mix of pair[0], sum, keyC and keyD,
                    // then reduces pair[0] by a mix of the new pair[1], sum, keyA and keyB; each
                    // mix uses the other half shifted left 4 and unsigned right 5. sum starts at
                    // 58224 and drops by 40503 per round, 648048 over 16 rounds; only the low 16
                    // bits of each expression survive toChar.
                    while (round < 16) {
                        pair[1] = (pair[1].code - ((pair[0].code + sum) xor ((pair[0].code shl 4) + keyC.code) xor
                            ((pair[0].code ushr 5) + keyD.code))).toChar()
                        pair[0] = (pair[0].code - ((pair[1].code + sum) xor ((pair[1].code shl 4) + keyA.code) xor
                            ((pair[1].code ushr 5) + keyB.code))).toChar()
                        sum -= 40503
                        round++
                    }
                    // Each decoded pair is xored with the two source chars before it, so the
                    // header chars affect the first pair and every encrypted pair affects the
                    // next.
                    decoded[cursor.index - 2] = (pair[0].code xor source[cursor.index - 2].code).toChar()
                    decoded[cursor.index - 2 + 1] = (pair[1].code xor source[cursor.index - 2 + 1].code).toChar()
                    // As in decodeChars, this loop never increments the cursor itself; the helper
                    // under id 1862455933 must advance it, or the loop would not end.
                    try {
                        var method: Any? = MethodRegistry.find(1862455933)
                        if (method == null) {
                            val address = 3106 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            val tag = Color.red(0).toChar()
                            val span = 20 - KeyEvent.getDeadChar(0, 0)
                            method = MethodRegistry.resolve(
                                address, tag, span, 570498347, false, lookupName(0, 0, 0),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java),
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // length must not exceed decoded's size, or the String constructor throws.
                out[0] = String(decoded, 0, length)
            }

            // Builds a name from lookupBytes; each byte maps to the char of the same value.
            private fun lookupName(seed: Int, start: Int, count: Int): String {
                // lookupName writes 3 * count + 1 bytes: the first is 77 - seed and each later one
                // subtracts the next table byte. With count 0 the loop stops after one byte and
                // never reads lookupBytes.
                val source = lookupBytes
                var last = 3 * count + 1
                var value = 77 - seed
                var index = 0
                var position = 3 * start + 4
                val buffer = ByteArray(last)
                last--
                while (true) {
                    // value is an Int truncated by toByte, so -1 becomes byte 0xff and then char
                    // 255.
                    buffer[index] = value.toByte()
                    if (index == last) {
                        return String(buffer, Charsets.ISO_8859_1)
                    }
                    index++
                    value -= source[position]
                    position++
                }
            }
        }
    }

    /**
     * decodeString draws its inputs from this companion: nameBytes for decodeName and keyTable as
     * the source of its round keys. The companion also holds three counter/parity pairs shared by
     * getDeviceData, init and decodeString.
     */
    companion object {
        private val nameBytes = byteArrayOf()
        private val nameSeed = 93
        /**
         * Set by initKeyTable; decodeString reads it and throws through !! if it is still null.
         */
        private var keyTable: IntArray? = null
        private var resultCounter = 0
        private var resultParity = 1
        private var initCounter = 0
        private var initParity = 1
        private var decodeCounter = 0
        private var decodeParity = 1

        /**
         * Runs once when the companion is initialized, before getDeviceData can call decodeString,
         * so keyTable is set before first use. Creating IntegrityCheck here also sets up that
         * class's static tables.
         */
        init {
            initKeyTable()
            // The return value is discarded.
            ViewConfiguration.getKeyRepeatTimeout()
            IntegrityCheck(0.toByte())
            val step = initCounter + 7
            initParity = step % 128
            if (step % 2 == 0) {
                val length = (null as Array<Any?>?)!!.size
            }
        }

        /**
         * Replaces keyTable with a new array. decodeString reads keyTable on every call, so
         * calling this later changes what subsequent decodes use.
         */
        @JvmStatic
        internal fun initKeyTable() {
            keyTable = intArrayOf()
        }

        // Decodes data block by block with the expanded key table and stores the first
        // length characters in out[0].
        private fun decodeString(data: IntArray, length: Int, out: Array<Any?>) {
            val key = BlockState()
            val block = CharArray(4)
            // Each data int yields two chars, so chars is twice data's size. The first two ints
            // are a chaining block and produce no output of their own.
            val chars = CharArray(data.size * 2)
            // First pass converts every keyTable entry through the helper under id 1905055711; the
            // converted array's size sets the length of expanded.
            var table = keyTable
            if (table != null) {
                val original = table
                val size = original.size
                val converted = IntArray(size)
                var position = 0
                val step = decodeCounter + 109
                decodeParity = step % 128
                while (position < size) {
                    val next = decodeParity + 1
                    decodeCounter = next % 128
                    val current = position
                    val entry = original[position]
                    val value = try {
                        var method: Any? = MethodRegistry.find(1905055711)
                        if (method == null) {
                            val address = 3486 + (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            val tag = ExpandableListView.getPackedPositionForGroup(0).sign.toChar()
                            val span = 24 + SystemClock.elapsedRealtime().sign
                            method = MethodRegistry.resolve(
                                address, tag, span, 1016010889, false, decodeName(0, 0, 1),
                                arrayOf<Class<*>>(Int::class.java),
                            )
                        }
                        (method as Method).invoke(null, entry) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    converted[current] = value
                    position++
                    val after = decodeCounter + 97
                    decodeParity = after % 128
                }
                table = converted
            }
            val expanded = IntArray(table!!.size)
            // Second pass converts keyTable again, entry by entry, with the same helper id; the
            // result is copied into expanded as the round keys.
            var copy = keyTable
            if (copy != null) {
                val original = copy
                val size = original.size
                val converted = IntArray(size)
                var position = 0
                while (position < size) {
                    val step = decodeParity + 51
                    decodeCounter = step % 128
                    val current = position
                    val entry = original[position]
                    if (step % 2 == 0) {
                        val value = try {
                            var method: Any? = MethodRegistry.find(1905055711)
                            if (method == null) {
                                val address = 3486 + ExpandableListView.getPackedPositionForGroup(0).sign
                                val tag = KeyEvent.getDeadChar(0, 0).toChar()
                                val span = 25 - View.resolveSizeAndState(0, 0, 0)
                                method = MethodRegistry.resolve(
                                    address, tag, span, 1016010889, false, decodeName(0, 0, 1),
                                    arrayOf<Class<*>>(Int::class.java),
                                )
                            }
                            (method as Method).invoke(null, entry) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        converted[current] = value
                        position++
                    } else {
                        val value = try {
                            var method: Any? = MethodRegistry.find(1905055711)
                            if (method == null) {
                                val address = 3486 - View.MeasureSpec.getMode(0)
                                val tag = (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                                val span = 25 - TextUtils.indexOf("", "")
                                method = MethodRegistry.resolve(
                                    address, tag, span, 1016010889, false, decodeName(0, 0, 1),
                                    arrayOf<Class<*>>(Int::class.java),
                                )
                            }
                            (method as Method).invoke(null, entry) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        converted[current] = value
                        position = position shr 0
                    }
                }
                copy = converted
            }
            // expanded must have at least 18 entries: the rounds read indices 17 down to 2, and
            // the final whitening reads 1 and 0.
            System.arraycopy(copy, 0, expanded, 0, expanded.size)
            // data[0] and data[1] form the chaining block, so decoding starts at index 2 and takes
            // two ints per block.
            key.index = 2
            while (key.index < data.size) {
                val step = decodeCounter + 9
                decodeParity = step % 128
                // Splitting each int into two 16-bit chars and joining them again rebuilds the
                // same int. Example: 0x12345678 gives 0x1234 and 0x5678, and (0x1234 shl 16) +
                // 0x5678 restores it. For a negative int, shr 16 sign-extends but toChar keeps
                // only the low 16 bits, so the value still comes back unchanged.
                block[0] = (data[key.index] shr 16).toChar()
                block[1] = data[key.index].toChar()
                block[2] = (data[key.index + 1] shr 16).toChar()
                block[3] = data[key.index + 1].toChar()
                key.left = (block[0].code shl 16) + block[1].code
                key.right = (block[2].code shl 16) + block[3].code
                // Sixteen Feistel rounds use round keys 17 down to 2. Each round xors left with
                // its key, mixes it with BlockState.mix and passes it to the helper under id
                // 973372631; the old right becomes left and the helper's output becomes the new
                // right.
                var round = 17
                while (round > 1) {
                    key.left = key.left xor expanded[round]
                    val mixed = BlockState.mix(key.left)
                    val value = try {
                        var method: Any? = MethodRegistry.find(973372631)
                        if (method == null) {
                            val address = 2394 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            val tag = (10433 + (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                            val span = 65 - AndroidCharacter.getMirror('0').code
                            method = MethodRegistry.resolve(
                                address, tag, span, 1996993409, false, decodeName(0, 0, 0),
                                arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java),
                            )
                        }
                        (method as Method).invoke(null, key, mixed, key, key) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    key.left = key.right
                    key.right = value
                    round--
                }
                // The last swap is undone, then right and left are xored with round keys 1 and 0.
                val swap = key.left
                key.left = key.right
                key.right = swap
                key.right = key.right xor expanded[1]
                key.left = key.left xor expanded[0]
                // Chaining: left is xored with the data int two places back, which is the matching
                // int of the previous block, or of the header for the first block.
                key.left = key.left xor data[key.index - 2]
                val right = key.right
                // The index into data for right's chaining value comes from the helper under id
                // 700011036, given the block state; it must be a valid index into data.
                val position = try {
                    var method: Any? = MethodRegistry.find(700011036)
                    if (method == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val address = 2979 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                        val tag = (53934 - TextUtils.indexOf("", "", 0)).toChar()
                        val span = 23 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
                        method = MethodRegistry.resolve(
                            address, tag, span, 1689951562, false, decodeName(0, 0, 2),
                            arrayOf<Class<*>>(Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, key) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                key.right = right xor data[position]
                block[0] = (key.left ushr 16).toChar()
                block[1] = key.left.toChar()
                block[2] = (key.right ushr 16).toChar()
                block[3] = key.right.toChar()
                // The block at index i writes chars (i - 2) * 2 through (i - 2) * 2 + 3, so index
                // 2 fills 0 to 3 and index 4 fills 4 to 7.
                chars[(key.index - 2) * 2] = block[0]
                chars[(key.index - 2) * 2 + 1] = block[1]
                chars[(key.index - 2) * 2 + 2] = block[2]
                chars[(key.index - 2) * 2 + 3] = block[3]
                key.index += 2
            }
            // length must not exceed the size of chars, or the String constructor throws.
            out[0] = String(chars, 0, length)
        }

        // Builds a name from nameBytes; each byte maps to the char of the same value.
        private fun decodeName(start: Int, count: Int, base: Int): String {
            // Every call in this file passes count 0, so the buffer holds one byte and the result
            // is a single char with code 99 - base; nameBytes is not read for those calls.
            var value = 99 - base
            var position = 4 * start + 4
            val source = nameBytes
            var index = 0
            var last = 1 - 3 * count
            val buffer = ByteArray(last)
            last--
            while (true) {
                buffer[index] = value.toByte()
                if (index == last) {
                    return String(buffer, Charsets.ISO_8859_1)
                }
                index++
                value -= source[position]
                position++
            }
        }
    }
}
