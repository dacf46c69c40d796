/*
 * Reads one boolean device parameter and also provides a reflective check against a Context.
 * getDeviceData decodes a key string from a static character table, looks that key up through the
 * injected value lookup, and turns the stored text into a BooleanValue success or a NULL_OR_BLANK
 * failure. The nested ContextInspector's static inspect uses reflection on a context to get an
 * array of entries. It parses each entry, compares two values read from it with two expected
 * objects, and reports through four array slots whether any entry matched. Strings come from
 * decodeStream and methodName in both companions and from decodeBlock in the nested one; these
 * fetch helper methods from MethodCache by id, advance a per-call cursor through a helper, and
 * write their output into out[0]. The outer companion's init loads streamChars before any decode
 * can run, and it also initializes the nested class.
 */
package atd.parameter

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState as BlockCursor
import atd.cipher.CipherState as StreamCursor
import atd.q.GlobalSettingsProvider as ApplicationValueLookup
import atd.q.SettingsReader as ValueLookup
import atd.reflect.MethodCache
import com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.lang.reflect.Method

/**
 * Device parameter whose value comes from one string stored under a decoded key in the lookup.
 * Only the lookup is kept as a property; the application argument matters to the public
 * constructor, which builds the lookup from it.
 */
class BooleanLookupParameter private constructor(
    application: Application,
    private val lookup: ValueLookup,
) : getSDKTransactionID() {

    /**
     * Default wiring: the lookup is an ApplicationValueLookup over the same application. The
     * private constructor remains the way to supply a different ValueLookup.
     */
    constructor(application: Application) : this(
        application,
        ApplicationValueLookup(application),
    )

    /**
     * Builds the result in three steps: decode the key, read its string from the lookup, and parse
     * that string as a boolean. Either kind of miss, no stored value or text that parseBooleanFlag
     * rejects, yields the same Failure with reason NULL_OR_BLANK. The key is decoded again on
     * every call rather than cached.
     */
    override fun getDeviceData(): DeviceParameterResult {
        val lookup = this.lookup
        val keyOut = arrayOfNulls<Any>(1)
        // The decoder fills keyOut[0] with a String of count characters read from the outer
        // streamChars table, starting at offset. normalizeMetaState(0) contributes 0 here, so the
        // key is 17 characters long. streamChars is already set because the companion init calls
        // loadTables before any instance exists.
        decodeStream(
            17 - KeyEvent.normalizeMetaState(0),
            (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
            TextUtils.getCapsMode("", 0, 0),
            keyOut,
        )
        // The cast never sees null, because decodeStream always stores a String in out[0]. A null
        // from getString skips straight to the failure result below.
        val value = lookup.getString((keyOut[0] as String).intern())
        if (value != null) {
            // resultSeed starts at 1 and nothing in the class assigns it, so branch is 54,
            // resultCounter becomes 54 and the even path runs. Both paths call parseBooleanFlag on
            // the same value.
            val branch = resultSeed + 53
            resultCounter = branch % 128
            val flag: Boolean?
            if (branch % 2 == 0) {
                flag = parseBooleanFlag(value)
            } else {
                flag = parseBooleanFlag(value)
                (null as Array<Any?>?)!!.size
            }
            // A null flag means the stored text was not accepted as a boolean, so control falls
            // through to the failure built below instead of returning.
            if (flag != null) {
                return DeviceParameterResult.Success.BooleanValue(flag)
            }
        }
        val result: DeviceParameterResult =
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        // Same counter update as above: 1 + 33 gives branch 34 and resultCounter 34, so the
        // odd-only block is skipped and the failure is returned.
        val branch = resultSeed + 33
        resultCounter = branch % 128
        if (branch % 2 != 0) {
            (null as Array<Any?>?)!!.size
        }
        return result
    }

    /**
     * Holds a reflective check against a Context and has no instance state. The outer companion's
     * init constructs one, and on the JVM that also runs this class's static initialization, which
     * sets its companion fields.
     */
    class ContextInspector private constructor() {

        /**
         * The marker byte is ignored; this constructor only delegates to the private no-arg one.
         */
        constructor(marker: Byte) : this()

        companion object {
            // Byte source that methodName subtracts from its running value when a name longer than
            // one character is requested.
            private val nameBytes: ByteArray = byteArrayOf()
            // Passed as methodName's base; the first character code there is 103 minus the base.
            private const val NAME_BASE: Int = 29
            // opaqueSeed and opaqueValue are static counters that the decoders rewrite as (the
            // other counter + a constant) % 128. The parity of that sum picks between equivalent
            // code paths, and every call shares the values.
            private var opaqueSeed: Int = 0
            private var opaqueValue: Int = 1
            // Encoded characters for decodeStream, which reads entry offset + position for each
            // output character. Callers must keep offset + count within its size.
            private var streamChars: CharArray = charArrayOf()
            // Key passed unchanged into the per-character mixing helper in decodeStream, together
            // with the position and the caller's key char.
            private var streamKey: Long = -4976436551734328290L
            // Optional encoded table for decodeBlock. When it is non-null, every call decodes the
            // whole table into a fresh local copy and leaves this field as is. When it is null,
            // System.arraycopy in decodeBlock throws a NullPointerException.
            private var blockChars: CharArray? = charArrayOf()

            /**
             * Reads entries from the context through reflection and compares them with two expected
             * values; the outcome is encoded into the returned int arrays.
             */
            @JvmStatic
            fun inspect(context: Context?, seed: Int, base: Int): Array<Any?> {
                // A null context skips every reflective step and goes directly to the default
                // result. That is the same result produced when any step throws or when no entry
                // matches.
                if (context != null) {
                    // Every reflective failure below lands in this outer catch and yields the
                    // default result, including the causes rethrown from the inner catches, so
                    // inspect does not propagate them.
                    try {
                        // The decoded text becomes the single String argument for constructing the
                        // first expected object.
                        val firstTextOut = arrayOfNulls<Any>(1)
                        decodeStream(
                            30 + Process.getElapsedCpuTime().compareTo(0L),
                            KeyEvent.keyCodeFromString("").toChar(),
                            ViewConfiguration.getWindowTouchSlop() shr 8,
                            firstTextOut,
                        )
                        val firstText = (firstTextOut[0] as String).intern()
                        // firstExpected is built by loading a class by its decoded name and
                        // calling its one-String constructor with firstText. It is later compared
                        // with equals, so that class's equals decides what counts as a match.
                        val firstExpected: Any = try {
                            val classOut = arrayOfNulls<Any>(1)
                            decodeStream(
                                38 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                (18422 - TextUtils.getOffsetBefore("", 0)).toChar(),
                                31 + TextUtils.getOffsetAfter("", 0),
                                classOut,
                            )
                            Class.forName((classOut[0] as String).intern())
                                .getDeclaredConstructor(String::class.java)
                                .newInstance(firstText)
                        } catch (e: Throwable) {
                            // Reflection wraps exceptions thrown inside the invoked code in
                            // InvocationTargetException. Rethrowing the cause exposes the original
                            // exception, and the exception itself is rethrown when it has no
                            // cause; every similar catch in this class does the same.
                            throw e.cause ?: e
                        }
                        val secondTextOut = arrayOfNulls<Any>(1)
                        decodeStream(
                            31 - KeyEvent.keyCodeFromString(""),
                            (3208 + TextUtils.getOffsetBefore("", 0)).toChar(),
                            69 + (ViewConfiguration.getLongPressTimeout() shr 16),
                            secondTextOut,
                        )
                        val secondText = (secondTextOut[0] as String).intern()
                        // secondExpected is built the same way from secondText and is compared
                        // only with secondActual.
                        val secondExpected: Any = try {
                            // complexToFraction on a zero complex value gives 0, so the sign term
                            // is 0 and the offset argument is 31.
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val classOut = arrayOfNulls<Any>(1)
                            decodeStream(
                                37 + ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                                (18422 + TextUtils.indexOf("", "", 0)).toChar(),
                                31 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                classOut,
                            )
                            Class.forName((classOut[0] as String).intern())
                                .getDeclaredConstructor(String::class.java)
                                .newInstance(secondText)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // service is the result of a no-argument method, found by decoded class
                        // and method names and invoked on the non-null context.
                        val service: Any? = try {
                            val classOut = arrayOfNulls<Any>(1)
                            decodeBlock(intArrayOf(), true, "", classOut)
                            val type = Class.forName((classOut[0] as String).intern())
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeBlock(intArrayOf(), true, null, nameOut)
                            type.getMethod((nameOut[0] as String).intern()).invoke(context)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // contextValue comes from another no-argument method on the context. It is
                        // later passed where the lookup method declares a String parameter, so a
                        // value of another type makes invoke throw, which leads to the default
                        // result.
                        val contextValue: Any? = try {
                            val classOut = arrayOfNulls<Any>(1)
                            decodeBlock(intArrayOf(), true, "", classOut)
                            val type = Class.forName((classOut[0] as String).intern())
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeStream(
                                14 + ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                                (1 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toChar(),
                                100 + Drawable.resolveOpacity(0, 0),
                                nameOut,
                            )
                            type.getMethod((nameOut[0] as String).intern()).invoke(context)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // info comes from a (String, int) method invoked on service. The arguments
                        // go into args in parameter order: contextValue first, then the literal
                        // 64.
                        val info: Any? = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = 64
                            args[0] = contextValue
                            val classOut = arrayOfNulls<Any>(1)
                            decodeStream(
                                16777249 + Color.rgb(0, 0, 0),
                                (28037 + ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).toChar(),
                                114 - Gravity.getAbsoluteGravity(0, 0),
                                classOut,
                            )
                            val type = Class.forName((classOut[0] as String).intern())
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeStream(
                                14 + (ViewConfiguration.getJumpTapTimeout() shr 16),
                                (17301 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toChar(),
                                147 - View.getDefaultSize(0, 0),
                                nameOut,
                            )
                            // getMethod only finds a public method with the decoded name and the
                            // exact (String, Int) signature. Int::class.java is the primitive int
                            // type, so a method taking Integer would not match.
                            type.getMethod((nameOut[0] as String).intern(), String::class.java, Int::class.java)
                                .invoke(service, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // A public field named by a decoded string is read from info with
                        // getField. Its value is cast to Array<*>, so a null or non-array value
                        // throws and the default result follows.
                        val infoClassOut = arrayOfNulls<Any>(1)
                        decodeBlock(intArrayOf(), false, "", infoClassOut)
                        val infoType = Class.forName((infoClassOut[0] as String).intern())
                        val fieldOut = arrayOfNulls<Any>(1)
                        decodeBlock(intArrayOf(), true, "", fieldOut)
                        val entries = infoType.getField((fieldOut[0] as String).intern()).get(info) as Array<*>
                        // Entries are checked in order, and the first one whose parsed values
                        // match returns at once. An empty array, or one where nothing matches,
                        // ends the loop and falls through to the default result.
                        for (entry in entries) {
                            val factoryNameOut = arrayOfNulls<Any>(1)
                            decodeBlock(intArrayOf(), true, "", factoryNameOut)
                            val factoryName = (factoryNameOut[0] as String).intern()
                            // factory comes from a static method taking one String, called with
                            // factoryName; invoke gets a null target because the method is static.
                            // It is looked up and called again for every entry.
                            val factory: Any? = try {
                                val classOut = arrayOfNulls<Any>(1)
                                decodeBlock(intArrayOf(), false, "", classOut)
                                val type = Class.forName((classOut[0] as String).intern())
                                val complex = TypedValue.complexToFloat(0)
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeStream(
                                    11 - (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1),
                                    Color.blue(0).toChar(),
                                    161 + Gravity.getAbsoluteGravity(0, 0),
                                    nameOut,
                                )
                                type.getMethod((nameOut[0] as String).intern(), String::class.java)
                                    .invoke(null, factoryName)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // encoded is the byte array returned by a no-argument method of the
                            // current entry; a null return fails the ByteArray cast.
                            val encoded: ByteArray = try {
                                val classOut = arrayOfNulls<Any>(1)
                                decodeStream(
                                    28 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                                    172 + Drawable.resolveOpacity(0, 0),
                                    classOut,
                                )
                                val type = Class.forName((classOut[0] as String).intern())
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeStream(
                                    11 - TextUtils.indexOf("", "", 0, 0),
                                    (1 + ExpandableListView.getPackedPositionChild(0L)).toChar(),
                                    199 - KeyEvent.getModifierMetaStateMask().toByte(),
                                    nameOut,
                                )
                                type.getMethod((nameOut[0] as String).intern()).invoke(entry) as ByteArray
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // The bytes are wrapped in an in-memory stream so the factory's
                            // InputStream-taking method can parse them. Closing a
                            // ByteArrayInputStream has no effect, so it is left open.
                            val stream = ByteArrayInputStream(encoded)
                            val parsed: Any? = try {
                                val classOut = arrayOfNulls<Any>(1)
                                decodeBlock(intArrayOf(), false, "", classOut)
                                val type = Class.forName((classOut[0] as String).intern())
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeStream(
                                    19 - Color.blue(0),
                                    (15546 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                                    211 + (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                    nameOut,
                                )
                                type.getMethod((nameOut[0] as String).intern(), InputStream::class.java)
                                    .invoke(factory, stream)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // firstActual and secondActual come from two no-argument getters on
                            // the parsed object. secondActual is read only when the first
                            // comparison fails.
                            val firstActual: Any? = try {
                                val classOut = arrayOfNulls<Any>(1)
                                decodeBlock(intArrayOf(), false, "", classOut)
                                val type = Class.forName((classOut[0] as String).intern())
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeBlock(intArrayOf(), false, "", nameOut)
                                type.getMethod((nameOut[0] as String).intern()).invoke(parsed)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // The comparison calls firstExpected.equals, so a null firstActual is
                            // simply unequal. An entry matches when either pair is equal; only
                            // when both differ does continue move to the next entry.
                            if (firstExpected != firstActual) {
                                val secondActual: Any? = try {
                                    val classOut = arrayOfNulls<Any>(1)
                                    decodeBlock(intArrayOf(), false, "", classOut)
                                    val type = Class.forName((classOut[0] as String).intern())
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeBlock(intArrayOf(), false, "", nameOut)
                                    type.getMethod((nameOut[0] as String).intern()).invoke(parsed)
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                if (secondExpected != secondActual) {
                                    continue
                                }
                            }
                            // This result layout is shared with the default below: slot 0 holds a
                            // derived int, slot 1 a flag word, slot 2 null, slot 3 the seed. On a
                            // match slot 1 is seed xor 1, so it differs from slot 3 in the lowest
                            // bit; for seed 6, slot 1 is 7 and slot 3 is 6.
                            val result = arrayOfNulls<Any>(4)
                            result[0] = IntArray(1)
                            result[1] = IntArray(1)
                            result[3] = IntArray(1)
                            (result[3] as IntArray)[0] = seed
                            (result[1] as IntArray)[0] = seed xor 1
                            result[2] = null
                            // first and second are fixed operands of the mixing sum below. All of
                            // its Int arithmetic wraps on overflow, so the large products are well
                            // defined and the sum depends only on base and seed.
                            val first = 673305986
                            val second = -145465841
                            val mixed = base + (46 * first + 46 * second +
                                -90 * (first or (second.inv() or seed.inv()).inv()) +
                                -45 * ((second.inv() or seed).inv() or (first or second).inv()) +
                                45 * (second.inv() or (first.inv() or seed).inv() or (seed.inv() or first).inv()) +
                                16)
                            // Three xor-shift steps scramble the sum: left 13, unsigned right 17,
                            // left 5. With mixed = 1, shifted is 8193, and folded stays 8193
                            // because the right shift drops every bit. The final value is 8193 xor
                            // 262176 = 270369.
                            val shifted = mixed xor (mixed shl 13)
                            val folded = shifted xor (shifted ushr 17)
                            (result[0] as IntArray)[0] = folded xor (folded shl 5)
                            return result
                        }
                    } catch (ignored: Throwable) {
                        // Any failure falls through to the default result below.
                    }
                }
                // Default result for a null context, any thrown failure, or no matching entry.
                // Slot 1 equals slot 3 (both hold the seed), which is what separates it from the
                // match result; slot 0 is mixed from other constants.
                val result = arrayOfNulls<Any>(4)
                result[0] = IntArray(1)
                result[1] = IntArray(1)
                result[3] = IntArray(1)
                (result[3] as IntArray)[0] = seed
                (result[1] as IntArray)[0] = seed
                result[2] = null
                val first = 134815772
                val second = 393024373
                // Same structure as the match case but with other coefficients; the trailing + 0
                // leaves the sum unchanged.
                val mixed = base + (236 * first + 471 * second +
                    -235 * (second or (first.inv() or seed.inv()).inv()) +
                    -470 * (second or (first.inv() or seed).inv()) +
                    235 * ((second.inv() or first).inv() or (first.inv() or second or seed).inv()) +
                    0)
                // The same three xor-shift steps as in the match case are applied before slot 0 is
                // stored.
                val shifted = mixed xor (mixed shl 13)
                val folded = shifted xor (shifted ushr 17)
                (result[0] as IntArray)[0] = folded xor (folded shl 5)
                return result
            }

            /** Decodes [count] characters of the stream table starting at [offset] into out[0]. */
            private fun decodeStream(count: Int, key: Char, offset: Int, out: Array<Any?>) {
                // The cursor's index is the loop position. It is only advanced by the helper
                // invoked at the end of each iteration, so both loops depend on that call to
                // finish.
                val cursor = StreamCursor()
                // values holds one Long per output character; a count of 0 gives an empty array
                // and an empty string.
                val values = LongArray(count)
                cursor.index = 0
                while (cursor.index < count) {
                    // step = opaqueSeed + 83 rewrites opaqueValue on each iteration. Its parity
                    // only picks which of two bodies runs, and both read the same table entry and
                    // call the same three helpers.
                    val step = opaqueSeed + 83
                    opaqueValue = step % 128
                    if (step % 2 == 0) {
                        val position = cursor.index
                        // streamChars must hold at least offset + count entries, or this index
                        // throws.
                        val encoded = streamChars[offset + position]
                        val transformed = try {
                            // Helpers are fetched from MethodCache by numeric id. Only when find
                            // returns null is load called with the remaining arguments, and its
                            // result is cast to Method.
                            var method: Any? = MethodCache.find(-1779843781)
                            if (method == null) {
                                method = MethodCache.load(
                                    1738 + (ViewConfiguration.getWindowTouchSlop() shr 8),
                                    (26431 + (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                                    26 - (ViewConfiguration.getEdgeSlop() shr 16),
                                    -655723923,
                                    false,
                                    methodName(0, NAME_BASE.toByte(), 0),
                                    arrayOf<Class<*>>(Int::class.java),
                                )
                            }
                            (method as Method).invoke(null, encoded.code) as Long
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // The mixing helper receives four arguments: the transformed value, the
                        // position, the static streamKey and the caller's key char code.
                        val mixed = try {
                            var method: Any? = MethodCache.find(-1237449490)
                            if (method == null) {
                                method = MethodCache.load(
                                    1012 - (Process.myPid() shr 22),
                                    (21742 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar(),
                                    37 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                    -79836232,
                                    false,
                                    methodName(0, 0x1c, 0),
                                    arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java),
                                )
                            }
                            (method as Method).invoke(null, transformed, position.toLong(), streamKey, key.code) as Long
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // The value is stored by position rather than appended, so values lines up
                        // with the index the cursor held before the advance below.
                        values[position] = mixed
                        // Helper 424522737 is passed the cursor twice. It is what moves
                        // cursor.index on, since nothing else in this loop changes it.
                        try {
                            var method: Any? = MethodCache.find(424522737)
                            if (method == null) {
                                method = MethodCache.load(
                                    2575 + Color.argb(0, 0, 0, 0),
                                    (1 + ExpandableListView.getPackedPositionChild(0L)).toChar(),
                                    44 - ExpandableListView.getPackedPositionGroup(0L),
                                    1414429863,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java),
                                )
                            }
                            (method as Method).invoke(null, cursor, cursor)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // continue skips the odd-parity body, so each position is handled once per
                        // iteration.
                        continue
                    }
                    // The odd-parity body does the same work as the even one; only the expressions
                    // fed to MethodCache.load differ.
                    val position = cursor.index
                    val encoded = streamChars[offset + position]
                    val transformed = try {
                        var method: Any? = MethodCache.find(-1779843781)
                        if (method == null) {
                            method = MethodCache.load(
                                1738 - Color.red(0),
                                (26431 + (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                                26 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                -655723923,
                                false,
                                methodName(0, NAME_BASE.toByte(), 0),
                                arrayOf<Class<*>>(Int::class.java),
                            )
                        }
                        (method as Method).invoke(null, encoded.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val mixed = try {
                        var method: Any? = MethodCache.find(-1237449490)
                        if (method == null) {
                            method = MethodCache.load(
                                1013 + TextUtils.indexOf("", '0', 0),
                                (21742 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                                37 - TextUtils.indexOf("", ""),
                                -79836232,
                                false,
                                methodName(0, 0x1c, 0),
                                arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java),
                            )
                        }
                        (method as Method).invoke(null, transformed, position.toLong(), streamKey, key.code) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    values[position] = mixed
                    try {
                        var method: Any? = MethodCache.find(424522737)
                        if (method == null) {
                            method = MethodCache.load(
                                2575 + TextUtils.indexOf("", "", 0),
                                (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                                44 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                1414429863,
                                false,
                                "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java),
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The second pass narrows each Long to a char. toInt keeps the low 32 bits and
                // toChar the low 16, so 65601L becomes code 65.
                val chars = CharArray(values.size)
                cursor.index = 0
                while (cursor.index < count) {
                    // step = opaqueSeed + 49 again chooses between two bodies that store the same
                    // character and advance the cursor through the same helper.
                    val step = opaqueSeed + 49
                    opaqueValue = step % 128
                    if (step % 2 == 0) {
                        chars[cursor.index] = values[cursor.index].toInt().toChar()
                        try {
                            var method: Any? = MethodCache.find(424522737)
                            if (method == null) {
                                method = MethodCache.load(
                                    2575 + (ViewConfiguration.getLongPressTimeout() shr 16),
                                    (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                                    44 - Color.alpha(0),
                                    1414429863,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java),
                                )
                            }
                            (method as Method).invoke(null, cursor, cursor)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val quotient = 78 / 0
                    } else {
                        chars[cursor.index] = values[cursor.index].toInt().toChar()
                        try {
                            var method: Any? = MethodCache.find(424522737)
                            if (method == null) {
                                method = MethodCache.load(
                                    2575 + (ViewConfiguration.getJumpTapTimeout() shr 16),
                                    (-1 - ImageFormat.getBitsPerPixel(0)).toChar(),
                                    45 - SystemClock.uptimeMillis().compareTo(0L),
                                    1414429863,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java),
                                )
                            }
                            (method as Method).invoke(null, cursor, cursor)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                // The result goes into out[0] rather than a return value; callers read and cast
                // that slot.
                out[0] = String(chars)
            }

            /**
             * Decodes a slice of the block table described by [layout] (start, length, shift, rotation),
             * optionally chained through [mask] and reversed, into out[0].
             */
            private fun decodeBlock(layout: IntArray, reverse: Boolean, mask: String?, out: Array<Any?>) {
                // A non-null mask is turned into bytes that decide, for each position, which of
                // two helpers combines a character with the previous result. A null mask skips
                // that chaining stage entirely.
                val maskBytes: ByteArray? = if (mask != null) {
                    val step = opaqueValue + 31
                    opaqueSeed = step % 128
                    (mask as java.lang.String).getBytes("")
                } else {
                    null
                }
                // This cursor serves as the position in the mask, reverse and shift loops.
                val cursor = BlockCursor()
                // layout must hold at least four values in this order. The slice [start, start +
                // length) must lie within the table, and rotation must not exceed length.
                val start = layout[0]
                val length = layout[1]
                val shift = layout[2]
                val rotation = layout[3]
                // table is a local reference, so decoding replaces it with a new array and never
                // writes blockChars back. Each call repeats the full-table decode.
                var table = blockChars
                if (table != null) {
                    val step = opaqueValue + 79
                    opaqueSeed = step % 128
                    val decodedTable = CharArray(table.size)
                    for (i in table.indices) {
                        val encoded = table[i]
                        decodedTable[i] = try {
                            // Helper -1121329178 maps one encoded char code to its decoded char.
                            var method: Any? = MethodCache.find(-1121329178)
                            if (method == null) {
                                method = MethodCache.load(
                                    2544 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                    (13252 + (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                                    31 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                    -265678672,
                                    false,
                                    methodName(0, 2, 0),
                                    arrayOf<Class<*>>(Int::class.java),
                                )
                            }
                            (method as Method).invoke(null, encoded.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    table = decodedTable
                }
                // The slice is copied out so the later stages can rewrite chars without touching
                // the decoded table.
                var chars = CharArray(length)
                System.arraycopy(table, start, chars, 0, length)
                // Chaining stage: each output char is computed from the current input char and the
                // previous output char, in position order.
                if (maskBytes != null) {
                    val step = opaqueSeed + 99
                    opaqueValue = step % 128
                    val masked = CharArray(length)
                    var previous: Char
                    if (step % 2 == 0) {
                        previous = '\u0001'
                        cursor.index = 1
                    } else {
                        previous = '\u0000'
                        cursor.index = 0
                    }
                    while (cursor.index < length) {
                        // maskBytes needs at least length entries. A byte equal to 1 selects
                        // helper 193834281 and any other byte selects helper 157573365; both
                        // receive (current, previous).
                        if (maskBytes[cursor.index].toInt() == 1) {
                            val branch = opaqueValue + 75
                            opaqueSeed = branch % 128
                            if (branch % 2 == 0) {
                                val current = chars[cursor.index]
                                masked[cursor.index] = try {
                                    var method: Any? = MethodCache.find(193834281)
                                    if (method == null) {
                                        method = MethodCache.load(
                                            2769 + ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                                            TextUtils.indexOf("", "", 0).toChar(),
                                            24 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                            1183736447,
                                            false,
                                            methodName(0, 3, 0),
                                            arrayOf<Class<*>>(Int::class.java, Int::class.java),
                                        )
                                    }
                                    (method as Method).invoke(null, current.code, previous.code) as Char
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                            } else {
                                val current = chars[cursor.index]
                                masked[cursor.index] = try {
                                    var method: Any? = MethodCache.find(193834281)
                                    if (method == null) {
                                        method = MethodCache.load(
                                            2770 - Drawable.resolveOpacity(0, 0),
                                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                                            24 + ExpandableListView.getPackedPositionGroup(0L),
                                            1183736447,
                                            false,
                                            methodName(0, 3, 0),
                                            arrayOf<Class<*>>(Int::class.java, Int::class.java),
                                        )
                                    }
                                    (method as Method).invoke(null, current.code, previous.code) as Char
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                (null as Array<Any?>?)!!.size
                            }
                        } else {
                            val current = chars[cursor.index]
                            masked[cursor.index] = try {
                                var method: Any? = MethodCache.find(157573365)
                                if (method == null) {
                                    method = MethodCache.load(
                                        5096 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                        (-1 - MotionEvent.axisFromString("")).toChar(),
                                        27 + View.getDefaultSize(0, 0),
                                        1147645859,
                                        false,
                                        "",
                                        arrayOf<Class<*>>(Int::class.java, Int::class.java),
                                    )
                                }
                                (method as Method).invoke(null, current.code, previous.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                        // previous becomes the output just written, so it feeds the next position.
                        previous = masked[cursor.index]
                        // Helper 1217531346 advances cursor.index here; without it this loop would
                        // not end.
                        try {
                            var method: Any? = MethodCache.find(1217531346)
                            if (method == null) {
                                method = MethodCache.load(
                                    2954 + MotionEvent.axisFromString(""),
                                    (Process.myTid() shr 22).toChar(),
                                    27 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    93438596,
                                    false,
                                    methodName(0, 0, 0),
                                    arrayOf<Class<*>>(Any::class.java, Any::class.java),
                                )
                            }
                            (method as Method).invoke(null, cursor, cursor)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // The chained output replaces chars before rotation.
                    chars = masked
                }
                // Left rotation: for length 5, 'abcde' with rotation 2 becomes 'cdeab', so the
                // first two chars move to the end.
                if (rotation > 0) {
                    val step = opaqueSeed + 5
                    opaqueValue = step % 128
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    System.arraycopy(copy, 0, chars, length - rotation, rotation)
                    System.arraycopy(copy, rotation, chars, 0, length - rotation)
                }
                // Reversal runs after rotation, so 'cdeab' would become 'baedc'.
                if (reverse) {
                    val step = opaqueSeed + 7
                    opaqueValue = step % 128
                    val reversed = CharArray(length)
                    cursor.index = 0
                    while (cursor.index < length) {
                        reversed[cursor.index] = chars[length - cursor.index - 1]
                        cursor.index++
                    }
                    chars = reversed
                }
                if (shift > 0) {
                    cursor.index = 0
                    while (cursor.index < length) {
                        chars[cursor.index] = (chars[cursor.index].code - layout[2]).toChar()
                        cursor.index++
                    }
                }
                out[0] = String(chars)
            }

            /** Builds a short name from [nameBytes]; each byte becomes one character. */
            private fun methodName(step: Int, base: Byte, size: Int): String {
                // The array size is 1 - 3 * size, and lastIndex becomes one less. With size 0, as
                // every caller here passes, the name is a single character.
                var lastIndex = 1 - 3 * size
                // The first character code is 103 - base; each later code would be the previous
                // one minus the next source byte.
                var value = 103 - base
                // sourceIndex is where deltas are read; it starts at 4 - 4 * step and is
                // incremented before each subtraction.
                var sourceIndex = 4 - 4 * step
                var position = 0
                val source = nameBytes
                val bytes = ByteArray(lastIndex)
                lastIndex--
                var previous = 0
                var delta = 0
                var emit: Boolean
                if (source == null) {
                    previous = value
                    delta = lastIndex
                    emit = false
                } else {
                    emit = true
                }
                // The loop alternates two phases. The first stores value and returns once position
                // reaches lastIndex, otherwise it loads the next delta; the second subtracts that
                // delta to form the next value.
                while (true) {
                    if (emit) {
                        bytes[position] = value.toByte()
                        if (position == lastIndex) {
                            // Each byte is read as unsigned through and 0xFF, so codes 128..255
                            // map to the same char codes instead of to negative values.
                            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                        }
                        position++
                        previous = value
                        delta = source[sourceIndex].toInt()
                        emit = false
                        continue
                    }
                    sourceIndex++
                    value = previous - delta
                    emit = true
                }
            }
        }
    }

    /**
     * Static state for the outer class: its own decoding table, key and counters, assigned in
     * declaration order and then by the init block.
     */
    companion object {
        /**
         * Byte source for this companion's methodName when a name longer than one character is
         * requested.
         */
        private val nameBytes: ByteArray = byteArrayOf()
        private const val NAME_BASE: Int = 14
        /**
         * lateinit, so decodeStream reading it before loadTables runs would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var streamChars: CharArray
        /**
         * Starts at 0 here and is replaced by loadTables from init. Property initializers and init
         * blocks run in textual order, so these declarations must stay above the init block or
         * they would overwrite the loaded key.
         */
        private var streamKey: Long = 0L
        /**
         * resultCounter and resultSeed drive getDeviceData's branch choice, initSeed and
         * initCounter do the same for init, and opaqueSeed and opaqueValue do it for decodeStream.
         */
        private var resultCounter: Int = 0
        private var resultSeed: Int = 1
        private var initSeed: Int = 0
        private var initCounter: Int = 1
        private var opaqueSeed: Int = 0
        private var opaqueValue: Int = 1

        /**
         * Runs once, when the class is initialized. The tables are loaded before anything can call
         * decodeStream, and constructing ContextInspector then initializes the nested class's
         * static state.
         */
        init {
            loadTables()
            // The results of these platform calls are discarded.
            CdmaCellLocation.convertQuartSecToDecDegrees(0)
            ViewConfiguration.getTapTimeout()
            TypedValue.complexToFraction(0, 0.0f, 0.0f)
            ContextInspector(0.toByte())
            // initSeed is 0 and never assigned, so branch is 101, initCounter becomes 101 and the
            // even-only block is skipped.
            val branch = initSeed + 101
            initCounter = branch % 128
            if (branch % 2 == 0) {
                (null as Any?)!!.hashCode()
            }
        }

        @JvmStatic
        internal fun loadTables() {
            streamChars = charArrayOf()
            streamKey = -4503405272309271143L
        }

        /** Decodes [count] characters of the stream table starting at [offset] into out[0]. */
        private fun decodeStream(count: Int, key: Char, offset: Int, out: Array<Any?>) {
            // Follows the same two-pass scheme as ContextInspector's decodeStream, but over this
            // companion's streamChars and streamKey and with no parity branching. Each position is
            // transformed, mixed with the position, streamKey and key, then narrowed to a char.
            val cursor = StreamCursor()
            val values = LongArray(count)
            cursor.index = 0
            while (cursor.index < count) {
                // This is a counter update only; its value does not affect what is decoded.
                val step = opaqueValue + 53
                opaqueSeed = step % 128
                val position = cursor.index
                // offset + count must stay within streamChars.
                val encoded = streamChars[offset + position]
                val transformed = try {
                    var method: Any? = MethodCache.find(-1779843781)
                    if (method == null) {
                        method = MethodCache.load(
                            1738 - (Process.myTid() shr 22),
                            (26430 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                            25 + SystemClock.currentThreadTimeMillis().compareTo(-1L),
                            -655723923,
                            false,
                            methodName(0, 0, 0),
                            arrayOf<Class<*>>(Int::class.java),
                        )
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixed = try {
                    var method: Any? = MethodCache.find(-1237449490)
                    if (method == null) {
                        // complexToFloat(0) is 0, so the sign term adds nothing to 21742.
                        val complex = TypedValue.complexToFloat(0)
                        method = MethodCache.load(
                            1012 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            (21742 + (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1)).toChar(),
                            37 + TextUtils.indexOf("", ""),
                            -79836232,
                            false,
                            methodName(0, 0, 1),
                            arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java),
                        )
                    }
                    (method as Method).invoke(null, transformed, position.toLong(), streamKey, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[position] = mixed
                // As in the nested decoder, this helper call is the only thing that advances
                // cursor.index.
                try {
                    var method: Any? = MethodCache.find(424522737)
                    if (method == null) {
                        val length = PointF.length(0.0f, 0.0f)
                        method = MethodCache.load(
                            2576 - SystemClock.uptimeMillis().compareTo(0L),
                            (1 + TextUtils.indexOf("", '0', 0, 0)).toChar(),
                            44 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                            1414429863,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // chars has one slot per decoded Long; only the low 16 bits of each survive toChar.
            val chars = CharArray(values.size)
            cursor.index = 0
            // The counter updates before and inside the loop leave the output unaffected.
            val step = opaqueSeed + 9
            opaqueValue = step % 128
            while (cursor.index < count) {
                val innerStep = opaqueSeed + 117
                opaqueValue = innerStep % 128
                chars[cursor.index] = values[cursor.index].toInt().toChar()
                try {
                    var method: Any? = MethodCache.find(424522737)
                    if (method == null) {
                        method = MethodCache.load(
                            2575 + (ViewConfiguration.getLongPressTimeout() shr 16),
                            (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                            44 + Gravity.getAbsoluteGravity(0, 0),
                            1414429863,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(chars)
        }

        /** Builds a short name from [nameBytes]; each byte becomes one character. */
        private fun methodName(step: Int, size: Short, start: Byte): String {
            // The first character code is start + 74. Size 0, as in both calls here, gives a
            // one-character name, so the source bytes are never read.
            var value = start + 74
            var position = 0
            val source = nameBytes
            // Deltas would be read from index 4 - 3 * step onward, since sourceIndex is
            // incremented before each read.
            var sourceIndex = 3 - 3 * step
            // The array length is 4 * size + 1, and lastIndex ends at 4 * size.
            var lastIndex = 4 * size
            lastIndex++
            val bytes = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (source == null) {
                previous = value
                delta = lastIndex
                emit = false
            } else {
                emit = true
            }
            // Unlike the nested version, sourceIndex advances in the store phase, just before the
            // next delta is fetched.
            while (true) {
                if (emit) {
                    bytes[position] = value.toByte()
                    sourceIndex++
                    if (position == lastIndex) {
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                    }
                    previous = value
                    position++
                    delta = source[sourceIndex].toInt()
                    emit = false
                    continue
                }
                value = previous - delta
                emit = true
            }
        }
    }
}
