/*
 * Reports the device's raw time-zone offset in minutes as a ValueSource. The companion adds
 * checkEntries, which builds class, method and field names through two string decoders. It
 * resolves those names with Class.forName, getMethod and getField, walks an array read from a
 * field of a reflectively obtained object, and returns a four-slot holder that differs between a
 * match and the default path. decryptAppString and decryptTransactionString take their helper
 * Methods from MethodCache, loading one on a cache miss with a name from decodeEncodedString. The
 * two decoders share the rotationCounter and rotationIndex counters, each call writing one of them
 * modulo 128.
 */
package atd.device

import android.content.Context
import android.graphics.Color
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
import atd.cipher.PairDecoder
import atd.cipher.StreamDecoder
import atd.loader.MethodCache
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.lang.reflect.Method
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Has no instance state; getValue reads the platform default time zone afresh on each call, so a
 * changed default shows up on the next call.
 */
class TimeZoneOffsetSource : ValueSource {

    /**
     * rawOffset is milliseconds east of UTC without daylight saving, and TimeUnit.convert
     * truncates toward zero; for example UTC+5:30 gives 19,800,000 ms, which becomes 330, and
     * UTC-3 gives -10,800,000 ms, which becomes -180.
     */
    override fun getValue(): Long {
        // Only parameterIndex changes here, first to (refNumber + 43) % 128 and below to
        // (refNumber + 75) % 128; neither value feeds the returned offset.
        val first = refNumber + 43
        parameterIndex = first % 128
        val convert = TimeUnit.MINUTES.convert(
            TimeZone.getDefault().rawOffset.toLong(),
            TimeUnit.MILLISECONDS
        )
        val second = refNumber + 75
        parameterIndex = second % 128
        if (second % 2 == 0) {
            48 / 0
        }
        return convert
    }

    companion object {
        /**
         * decryptAppString chains bytes 0 to 2 through three cached helper methods and XORs bytes
         * 3 to 7 into the upper bytes of the stream key.
         */
        private val appKey = byteArrayOf()
        /**
         * decryptTransactionString maps each char through a cached helper to build its
         * substitution alphabet, so the length of this array is the alphabet size.
         */
        private val transactionKey = charArrayOf()
        /**
         * decryptTransactionString maps this char through the same helper as the alphabet entries;
         * the result is the grid width used for row and column arithmetic.
         */
        private val deviceKey = '\u7934'
        /**
         * refNumber and parameterIndex are touched only by getValue; refNumber is read there and
         * parameterIndex is written.
         */
        private var refNumber = 0
        private var parameterIndex = 1
        /**
         * decryptAppString reads rotationIndex and writes rotationCounter, while
         * decryptTransactionString reads rotationCounter and writes rotationIndex, so the two
         * decoders step each other's counter modulo 128.
         */
        private var rotationCounter = 0
        private var rotationIndex = 1
        /**
         * This is the step table decodeEncodedString reads when asked for more than one output
         * byte.
         */
        private val encodedBytes = byteArrayOf()
        /**
         * Every use masks this with 0x2a: 156 is binary 10011100 and 42 is 00101010, so the seed
         * passed to decodeEncodedString is 8.
         */
        private const val maskSeed = 156

        // Compares every entry of a reflectively read array against two expected values;
        // the returned holder encodes whether one of them matched.
        @JvmStatic
        fun checkEntries(host: Context?, key: Int, message: Int): Array<Any?> {
            // A null host skips all reflection and goes straight to the default holder, where slot
            // 1 equals key.
            if (host != null) {
                try {
                    val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
                    val firstArgName = arrayOfNulls<Any>(1)
                    // Each name comes from one of the two decoders through a one-element out
                    // array; the small Int or Byte arguments are computed from platform calls and
                    // go to StreamDecoder.prepare or to the pair decoder as its shift and length.
                    decryptAppString(
                        "",
                        if (groupPosition < 0L) -1 else if (groupPosition == 0L) 0 else 1,
                        firstArgName
                    )
                    // The decoder stores a String in slot 0, and the cast fails with
                    // ClassCastException if it does not; any such failure lands in the catch
                    // below.
                    val firstArg = (firstArgName[0] as String).intern()
                    val zeroLength = PointF.length(0.0f, 0.0f)
                    val firstClassName = arrayOfNulls<Any>(1)
                    decryptAppString(
                        "",
                        if (zeroLength > 0.0f) 1 else if (zeroLength == 0.0f) 0 else -1,
                        firstClassName
                    )
                    // The decoded class must have a public or accessible single-String
                    // constructor; its instance becomes the first value each entry is compared
                    // against.
                    val expected = Class.forName((firstClassName[0] as String).intern())
                        .getDeclaredConstructor(String::class.java).newInstance(firstArg)

                    val secondArgName = arrayOfNulls<Any>(1)
                    decryptTransactionString(
                        "",
                        (62 + TextUtils.indexOf("", "", 0)).toByte(),
                        31 + View.MeasureSpec.getSize(0),
                        secondArgName
                    )
                    val secondArg = (secondArgName[0] as String).intern()
                    val secondClassName = arrayOfNulls<Any>(1)
                    decryptAppString("", 48 - AndroidCharacter.getMirror('0').code, secondClassName)
                    // A second object, built the same way from a different class and argument, is
                    // the fallback comparison value for entries whose first read does not match.
                    val alternative = Class.forName((secondClassName[0] as String).intern())
                        .getDeclaredConstructor(String::class.java).newInstance(secondArg)

                    val maxVolume = AudioTrack.getMaxVolume()
                    val managerClassName = arrayOfNulls<Any>(1)
                    decryptAppString(
                        "",
                        -1 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                        managerClassName
                    )
                    val managerClass = Class.forName((managerClassName[0] as String).intern())
                    val maxVolume1 = AudioTrack.getMaxVolume()
                    val managerMethodName = arrayOfNulls<Any>(1)
                    decryptTransactionString(
                        "",
                        (54 - (if (maxVolume1 > 0.0f) 1 else if (maxVolume1 == 0.0f) 0 else -1)).toByte(),
                        17 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        managerMethodName
                    )
                    // A no-argument method of the decoded class is called on host, and its result
                    // is the receiver for the (String, int) call further down.
                    val manager = managerClass.getMethod((managerMethodName[0] as String).intern()).invoke(host)

                    val nameClassName = arrayOfNulls<Any>(1)
                    decryptAppString("", ViewConfiguration.getWindowTouchSlop() shr 8, nameClassName)
                    val nameClass = Class.forName((nameClassName[0] as String).intern())
                    val nameMethodName = arrayOfNulls<Any>(1)
                    decryptTransactionString(
                        "",
                        (98 - KeyEvent.normalizeMetaState(0)).toByte(),
                        15 + KeyEvent.getModifierMetaStateMask().toByte(),
                        nameMethodName
                    )
                    // A second no-argument call on host supplies the String argument for that
                    // (String, int) call.
                    val name = nameClass.getMethod((nameMethodName[0] as String).intern()).invoke(host)

                    val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val infoClassName = arrayOfNulls<Any>(1)
                    decryptAppString(
                        "",
                        1 + (if (childPosition < 0L) -1 else if (childPosition == 0L) 0 else 1),
                        infoClassName
                    )
                    val infoClass = Class.forName((infoClassName[0] as String).intern())
                    val infoMethodName = arrayOfNulls<Any>(1)
                    decryptTransactionString(
                        "",
                        (90 + TextUtils.getOffsetAfter("", 0)).toByte(),
                        14 - TextUtils.getCapsMode("", 0, 0),
                        infoMethodName
                    )
                    // The lookup must find a method with the exact parameter types String and
                    // primitive int; it is invoked on manager with name and the flag value 64.
                    val info = infoClass.getMethod(
                        (infoMethodName[0] as String).intern(),
                        String::class.java,
                        Int::class.javaPrimitiveType
                    ).invoke(manager, name, 64)

                    val holderClassName = arrayOfNulls<Any>(1)
                    decryptAppString("", ViewConfiguration.getEdgeSlop() shr 16, holderClassName)
                    val holderClass = Class.forName((holderClassName[0] as String).intern())
                    val fieldName = arrayOfNulls<Any>(1)
                    decryptAppString("", Gravity.getAbsoluteGravity(0, 0), fieldName)
                    // The field is read as a public field of info and cast to Array<*>; a
                    // non-array value throws and ends in the default holder.
                    val entries = holderClass.getField((fieldName[0] as String).intern()).get(info) as Array<*>

                    // An empty array skips the loop entirely and also yields the default holder;
                    // the first matching entry returns at once, so later entries are never read.
                    for (entry in entries) {
                        val factoryArgName = arrayOfNulls<Any>(1)
                        decryptAppString("", View.getDefaultSize(0, 0), factoryArgName)
                        val factoryArg = (factoryArgName[0] as String).intern()
                        val factoryClassName = arrayOfNulls<Any>(1)
                        decryptAppString("", View.combineMeasuredStates(0, 0), factoryClassName)
                        val factoryClass = Class.forName((factoryClassName[0] as String).intern())
                        val factoryMethodName = arrayOfNulls<Any>(1)
                        decryptAppString("", ViewConfiguration.getFadingEdgeLength() shr 16, factoryMethodName)
                        // invoke(null) means the decoded method must be static; the factory is
                        // rebuilt on every pass of the loop rather than once before it.
                        val factory = factoryClass.getMethod(
                            (factoryMethodName[0] as String).intern(),
                            String::class.java
                        ).invoke(null, factoryArg)

                        val entryClassName = arrayOfNulls<Any>(1)
                        decryptTransactionString(
                            "",
                            (16 - (ViewConfiguration.getTouchSlop() shr 8)).toByte(),
                            28 + ExpandableListView.getPackedPositionGroup(0L),
                            entryClassName
                        )
                        val entryClass = Class.forName((entryClassName[0] as String).intern())
                        val bytesMethodName = arrayOfNulls<Any>(1)
                        decryptAppString("", View.resolveSize(0, 0), bytesMethodName)
                        // The entry's no-argument method must return a ByteArray, or the cast
                        // throws into the catch.
                        val bytes = entryClass.getMethod((bytesMethodName[0] as String).intern())
                            .invoke(entry) as ByteArray

                        // The entry bytes reach the factory only through this stream; the
                        // factory's method that takes an InputStream is what turns them into the
                        // created object.
                        val stream = ByteArrayInputStream(bytes)
                        val createClassName = arrayOfNulls<Any>(1)
                        decryptAppString("", android.os.Process.myTid() shr 22, createClassName)
                        val createClass = Class.forName((createClassName[0] as String).intern())
                        val createMethodName = arrayOfNulls<Any>(1)
                        decryptTransactionString(
                            "",
                            (65 - TextUtils.indexOf("", "")).toByte(),
                            19 + TextUtils.getOffsetAfter("", 0),
                            createMethodName
                        )
                        // created is the object both reads below are taken from; if this call
                        // throws, the whole check falls back to the default holder instead of
                        // trying the next entry.
                        val created = createClass.getMethod(
                            (createMethodName[0] as String).intern(),
                            InputStream::class.java
                        ).invoke(factory, stream)

                        val firstReadClassName = arrayOfNulls<Any>(1)
                        decryptAppString("", TextUtils.indexOf("", ""), firstReadClassName)
                        val firstReadClass = Class.forName((firstReadClassName[0] as String).intern())
                        val firstReadMethodName = arrayOfNulls<Any>(1)
                        decryptTransactionString(
                            "",
                            (58 + KeyEvent.keyCodeFromString("")).toByte(),
                            22 - TextUtils.lastIndexOf("", '0', 0),
                            firstReadMethodName
                        )
                        val firstRead = firstReadClass.getMethod((firstReadMethodName[0] as String).intern())
                            .invoke(created)

                        // Kotlin != on these Any values calls equals, so an entry matches when its
                        // first read equals expected, or, failing that, when its second read
                        // equals alternative.
                        if (expected != firstRead) {
                            val complexValue = TypedValue.complexToFloat(0)
                            val secondReadClassName = arrayOfNulls<Any>(1)
                            decryptAppString(
                                "",
                                if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1,
                                secondReadClassName
                            )
                            val secondReadClass = Class.forName((secondReadClassName[0] as String).intern())
                            val secondReadMethodName = arrayOfNulls<Any>(1)
                            decryptTransactionString(
                                "",
                                (58 + (ViewConfiguration.getScrollBarSize() shr 8)).toByte(),
                                23 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                secondReadMethodName
                            )
                            val secondRead = secondReadClass.getMethod((secondReadMethodName[0] as String).intern())
                                .invoke(created)
                            // Only when both comparisons fail does the loop move on to the next
                            // entry.
                            if (alternative != secondRead) {
                                continue
                            }
                        }

                        // Holder layout: slot 0 is a hashed Int, slot 1 is key XOR 1, slot 2 is
                        // null and slot 3 is key. With key 6 a match gives slot 1 = 7 and slot 3 =
                        // 6, while the default path gives 6 in both, so callers can tell the paths
                        // apart by that low bit.
                        val matched = arrayOfNulls<Any>(4)
                        matched[0] = IntArray(1)
                        matched[1] = IntArray(1)
                        matched[3] = IntArray(1)
                        (matched[3] as IntArray)[0] = key
                        (matched[1] as IntArray)[0] = key xor 1
                        matched[2] = null
                        // The expression mixes message, these two constants and the low 32 bits of
                        // totalMemory with wrapping Int arithmetic; overflow simply wraps and
                        // never throws.
                        val first = 1024548743
                        val second = -496708598
                        val memory = Runtime.getRuntime().totalMemory().toInt()
                        val mixed = message + (193 * first + 193 * second +
                                -192 * (memory.inv() or (first.inv() or second).inv()) +
                                -384 * ((first.inv() or second.inv()).inv() or (second.inv() or memory.inv()).inv()) +
                                192 * ((first.inv() or second.inv() or memory).inv() or
                                        (second.inv() or memory.inv() or first).inv() or
                                        (first or second or memory).inv()) + 16)
                        // The value goes through a 32-bit xorshift with shifts 13, 17 and 5; ushr
                        // keeps the sign bit from spreading. For mixed = 1: 1 xor 8192 = 8193,
                        // then 8193 ushr 17 is 0 so it stays 8193, then 8193 xor 262176 = 270369.
                        val shifted = mixed xor (mixed shl 13)
                        val shifted2 = shifted xor (shifted ushr 17)
                        (matched[0] as IntArray)[0] = shifted2 xor (shifted2 shl 5)
                        // Returns on the first match, which also ends the surrounding try.
                        return matched
                    }
                } catch (e: Throwable) {
                    // Any failure falls through to the default result below.
                }
            }
            // Reached when host is null, when any step above throws, or when no entry matches;
            // slot 1 equals slot 3 here.
            val result = arrayOfNulls<Any>(4)
            result[0] = IntArray(1)
            result[1] = IntArray(1)
            result[3] = IntArray(1)
            (result[3] as IntArray)[0] = key
            (result[1] as IntArray)[0] = key
            result[2] = null
            val first = 307849521
            val second = 219990624
            val third = key
            // The constants differ from the match path and key itself feeds the mix as third, so
            // the same message gives a different slot 0 on the default path.
            val mixed = message + (-711 * first + 713 * second +
                    -712 * ((second.inv() or first).inv() or (third.inv() or first).inv()) +
                    -712 * ((second.inv() or third.inv() or first).inv() or (first or second or third).inv()) +
                    712 * (second.inv() or (third.inv() or first).inv()))
            // This is the same xorshift with 13, 17 and 5 as on the match path, applied to the
            // default mix.
            val shifted = mixed xor (mixed shl 13)
            val shifted2 = shifted xor (shifted ushr 17)
            (result[0] as IntArray)[0] = shifted2 xor (shifted2 shl 5)
            return result
        }

        @JvmStatic
        private fun decryptAppString(atdT: String, fontSize: Int, drawingTime: Array<Any?>) {
            // Writes (rotationIndex + 61) % 128 into rotationCounter, which
            // decryptTransactionString reads next.
            val counter = rotationIndex + 61
            rotationCounter = counter % 128
            if (counter % 2 != 0) {
                throw NullPointerException()
            }
            // These chars are handed to StreamDecoder.prepare together with fontSize and the
            // stream key built from appKey.
            val chars = atdT.toCharArray()
            val handler = StreamDecoder()
            // The first three key bytes are chained: each helper call takes the previous Long
            // result and the next key byte, and thirdValue becomes the low part of the stream key.
            val firstKey = appKey[0]
            val firstValue = try {
                // Each helper is first looked up by its Int id; only on a null result is it loaded
                // with an id, a char tag, a size, a second id, a name from decodeEncodedString and
                // its exact parameter types.
                var method = MethodCache.lookup(-863455255)
                if (method == null) {
                    val id = 3202 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                    val tag = (15027 + Color.blue(0)).toChar()
                    val size = 23 + (android.os.Process.myPid() shr 22)
                    val zero: Byte = 0
                    method = MethodCache.load(
                        id, tag, size, -2121566017, false,
                        decodeEncodedString(56, zero, zero.toInt()),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, firstKey.toInt()) as Long
            } catch (e: Throwable) {
                // Reflection wraps a helper's exception in InvocationTargetException, so the cause
                // is rethrown to let callers see the underlying exception; an exception without a
                // cause is rethrown as is.
                throw e.cause ?: e
            }
            val secondKey = appKey[1]
            val secondValue = try {
                var method = MethodCache.lookup(-132235052)
                if (method == null) {
                    val id = 3251 + KeyEvent.keyCodeFromString("")
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val tag = (-1 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar()
                    val size = 19 - Color.alpha(0)
                    val zero: Byte = 0
                    method = MethodCache.load(
                        id, tag, size, -1256353918, false,
                        decodeEncodedString(54, zero, zero.toInt()),
                        arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, firstValue, secondKey.toInt()) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val thirdKey = appKey[2]
            val thirdValue = try {
                var method = MethodCache.lookup(1894388641)
                if (method == null) {
                    val id = 671 - TextUtils.indexOf("", '0', 0)
                    val tag = TextUtils.indexOf("", "").toChar()
                    val size = 34 - TextUtils.indexOf("", "", 0, 0)
                    val zero: Byte = 0
                    method = MethodCache.load(
                        id, tag, size, 1038736631, false,
                        decodeEncodedString(57, zero, zero.toInt()),
                        arrayOf<Class<*>>(Long::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, secondValue, thirdKey.toInt()) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Remaining key bytes fill the upper bits of the stream key.
            val streamKey = thirdValue or
                    (((appKey[3].toLong() xor 0xa320231a8bcf495cuL.toLong()).toInt().toByte().toLong() and 0xffL) shl 24) or
                    (((appKey[4].toLong() xor 0xa320231a8bcf495cuL.toLong()).toInt().toByte().toLong() and 0xffL) shl 32) or
                    (((appKey[5].toLong() xor 0xa320231a8bcf495cuL.toLong()).toInt().toByte().toLong() and 0xffL) shl 40) or
                    (((appKey[6].toLong() xor 0xa320231a8bcf495cuL.toLong()).toInt().toByte().toLong() and 0xffL) shl 48) or
                    (((appKey[7].toLong() xor 0xa320231a8bcf495cuL.toLong()).toInt().toByte().toLong() and 0xffL) shl 56)
            // prepare must return at least four chars, since the final String starts at index 4;
            // indices 0 to 3 are only ever read as key chars.
            val decoded = StreamDecoder.prepare(streamKey, chars, fontSize)
            // Starting at 4 leaves the first four chars as a repeating key: with 10 chars,
            // positions 4 to 9 are rewritten using key chars 0, 1, 2, 3, 0, 1, and the result has
            // 6 chars.
            handler.position = 4
            while (handler.position < decoded.size) {
                val loopCounter = rotationIndex + 9
                rotationCounter = loopCounter % 128
                handler.offset = handler.position - 4
                val target = handler.position
                val current = decoded[handler.position]
                // position % 4 cycles through the four leading chars; handler.offset, set just
                // above, is the position counted from the first output char and goes to the helper
                // through handler.
                val keyChar = decoded[handler.position % 4]
                val charValue = try {
                    var method = MethodCache.lookup(-387411503)
                    if (method == null) {
                        val id = 3184 + TextUtils.getCapsMode("", 0, 0)
                        val tag = (61915 + (ViewConfiguration.getTapTimeout() shr 16)).toChar()
                        val size = 19 + TextUtils.lastIndexOf("", '0')
                        val zero: Byte = 0
                        method = MethodCache.load(
                            id, tag, size, -1511301497, false,
                            decodeEncodedString(zero.toShort(), zero, zero.toInt()),
                            arrayOf<Class<*>>(
                                Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                                Any::class.java, Long::class.javaPrimitiveType!!
                            )
                        )
                    }
                    (method as Method).invoke(null, current.code, keyChar.code, handler, streamKey) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Each position is overwritten in place, so later reads of indices 0 to 3 still
                // see the original key chars because only positions from 4 onward are rewritten.
                decoded[target] = charValue
                handler.position++
            }
            // The out array receives the decoded text without its four leading key chars.
            drawingTime[0] = String(decoded, 4, decoded.size - 4)
        }

        @JvmStatic
        private fun decryptTransactionString(doCallHook: String, getHookResultCache: Byte, onClass: Int, hookCreator: Array<Any?>) {
            // Writes (rotationCounter + 83) % 128 into rotationIndex, mirroring the counter step
            // in decryptAppString.
            val counter = rotationCounter + 83
            rotationIndex = counter % 128
            val chars = doCallHook.toCharArray()
            if (counter % 2 == 0) {
                throw NullPointerException()
            }
            // config is the shared working record for the pair loop: it holds the current index
            // and pair chars, and it is passed as every Any argument of the two grid helpers,
            // whose row and column fields are read afterwards.
            val config = PairDecoder()
            // The alphabet is laid out as a grid of width columns, so the cell at row r and column
            // c is alphabet[r * width + c].
            val alphabet = CharArray(transactionKey.size)
            var position = 0
            while (position < transactionKey.size) {
                val loopCounter = rotationCounter + 85
                rotationIndex = loopCounter % 128
                val target = position
                val current = transactionKey[position]
                // Each alphabet char comes from a cached helper taking the key char's code, so the
                // same key always yields the same alphabet for a given helper.
                val charValue = try {
                    var method = MethodCache.lookup(153642760)
                    if (method == null) {
                        val id = 2953 + (ViewConfiguration.getWindowTouchSlop() shr 8)
                        val tag = View.MeasureSpec.getMode(0).toChar()
                        val size = 28 + TextUtils.lastIndexOf("", '0', 0)
                        val seed = (maskSeed and 0x2a).toByte()
                        val zero: Byte = 0
                        method = MethodCache.load(
                            id, tag, size, 1143711838, false,
                            decodeEncodedString(seed.toShort(), zero, zero.toInt()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                        )
                    }
                    (method as Method).invoke(null, current.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                alphabet[target] = charValue
                position++
            }
            val afterCounter = rotationCounter + 75
            rotationIndex = afterCounter % 128

            // This uses the same lookup id and load arguments as the alphabet loop; the mapped
            // deviceKey code is the grid width.
            val width = try {
                var method = MethodCache.lookup(153642760)
                if (method == null) {
                    val id = 2953 + ExpandableListView.getPackedPositionType(0L)
                    val tag = TextUtils.getTrimmedLength("").toChar()
                    val size = 27 - View.getDefaultSize(0, 0)
                    val seed = (maskSeed and 0x2a).toByte()
                    val zero: Byte = 0
                    method = MethodCache.load(
                        id, tag, size, 1143711838, false,
                        decodeEncodedString(seed.toShort(), zero, zero.toInt()),
                        arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
                    )
                }
                (method as Method).invoke(null, deviceKey.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // onClass is the output length, and chars must hold at least that many chars. An odd
            // length such as 5 decodes index 4 by subtracting the shift alone and then processes
            // pairs (0,1) and (2,3).
            var length = onClass
            val result = CharArray(length)
            // Decrementing first makes length the index of the last char and the even bound for
            // the pair loop.
            if (length % 2 != 0) {
                length--
                result[length] = (chars[length].code - getHookResultCache).toChar()
            }
            // Characters are decoded in pairs on a grid of the decoded width.
            if (length > 1) {
                config.index = 0
                while (config.index < length) {
                    config.first = chars[config.index]
                    config.second = chars[config.index + 1]
                    // A doubled char is not looked up in the grid; both chars just subtract the
                    // byte shift, and a negative shift therefore adds.
                    if (config.first == config.second) {
                        result[config.index] = (config.first.code - getHookResultCache).toChar()
                        result[config.index + 1] = (config.second.code - getHookResultCache).toChar()
                    } else {
                        // The helper gets config and width repeatedly; its Int result is compared
                        // with config.secondColumn to pick among the three grid rules below.
                        val column = try {
                            var method = MethodCache.lookup(313714765)
                            if (method == null) {
                                val id = 2770 - (android.os.Process.myPid() shr 22)
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val tag = (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()
                                val size = 24 + (ViewConfiguration.getTouchSlop() shr 8)
                                val two: Byte = 2
                                val zero = (two - 2).toByte()
                                method = MethodCache.load(
                                    id, tag, size, 1605445403, false,
                                    decodeEncodedString(two.toShort(), zero, zero.toInt()),
                                    arrayOf<Class<*>>(
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType!!,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType!!,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType!!,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType!!,
                                        Any::class.java
                                    )
                                )
                            }
                            (method as Method).invoke(
                                null,
                                config, config, width.code,
                                config, config, width.code,
                                config, config, width.code,
                                config, config, width.code,
                                config
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // In this case a second helper supplies the first alphabet index, while
                        // the second index is computed directly from the second char's row and
                        // column.
                        if (column == config.secondColumn) {
                            val firstIndex = try {
                                var method = MethodCache.lookup(-1111212541)
                                if (method == null) {
                                    val id = 5096 + TextUtils.indexOf("", "", 0)
                                    val zeroLength = PointF.length(0.0f, 0.0f)
                                    val uptimeMillis = SystemClock.uptimeMillis()
                                    method = MethodCache.load(
                                        id,
                                        (if (zeroLength > 0.0f) 1 else if (zeroLength == 0.0f) 0 else -1).toChar(),
                                        28 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                                        -255332011, false, "",
                                        arrayOf<Class<*>>(
                                            Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                                            Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                                            Any::class.java, Int::class.javaPrimitiveType!!, Any::class.java
                                        )
                                    )
                                }
                                (method as Method).invoke(
                                    null,
                                    config, config, width.code, width.code,
                                    config, config, width.code, width.code,
                                    config, width.code, config
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Row-major indexing: with width 5, row 2 and column 3 give index 13.
                            val secondIndex = config.secondRow * width.code + config.secondColumn
                            result[config.index] = alphabet[firstIndex]
                            result[config.index + 1] = alphabet[secondIndex]
                        } else if (config.firstRow == config.secondRow) {
                            // Same row: each column moves one cell left with wraparound; with
                            // width 5, column 0 becomes 4 and column 3 becomes 2. These updated
                            // columns stay in config.
                            config.firstColumn = (config.firstColumn + width.code - 1) % width.code
                            config.secondColumn = (config.secondColumn + width.code - 1) % width.code
                            val firstIndex = config.firstRow * width.code + config.firstColumn
                            val secondIndex = config.secondRow * width.code + config.secondColumn
                            result[config.index] = alphabet[firstIndex]
                            result[config.index + 1] = alphabet[secondIndex]
                        } else {
                            // Otherwise the two chars swap columns, Playfair style: with width 5,
                            // (row 1, column 2) and (row 3, column 4) give indices 1*5+4 = 9 and
                            // 3*5+2 = 17.
                            val firstIndex = config.firstRow * width.code + config.secondColumn
                            val secondIndex = config.secondRow * width.code + config.firstColumn
                            result[config.index] = alphabet[firstIndex]
                            result[config.index + 1] = alphabet[secondIndex]
                        }
                    }
                    config.index += 2
                }
            }
            // Every output char, including the odd trailing one and doubled pairs, is finally
            // XORed with 0x359a, which an identical XOR would undo; for example 0x0041 becomes
            // 0x35db.
            for (index in result.indices) {
                val loopCounter = rotationCounter + 23
                rotationIndex = loopCounter % 128
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            // The out array receives a String of exactly onClass chars.
            hookCreator[0] = String(result)
        }

        @JvmStatic
        private fun decodeEncodedString(offset: Short, length: Byte, padding: Int): String {
            // Steps are read from encodedBytes starting at 2 * length + 4 and moving forward one
            // byte per extra output byte.
            var index = 2 * length + 4
            var position = 0
            val source = encodedBytes
            // The first output byte is 122 minus offset, truncated to a byte; offset 100 gives 22,
            // and offset -10 gives 132, which wraps to the byte -124 and reads back as U+0084.
            var value = 122 - offset
            // The output holds 1 - 2 * padding bytes, so padding 0 gives a single byte and reads
            // no steps, while padding -1 gives three bytes.
            var last = 1 - 2 * padding
            val out = ByteArray(last)
            last--
            while (true) {
                // The loop writes each byte before the end check, so the value for the last index
                // is stored before the method returns.
                out[position] = value.toByte()
                if (position++ == last) {
                    // Every byte maps to the char with the same low eight bits.
                    return String(out, Charsets.ISO_8859_1)
                }
                // Each following byte is the running sum of the earlier steps; with length 0 and
                // padding -1, out[1] adds encodedBytes[4] and out[2] adds encodedBytes[5] on top
                // of that.
                val step = source[index]
                index++
                value += step
            }
        }
    }
}
