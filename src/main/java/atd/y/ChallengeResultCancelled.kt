/*
 * Produces one device-data string: it decodes a settings key from a static character table, reads
 * that key through the injected settings reader, and returns the value as a success result or a
 * NULL_OR_BLANK failure. The companion object holds the shared static tables and counters. Its
 * init block fills them before any decode runs. The decoding steps pass every character through
 * members fetched from atd.reflect.MethodCache and invoked by reflection. The nested
 * AuthenticationRequestParameters class has its own tables and a reflective routine that scans a
 * class's declared methods, registers one that matches, and appends a constructor's text or null
 * to a caller's list. Counter fields are updated modulo 128, and on some parities they lead into
 * deliberate exceptions.
 */
package atd.y

import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Random

/**
 * Device parameter that reads a single string value from [parameters].
 */
class ChallengeResultCancelled private constructor(
    application: Application,
    private val parameters: atd.q.SettingsReader
) : com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter() {

    /**
     * The public constructor builds the reader as a GlobalSettingsProvider from the same
     * application. The primary constructor is private, so outside callers cannot supply a
     * different SettingsReader.
     */
    constructor(application: Application) : this(
        application,
        atd.q.GlobalSettingsProvider(application)
    )

    /**
     * Gets its result in three steps: decode a key into keyOut[0], look the key up with
     * parameters.getString, then wrap a non-null value as a StringValue success. Only a null
     * lookup reaches the failure, so an empty or blank string is returned as a success.
     */
    override fun getDeviceData(): DeviceParameterResult {
        // Tracing from the init values: tokenB is 0, so step is 85 and tokenA becomes 85 on the
        // first call.
        val step = tokenB + 85
        tokenA = step % 128
        val keyOut = arrayOfNulls<Any>(1)
        // The arguments work out as follows. The tap timeout is in milliseconds, far below 65536,
        // so shifting it right by 16 gives 0 and prefix is 20. Packed position 0L is a group
        // position, so secondary is char 0. Color.rgb(0, 0, 0) is -16777216, so prime is 0. In
        // short, this decodes 20 characters of charTable starting at index 0.
        decodeChars(
            20 + (ViewConfiguration.getTapTimeout() shr 16),
            ExpandableListView.getPackedPositionType(0L).toChar(),
            -16777216 - Color.rgb(0, 0, 0),
            keyOut
        )
        // The decoded key is interned before the lookup. keyOut[0] is always a String here because
        // decodeChars writes exactly one String into out[0].
        val value = parameters.getString((keyOut[0] as String).intern())
        if (value != null) {
            // Continuing the trace: on the first call tokenA is 85, so nextStep is 150 and tokenB
            // becomes 22. Because 150 is even, the result is returned directly.
            val nextStep = tokenA + 65
            tokenB = nextStep % 128
            val result = DeviceParameterResult.Success.StringValue(value)
            if (nextStep % 2 != 0) {
                // Integrity trap: divides by zero when the counter is odd
                val trap = 17 / 0
            }
            return result
        }
        // Reached only when getString returned null.
        return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
    }

    /**
     * Shared static state for every instance. The init block runs once, when the class is first
     * used, and fills the tables that getDeviceData depends on.
     */
    companion object {

        /**
         * Delta table read by decodeLiteral. Whether it is null decides which branch that decoder
         * starts in.
         */
        private var stringData: ByteArray? = null
        /**
         * Length value recorded by initStringData next to stringData.
         */
        private var stringLength = 0
        /**
         * Source characters for decodeChars, indexed from its prime argument. It is lateinit, so
         * reading it before initCharTable runs throws.
         */
        private lateinit var charTable: CharArray
        /**
         * Passed unchanged into the second reflective step for every character decodeChars
         * produces.
         */
        private var seed: Long = 0
        /**
         * tokenA and tokenB are advanced only by getDeviceData and reset in init.
         */
        private var tokenA = 0
        private var tokenB = 0
        /**
         * Counters used only by the parity check at the end of init.
         */
        private var initCounterA = 0
        private var initCounterB = 0
        /**
         * Counters updated inside decodeChars' second pass.
         */
        private var decodeCounterA = 0
        private var decodeCounterB = 0

        /**
         * Order matters here. stringData and charTable are filled before anything can call
         * decodeChars or decodeLiteral. The counters get fixed starting values, so the parity
         * traces elsewhere begin from known numbers. The TextUtils and Color calls use empty or
         * zero inputs, and their results are discarded.
         */
        init {
            initStringData()
            decodeCounterA = 0
            decodeCounterB = 1
            initCounterA = 0
            initCounterB = 1
            tokenB = 0
            tokenA = 1
            initCharTable()
            TextUtils.getCapsMode("", 0, 0)
            TextUtils.getTrimmedLength("")
            Color.argb(0, 0, 0, 0)
            // Creating a nested instance forces AuthenticationRequestParameters' companion init to
            // run, which fills its cipher and key tables before its static method can be reached.
            AuthenticationRequestParameters(0)
            // initCounterB is 1, so step is 30 and initCounterA becomes 30. Because 30 is even,
            // the null dereference below is skipped.
            val step = initCounterB + 29
            initCounterA = step % 128
            if (step % 2 != 0) {
                // Integrity trap: dereferences null when the counter is odd
                val missing: Array<Any>? = null
                missing!!.size
            }
        }

        /**
         * Gives stringData a non-null value, which sends decodeLiteral down the table-reading
         * branch.
         */
        private fun initStringData() {
            stringData = byteArrayOf()
            stringLength = 106
        }

        /**
         * Fills charTable and seed together. decodeChars reads both and needs prime + prefix to
         * stay within charTable.
         */
        private fun initCharTable() {
            charTable = charArrayOf()
            seed = 1719560954186742667L
        }

        /**
         * Decodes [prefix] characters of [charTable], starting at [prime], and stores the text in out[0].
         */
        private fun decodeChars(prefix: Int, secondary: Char, prime: Int, out: Array<Any?>) {
            // The loop index is held in a CipherState field and passed to the third reflective
            // step at the end of each pass. Nothing else in the loop increments it, so the loop
            // relies on that call to move forward.
            val index = atd.cipher.CipherState()
            // Holds one Long per output character. The characters are converted only after the
            // whole first pass finishes.
            val decodedWords = LongArray(prefix)
            index.getSDKTransactionID = 0
            while (index.getSDKTransactionID < prefix) {
                val position = index.getSDKTransactionID
                // Reads charTable[prime + position]. If prime + prefix is larger than the table,
                // this throws ArrayIndexOutOfBoundsException.
                val encoded = charTable[prime + position]
                // First step: the character's code goes to a member cached under its id, which
                // returns a Long. On a cache miss, MethodCache.getDeviceData builds that member
                // from the numbers, the name and the parameter types, and the result is cast to
                // Method.
                val expanded = try {
                    // Look up the cached member, loading it on first use
                    var method = atd.reflect.MethodCache.getSDKTransactionID(-1779843781)
                    if (method == null) {
                        method = atd.reflect.MethodCache.getDeviceData(
                            1738 - Color.alpha(0),
                            (26431 + (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                            16777242 + Color.rgb(0, 0, 0),
                            -655723923,
                            false,
                            decodeLiteral(0, 0, 1),
                            arrayOf<Class<*>>(Integer.TYPE)
                        )
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    // Reflection wraps a failure inside the called member, so the cause is
                    // rethrown to surface the real exception. A throwable with no cause, such as a
                    // failed cast, is rethrown unchanged.
                    throw e.cause ?: e
                }
                // Second step: combines the expanded value with the position, seed and secondary
                // character code, so the same table character can produce different output at
                // different positions.
                val scrambled = try {
                    var method = atd.reflect.MethodCache.getSDKTransactionID(-1237449490)
                    if (method == null) {
                        method = atd.reflect.MethodCache.getDeviceData(
                            1012 + TextUtils.getOffsetAfter("", 0),
                            (21742 - Color.red(0)).toChar(),
                            38 + ExpandableListView.getPackedPositionChild(0L),
                            -79836232,
                            false,
                            decodeLiteral(0, 0, 0),
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE, Integer.TYPE)
                        )
                    }
                    (method as Method).invoke(null, expanded, position.toLong(), seed, secondary.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The word is stored by position. The narrowing to a character happens only in the
                // second loop.
                decodedWords[position] = scrambled
                // Third step: the shared cursor object is passed as both arguments. This is the
                // only call inside the loop body that can move index forward.
                try {
                    var method = atd.reflect.MethodCache.getSDKTransactionID(424522737)
                    if (method == null) {
                        // The sign of the minimum volume is turned into a char of 1, 0 or -1
                        // before the cache lookup.
                        val minVolume = AudioTrack.getMinVolume()
                        method = atd.reflect.MethodCache.getDeviceData(
                            2575 + View.MeasureSpec.getMode(0),
                            (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1).toChar(),
                            44 + TextUtils.getCapsMode("", 0, 0),
                            1414429863,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, index, index)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Each stored Long is narrowed to Int and then to Char, which keeps only its low 16
            // bits.
            val chars = CharArray(decodedWords.size)
            // Resets the cursor to 0, because the second pass again depends on the reflective step
            // to advance.
            index.getSDKTransactionID = 0
            // decodeCounterA stays 0 in this class, so decodeCounterB becomes 29 here and 99
            // inside the loop.
            val step = decodeCounterA + 29
            decodeCounterB = step % 128
            while (index.getSDKTransactionID < prefix) {
                val loopStep = decodeCounterA + 99
                decodeCounterB = loopStep % 128
                // Writes the character for the current cursor position. Reading and writing
                // through the same field keeps chars and decodedWords aligned.
                chars[index.getSDKTransactionID] = decodedWords[index.getSDKTransactionID].toInt().toChar()
                try {
                    // Same cached id as the advance call in the first loop. If the cache already
                    // holds it, the new construction arguments are never used.
                    var method = atd.reflect.MethodCache.getSDKTransactionID(424522737)
                    if (method == null) {
                        method = atd.reflect.MethodCache.getDeviceData(
                            2575 - TextUtils.getCapsMode("", 0, 0),
                            (1 + TextUtils.indexOf("", '0', 0, 0)).toChar(),
                            45 + TextUtils.lastIndexOf("", '0', 0, 0),
                            1414429863,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, index, index)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Publishes the result through the out array instead of a return value, matching how
            // getDeviceData reads keyOut[0].
            out[0] = String(chars)
        }

        /**
         * Builds a string of 3 * [length] + 1 bytes by adding the deltas stored in [stringData].
         */
        private fun decodeLiteral(length: Int, offset: Short, initialIndex: Int): String {
            // The first delta is read at table index 3 * offset + 4. With offset 0, reading starts
            // at index 4.
            var index = 3 * offset + 4
            // The first emitted byte is 75 - initialIndex. The buffer must hold capacity bytes
            // before the loop stops.
            var key = 75 - initialIndex
            // With length 0, capacity is 1, so the first emit fills the buffer and returns before
            // the table is read. The calls in decodeChars use this case.
            val capacity = 3 * length + 1
            var n = 0
            val table = stringData
            val buffer = ByteArray(capacity)
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With no table, the loop starts in the compute step with previous = capacity and
            // delta = key, so the first byte becomes capacity + key instead of key.
            if (table == null) {
                previous = capacity
                delta = key
                emit = false
            } else {
                emit = true
            }
            // The loop alternates between two steps. The emit step writes key and loads the next
            // delta from table[index]. The compute step sets key = previous + delta and moves
            // index forward. Each byte after the first is therefore the previous byte plus the
            // next table entry.
            while (true) {
                if (emit) {
                    buffer[n++] = key.toByte()
                    if (n == capacity) {
                        // ISO_8859_1 maps every byte to one char. Sums that overflow a byte wrap
                        // modulo 256 when they are converted with toByte.
                        return String(buffer, Charsets.ISO_8859_1)
                    }
                    previous = key
                    delta = table!![index].toInt()
                    emit = false
                    continue
                }
                key = previous + delta
                index++
                emit = true
            }
        }
    }

    /**
     * Only the Byte constructor is reachable from outside. Its argument is ignored and it only
     * delegates to the private constructor.
     */
    class AuthenticationRequestParameters private constructor() {

        constructor(marker: Byte) : this()

        companion object {

            // Key words for decodeKeyWords. Both its primary and secondary passes are derived from
            // this one array.
            private var keyWords: IntArray? = null
            // Only init assigns counterA, setting it to 0, so every parity check in
            // getSDKTransactionID starts from 0.
            private var counterA = 0
            private var counterB = 0
            // Delta table for decodeString. Callers also read single entries directly at indexes
            // 1, 5 and 37, so it needs at least 38 entries.
            private var stringKeyBytes: ByteArray? = null
            private var stringKeyLength = 0
            private var cipherCounterA = 0
            private var cipherCounterB = 0
            // Delta table for decodeBytes. cipherLength is masked to pick that decoder's
            // arguments.
            private var cipherBytes: ByteArray? = null
            private var cipherLength = 0

            // Cipher and string tables are filled before keyWords, and all of them before
            // getSDKTransactionID can run. The counters start at 0 and 1.
            init {
                initCipherBytes()
                cipherCounterA = 0
                cipherCounterB = 1
                initStringKeyBytes()
                counterA = 0
                counterB = 1
                keyWords = intArrayOf()
            }

            /**
             * Looks through the declared methods of a reflectively loaded class, registers the first one
             * that matches, and adds the description of a decoded constructor (or null) to [list].
             */
            @JvmStatic
            fun getSDKTransactionID(list: MutableList<in String?>): Int {
                // One-element array later passed into the build call. Only slot 0 can be described
                // at the end.
                val constructors = arrayOfNulls<Constructor<*>>(1)
                val classNameOut = arrayOfNulls<Any>(1)
                // AndroidCharacter.getMirror('0') returns '0' itself because that character has no
                // mirror, so the length argument is -17 + 48 = 31.
                decodeKeyWords(intArrayOf(), -17 + AndroidCharacter.getMirror('0').code, classNameOut)
                // Loads the class with the decoded name and takes its constructor with parameters
                // (ByteArray, String). If either is absent, the reflection call throws.
                constructors[0] = Class.forName((classNameOut[0] as String).intern())
                    .getDeclaredConstructor(ByteArray::class.java, String::class.java)

                // The cached Field is looked up under one fixed id, 1216564288, which is reused
                // everywhere in this method. On a cache miss, its name is decoded from
                // stringKeyBytes[5].
                var holder = atd.reflect.MethodCache.getSDKTransactionID(1216564288)
                if (holder == null) {
                    val memberIndex = 730 + KeyEvent.getDeadChar(0, 0)
                    val memberKey = ExpandableListView.getPackedPositionGroup(0L).toChar()
                    val memberLength = 44 - Color.red(0)
                    // Reads the sixth table entry and subtracts 1. The result is used as both the
                    // key and the skip for decodeString.
                    val shift = (stringKeyBytes!![5] - 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeString(57, shift.toShort(), shift, nameOut)
                    holder = atd.reflect.MethodCache.getDeviceData(
                        memberIndex, memberKey, memberLength, 92308246, false, nameOut[0] as String, null
                    )
                }
                // The scan runs only while the cached field is still null. A successful scan
                // stores a method in that field, so later calls skip straight to the tail.
                if ((holder as Field).get(null) == null) {
                    val fraction = TypedValue.complexToFraction(0, 0f, 0f)
                    // Gets the class to scan from the cache and lists its declared methods in the
                    // order reflection returns them.
                    val methods = (atd.reflect.MethodCache.getSDKAppID(
                        730 + (ViewConfiguration.getJumpTapTimeout() shr 16),
                        (if (fraction > 0f) 1 else if (fraction == 0f) 0 else -1).toChar(),
                        44 - TextUtils.getTrimmedLength("")
                    ) as Class<*>).declaredMethods
                    var position = 0
                    // The loop is labelled so that a successful registration deep inside the
                    // nested checks can leave it directly.
                    methods@ while (position < methods.size) {
                        // With counterA at 0, step is 31, which is odd, so the null dereference
                        // below is skipped for every method.
                        val step = counterA + 31
                        counterB = step % 128
                        val method = methods[position]
                        if (step % 2 == 0) {
                            val missing: Array<Any>? = null
                            missing!!.size
                        }
                        // First test: a decoded accessor reads an Int from the candidate method,
                        // and a decoded static predicate is applied to that Int. Both names are
                        // resolved by reflection on every iteration.
                        val flagsMatch = try {
                            val methodClassOut = arrayOfNulls<Any>(1)
                            // The long-press timeout is in milliseconds, so shifting it right by
                            // 16 gives 0 and the length is 24.
                            decodeKeyWords(intArrayOf(), 24 - (ViewConfiguration.getLongPressTimeout() shr 16), methodClassOut)
                            val methodClass = Class.forName((methodClassOut[0] as String).intern())
                            val flagsNameOut = arrayOfNulls<Any>(1)
                            decodeKeyWords(intArrayOf(), 12 + View.MeasureSpec.getSize(0), flagsNameOut)
                            val flags = methodClass.getMethod((flagsNameOut[0] as String).intern()).invoke(method) as Int
                            val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val checkClassOut = arrayOfNulls<Any>(1)
                            decodeKeyWords(
                                intArrayOf(),
                                26 + (if (packedGroup < 0L) -1 else if (packedGroup == 0L) 0 else 1),
                                checkClassOut
                            )
                            val checkClass = Class.forName((checkClassOut[0] as String).intern())
                            val checkNameOut = arrayOfNulls<Any>(1)
                            decodeKeyWords(intArrayOf(), 56 - AndroidCharacter.getMirror('0').code, checkNameOut)
                            checkClass.getMethod((checkNameOut[0] as String).intern(), Integer.TYPE)
                                .invoke(null, flags) as Boolean
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Second test: a decoded accessor's result must be the primitive long
                        // type.
                        if (flagsMatch) {
                            val returnType = try {
                                val methodClassOut = arrayOfNulls<Any>(1)
                                decodeKeyWords(intArrayOf(), 24 + Gravity.getAbsoluteGravity(0, 0), methodClassOut)
                                val methodClass = Class.forName((methodClassOut[0] as String).intern())
                                val returnNameOut = arrayOfNulls<Any>(1)
                                decodeKeyWords(intArrayOf(), 12 - TextUtils.indexOf("", '0'), returnNameOut)
                                methodClass.getMethod((returnNameOut[0] as String).intern()).invoke(method)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            if (java.lang.Long.TYPE == returnType) {
                                // Updates counterB as each test is passed. None of this changes
                                // counterA.
                                val matchStep = counterA + 1
                                counterB = matchStep % 128
                                val parameterTypes = try {
                                    val typeFraction = TypedValue.complexToFraction(0, 0f, 0f)
                                    val methodClassOut = arrayOfNulls<Any>(1)
                                    decodeKeyWords(
                                        intArrayOf(),
                                        24 + (if (typeFraction > 0f) 1 else if (typeFraction == 0f) 0 else -1),
                                        methodClassOut
                                    )
                                    val methodClass = Class.forName((methodClassOut[0] as String).intern())
                                    val parametersNameOut = arrayOfNulls<Any>(1)
                                    decodeKeyWords(intArrayOf(), 17 - Color.blue(0), parametersNameOut)
                                    methodClass.getMethod((parametersNameOut[0] as String).intern()).invoke(method) as Array<*>
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                // Third test: the method must take exactly two parameters. The
                                // first must be primitive long, and the second must equal the
                                // class loaded from a decoded name.
                                if (parameterTypes.size == 2) {
                                    val sizeStep = counterA + 119
                                    counterB = sizeStep % 128
                                    if (java.lang.Long.TYPE == parameterTypes[0]) {
                                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                                        val secondTypeOut = arrayOfNulls<Any>(1)
                                        decodeKeyWords(
                                            intArrayOf(),
                                            23 + (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1),
                                            secondTypeOut
                                        )
                                        if (Class.forName((secondTypeOut[0] as String).intern()) == parameterTypes[1]) {
                                            // A full match stores the method into the cached
                                            // static field. The next call then finds the field
                                            // non-null and skips the scan.
                                            var slot = atd.reflect.MethodCache.getSDKTransactionID(1216564288)
                                            if (slot == null) {
                                                val memberIndex = 730 - (ViewConfiguration.getTapTimeout() shr 16)
                                                val memberKey = (16777216 + Color.rgb(0, 0, 0)).toChar()
                                                val memberLength = 44 + View.resolveSizeAndState(0, 0, 0)
                                                val shift = (stringKeyBytes!![5] - 1).toByte()
                                                val nameOut = arrayOfNulls<Any>(1)
                                                decodeString(57, shift.toShort(), shift, nameOut)
                                                slot = atd.reflect.MethodCache.getDeviceData(
                                                    memberIndex, memberKey, memberLength, 92308246, false,
                                                    nameOut[0] as String, null
                                                )
                                            }
                                            (slot as Field).set(null, method)
                                            // Reads the field back through the same id, so the
                                            // registration step receives whatever value the field
                                            // holds after the store.
                                            var current = atd.reflect.MethodCache.getSDKTransactionID(1216564288)
                                            if (current == null) {
                                                val memberIndex = 730 + TextUtils.indexOf("", "", 0, 0)
                                                val memberKey = (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                                                val memberLength = 45 + MotionEvent.axisFromString("")
                                                val shift = (stringKeyBytes!![5] - 1).toByte()
                                                val nameOut = arrayOfNulls<Any>(1)
                                                decodeString(57, shift.toShort(), shift, nameOut)
                                                current = atd.reflect.MethodCache.getDeviceData(
                                                    memberIndex, memberKey, memberLength, 92308246, false,
                                                    nameOut[0] as String, null
                                                )
                                            }
                                            val installed = (current as Field).get(null)
                                            try {
                                                // Registers the installed method together with the
                                                // value 0L. The second name argument is the first
                                                // one ORed with 0x1d.
                                                var register = atd.reflect.MethodCache.getSDKTransactionID(1367593899)
                                                if (register == null) {
                                                    val floatValue = TypedValue.complexToFloat(0)
                                                    val memberIndex = 730 - (if (floatValue > 0f) 1 else if (floatValue == 0f) 0 else -1)
                                                    val memberKey = (1 + TextUtils.lastIndexOf("", '0', 0)).toChar()
                                                    val memberLength = 44 + TextUtils.indexOf("", "", 0)
                                                    val first = (stringKeyBytes!![5] - 1).toByte()
                                                    val second = (first.toInt() or 0x1d).toByte()
                                                    val nameOut = arrayOfNulls<Any>(1)
                                                    decodeString(first.toInt(), second.toShort(), (second + 1).toByte(), nameOut)
                                                    register = atd.reflect.MethodCache.getDeviceData(
                                                        memberIndex, memberKey, memberLength, 478158077, false,
                                                        nameOut[0] as String,
                                                        arrayOf<Class<*>>(java.lang.Long.TYPE, Method::class.java)
                                                    )
                                                }
                                                (register as Method).invoke(null, 0L, installed) as Long
                                                // Stops at the first method that passes every test.
                                                // Later declared methods are never checked.
                                                break@methods
                                            } catch (e: Throwable) {
                                                throw e.cause ?: e
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Reached only by a method that failed one of the tests.
                        position++
                    }
                }

                // Runs whether or not a scan happened. If no method ever matched, installed is
                // null and is still passed on.
                var holderAfter = atd.reflect.MethodCache.getSDKTransactionID(1216564288)
                if (holderAfter == null) {
                    val memberIndex = 731 + TextUtils.indexOf("", '0')
                    val memberKey = View.MeasureSpec.getSize(0).toChar()
                    val memberLength = 44 - View.resolveSize(0, 0)
                    val shift = (stringKeyBytes!![5] - 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeString(57, shift.toShort(), shift, nameOut)
                    holderAfter = atd.reflect.MethodCache.getDeviceData(
                        memberIndex, memberKey, memberLength, 92308246, false, nameOut[0] as String, null
                    )
                }
                val installed = (holderAfter as Field).get(null)
                // Two reflective calls in sequence: the installed value is handed to one member,
                // then a second member receives 0L, the constructors array and null, and its Long
                // result becomes produced.
                val produced = try {
                    var notify = atd.reflect.MethodCache.getSDKTransactionID(-1958768550)
                    if (notify == null) {
                        val firstFraction = TypedValue.complexToFraction(0, 0f, 0f)
                        val memberIndex = 730 + (if (firstFraction > 0f) 1 else if (firstFraction == 0f) 0 else -1)
                        val secondFraction = TypedValue.complexToFraction(0, 0f, 0f)
                        val memberKey = (if (secondFraction > 0f) 1 else if (secondFraction == 0f) 0 else -1).toChar()
                        val memberLength = 45 + TextUtils.lastIndexOf("", '0', 0)
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeString(21, 29, 31, nameOut)
                        notify = atd.reflect.MethodCache.getDeviceData(
                            memberIndex, memberKey, memberLength, -969122036, false,
                            nameOut[0] as String, arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    (notify as Method).invoke(null, installed)
                    var build = atd.reflect.MethodCache.getSDKTransactionID(43988646)
                    if (build == null) {
                        val elapsed = SystemClock.elapsedRealtime()
                        val memberIndex = 2514 + (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
                        val memberKey = (29873 - Gravity.getAbsoluteGravity(0, 0)).toChar()
                        val memberLength = 29 - View.MeasureSpec.getMode(0)
                        // Negates table entries 37 and 1 to get this member's name arguments.
                        // decodeString's skip is the second value plus 5.
                        val first = (-stringKeyBytes!![37]).toByte()
                        val second = (-stringKeyBytes!![1]).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeString(first.toInt(), second.toShort(), (second + 5).toByte(), nameOut)
                        build = atd.reflect.MethodCache.getDeviceData(
                            memberIndex, memberKey, memberLength, 1335687664, false, nameOut[0] as String,
                            arrayOf<Class<*>>(java.lang.Long.TYPE, emptyArray<Constructor<*>>().javaClass, List::class.java)
                        )
                    }
                    (build as Method).invoke(null, 0L, constructors, null) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // Mixes constant, produced and the low 32 bits of the current free memory using
                // wrapping Long arithmetic. The high and low halves of the sum are used separately
                // below.
                val constant = -923003811L
                val freeMemory = Runtime.getRuntime().freeMemory().toInt()
                val mixed = -947 * constant + 949 * produced +
                    -948 * ((constant xor -1L) or (((produced xor -1L) or freeMemory.toLong()) xor -1L)) +
                    -948 * (((constant xor -1L) or (produced xor -1L) or (freeMemory.toLong() xor -1L)) xor -1L) +
                    948 * (constant or (produced xor -1L)) + 1650530194
                // The upper 32 bits of mixed go into the high part of packed, and the lower 32
                // bits feed the other operand.
                val high = (mixed shr 32).toInt()
                val randomValue = Random().nextInt()
                // These Int products overflow and wrap. They are fixed values, and random and
                // CPU-time inputs are mixed with them below.
                val maskA = -389904513 * -822906411
                val maskB = 389904513 * 1747174015
                val cpuTime = android.os.Process.getElapsedCpuTime().toInt()
                val maskC = 240779899 * 1492314304
                val maskD = -240779899 * -882158767
                // packed is the high half ANDed with one mask expression, ORed with the low half
                // ANDed with another. The mask expressions draw on a fresh random Int and the
                // process's CPU time.
                val packed = (high and (236 * maskA + 471 * maskB +
                    -235 * (maskB or (maskA.inv() or randomValue.inv()).inv()) +
                    -470 * (maskB or (maskA.inv() or randomValue).inv()) +
                    235 * ((maskB.inv() or maskA).inv() or (maskA.inv() or maskB or randomValue).inv()))) or
                    (mixed.toInt() and (-1975 * maskC + 989 * maskD +
                        988 * (cpuTime or (maskC.inv() or maskD).inv()) +
                        -1976 * ((maskD.inv() or maskC).inv() or (cpuTime.inv() or maskC).inv()) +
                        988 * ((maskC.inv() or maskD).inv() or (maskD.inv() or cpuTime).inv() or (cpuTime.inv() or maskD).inv())))
                // The top 8 bits give count and the low 24 bits give slotIndex. For example,
                // packed = 0x03000000 gives count 3 and slotIndex 0.
                val count = packed ushr 24
                val slotIndex = packed and 0xffffff
                val found = count != 0
                // The multiplier makes the return value 0 when count is 0. Otherwise the return
                // value is count + 6, so 3 gives 9.
                val multiplier = if (found) 1 else 0
                var description: String? = null
                // The constructors array has one element, so only slotIndex 0 can pass this bound,
                // and the slot must also be non-null.
                if (found && slotIndex < constructors.size) {
                    val constructor = constructors[slotIndex]
                    if (constructor != null) {
                        // With counterA at 0, descriptionStep is 27, which is odd, so the
                        // dereference below is skipped.
                        val descriptionStep = counterA + 27
                        counterB = descriptionStep % 128
                        description = constructor.toString()
                        if (descriptionStep % 2 == 0) {
                            val missing: Any? = null
                            missing!!.hashCode()
                        }
                    }
                }
                // Each normal return appends exactly one element: the constructor's toString text,
                // or null when no slot applied.
                list.add(description)
                return (count + 6) * multiplier
            }

            // Fills stringKeyBytes and its length. decodeString and the direct index reads in
            // getSDKTransactionID both depend on this table.
            private fun initStringKeyBytes() {
                stringKeyBytes = byteArrayOf()
                stringKeyLength = 173
            }

            // Fills cipherBytes. decodeKeyWords masks cipherLength to choose arguments for
            // decodeBytes.
            private fun initCipherBytes() {
                cipherBytes = byteArrayOf()
                cipherLength = 251
            }

            /**
             * Block-decrypts [encryptedData] with [keyWords] and stores the first [lengthHint] characters in out[0].
             */
            private fun decodeKeyWords(encryptedData: IntArray, lengthHint: Int, out: Array<Any?>) {
                // The state carries the block cursor (getSDKAppID) and the two 32-bit halves being
                // decrypted (getSDKReferenceNumber_3 and AuthenticationRequestParameters).
                val state = atd.cipher.CipherState()
                val buffer = CharArray(4)
                // Each input Int yields two chars, so result has room for twice as many characters
                // as encryptedData has words.
                val result = CharArray(encryptedData.size * 2)
                // When keyWords is non-null, each key word goes through a cached single-Int
                // member, and the transformed array replaces primaryKeys.
                var primaryKeys = keyWords
                if (primaryKeys != null) {
                    val source = primaryKeys
                    val transformed = IntArray(source.size)
                    for (i in source.indices) {
                        val step = cipherCounterB + 119
                        cipherCounterA = step % 128
                        val word = source[i]
                        transformed[i] = try {
                            var method = atd.reflect.MethodCache.getSDKTransactionID(1905055711)
                            if (method == null) {
                                val memberIndex = -16773730 - Color.rgb(0, 0, 0)
                                val maxVolume = AudioTrack.getMaxVolume()
                                val memberKey = (1 - (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1)).toChar()
                                val memberLength = 25 + ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                                // cipherLength is 251, and 251 and 5 is 1, so keyByte is 1,
                                // padByte is 0 and skip is -1. With pad 0, decodeBytes returns a
                                // one-byte name before reading its table.
                                val keyByte = (cipherLength and 5).toByte()
                                val padByte = (keyByte - 1).toByte()
                                method = atd.reflect.MethodCache.getDeviceData(
                                    memberIndex, memberKey, memberLength, 1016010889, false,
                                    decodeBytes(keyByte.toInt(), padByte.toInt(), (padByte - 1).toByte()),
                                    arrayOf<Class<*>>(Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, word) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    primaryKeys = transformed
                }
                // decryptState is sized from the transformed primary keys. The round loop reads
                // indexes 0 through 17, so any block needs at least 18 words.
                val decryptState = IntArray(primaryKeys!!.size)
                // Makes a second pass over the same keyWords with the same cached id. Only the
                // construction arguments used on a cache miss differ.
                var secondaryKeys = keyWords
                if (secondaryKeys != null) {
                    val source = secondaryKeys
                    val transformed = IntArray(source.size)
                    var i = 0
                    while (i < source.size) {
                        val word = source[i]
                        transformed[i] = try {
                            var method = atd.reflect.MethodCache.getSDKTransactionID(1905055711)
                            if (method == null) {
                                val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val memberIndex = 3485 - (if (packedChild < 0L) -1 else if (packedChild == 0L) 0 else 1)
                                val memberKey = View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
                                val memberLength = 24 - TextUtils.lastIndexOf("", '0', 0)
                                val keyByte = (cipherLength and 5).toByte()
                                val padByte = (keyByte - 1).toByte()
                                method = atd.reflect.MethodCache.getDeviceData(
                                    memberIndex, memberKey, memberLength, 1016010889, false,
                                    decodeBytes(keyByte.toInt(), padByte.toInt(), (padByte - 1).toByte()),
                                    arrayOf<Class<*>>(Integer.TYPE)
                                )
                            }
                            (method as Method).invoke(null, word) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        i++
                    }
                    secondaryKeys = transformed
                }
                // Both transformed arrays come from keyWords and have the same length, so the copy
                // fills decryptState exactly.
                System.arraycopy(secondaryKeys, 0, decryptState, 0, decryptState.size)

                // Blocks start at index 2. Each block's output is later XORed with the word two
                // places before it, so the first two Ints are used only for that chaining.
                state.getSDKAppID = 2
                while (state.getSDKAppID < encryptedData.size) {
                    val step = cipherCounterB + 19
                    cipherCounterA = step % 128
                    // Splits the two words into high and low 16-bit chars, then recombines them.
                    // This round trip keeps all 32 bits of each word.
                    buffer[0] = (encryptedData[state.getSDKAppID] shr 16).toChar()
                    buffer[1] = encryptedData[state.getSDKAppID].toChar()
                    buffer[2] = (encryptedData[state.getSDKAppID + 1] shr 16).toChar()
                    buffer[3] = encryptedData[state.getSDKAppID + 1].toChar()

                    state.getSDKReferenceNumber_3 = (buffer[0].code shl 16) + buffer[1].code
                    state.AuthenticationRequestParameters = (buffer[2].code shl 16) + buffer[3].code

                    // Sixteen Feistel-style rounds use key words 17 down to 2. Each round XORs the
                    // left half with a key word, derives next from the mixed value through a
                    // reflective member, then shifts right to left and next to right.
                    var round = 17
                    while (round > 1) {
                        state.getSDKReferenceNumber_3 = state.getSDKReferenceNumber_3 xor decryptState[round]
                        val mixed = atd.cipher.CipherState.mix(state.getSDKReferenceNumber_3)
                        val next = try {
                            var method = atd.reflect.MethodCache.getSDKTransactionID(973372631)
                            if (method == null) {
                                val memberIndex = 2394 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                                val memberKey = (10433 + (android.os.Process.myPid() shr 22)).toChar()
                                val memberLength = 16 - ImageFormat.getBitsPerPixel(0)
                                val keyByte = (cipherLength and 6).toByte()
                                val padByte = (keyByte - 2).toByte()
                                method = atd.reflect.MethodCache.getDeviceData(
                                    memberIndex, memberKey, memberLength, 1996993409, false,
                                    decodeBytes(keyByte.toInt(), padByte.toInt(), (padByte - 1).toByte()),
                                    arrayOf<Class<*>>(Any::class.java, Integer.TYPE, Any::class.java, Any::class.java)
                                )
                            }
                            (method as Method).invoke(null, state, mixed, state, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        state.getSDKReferenceNumber_3 = state.AuthenticationRequestParameters
                        state.AuthenticationRequestParameters = next
                        round--
                        val roundStep = cipherCounterB + 69
                        cipherCounterA = roundStep % 128
                    }

                    // Undoes the last round's swap, then XORs the halves with key words 1 and 0,
                    // the two words the rounds did not use.
                    val swap = state.getSDKReferenceNumber_3
                    state.getSDKReferenceNumber_3 = state.AuthenticationRequestParameters
                    state.AuthenticationRequestParameters = swap
                    state.AuthenticationRequestParameters = state.AuthenticationRequestParameters xor decryptState[1]
                    state.getSDKReferenceNumber_3 = state.getSDKReferenceNumber_3 xor decryptState[0]
                    // Chaining: the left half is XORed with the first word of the previous
                    // two-word group, which is encryptedData[0] for the first block.
                    state.getSDKReferenceNumber_3 = state.getSDKReferenceNumber_3 xor encryptedData[state.getSDKAppID - 2]
                    val right = state.AuthenticationRequestParameters
                    // The state goes to a cached member that returns an index into encryptedData.
                    // The right half is XORed with the word at that index.
                    val offset = try {
                        var method = atd.reflect.MethodCache.getSDKTransactionID(700011036)
                        if (method == null) {
                            val memberIndex = 2980 - (android.os.Process.myPid() shr 22)
                            val memberKey = (53934 + (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()
                            val memberLength = 23 + (ViewConfiguration.getJumpTapTimeout() shr 16)
                            method = atd.reflect.MethodCache.getDeviceData(
                                memberIndex, memberKey, memberLength, 1689951562, false,
                                decodeBytes(0, 0, -1),
                                arrayOf<Class<*>>(Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.AuthenticationRequestParameters = right xor encryptedData[offset]

                    // Writes the two 32-bit halves as four chars at position (cursor - 2) * 2. The
                    // block at cursor 2 fills result[0..3].
                    buffer[0] = (state.getSDKReferenceNumber_3 ushr 16).toChar()
                    buffer[1] = state.getSDKReferenceNumber_3.toChar()
                    buffer[2] = (state.AuthenticationRequestParameters ushr 16).toChar()
                    buffer[3] = state.AuthenticationRequestParameters.toChar()
                    result[(state.getSDKAppID - 2) * 2] = buffer[0]
                    result[(state.getSDKAppID - 2) * 2 + 1] = buffer[1]
                    result[(state.getSDKAppID - 2) * 2 + 2] = buffer[2]
                    result[(state.getSDKAppID - 2) * 2 + 3] = buffer[3]

                    // Advances one block of two Ints. The loop ends once no full pair remains.
                    state.getSDKAppID += 2
                }

                // Only the first lengthHint chars are kept. lengthHint must not exceed result's
                // length, or the String constructor throws.
                out[0] = String(result, 0, lengthHint)
            }

            /**
             * Builds a string of 31 - [pad] bytes by subtracting the deltas stored in [stringKeyBytes].
             */
            private fun decodeString(key: Int, pad: Short, skip: Byte, out: Array<Any?>) {
                // The first delta is read at table index skip + 4, because index is raised by 4
                // below before any read.
                var index = skip.toInt()
                // The first byte is 122 - key. Each later byte is the previous byte minus the next
                // table entry.
                var current = 122 - key
                // The buffer length is 31 - pad. For example, pad 29 gives a two-byte buffer: 122
                // - key, then that value minus table[skip + 4].
                var last = 31 - pad
                val table = stringKeyBytes
                index += 4
                var written = -1
                val buf = ByteArray(last)
                last--
                var previous = 0
                var delta = 0
                var emit: Boolean
                // With no table, the loop starts in the compute step with previous = last and
                // delta = current, so the first byte becomes last - (122 - key).
                if (table == null) {
                    previous = last
                    delta = current
                    emit = false
                } else {
                    emit = true
                }
                // The emit step writes a byte and loads a delta from table[index] before index
                // moves forward. So the first delta read is table[skip + 4], and each later one is
                // read one index further.
                while (true) {
                    if (emit) {
                        written++
                        buf[written] = current.toByte()
                        if (written == last) {
                            // Returns once written reaches last, meaning all 31 - pad bytes are
                            // filled. Each byte maps to one ISO-8859-1 char.
                            out[0] = String(buf, Charsets.ISO_8859_1)
                            return
                        }
                        previous = current
                        delta = table!![index].toInt()
                        emit = false
                        continue
                    }
                    index++
                    current = previous - delta
                    emit = true
                }
            }

            /**
             * Builds a string of 4 * [pad] + 1 bytes by subtracting the deltas stored in [cipherBytes].
             */
            private fun decodeBytes(key: Int, pad: Int, skip: Byte): String {
                // index starts at skip + 4. Here it is raised before every read, so the first
                // delta comes from table[skip + 5]. With skip -1, that is table[4].
                var index = skip.toInt()
                val table = cipherBytes
                var written = 0
                // The buffer length is 4 * pad + 1, and the first byte is key + 97. With pad 0,
                // the buffer holds one byte and the table is never read.
                var last = 4 * pad + 1
                var current = key + 97
                index += 4
                val buf = ByteArray(last)
                last--
                var previous = 0
                var delta = 0
                var emit: Boolean
                // With no table, the loop starts in the compute step with delta = index, so the
                // first byte becomes last - index.
                if (table == null) {
                    previous = last
                    delta = index
                    emit = false
                } else {
                    emit = true
                }
                while (true) {
                    if (emit) {
                        buf[written] = current.toByte()
                        // The comparison uses written's value from before the increment, so the
                        // method returns right after filling the final slot, buf[last].
                        if (written++ == last) {
                            return String(buf, Charsets.ISO_8859_1)
                        }
                        previous = current
                        index++
                        delta = table!![index].toInt()
                        emit = false
                        continue
                    }
                    // Each later byte is the previous byte minus the next table entry. The result
                    // wraps modulo 256 when it is converted with toByte.
                    current = previous - delta
                    emit = true
                }
            }
        }
    }
}
