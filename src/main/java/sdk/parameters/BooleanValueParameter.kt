/*
 * Reports one boolean device parameter: it decodes a settings key at run time, reads the string
 * stored under that key from a value source, and turns it into a success or failure result. Every
 * key, class and method name the code needs comes from char-level decoders in the two companion
 * objects, each seeded by values from methods fetched through MethodCache and combined with masked
 * seed bytes. The nested lookup walks an array reached through a chain of reflective calls,
 * compares values derived from each entry against two reference objects, and returns a four-slot
 * array that records whether a match was found. Step counters in both companion objects are
 * advanced mod 128 and shared between methods, so earlier calls decide which parity branches later
 * calls take.
 */
package sdk.parameters

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import atd.cipher.CipherState as CharCipherState
import atd.cipher.CipherState as ShiftCipherState
import atd.cipher.CipherState as TableCipherState
import atd.reflect.MethodCache
import atd.q.GlobalSettingsProvider as ApplicationValueSource
import atd.q.SettingsReader as ValueSource
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.lang.reflect.Method

/**
 * Keeps only the value source. The application goes to the primary constructor so the secondary
 * constructor can build that source from it, and the superclass is built with no arguments.
 */
class BooleanValueParameter private constructor(
    application: Application,
    private val valueSource: ValueSource
) : getSDKTransactionID() {

    /**
     * Public entry point: settings are read through an ApplicationValueSource that wraps the given
     * application.
     */
    constructor(application: Application) : this(application, ApplicationValueSource(application))

    /**
     * Returns a BooleanValue success only when three things hold: the SDK level is at or below the
     * threshold, the decoded key has a stored value, and parseBooleanFlag accepts that value. An
     * SDK level above the threshold yields UNSUPPORTED_OR_DEPRECATED, and every other miss yields
     * NULL_OR_BLANK.
     */
    override fun getDeviceData(): DeviceParameterResult {
        // The step is kept mod 128 in counterE, and its parity picks the SDK threshold. With
        // counterF still at its initial 1, the step is 94, which is even, so the threshold is 27
        // and counterE becomes 94.
        val step = counterF + 93
        counterE = step % 128
        // Above the chosen threshold, the parameter is reported as unavailable before any key is
        // decoded or read.
        val unsupported = if (step % 2 != 0) Build.VERSION.SDK_INT > 110 else Build.VERSION.SDK_INT > 27
        if (unsupported) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }
        val source = valueSource
        // This value is only used through compareTo, which yields -1, 0 or 1, so the first decode
        // argument stays between 17 and 19.
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val keyOut = arrayOfNulls<Any>(1)
        // Writes the decoded key into keyOut[0]. The arguments are, in order, the xor key, the
        // first char, the addend, the table offset and the length base, each a constant adjusted
        // by framework calls on constant inputs.
        decode(
            (18 - packedPosition.compareTo(0L)).toByte(),
            339616739 + TextUtils.indexOf("", ""),
            KeyEvent.keyCodeFromString("").toShort(),
            -1564267316 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
            -17 - TextUtils.lastIndexOf("", '0', 0, 0),
            keyOut
        )
        // The key is interned before the lookup. A missing entry comes back as null and goes
        // straight to the NULL_OR_BLANK failure.
        val value = source.getString((keyOut[0] as String).intern())
        if (value != null) {
            // Updates counterF from counterE, which feeds the parity test further down.
            val parseStep = counterE + 121
            counterF = parseStep % 128
            // A value that parseBooleanFlag cannot read gives null and ends in the same
            // NULL_OR_BLANK failure as a missing value.
            val parsed = parseBooleanFlag(value)
            if (parsed != null) {
                val result = DeviceParameterResult.Success.BooleanValue(parsed)
                // When this step is odd, the null dereference below throws a NullPointerException
                // out of getDeviceData instead of returning the result; nothing here catches it.
                val resultStep = counterF + 59
                counterE = resultStep % 128
                if (resultStep % 2 != 0) {
                    (null as Any?)!!.hashCode()
                }
                return result
            }
        }
        // The one failure result for both a missing value and an unreadable one.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * Holds only companion state. Instances carry nothing, but creating one forces the companion's
     * initializer to run.
     */
    class ChallengeResultLookup private constructor() {

        /**
         * The marker byte is ignored; this overload only delegates to the no-argument constructor.
         */
        constructor(marker: Byte) : this()

        companion object {
            // Seed bytes for invokeLookup, read at indices 0 through 13. Bytes 0 to 2 feed the
            // cached seed calls, and the rest are masked into the long, int and char masks.
            private lateinit var lookupBytes: ByteArray
            // Seed bytes for invokeLookupWithFlag, read at indices 0 through 3.
            private lateinit var lookupBytesB: ByteArray
            // Both decoders in this object read and write counterC and counterD, each often
            // setting one from the other, so interleaved calls shift each other's parity branches.
            private var counterC = 0
            private var counterD = 0
            // Supplies the deltas that decryptString adds byte by byte. Its size also feeds the
            // name seed for one cached method.
            private var keyBytesC: ByteArray? = null
            // Only the low four bits are used: 50 and 0xf is 2, so that method's name comes from
            // decryptString(2, 0, 0).
            private var keyLengthB = 0

            // Runs when the nested class is first used. Key data is set before the counters, and
            // the seed arrays are set last.
            init {
                initKeys()
                counterC = 0
                counterD = 1
                lookupBytes = byteArrayOf()
                lookupBytesB = byteArrayOf()
            }

            /**
             * Compares the entries of a reflectively loaded array against two expected values and
             * returns four slots: a mixed int, [state] or its flipped low bit, null and [state].
             */
            @JvmStatic
            fun lookup(context: Context?, state: Int, offset: Int): Array<Any?> {
                // Without a context nothing is reflected, and the default result is built, in
                // which slot 1 holds state unchanged.
                if (context != null) {
                    // Any throwable from the reflective chain, including rethrown causes, ends in
                    // the empty catch and falls through to the default result.
                    try {
                        val firstNameOut = arrayOfNulls<Any>(1)
                        // Produces the string passed to the constructor of the first reference
                        // object.
                        invokeLookup(
                            1595875539 - (ViewConfiguration.getWindowTouchSlop() shr 8), "",
                            (32572 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                            "", "", firstNameOut
                        )
                        val firstName = (firstNameOut[0] as String).intern()
                        // First reference object: an instance of a class named by a decoded
                        // string, created through its one-String constructor with firstName.
                        val expectedFirst = try {
                            val classOut = arrayOfNulls<Any>(1)
                            invokeLookupWithFlag(
                                false, 124 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), "",
                                17 - ExpandableListView.getPackedPositionType(0L), 38 + View.resolveSize(0, 0),
                                classOut
                            )
                            Class.forName((classOut[0] as String).intern())
                                .getDeclaredConstructor(String::class.java)
                                .newInstance(firstName)
                        } catch (e: Throwable) {
                            // Reflection wraps thrown exceptions, so the cause is rethrown to
                            // surface the original error; the outer catch then absorbs it.
                            throw e.cause ?: e
                        }
                        val secondNameOut = arrayOfNulls<Any>(1)
                        invokeLookup(
                            -193641068 + View.combineMeasuredStates(0, 0), "",
                            (7069 + TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f)).toChar(),
                            "", "", secondNameOut
                        )
                        val secondName = (secondNameOut[0] as String).intern()
                        // Second reference object, built the same way from a second decoded name.
                        // It is compared only when the first one does not match an entry.
                        val expectedSecond = try {
                            val classOut = arrayOfNulls<Any>(1)
                            invokeLookupWithFlag(
                                false, 124 + TextUtils.getTrimmedLength(""), "",
                                18 - SystemClock.elapsedRealtime().compareTo(0L),
                                37 - KeyEvent.getModifierMetaStateMask().toByte(), classOut
                            )
                            Class.forName((classOut[0] as String).intern())
                                .getDeclaredConstructor(String::class.java)
                                .newInstance(secondName)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Calls a no-argument method on the context, with both its name and its
                        // declaring class decoded. The result is the receiver of the two-argument
                        // call further down.
                        val manager: Any? = try {
                            val classOut = arrayOfNulls<Any>(1)
                            invokeLookupWithFlag(
                                true, 134 + (ViewConfiguration.getKeyRepeatDelay() shr 16), "",
                                4 + TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f),
                                24 - AudioTrack.getMaxVolume().compareTo(0.0f), classOut
                            )
                            val type = Class.forName((classOut[0] as String).intern())
                            val methodOut = arrayOfNulls<Any>(1)
                            invokeLookup(
                                1655896973 + TextUtils.lastIndexOf("", '0', 0, 0), "",
                                (64370 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                                "", "", methodOut
                            )
                            type.getMethod((methodOut[0] as String).intern()).invoke(context)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Another no-argument method invoked on the context; its result becomes
                        // the String argument of the next call.
                        val ownName: Any? = try {
                            val classOut = arrayOfNulls<Any>(1)
                            invokeLookupWithFlag(
                                true, 134 - TypedValue.complexToFloat(0).compareTo(0.0f), "",
                                4 + TextUtils.indexOf("", ""),
                                23 - PointF.length(0.0f, 0.0f).compareTo(0.0f), classOut
                            )
                            val type = Class.forName((classOut[0] as String).intern())
                            val methodOut = arrayOfNulls<Any>(1)
                            invokeLookupWithFlag(
                                false, 132 - PointF.length(0.0f, 0.0f).compareTo(0.0f), "",
                                15 + MotionEvent.axisFromString(""),
                                14 - ExpandableListView.getPackedPositionGroup(0L), methodOut
                            )
                            type.getMethod((methodOut[0] as String).intern()).invoke(context)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Invokes a method taking a String and an int on manager, passing ownName
                        // and 64. The returned object holds the array field read below.
                        val info: Any? = try {
                            val args = arrayOf<Any?>(ownName, 64)
                            val classOut = arrayOfNulls<Any>(1)
                            invokeLookupWithFlag(
                                false, 131 - View.getDefaultSize(0, 0), "",
                                29 + (ViewConfiguration.getFadingEdgeLength() shr 16),
                                33 - TextUtils.getOffsetAfter("", 0), classOut
                            )
                            val type = Class.forName((classOut[0] as String).intern())
                            val methodOut = arrayOfNulls<Any>(1)
                            invokeLookup(
                                TypedValue.complexToFloat(0).compareTo(0.0f), "",
                                (9921 + (Process.myPid() shr 22)).toChar(), "", "", methodOut
                            )
                            type.getMethod(
                                (methodOut[0] as String).intern(),
                                String::class.java,
                                Int::class.javaPrimitiveType!!
                            ).invoke(manager, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val infoClassOut = arrayOfNulls<Any>(1)
                        invokeLookup(
                            ViewConfiguration.getScrollBarSize() shr 8, "",
                            (1456 - PointF.length(0.0f, 0.0f).compareTo(0.0f)).toChar(), "", "", infoClassOut
                        )
                        // The class whose public field, named by a decoded string, is read from
                        // info.
                        val infoClass = Class.forName((infoClassOut[0] as String).intern())
                        // Zero quarter-seconds converts to 0.0 degrees, so both compareTo results
                        // are 0 and serve as the adjust and head-mask arguments of the next
                        // decode.
                        val latitude = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val longitude = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val fieldOut = arrayOfNulls<Any>(1)
                        invokeLookup(
                            latitude.compareTo(0.0), "", longitude.compareTo(0.0).toChar(), "", "", fieldOut
                        )
                        // The field value must be an array. A null field or any other type fails
                        // the cast and ends in the outer catch.
                        val entries = infoClass.getField((fieldOut[0] as String).intern()).get(info) as Array<Any?>
                        val count = entries.size
                        var entryIndex = 0
                        // Returns on the first matching entry. When no entry matches, the loop
                        // ends and the default result is built below.
                        while (entryIndex < count) {
                            val entry = entries[entryIndex]
                            val typeNameOut = arrayOfNulls<Any>(1)
                            // Decoded again on every pass. The result names the type passed to the
                            // static factory method below.
                            invokeLookupWithFlag(
                                false, 16777307 + Color.rgb(0, 0, 0), "",
                                4 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                5 - (ViewConfiguration.getTapTimeout() shr 16), typeNameOut
                            )
                            val typeName = (typeNameOut[0] as String).intern()
                            // Invokes a static method that takes a String, with a null receiver
                            // and typeName as the argument. The returned object turns entry bytes
                            // into the object compared below.
                            val factory: Any? = try {
                                val classOut = arrayOfNulls<Any>(1)
                                invokeLookupWithFlag(
                                    true, 133 + (ViewConfiguration.getTapTimeout() shr 16), "",
                                    32 - Process.getElapsedCpuTime().compareTo(0L),
                                    37 - View.MeasureSpec.makeMeasureSpec(0, 0), classOut
                                )
                                val type = Class.forName((classOut[0] as String).intern())
                                val methodOut = arrayOfNulls<Any>(1)
                                invokeLookup(
                                    1854181363 + ViewConfiguration.getZoomControlsTimeout().compareTo(0L), "",
                                    (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(), "", "", methodOut
                                )
                                type.getMethod((methodOut[0] as String).intern(), String::class.java)
                                    .invoke(null, typeName)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Reads the entry's contents through a no-argument method whose result
                            // must be a ByteArray; any other result makes the cast throw into the
                            // outer catch.
                            val bytes = try {
                                val classOut = arrayOfNulls<Any>(1)
                                invokeLookup(
                                    View.MeasureSpec.getSize(0), "",
                                    (31254 + (Process.myTid() shr 22)).toChar(), "", "", classOut
                                )
                                val type = Class.forName((classOut[0] as String).intern())
                                val methodOut = arrayOfNulls<Any>(1)
                                invokeLookup(
                                    -704768457 + Color.rgb(0, 0, 0), "",
                                    (ViewConfiguration.getLongPressTimeout() shr 16).toChar(), "", "", methodOut
                                )
                                type.getMethod((methodOut[0] as String).intern()).invoke(entry) as ByteArray
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val stream = ByteArrayInputStream(bytes)
                            // The factory reads the stream through a method taking an InputStream.
                            // A failure on one entry ends the whole search through the outer
                            // catch, not just that entry.
                            val generated: Any? = try {
                                val classOut = arrayOfNulls<Any>(1)
                                invokeLookupWithFlag(
                                    true, 134 + TextUtils.indexOf("", '0'), "",
                                    31 - Color.alpha(0),
                                    38 - Process.getElapsedCpuTime().compareTo(0L), classOut
                                )
                                val type = Class.forName((classOut[0] as String).intern())
                                val methodOut = arrayOfNulls<Any>(1)
                                invokeLookup(
                                    -111242202 - TextUtils.indexOf("", ""), "",
                                    (26808 + (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                                    "", "", methodOut
                                )
                                type.getMethod((methodOut[0] as String).intern(), InputStream::class.java)
                                    .invoke(factory, stream)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // The value of a no-argument method on the generated object, compared
                            // against expectedFirst.
                            val firstValue: Any? = try {
                                val classOut = arrayOfNulls<Any>(1)
                                invokeLookupWithFlag(
                                    true, 128 + (ViewConfiguration.getDoubleTapTimeout() shr 16), "",
                                    15 + (ViewConfiguration.getPressedStateDuration() shr 16),
                                    34 - View.resolveSize(0, 0), classOut
                                )
                                val type = Class.forName((classOut[0] as String).intern())
                                val methodOut = arrayOfNulls<Any>(1)
                                invokeLookup(
                                    -2051137684 + (ViewConfiguration.getScrollDefaultDelay() shr 16), "",
                                    (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(), "", "", methodOut
                                )
                                type.getMethod((methodOut[0] as String).intern()).invoke(generated)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Kotlin's != calls equals on expectedFirst, so matching depends on
                            // that class's equals. On a match, the second check is skipped and the
                            // match result is built.
                            if (expectedFirst != firstValue) {
                                val secondValue: Any? = try {
                                    val classOut = arrayOfNulls<Any>(1)
                                    invokeLookupWithFlag(
                                        true, 128 - (ViewConfiguration.getLongPressTimeout() shr 16), "",
                                        14 + ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                                        35 + Process.getGidForName(""), classOut
                                    )
                                    val type = Class.forName((classOut[0] as String).intern())
                                    val methodOut = arrayOfNulls<Any>(1)
                                    invokeLookup(
                                        -2051137685 - TextUtils.lastIndexOf("", '0', 0, 0), "",
                                        (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(), "", "", methodOut
                                    )
                                    type.getMethod((methodOut[0] as String).intern()).invoke(generated)
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                // Neither reference object matched this entry, so the search moves
                                // on to the next one.
                                if (expectedSecond != secondValue) {
                                    entryIndex++
                                    continue
                                }
                            }
                            // Match result: slot 0 holds the mixed int, slot 1 holds state with
                            // its low bit flipped, slot 2 is null and slot 3 holds state. With
                            // state 6, slot 1 is 7 and slot 3 is 6.
                            val result = arrayOfNulls<Any>(4)
                            result[0] = IntArray(1)
                            result[1] = IntArray(1)
                            result[3] = IntArray(1)
                            (result[3] as IntArray)[0] = state
                            (result[1] as IntArray)[0] = state xor 1
                            result[2] = null
                            val first = 405079463
                            val second = 122760682
                            val increment = 16
                            // The bitwise terms reduce to a plain sum. With a = first and b =
                            // second, the two 1504 terms together give 1504*(a and b), and
                            // -751(a+b) + 752(a xor b) + 1504(a and b) equals a + b, so state
                            // cancels out. Here mixed is offset + 405079463 + 122760682 + 16,
                            // which is offset + 527840161, wrapping on overflow.
                            val mixed = offset + (-751 * first + -751 * second +
                                1504 * ((first.inv() or second.inv()).inv() or (first.inv() or state).inv()) +
                                -1504 * (first.inv() or second or state).inv() +
                                752 * ((first.inv() or second).inv() or (second.inv() or first).inv()) + increment)
                            // Three xor-shift steps (left 13, unsigned right 17, left 5) are
                            // applied, and slot 0 receives the shifted value rather than mixed
                            // itself.
                            val shifted = mixed xor (mixed shl 13)
                            val shiftedAgain = shifted xor (shifted ushr 17)
                            (result[0] as IntArray)[0] = shiftedAgain xor (shiftedAgain shl 5)
                            return result
                        }
                    } catch (e: Throwable) {
                        // Any failure falls back to the default result below.
                    }
                }
                // Default result, used for a null context, an empty or non-matching array, and any
                // failure. Unlike the match result, slot 1 keeps state as given.
                val result = arrayOfNulls<Any>(4)
                result[0] = IntArray(1)
                result[1] = IntArray(1)
                result[3] = IntArray(1)
                (result[3] as IntArray)[0] = state
                (result[1] as IntArray)[0] = state
                result[2] = null
                val first = 1012417438
                val second = -484577293
                val increment = 0
                // By the same reduction as in the match case, mixed is offset + 1012417438 -
                // 484577293 = offset + 527840145, exactly 16 less than on a match.
                val mixed = offset + (-751 * first + -751 * second +
                    1504 * ((first.inv() or second.inv()).inv() or (first.inv() or state).inv()) +
                    -1504 * (first.inv() or second or state).inv() +
                    752 * ((first.inv() or second).inv() or (second.inv() or first).inv()) + increment)
                val shifted = mixed xor (mixed shl 13)
                val shiftedAgain = shifted xor (shifted ushr 17)
                (result[0] as IntArray)[0] = shiftedAgain xor (shiftedAgain shl 5)
                return result
            }

            /** Decodes [data] with a running four-slot state seeded from [keyChars] and [stateChars]. */
            private fun invokeLookup(
                adjust: Int,
                stateChars: String?,
                headMask: Char,
                data: String?,
                keyChars: String?,
                out: Array<Any?>
            ) {
                // Seed bytes are xored with this mask and then cut to a byte, so only its lowest
                // eight bits affect the result.
                val mask = -0x7bdbc76076eac092L
                // counterD takes counterC + 63 mod 128. On an even step, the division below ends
                // the call before anything is decoded.
                val entry = counterC + 63
                counterD = entry % 128
                if (entry % 2 == 0) {
                    // Throws ArithmeticException.
                    78 / 0
                }
                // keyChars, data and stateChars must all be non-null. A null leaves its array
                // null, and the !! further down throws.
                var keys: CharArray? = null
                if (keyChars != null) {
                    val step = counterC + 55
                    counterD = step % 128
                    keys = keyChars.toCharArray()
                }
                var dataChars: CharArray? = null
                if (data != null) {
                    val step = counterC + 109
                    counterD = step % 128
                    dataChars = data.toCharArray()
                    val next = counterD + 87
                    counterC = next % 128
                }
                var states: CharArray? = null
                // The parity test on this step can also throw before decoding, like the one at
                // entry.
                if (stateChars != null) {
                    val step = counterC + 9
                    counterD = step % 128
                    states = stateChars.toCharArray()
                    if (step % 2 == 0) {
                        // Throws ArithmeticException.
                        41 / 0
                    }
                }
                // Carries the running index and the current char; it is the argument the cached
                // slot method reads on every pass.
                val receiver = CharCipherState()
                val firstSeed = lookupBytes[0]
                // Three cached methods are chained, each taking the previous result and the next
                // seed byte; the third result forms the low part of longMask. Each method is
                // looked up by id first and loaded only on a miss, with its name built by
                // decryptString.
                val firstValue = try {
                    val args = arrayOf<Any?>(firstSeed.toInt())
                    var method = MethodCache.find(-1738494112)
                    if (method == null) {
                        val nameSeed: Byte = 0
                        method = MethodCache.load(
                            3225 - View.MeasureSpec.getMode(0),
                            (24973 - Color.red(0)).toChar(),
                            26 + View.resolveSizeAndState(0, 0, 0),
                            -714907594, false,
                            decryptString(9, nameSeed.toShort(), nameSeed.toShort()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val secondSeed = lookupBytes[1]
                val secondValue = try {
                    val args = arrayOf<Any?>(firstValue, secondSeed.toInt())
                    var method = MethodCache.find(-1020899132)
                    if (method == null) {
                        val nameSeed: Byte = 0
                        method = MethodCache.load(
                            1825 - Color.blue(0),
                            TextUtils.getTrimmedLength("").toChar(),
                            27 - KeyEvent.normalizeMetaState(0),
                            -1910136942, false,
                            decryptString(6, nameSeed.toShort(), nameSeed.toShort()),
                            arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val thirdSeed = lookupBytes[2]
                val thirdValue = try {
                    val args = arrayOf<Any?>(secondValue, thirdSeed.toInt())
                    var method = MethodCache.find(-1963792699)
                    if (method == null) {
                        val nameSeed: Byte = 0
                        method = MethodCache.load(
                            2515 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            (29873 - (Process.myPid() shr 22)).toChar(),
                            30 + ImageFormat.getBitsPerPixel(0),
                            -940496493, false,
                            decryptString(7, nameSeed.toShort(), nameSeed.toShort()),
                            arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Places masked bytes 3 through 7 at bits 24 to 63 above thirdValue, least
                // significant first. Only the low 16 bits end up in the decoded chars.
                val longMask = thirdValue or
                    (((lookupBytes[3].toLong() xor mask).toInt().toByte().toLong() and 0xffL) shl 24) or
                    (((lookupBytes[4].toLong() xor mask).toInt().toByte().toLong() and 0xffL) shl 32) or
                    (((lookupBytes[5].toLong() xor mask).toInt().toByte().toLong() and 0xffL) shl 40) or
                    (((lookupBytes[6].toLong() xor mask).toInt().toByte().toLong() and 0xffL) shl 48) or
                    (((lookupBytes[7].toLong() xor mask).toInt().toByte().toLong() and 0xffL) shl 56)
                // A little-endian int from bytes 8 to 11: masked bytes 0x01, 0x02, 0x03 and 0x04
                // give 0x04030201.
                val intMask = ((lookupBytes[8].toLong() xor mask).toInt().toByte().toInt() and 0xff) or
                    (((lookupBytes[9].toLong() xor mask).toInt().toByte().toInt() and 0xff) shl 8) or
                    (((lookupBytes[10].toLong() xor mask).toInt().toByte().toInt() and 0xff) shl 16) or
                    (((lookupBytes[11].toLong() xor mask).toInt().toByte().toInt() and 0xff) shl 24)
                val charMask = (((lookupBytes[12].toLong() xor mask).toInt().toByte().toInt() and 0xff) or
                    (((lookupBytes[13].toLong() xor mask).toInt().toByte().toInt() and 0xff) shl 8)).toChar()
                // The key and state copies are rewritten during decoding. Even for empty data,
                // keys needs at least one char and states at least three; any non-empty data needs
                // four of each, or indexing throws.
                val keyCopy = CharArray(keys!!.size)
                val stateCopy = CharArray(states!!.size)
                System.arraycopy(keys, 0, keyCopy, 0, keyCopy.size)
                System.arraycopy(states, 0, stateCopy, 0, stateCopy.size)
                // The head mask changes only the first key char. adjust is cut to 16 bits before
                // it is added to the third state char.
                keyCopy[0] = (keyCopy[0].code xor headMask.code).toChar()
                stateCopy[2] = (stateCopy[2].code + adjust.toChar().code).toChar()
                val length = dataChars!!.size
                val decoded = CharArray(length)
                receiver.index = 0
                while (receiver.index < length) {
                    // The slot index comes from a cached method that reads receiver, so which
                    // state char is used on each pass is decided outside this loop.
                    val slot = try {
                        val args = arrayOf<Any?>(receiver)
                        var method = MethodCache.find(-1457980234)
                        if (method == null) {
                            val nameHigh: Byte = 1
                            val nameLow = (nameHigh - 1).toByte()
                            method = MethodCache.load(
                                2699 - AudioTrack.getMinVolume().compareTo(0.0f),
                                (16948 + SystemClock.elapsedRealtimeNanos().compareTo(0L)).toChar(),
                                22 + TextUtils.getCapsMode("", 0, 0),
                                -467979296, false,
                                decryptString(nameHigh.toInt(), nameLow.toShort(), nameLow.toShort()),
                                arrayOf<Class<*>>(Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The slot before the current one, taken cyclically: index 0 gives 3, and
                    // index 5 gives 0.
                    val previousSlot = (receiver.index + 3) % 4
                    // Multiply-with-carry step: the new char is (key * 32718 + state) mod 65535.
                    // With key 3 and state 5, the sum 98159 gives char 32624 and carry 1.
                    receiver.current = ((keyCopy[receiver.index % 4].code * 32718 + stateCopy[slot].code) % 65535).toChar()
                    // The carry uses the previous slot's key char rather than the one just used.
                    // It is written before that key char is replaced.
                    stateCopy[previousSlot] = ((keyCopy[previousSlot].code * 32718 + stateCopy[slot].code) / 65535).toChar()
                    // The new char replaces the previous slot's key and is read back as the
                    // current key three passes later.
                    keyCopy[previousSlot] = receiver.current
                    // The data char is xored with the new key char and the three masks, then cut
                    // to 16 bits, so only the low 16 bits of longMask and intMask matter.
                    decoded[receiver.index] = ((dataChars[receiver.index].code xor keyCopy[previousSlot].code).toLong() xor
                        longMask xor intMask.toLong() xor charMask.code.toLong()).toInt().toChar()
                    receiver.index++
                }
                out[0] = String(decoded)
            }

            /** Shifts, rotates and optionally reverses the chars of [source]. */
            private fun invokeLookupWithFlag(
                reverse: Boolean,
                base: Int,
                source: String?,
                rotation: Int,
                length: Int,
                out: Array<Any?>
            ) {
                // As in invokeLookup, only the low byte of this mask reaches the result.
                val mask = 0x3686c8da0a5dce7bL
                // counterC takes counterD + 29 mod 128. An odd step throws a NullPointerException
                // before decoding starts.
                val entry = counterD + 29
                counterC = entry % 128
                if (entry % 2 != 0) {
                    (null as Array<Any?>?)!!.size
                }
                // A null source works only when length is zero; otherwise the !! in the loop
                // throws.
                val sourceChars = source?.toCharArray()
                val state = ShiftCipherState()
                val firstSeed = lookupBytesB[0]
                // Three cached Int methods are chained with seed bytes 0 to 2, in the same pattern
                // as invokeLookup. The third result is the low part of subtrahend.
                val firstValue = try {
                    val args = arrayOf<Any?>(firstSeed.toInt())
                    var method = MethodCache.find(-1406475046)
                    if (method == null) {
                        val nameHigh: Byte = 3
                        val nameLow = (nameHigh - 3).toByte()
                        method = MethodCache.load(
                            671 - Process.getGidForName(""),
                            TextUtils.indexOf("", "", 0, 0).toChar(),
                            35 + KeyEvent.getModifierMetaStateMask().toByte(),
                            -517395572, false,
                            decryptString(nameHigh.toInt(), nameLow.toShort(), nameLow.toShort()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val secondSeed = lookupBytesB[1]
                val secondValue = try {
                    val args = arrayOf<Any?>(firstValue, secondSeed.toInt())
                    var method = MethodCache.find(-535034446)
                    if (method == null) {
                        val nameSeed: Byte = 0
                        method = MethodCache.load(
                            1172 + ExpandableListView.getPackedPositionGroup(0L),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                            37 - View.MeasureSpec.getSize(0),
                            -1390425372, false,
                            decryptString(nameSeed.toInt(), nameSeed.toShort(), nameSeed.toShort()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val thirdSeed = lookupBytesB[2]
                val thirdValue = try {
                    val args = arrayOf<Any?>(secondValue, thirdSeed.toInt())
                    var method = MethodCache.find(539340879)
                    if (method == null) {
                        // keyLengthB is 50 after init, so nameHigh is 2 and nameLow is 0.
                        val nameHigh = (keyLengthB and 0xf).toByte()
                        val nameLow = (nameHigh - 2).toByte()
                        method = MethodCache.load(
                            -16776204 - Color.rgb(0, 0, 0),
                            (21741 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                            37 + KeyEvent.keyCodeFromString(""),
                            1831239449, false,
                            decryptString(nameHigh.toInt(), nameLow.toShort(), nameLow.toShort()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Masked seed byte 3 fills bits 24 to 31 above thirdValue.
                val subtrahend = thirdValue or
                    (((lookupBytesB[3].toLong() xor mask).toInt().toByte().toInt() and 0xff) shl 24)
                // source must have at least length chars. Each output char is base + source char -
                // subtrahend, cut to 16 bits.
                var chars = CharArray(length)
                state.index = 0
                // Nothing in the loop body advances state.index except the cached method that
                // receives state twice, so the loop ends only when that call moves the index
                // forward.
                while (state.index < length) {
                    val step = counterC + 85
                    counterD = step % 128
                    state.current = sourceChars!![state.index]
                    chars[state.index] = (base + state.current.code).toChar()
                    chars[state.index] = (chars[state.index].code - subtrahend).toChar()
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = MethodCache.find(344357050)
                        if (method == null) {
                            // The name seed comes from the size of keyBytesC, with four less for
                            // the low part.
                            val nameHigh = keyBytesC!!.size.toByte()
                            val nameLow = (nameHigh - 4).toByte()
                            method = MethodCache.load(
                                3251 + View.resolveSizeAndState(0, 0, 0),
                                View.getDefaultSize(0, 0).toChar(),
                                19 - ((Process.getThreadPriority(0) + 20) shr 6),
                                1501935596, false,
                                decryptString(nameHigh.toInt(), nameLow.toShort(), nameLow.toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Rotates left by rotation, which must not exceed length: "abcde" with rotation 2
                // becomes "cdeab". A rotation of zero or less leaves the chars in place.
                if (rotation > 0) {
                    val step = counterC + 99
                    counterD = step % 128
                    state.rotation = rotation
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    System.arraycopy(copy, 0, chars, length - state.rotation, state.rotation)
                    System.arraycopy(copy, state.rotation, chars, 0, length - state.rotation)
                }
                // counterC does not change inside this loop, so every pass computes the same step
                // and takes the same branch.
                if (reverse) {
                    val reversed = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        val step = counterC + 63
                        counterD = step % 128
                        if (step % 2 == 0) {
                            reversed[state.index] = chars[(length / state.index) ushr 1]
                            state.index = state.index ushr 1
                        } else {
                            // Mirrors the chars: "cdeab" becomes "baedc".
                            reversed[state.index] = chars[length - state.index - 1]
                            state.index++
                        }
                    }
                    chars = reversed
                    val done = counterD + 51
                    counterC = done % 128
                }
                // out[0] gets the final chars, and counterC is advanced once more from counterD.
                out[0] = String(chars)
                val done = counterD + 7
                counterC = done % 128
            }

            // Gives keyBytesC a non-null value, so decryptString always starts in its emit phase
            // rather than in the null branch.
            private fun initKeys() {
                keyBytesC = byteArrayOf()
                keyLengthB = 50
            }

            /** Builds a string whose bytes follow running sums over [keyBytesC]. */
            private fun decryptString(first: Int, size: Short, start: Short): String {
                // position starts at 4 * start + 4, the first byte is 111 - first, and the output
                // holds 3 * size + 1 bytes.
                val bytes = keyBytesC
                var index = 0
                var position = 4 * start
                position += 4
                var value = 111 - first
                var length = 3 * size
                length++
                val result = ByteArray(length)
                var previous = 0
                var delta = 0
                var emit: Boolean
                // The null branch seeds the running sum with position and length and begins with
                // an add rather than an emit.
                if (bytes == null) {
                    previous = position
                    delta = length
                    emit = false
                } else {
                    emit = true
                }
                // Alternates two phases. The emit phase writes value as a byte and loads
                // bytes[position] as the delta; the add phase sums that delta onto the last
                // emitted value and moves position on. With size 0, one byte is written and bytes
                // is never read; with size 1, four bytes use deltas from p, p+1 and p+2, where p =
                // 4 * start + 4.
                while (true) {
                    if (emit) {
                        // value is cut to its low eight bits, so sums past 127 wrap into negative
                        // bytes before conversion.
                        result[index] = value.toByte()
                        if (++index == length) {
                            // Each byte maps to the char with the same low eight bits.
                            return String(result, Charsets.ISO_8859_1)
                        }
                        previous = value
                        delta = bytes!![position].toInt()
                        emit = false
                        continue
                    }
                    value = previous + delta
                    position++
                    emit = true
                }
            }
        }
    }

    companion object {
        /**
         * Seed bytes read by decode at indices 0 through 11. Bytes 0 to 2 feed the cached seed
         * calls, and bytes 3 to 11 build tableIndex, lengthOffset and charOffset.
         */
        private lateinit var cipherLookupBytes: ByteArray
        /**
         * When non-null, decode reads lengths and per-char bytes from this table; otherwise it
         * falls back to shortTable.
         */
        private var cipherTableBytes: ByteArray? = null
        private var shortTable: ShortArray? = null
        /**
         * counterE and counterF pair up for getDeviceData, counterA and counterB for decode, and
         * counterG and counterH only for the initializer.
         */
        private var counterE = 0
        private var counterF = 0
        private var counterG = 0
        private var counterH = 0
        private var counterA = 0
        private var counterB = 0
        /**
         * keyBytes supplies the deltas for buildKeyName; keyLength is set by initKeys.
         */
        private var keyBytes: ByteArray? = null
        private var keyLength = 0

        /**
         * initKeys runs first, then the counters are set, then initTables runs. The framework
         * calls that follow have their results discarded, and building a ChallengeResultLookup
         * forces the nested class's initializer to run here.
         */
        init {
            initKeys()
            counterA = 0
            counterB = 1
            counterG = 0
            counterH = 1
            counterE = 0
            counterF = 1
            initTables()
            ExpandableListView.getPackedPositionType(0L)
            AudioTrack.getMinVolume()
            TypedValue.complexToFloat(0)
            TextUtils.indexOf("", '0', 0)
            View.MeasureSpec.getMode(0)
            ChallengeResultLookup(0.toByte())
            // counterH is 1 at this point, so step is 10, which is even. counterG becomes 10, and
            // the null dereference below does not run on a normal first init.
            val step = counterH + 9
            counterG = step % 128
            if (step % 2 != 0) {
                (null as Array<Any?>?)!!.size
            }
        }

        /**
         * Sets both cipher arrays to non-null values, so decode takes the byte-table branches
         * rather than the shortTable ones.
         */
        private fun initTables() {
            cipherLookupBytes = byteArrayOf()
            cipherTableBytes = byteArrayOf()
        }

        /** Decodes a string char by char, each one derived from the previous and a table entry. */
        private fun decode(
            xorKey: Byte,
            firstChar: Int,
            addend: Short,
            tableOffset: Int,
            lengthBase: Int,
            out: Array<Any?>
        ) {
            // Only the low eight bits of this mask survive the byte truncations below.
            val mask = 0x66a1e8092bacca36L
            val state = TableCipherState()
            val builder = StringBuilder()
            val firstSeed = cipherLookupBytes[0]
            // Three cached Int methods are chained with seed bytes 0 to 2, as in the nested
            // decoders. The third result is the low part of tableIndex.
            val firstValue = try {
                val args = arrayOf<Any?>(firstSeed.toInt())
                var method = MethodCache.find(-789222422)
                if (method == null) {
                    val nameSeed: Byte = 0
                    method = MethodCache.load(
                        3003 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        (-1 - MotionEvent.axisFromString("")).toChar(),
                        30 + (ViewConfiguration.getPressedStateDuration() shr 16),
                        -1644780356, false,
                        buildKeyName(nameSeed.toInt(), nameSeed.toInt(), (nameSeed - 1).toByte().toInt()),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val secondSeed = cipherLookupBytes[1]
            val secondValue = try {
                val args = arrayOf<Any?>(firstValue, secondSeed.toInt())
                var method = MethodCache.find(1721471413)
                if (method == null) {
                    method = MethodCache.load(
                        247 + ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                        (37380 + (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                        31 + (ViewConfiguration.getTouchSlop() shr 8),
                        731406051, false, "",
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val thirdSeed = cipherLookupBytes[2]
            val thirdValue = try {
                val args = arrayOf<Any?>(secondValue, thirdSeed.toInt())
                var method = MethodCache.find(-2077284351)
                if (method == null) {
                    method = MethodCache.load(
                        5096 - Color.alpha(0),
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                        27 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        -919804073, false, "",
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val tableIndex = thirdValue or
                (((cipherLookupBytes[3].toLong() xor mask).toInt().toByte().toInt() and 0xff) shl 24)
            // lengthOffset and charOffset are little-endian ints built from masked bytes 4 to 7
            // and 8 to 11.
            val lengthOffset = ((cipherLookupBytes[4].toLong() xor mask).toInt().toByte().toInt() and 0xff) or
                (((cipherLookupBytes[5].toLong() xor mask).toInt().toByte().toInt() and 0xff) shl 8) or
                (((cipherLookupBytes[6].toLong() xor mask).toInt().toByte().toInt() and 0xff) shl 16) or
                (((cipherLookupBytes[7].toLong() xor mask).toInt().toByte().toInt() and 0xff) shl 24)
            val charOffset = ((cipherLookupBytes[8].toLong() xor mask).toInt().toByte().toInt() and 0xff) or
                (((cipherLookupBytes[9].toLong() xor mask).toInt().toByte().toInt() and 0xff) shl 8) or
                (((cipherLookupBytes[10].toLong() xor mask).toInt().toByte().toInt() and 0xff) shl 16) or
                (((cipherLookupBytes[11].toLong() xor mask).toInt().toByte().toInt() and 0xff) shl 24)
            // A sum of -1 marks a length stored in the table; any other value is used directly as
            // the length.
            var length = lengthBase + lengthOffset
            val lengthFromTable = length == -1
            if (lengthFromTable) {
                var table = cipherTableBytes
                // The branch is chosen only by whether cipherTableBytes is null; the length itself
                // is read from cipherTableBytes again below.
                if (table != null) {
                    val step = counterB + 25
                    counterA = step % 128
                    val size = table.size
                    val decodedTable = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        decodedTable[index] = (table[index].toLong() xor mask).toInt().toByte()
                        index++
                    }
                    table = decodedTable
                }
                if (table != null) {
                    // The stored byte plus lengthOffset is cut to a byte, so a length read from
                    // the table ranges from -128 to 127.
                    length = ((cipherTableBytes!![tableOffset + tableIndex].toLong() xor mask).toInt().toByte() +
                        lengthOffset).toByte().toInt()
                } else {
                    length = ((shortTable!![tableOffset + tableIndex].toLong() xor mask).toInt().toShort() +
                        lengthOffset).toShort().toInt()
                    val step = counterA + 77
                    counterB = step % 128
                }
            }
            // A length of zero or less skips decoding, and out[0] receives an empty string.
            if (length > 0) {
                val step = counterA + 23
                counterB = step % 128
                // Table bytes are read backwards from here, one for each char after the first.
                // With tableOffset 10, tableIndex 0, length 4 and a direct length, reading starts
                // at 12 and uses 12, 11 and 10.
                state.position = tableOffset + length - 2 + tableIndex + (if (lengthFromTable) 1 else 0)
                val key = xorKey
                // The first char needs no table byte: it is firstChar + charOffset, cut to 16
                // bits.
                state.current = (firstChar + charOffset).toChar()
                builder.append(state.current)
                state.previous = state.current
                var table = cipherTableBytes
                if (table != null) {
                    val size = table.size
                    val decodedTable = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        val decodeStep = counterB + 21
                        counterA = decodeStep % 128
                        if (decodeStep % 2 != 0) {
                            decodedTable[index] = (table[index].toLong() % 7395447189204159030L).toInt().toByte()
                            index %= 1
                            continue
                        }
                        decodedTable[index] = (table[index].toLong() xor mask).toInt().toByte()
                        index++
                    }
                    table = decodedTable
                }
                // Chooses, for all the remaining chars, between the cached step method and the
                // inline shortTable formula.
                val useTable = table != null
                // The count starts at 1 because the first char is already appended, so length - 1
                // more chars follow.
                state.count = 1
                while (state.count < length) {
                    if (useTable) {
                        // The cached method receives state twice, plus the table byte, addend and
                        // key. The char appended afterwards is whatever that call leaves in
                        // state.current.
                        val tableByte = (cipherTableBytes!![state.position--].toLong() xor mask).toInt().toByte()
                        try {
                            val args = arrayOf<Any?>(state, state, tableByte.toInt(), addend.toInt(), key.toInt())
                            var method = MethodCache.find(-785044240)
                            if (method == null) {
                                method = MethodCache.load(
                                    204 - TextUtils.getTrimmedLength(""),
                                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                                    44 + (Process.myPid() shr 22),
                                    -1674124378, false, "",
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType!!,
                                        Int::class.javaPrimitiveType!!,
                                        Int::class.javaPrimitiveType!!
                                    )
                                )
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val tableShort = (shortTable!![state.position--].toLong() xor mask).toInt().toShort()
                        // Each char is the previous one plus (table short + addend, cut to 16
                        // bits) xor key. Previous 65, short 3, addend 2 and key 1 give 65 + (5 xor
                        // 1) = 69.
                        state.current = (state.previous.code +
                            ((tableShort + addend).toShort().toInt() xor key.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            out[0] = builder.toString()
        }

        /**
         * Gives keyBytes a non-null value, so buildKeyName starts in its emit phase.
         */
        private fun initKeys() {
            keyBytes = byteArrayOf()
            keyLength = 169
        }

        /** Builds a string whose bytes follow running sums over [keyBytes]. */
        private fun buildKeyName(first: Int, size: Int, start: Int): String {
            // The output holds 4 * size + 1 bytes, and length then becomes the last index. The
            // first byte is 4 * first + 121, and position starts at start + 4.
            var length = 4 * size
            length++
            var value = 4 * first
            value += 121
            val bytes = keyBytes
            var position = start
            position += 4
            var index = 0
            val result = ByteArray(length)
            length--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // The null branch seeds the running sum with value and the last index and begins with
            // an add.
            if (bytes == null) {
                previous = value
                delta = length
                emit = false
            } else {
                emit = true
            }
            // Unlike decryptString, position moves forward before each emit, and the loop returns
            // once the last index is written. With size 0, that happens on the first byte and
            // bytes is never read.
            while (true) {
                if (emit) {
                    position++
                    result[index] = value.toByte()
                    if (index == length) {
                        // Each byte maps to the char with the same low eight bits.
                        return String(result, Charsets.ISO_8859_1)
                    }
                    previous = value
                    index++
                    delta = bytes!![position].toInt()
                    emit = false
                    continue
                }
                value = previous + delta
                emit = true
            }
        }
    }
}
