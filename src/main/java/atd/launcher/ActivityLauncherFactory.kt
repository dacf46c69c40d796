/*
 * Picks an ActivityLauncher for a ComponentActivity, and its companion holds reflection helpers
 * that rebuild class, method and field names at run time from byte arrays and encoded strings.
 * createLauncher returns a BasicActivityLauncher unless the caller prefers the registry and the
 * FeatureChecker reports availability; in that case it builds a RegistryActivityLauncher over the
 * activity's result registry. The companion init has to run before anything else, because it fills
 * the byte arrays, the character table and its key, and resets the counters that several methods
 * update modulo 128. computeState and applyMarker reach their targets through MemberCache or
 * Class.forName, using names from decodeReflectName, decodeLookupName, decodeMethodName,
 * decodeCipherString and decodeTableString. When a reflective call fails, they rethrow its cause.
 */
package atd.launcher

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.activity.ComponentActivity
import atd.cipher.CipherState as DecodeCursor
import atd.cipher.CipherState as DecodeProgress
import atd.feature.DefaultFeatureChecker
import atd.feature.FeatureChecker
import atd.reflect.MethodCache as MemberCache
import atd.runtime.TokenSource as TokenHolder
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * The FeatureChecker constructor is private, so outside code can only use the no-argument
 * constructor. That constructor always goes through the Byte-marker constructor, which supplies a
 * DefaultFeatureChecker.
 */
class ActivityLauncherFactory private constructor(private val featureChecker: FeatureChecker) {

    /**
     * The marker value is ignored; the Byte parameter only gives this constructor a signature
     * distinct from the FeatureChecker one.
     */
    private constructor(@Suppress("UNUSED_PARAMETER") marker: Byte) : this(DefaultFeatureChecker())

    /**
     * Passing 0 as a Byte selects the marker constructor, so a public instance always gets a
     * DefaultFeatureChecker.
     */
    constructor() : this(0.toByte())

    /**
     * Returns the registry-backed launcher only when preferRegistry is true and
     * featureChecker.isAvailable reports true; both other paths build a BasicActivityLauncher.
     */
    fun createLauncher(activity: ComponentActivity, preferRegistry: Boolean): ActivityLauncher {
        // Each bookkeeping step stores (other counter + constant) % 128, so branchCounter and
        // branchToggle stay within 0..127, and their values depend on the order of calls across
        // the whole companion.
        val entryStep = branchToggle + 1
        branchCounter = entryStep % 128
        if (!preferRegistry) {
            val launcher: ActivityLauncher = BasicActivityLauncher()
            val exitStep = branchToggle + 115
            branchCounter = exitStep % 128
            return launcher
        }
        if (featureChecker.isAvailable("")) {
            val applicationContext = activity.applicationContext
            // The launcher gets the application context rather than the activity itself, paired
            // with the activity's own ActivityResultRegistry.
            return RegistryActivityLauncher(applicationContext, activity.activityResultRegistry)
        }
        val launcher: ActivityLauncher = BasicActivityLauncher()
        val exitStep = branchCounter + 63
        branchToggle = exitStep % 128
        if (exitStep % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return launcher
    }

    companion object {
        /**
         * The mapped copy built inside decodeTableString is local to that method, so the
         * characters set in init stay in this field unchanged.
         */
        private var charTable: CharArray? = null
        /**
         * Passed through a resolved static int method in decodeTableString to obtain the shift
         * that is subtracted from every table character.
         */
        private var tableKey = 0
        /**
         * decodeBytes and decodeChars together pick the input form in decodeTableString. Both are
         * true after init, so the byte input is the one read.
         */
        private var decodeChars = false
        private var decodeBytes = false
        /**
         * decodeCipherString reads indices 0 through 7 of this array to build its four 16-bit
         * keys, so it needs at least eight bytes.
         */
        private var keyBytes: ByteArray? = null
        private var branchCounter = 0
        private var branchToggle = 0
        private var startCounter = 0
        private var startToggle = 0
        /**
         * Delta source for decodeLookupName, which also reads fixed indices of it as name codes
         * inside computeState.
         */
        private var lookupNameData: ByteArray? = null
        private var lookupNameSize = 0
        /**
         * Delta source for decodeReflectName; applyMarker reads indices 20 and 28 from it as the
         * codes for its lookups.
         */
        private var reflectNameData: ByteArray? = null
        private var reflectNameSize = 0
        private var decodeCounter = 0
        private var decodeToggle = 0
        /**
         * Delta source for decodeMethodName. Its size also feeds the name start code in
         * decodeCipherString.
         */
        private var methodNameData: ByteArray? = null
        private var methodNameSize = 0

        /**
         * The name arrays are filled first and keyBytes before the character table, so every
         * decoder finds its data set once the companion is initialised.
         */
        init {
            initMethodNames()
            decodeCounter = 0
            decodeToggle = 1
            initReflectNames()
            initLookupNames()
            startCounter = 0
            startToggle = 1
            branchCounter = 0
            branchToggle = 1
            initKeyBytes()
            charTable = charArrayOf('\u82e7', '\u82e2')
            tableKey = 1247576646
            decodeChars = true
            decodeBytes = true
            val step = startCounter + 5
            startToggle = step % 128
        }

        /**
         * Gets a target object by calling a static no-argument method found through reflection. It
         * then calls a one-Object-argument method of Set on that object, passing the static value
         * read from TokenHolder; the Boolean result is not kept.
         */
        @JvmStatic
        fun applyMarker(first: Long, second: Long) {
            val step = branchToggle + 41
            branchCounter = step % 128
            // reflectNameData[20] and the negated reflectNameData[28] serve as codes for
            // decodeReflectName. The class lookups pass them in this order, while the method-name
            // lookup swaps their roles.
            val classCode = reflectNameData!![20]
            val nameCode = (-reflectNameData!![28]).toByte()
            val className = arrayOfNulls<Any>(1)
            decodeReflectName(classCode.toShort(), nameCode, nameCode, className)
            // Single-argument Class.forName also initialises the named class; the value read from
            // its static field is not stored.
            Class.forName(className[0] as String).getField("").get(null)
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            val nextStep = branchToggle + 67
            branchCounter = nextStep % 128
            val target: Any?
            try {
                val targetClassCode = reflectNameData!![20]
                val targetNameCode = (-reflectNameData!![28]).toByte()
                val targetClassName = arrayOfNulls<Any>(1)
                decodeReflectName(targetClassCode.toShort(), targetNameCode, targetNameCode, targetClassName)
                val cls = Class.forName(targetClassName[0] as String)
                val methodIndexCode = (-reflectNameData!![28]).toByte()
                val methodValueCode = reflectNameData!![20]
                val methodName = arrayOfNulls<Any>(1)
                decodeReflectName(methodIndexCode.toShort(), methodValueCode, methodValueCode, methodName)
                val method = cls.getMethod(methodName[0] as String)
                // setAccessible lets invoke reach the method even when the declaring class itself
                // is not public.
                method.isAccessible = true
                target = method.invoke(null)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val marker = TokenHolder::class.java.getField("").get(null)
            try {
                val cls = Set::class.java
                val methodName = arrayOfNulls<Any>(1)
                // View.getDefaultSize(0, 0) returns the given size 0 for an unspecified spec, so
                // the table offset here is 127.
                decodeTableString(127 + View.getDefaultSize(0, 0), null, null, "", methodName)
                val method = cls.getMethod(methodName[0] as String, Any::class.java)
                method.isAccessible = true
                method.invoke(target, marker) as Boolean?
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        @JvmStatic
        fun computeState(context: Context?, seed: Int, flags: Long, offset: Int): Array<Any?> {
            var debugState = seed
            if (context != null) {
                val firstStep = branchCounter + 67
                branchToggle = firstStep % 128
                val secondStep = branchToggle + 45
                branchCounter = secondStep % 128
                val info: Any?
                try {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val className = arrayOfNulls<Any>(1)
                    // The length argument depends on the sign of the thread time: a positive time
                    // gives 24 - 1 = 23, zero gives 24 and a negative time gives 25.
                    decodeCipherString("",
                            24 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1), className)
                    val cls = Class.forName(className[0] as String)
                    val uptime = SystemClock.elapsedRealtime()
                    val methodName = arrayOfNulls<Any>(1)
                    // elapsedRealtime is normally positive, which makes this length 17 + 1 = 18.
                    decodeCipherString("", 17 + (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1), methodName)
                    // The method is invoked on the context with no arguments, and the object it
                    // returns is read below as an instance of the decoded class.
                    info = cls.getMethod(methodName[0] as String).invoke(context)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val infoClassName = arrayOfNulls<Any>(1)
                // Any fade duration below 65536 shifts right by 16 to 0, giving a length of 34.
                decodeCipherString("", 34 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), infoClassName)
                val infoClass = Class.forName(infoClassName[0] as String)
                val fieldName = arrayOfNulls<Any>(1)
                // '0' has no mirrored form, so getMirror returns it unchanged (code 48) and the
                // length becomes 53 - 48 = 5.
                decodeCipherString("", 53 - AndroidCharacter.getMirror('0').code, fieldName)
                // Only bit value 2 of the int field counts; every other bit is masked away.
                val flagBit = infoClass.getField(fieldName[0] as String).getInt(info) and 2
                val flipped = seed xor 1
                // All ones when the bit is set, zero otherwise
                val flagMask = (flagBit or -flagBit) shr 31
                // This selects without a branch: seed stays as it is when the bit is clear and
                // becomes seed xor 1 when it is set. For example, seed 6 with the bit set gives
                // debugState 7.
                debugState = seed and flagMask.inv() or (flipped and flagMask)
            }
            val first: Any?
            try {
                // Looks the member up by its numeric id first, and only when find returns null
                // resolves it from the decoded name with the computed base, key and size.
                var method = MemberCache.find(453293470)
                if (method == null) {
                    // A scroll bar size below 256 shifts to 0, so base is 2544. Color.rgb(0, 0, 0)
                    // is -16777216, which makes key -16763964 + 16777216 = 13252. A pid below
                    // 4194304 shifts to 0, giving size 31.
                    val base = 2544 - (ViewConfiguration.getScrollBarSize() shr 8)
                    val key = (-16763964 - Color.rgb(0, 0, 0)).toChar()
                    val size = 31 - (android.os.Process.myPid() shr 22)
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeLookupName((-lookupNameData!![41]).toByte().toInt(), lookupNameData!![41].toInt(),
                            lookupNameData!![40].toShort(), nameOut)
                    method = MemberCache.resolve(base, key, size, 1443330760, false, nameOut[0] as String,
                            arrayOf<Class<*>>())
                }
                // Invoked as a static method with no arguments; the object it returns is compared
                // against static field values below.
                first = (method as Method).invoke(null)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            var firstField = MemberCache.find(1692733313)
            if (firstField == null) {
                // KeyEvent.getDeadChar(0, 0) returns 0 for a non-dead accent, so base is again
                // 2544.
                val base = 2544 + KeyEvent.getDeadChar(0, 0)
                val key = (13251 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                val size = 31 - TextUtils.getTrimmedLength("")
                val nameStart = lookupNameData!![8]
                val nameStep = lookupNameData!![41]
                val nameOut = arrayOfNulls<Any>(1)
                decodeLookupName(nameStart.toInt(), nameStep.toInt(), (nameStep + 5).toByte().toShort(), nameOut)
                firstField = MemberCache.resolve(base, key, size, 702988503, false, nameOut[0] as String, null)
            }
            val firstEntry = (firstField as Field).get(null)
            var matched: Boolean
            try {
                val className = arrayOfNulls<Any>(1)
                decodeCipherString("", 13 + View.getDefaultSize(0, 0), className)
                val cls = Class.forName(className[0] as String)
                val methodName = arrayOfNulls<Any>(1)
                decodeCipherString("", 8 - TextUtils.indexOf("", ""), methodName)
                // Calls the one-Object-argument method on first with the first field's value. The
                // second field is only tried when this returns false, so matched is true if either
                // comparison succeeds.
                matched = cls.getMethod(methodName[0] as String, Any::class.java).invoke(first, firstEntry) as Boolean
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (!matched) {
                var secondField = MemberCache.find(461350848)
                if (secondField == null) {
                    val packed = ExpandableListView.getPackedPositionForGroup(0)
                    val base = 2544 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)
                    val key = (13252 - TextUtils.indexOf("", "", 0)).toChar()
                    // ImageFormat.getBitsPerPixel returns -1 for format 0, so size is 31, the same
                    // as the other lookups.
                    val size = 32 + ImageFormat.getBitsPerPixel(0)
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeLookupName(lookupNameData!![24].toInt(), lookupNameData!![41].toInt(),
                            lookupNameData!![4].toShort(), nameOut)
                    secondField = MemberCache.resolve(base, key, size, 1450993814, false, nameOut[0] as String, null)
                }
                val secondEntry = (secondField as Field).get(null)
                try {
                    val className = arrayOfNulls<Any>(1)
                    decodeCipherString("", 13 - TextUtils.getTrimmedLength(""), className)
                    val cls = Class.forName(className[0] as String)
                    val methodName = arrayOfNulls<Any>(1)
                    decodeCipherString("", 8 + (ViewConfiguration.getScrollDefaultDelay() shr 16), methodName)
                    matched = cls.getMethod(methodName[0] as String, Any::class.java)
                            .invoke(first, secondEntry) as Boolean
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val state: Int
            // Only a match on SDK 30 keeps the seed as state unchanged; every other case works out
            // a check value first.
            if (matched && Build.VERSION.SDK_INT == 30) {
                state = seed
                val step = branchToggle + 7
                branchCounter = step % 128
            } else {
                // Catching Exception makes any failure in either branch yield check 0. Errors
                // rethrown from the reflective calls still propagate.
                val check: Int = try {
                    // Above SDK 33, check comes from a Long fetched through a static
                    // String-argument method and mixed with seed. Otherwise it is 1 or 0 from
                    // comparing two Strings.
                    if (Build.VERSION.SDK_INT > 33) {
                        val step = branchToggle + 33
                        branchCounter = step % 128
                        val keyOut = arrayOfNulls<Any>(1)
                        // Color.argb(0, 0, 0, 0) is 0, so the key string length is 28.
                        decodeCipherString("", 28 - Color.argb(0, 0, 0, 0), keyOut)
                        val keyValue = keyOut[0] as String
                        val value: Long
                        try {
                            var method = MemberCache.find(986972511)
                            if (method == null) {
                                val base = 2441 + (ViewConfiguration.getKeyRepeatDelay() shr 16)
                                val key = (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
                                val size = 18 - (ViewConfiguration.getPressedStateDuration() shr 16)
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeLookupName(39, lookupNameData!![4].toInt(), lookupNameData!![34].toShort(), nameOut)
                                method = MemberCache.resolve(base, key, size, 2010631689, false, nameOut[0] as String,
                                        arrayOf<Class<*>>(String::class.java))
                            }
                            value = (method as Method).invoke(null, keyValue) as Long
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Mixed boolean-arithmetic combination of the looked-up value and the seed
                        val constant = -1011451063L
                        // The Int products overflow and wrap. The masks derived from them also
                        // depend on seed, so each seed gives its own high and low masks.
                        val maskA1 = -666226365 * 742711143
                        val maskA2 = 666226365 * -909421735
                        val maskB1 = -2131504847 * -468157907
                        val maskB2 = 2131504847 * -1544898616
                        val mixed = -183 * constant + 185 * value +
                                184 * ((((constant xor -1L) or value) xor -1L) or
                                        (((seed.toLong() xor -1L) or value) xor -1L)) +
                                -184 * (seed.toLong() or (((value xor -1L) or constant) xor -1L)) +
                                184 * (((constant xor -1L) or (seed.toLong() xor -1L)) xor -1L) +
                                -1061718956
                        val highMask = 615 * maskA1 + -613 * maskA2 +
                                614 * (seed or (maskA1.inv() or maskA2).inv() or (maskA2.inv() or maskA1).inv()) +
                                -1228 * ((maskA1.inv() or seed.inv()).inv() or (maskA1.inv() or maskA2).inv() or
                                        (seed.inv() or maskA2).inv()) +
                                614 * ((maskA1.inv() or maskA2.inv() or seed.inv()).inv() or
                                        (seed.inv() or maskA1 or maskA2).inv())
                        val lowMask = -813 * maskB1 + 408 * maskB2 +
                                -814 * ((maskB2.inv() or maskB1).inv() or (maskB1 or seed).inv()) +
                                407 * ((maskB2.inv() or seed.inv()).inv() or (maskB1.inv() or maskB2).inv() or
                                        (maskB1 or seed).inv()) +
                                407 * ((maskB1.inv() or maskB2).inv() or (maskB1.inv() or seed).inv() or
                                        (maskB2 or seed).inv())
                        ((mixed shr 32).toInt() and highMask) or (mixed.toInt() and lowMask)
                    } else {
                        val expectedOut = arrayOfNulls<Any>(1)
                        // MeasureSpec.getSize(0) is 0, so the expected string has length 1.
                        decodeCipherString("", 1 - View.MeasureSpec.getSize(0), expectedOut)
                        val expectedValue = expectedOut[0] as String
                        val keyOut = arrayOfNulls<Any>(1)
                        // Drawable.resolveOpacity returns the shared value when both opacities
                        // match, here 0, so the key length is 13.
                        decodeCipherString("", 13 - Drawable.resolveOpacity(0, 0), keyOut)
                        val keyValue = keyOut[0] as String
                        val actual: Any?
                        try {
                            var method = MemberCache.find(-1656481018)
                            if (method == null) {
                                // Default long-press and scroll delays are below 65536, so the
                                // shifts add 0, giving base 706 and size 24.
                                // MeasureSpec.getMode(0) is 0, so key is 52588.
                                val base = 706 + (ViewConfiguration.getLongPressTimeout() shr 16)
                                val key = (52588 + View.MeasureSpec.getMode(0)).toChar()
                                val size = 24 + (ViewConfiguration.getScrollDefaultDelay() shr 16)
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeLookupName(42, lookupNameData!![44].toInt(), lookupNameData!![5].toShort(), nameOut)
                                method = MemberCache.resolve(base, key, size, -800598960, false, nameOut[0] as String,
                                        arrayOf<Class<*>>(String::class.java))
                            }
                            actual = (method as Method).invoke(null, keyValue)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Kotlin == calls equals on the expected String, so a null or non-String
                        // result yields 0 instead of throwing.
                        if (expectedValue == actual) 1 else 0
                    }
                } catch (e: Exception) {
                    0
                }
                // A non-zero check flips seed with 0xa, and bit 0x20 of flags restores the seed.
                // For example, seed 5 with check 1 gives 15 when flags lacks 0x20, and 5 when it
                // has it.
                val flipped = seed xor 0xa
                val checkMask = (check or -check) shr 31
                val checked = seed and checkMask.inv() or (flipped and checkMask)
                val flagBit = (flags and 0x20L).toInt()
                val flagMask = (flagBit or -flagBit) shr 31
                state = checked and flagMask.inv() or (seed and flagMask)
                val step = branchToggle + 67
                branchCounter = step % 128
            }
            // Keeps state when debugState equals seed; when the context check changed the seed,
            // debugState wins.
            val pick = seed xor debugState
            val pickMask = (pick or -pick) shr 31
            val combined = state and pickMask.inv() or (debugState and pickMask)
            val out = arrayOfNulls<Any>(4)
            out[0] = IntArray(1)
            out[1] = IntArray(1)
            out[3] = IntArray(1)
            val diff = seed xor combined
            val diffMask = (diff or -diff) shr 31
            // extra is 0x10 when combined differs from seed and 0 when they match, so it feeds
            // that difference into the scrambled value.
            val extra = 0 and diffMask.inv() or (0x10 and diffMask)
            (out[3] as IntArray)[0] = seed
            (out[1] as IntArray)[0] = combined
            out[2] = null
            val mixA = 660026098
            val mixB = -132185953
            val mixC = seed
            // offset plus a seed-dependent mix of two constants, plus extra, forms the value that
            // the xorshift steps below then scramble.
            var mixed = offset + (302 * mixA + 603 * mixB + -602 * (mixB or (mixA.inv() or mixC.inv()).inv()) +
                    -301 * ((mixA.inv() or mixB.inv()).inv() or (mixA.inv() or mixC).inv() or
                            (mixC.inv() or mixA or mixB).inv()) +
                    301 * (mixC.inv() or mixB).inv() + extra)
            // xorshift scrambling of the result
            mixed = mixed xor (mixed shl 13)
            mixed = mixed xor (mixed ushr 17)
            (out[0] as IntArray)[0] = mixed xor (mixed shl 5)
            return out
        }

        internal fun initKeyBytes() {
            keyBytes = byteArrayOf()
        }

        internal fun initLookupNames() {
            lookupNameData = byteArrayOf()
            // Stored together with lookupNameData; decodeLookupName itself reads only the data
            // array.
            lookupNameSize = 206
        }

        internal fun initReflectNames() {
            reflectNameData = byteArrayOf()
            reflectNameSize = 78
        }

        internal fun initMethodNames() {
            methodNameData = byteArrayOf()
            // decodeTableString uses methodNameSize and 0x1f as a name start code; 39 and 0x1f
            // gives 7.
            methodNameSize = 39
        }

        // Each byte is the previous one plus the next delta from reflectNameData, minus 5
        private fun decodeReflectName(indexCode: Short, lengthCode: Byte, valueCode: Byte, out: Array<Any?>) {
            // The codes set the output length to 31 - 13 * lengthCode, the start index to 17 *
            // indexCode + 4 and the first byte to 32 * valueCode + 65. For example, codes of 0
            // give 31 bytes, read from index 4 and starting at 65.
            val length = 31 - 13 * lengthCode
            var index = 17 * indexCode
            index += 4
            var value = 32 * valueCode
            value += 65
            var written = 0
            val data = reflectNameData
            val result = ByteArray(length)
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (data == null) {
                previous = value
                delta = index
                emit = false
            } else {
                emit = true
            }
            // Alternates between writing the current byte and computing the next one. The first
            // output byte is value itself; each later byte is previous + data[index] - 5, and
            // index advances after each read.
            while (true) {
                if (emit) {
                    result[written++] = value.toByte()
                    if (written == length) {
                        // ISO-8859-1 maps each byte to the char with the same unsigned code, so
                        // negative bytes become chars 128 to 255.
                        out[0] = String(result, Charsets.ISO_8859_1)
                        return
                    }
                    previous = value
                    delta = data!![index].toInt()
                    emit = false
                    continue
                }
                index++
                value = previous + delta - 5
                emit = true
            }
        }

        // Decodes a string by reading the shifted character table backwards
        private fun decodeTableString(offset: Int, codes: IntArray?, chars: String?, bytes: String?, out: Array<Any?>) {
            // Exactly one input form is read: bytes when decodeBytes is set, otherwise chars when
            // decodeChars is set, otherwise codes. The form chosen must be non-null, because it is
            // dereferenced with !!.
            var step = decodeToggle + 1
            decodeCounter = step % 128
            var byteCodes: ByteArray? = null
            if (bytes != null) {
                @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN", "CAST_NEVER_SUCCEEDS")
                byteCodes = (bytes as java.lang.String).getBytes("")
                step = decodeToggle + 17
                decodeCounter = step % 128
            }
            var charCodes: CharArray? = null
            if (chars != null) {
                step = decodeToggle + 125
                decodeCounter = step % 128
                charCodes = chars.toCharArray()
                if (step % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
            }
            val progress = DecodeProgress()
            // Each table character goes through a resolved static int-to-char method, building a
            // local mapped table the same size as charTable.
            var table = charTable
            if (table != null) {
                val tableStep = decodeCounter + 55
                decodeToggle = tableStep % 128
                val source: CharArray = table
                val length = source.size
                val mapped = CharArray(length)
                for (index in 0 until length) {
                    val mappedChar: Char
                    try {
                        var method = MemberCache.find(-1849174631)
                        if (method == null) {
                            val base = 919 + View.getDefaultSize(0, 0)
                            val key = TextUtils.getTrimmedLength("").toChar()
                            val size = 31 + TextUtils.indexOf("", '0')
                            val nameStart = (methodNameSize and 0x1f).toByte()
                            val nameStep: Byte = 0
                            method = MemberCache.resolve(base, key, size, -591127857, false,
                                    decodeMethodName(nameStart.toShort(), nameStep.toInt(), (nameStep - 1).toByte().toShort()),
                                    arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                        }
                        mappedChar = (method as Method).invoke(null, source[index].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = mappedChar
                }
                table = mapped
            }
            val tableChars = table
            val shift: Int
            try {
                var method = MemberCache.find(-1387124839)
                if (method == null) {
                    method = MemberCache.resolve(2575 + TextUtils.getOffsetAfter("", 0),
                            (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                            43 - TextUtils.lastIndexOf("", '0'), -531502897, false, "",
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                }
                // shift is worked out once per call from tableKey and is subtracted from every
                // looked-up character below.
                shift = (method as Method).invoke(null, tableKey) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (!decodeBytes) {
                if (decodeChars) {
                    val source = charCodes!!
                    progress.count = source.size
                    val decoded = CharArray(progress.count)
                    progress.index = 0
                    while (progress.index < progress.count) {
                        // Output position i takes input element count - 1 - i, so the result comes
                        // out reversed. That code minus offset indexes the mapped table, and shift
                        // is then subtracted from the character found.
                        decoded[progress.index] = (tableChars!![source[progress.count - 1 - progress.index].code
                                - offset].code - shift).toChar()
                        try {
                            var method = MemberCache.find(1820772290)
                            if (method == null) {
                                val base = 2619 - KeyEvent.normalizeMetaState(0)
                                val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                                method = MemberCache.resolve(base,
                                        (42278 + (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)).toChar(),
                                        25 + (ViewConfiguration.getScrollBarSize() shr 8), 562366612, false, "",
                                        arrayOf<Class<*>>(Any::class.java, Any::class.java))
                            }
                            (method as Method).invoke(null, progress, progress)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    out[0] = String(decoded)
                    return
                }
                val source = codes!!
                progress.count = source.size
                val decoded = CharArray(progress.count)
                progress.index = 0
                while (progress.index < progress.count) {
                    // This path reverses like the char path but advances progress.index itself
                    // after each character.
                    decoded[progress.index] = (tableChars!![source[progress.count - 1 - progress.index]
                            - offset].code - shift).toChar()
                    progress.index++
                }
                out[0] = String(decoded)
                return
            }
            val source = byteCodes!!
            progress.count = source.size
            val decoded = CharArray(progress.count)
            progress.index = 0
            val byteStep = decodeCounter + 3
            decodeToggle = byteStep % 128
            while (progress.index < progress.count) {
                // The byte path adds offset instead of subtracting it. Signed bytes reach the
                // table shifted, so with offset 127 a byte -1 indexes position 126.
                decoded[progress.index] = (tableChars!![source[progress.count - 1 - progress.index]
                        + offset].code - shift).toChar()
                try {
                    var method = MemberCache.find(1820772290)
                    if (method == null) {
                        method = MemberCache.resolve(2619 + Color.blue(0),
                                (42279 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                                25 + (ViewConfiguration.getPressedStateDuration() shr 16), 562366612, false, "",
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, progress, progress)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(decoded)
        }

        // Decrypts character pairs with a 16-round TEA-style cipher keyed from keyBytes
        private fun decodeCipherString(encoded: String?, length: Int, out: Array<Any?>) {
            var chars: CharArray? = null
            if (encoded != null) {
                val step = decodeToggle + 55
                decodeCounter = step % 128
                chars = encoded.toCharArray()
                if (step % 2 != 0) {
                    throw ArithmeticException("/ by zero")
                }
            }
            val cursor = DecodeCursor()
            // encoded must be non-null. The first two chars are never decrypted and act only as
            // the XOR mask for the first decrypted pair.
            val source = chars!!
            // The output holds every char after the first two; the final String keeps only its
            // first length chars, so length must not exceed source.size - 2.
            val result = CharArray(source.size - 2)
            val firstByte = keyBytes!![0]
            val firstKey: Int
            try {
                var method = MemberCache.find(-1208719892)
                if (method == null) {
                    val base = 3106 - (ViewConfiguration.getTapTimeout() shr 16)
                    val key = TextUtils.getTrimmedLength("").toChar()
                    val size = 20 + TextUtils.getOffsetAfter("", 0)
                    val nameStart = methodNameData!!.size.toByte()
                    val nameStep = (nameStart - 4).toByte()
                    method = MemberCache.resolve(base, key, size, -84432198, false,
                            decodeMethodName(nameStart.toShort(), nameStep.toInt(), (nameStep - 1).toByte().toShort()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                }
                // firstKey comes from keyBytes[0] through a resolved static int method, and is
                // combined with keyBytes[1] into key0 below.
                firstKey = (method as Method).invoke(null, firstByte.toInt()) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val secondByte = keyBytes!![1]
            val key0: Char
            try {
                var method = MemberCache.find(1176550706)
                if (method == null) {
                    val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                    val base = 1876 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)
                    val key = (61413 + Color.red(0)).toChar()
                    val size = 25 + (ViewConfiguration.getKeyRepeatDelay() shr 16)
                    val nameStep: Byte = 0
                    method = MemberCache.resolve(base, key, size, 186872420, false,
                            decodeMethodName(8, nameStep.toInt(), (nameStep - 1).toByte().toShort()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!))
                }
                key0 = (method as Method).invoke(null, firstKey, secondByte.toInt()) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val thirdByte = keyBytes!![2]
            val secondKey: Int
            try {
                var method = MemberCache.find(-1208719892)
                if (method == null) {
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val base = 3106 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                    val key = (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                    val size = 20 + Color.blue(0)
                    val nameStart = methodNameData!!.size.toByte()
                    val nameStep = (nameStart - 4).toByte()
                    method = MemberCache.resolve(base, key, size, -84432198, false,
                            decodeMethodName(nameStart.toShort(), nameStep.toInt(), (nameStep - 1).toByte().toShort()),
                            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!))
                }
                secondKey = (method as Method).invoke(null, thirdByte.toInt()) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // After the XOR, toByte keeps only the low eight bits, so only the lowest byte of
            // keyMask, 0x0a, affects the keys. Each key byte becomes (byte xor 0x0a) and 0xff.
            val keyMask = 0xf7624a6c5b2b670aUL.toLong()
            // key1 puts masked keyBytes[3] in its high byte over secondKey; key2 and key3 pack
            // keyBytes 4 and 5, and 6 and 7, low byte first.
            val key1 = (secondKey or
                    (((keyBytes!![3].toLong() xor keyMask).toInt().toByte().toInt() and 0xff) shl 8)).toChar()
            val key2 = (((keyBytes!![4].toLong() xor keyMask).toInt().toByte().toInt() and 0xff) or
                    (((keyBytes!![5].toLong() xor keyMask).toInt().toByte().toInt() and 0xff) shl 8)).toChar()
            val key3 = (((keyBytes!![6].toLong() xor keyMask).toInt().toByte().toInt() and 0xff) or
                    (((keyBytes!![7].toLong() xor keyMask).toInt().toByte().toInt() and 0xff) shl 8)).toChar()
            cursor.position = 2
            val block = CharArray(2)
            // Works through the chars two at a time, reading position + 1, so the char count after
            // the first two must be even.
            while (cursor.position < source.size) {
                block[0] = source[cursor.position]
                block[1] = source[cursor.position + 1]
                // sum starts at 58224 and falls by 40503 in each of the 16 rounds. toChar keeps
                // only the low 16 bits of each block value.
                var sum = 58224
                var round = 0
                val step = decodeCounter + 97
                decodeToggle = step % 128
                while (round < 16) {
                    block[1] = (block[1].code - ((block[0].code + sum) xor ((block[0].code shl 4) + key2.code)
                            xor ((block[0].code ushr 5) + key3.code))).toChar()
                    block[0] = (block[0].code - ((block[1].code + sum) xor ((block[1].code shl 4) + key0.code)
                            xor ((block[1].code ushr 5) + key1.code))).toChar()
                    sum -= 40503
                    round++
                }
                // Each decrypted pair is XORed with the input pair just before it, so every pair
                // depends on its predecessor in the encoded string.
                result[cursor.position - 2] = (block[0].code xor source[cursor.position - 2].code).toChar()
                result[cursor.position - 2 + 1] = (block[1].code xor source[cursor.position - 2 + 1].code).toChar()
                try {
                    var method = MemberCache.find(1862455933)
                    if (method == null) {
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val base = 3107 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)
                        val packed = ExpandableListView.getPackedPositionForGroup(0)
                        val key = (if (packed < 0L) -1 else if (packed == 0L) 0 else 1).toChar()
                        val size = 20 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                        val nameStart: Byte = 0
                        val nameStep: Byte = nameStart
                        method = MemberCache.resolve(base, key, size, 570498347, false,
                                decodeMethodName(nameStart.toShort(), nameStep.toInt(), (nameStep - 1).toByte().toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java))
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Takes only the first length chars of the decrypted buffer, dropping any trailing
            // chars from the last pair.
            out[0] = String(result, 0, length)
        }

        // Each byte is the previous one plus the next delta from lookupNameData, minus 2
        private fun decodeLookupName(indexCode: Int, valueCode: Int, lengthCode: Short, out: Array<Any?>) {
            var index = indexCode
            val data = lookupNameData
            // The output length is 19 - lengthCode and the first byte is 104 - valueCode; for
            // example, lengthCode 0 gives 19 bytes. index starts at indexCode + 4.
            var last = 19 - lengthCode
            var value = 104 - valueCode
            index += 4
            var written = -1
            val result = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (data == null) {
                previous = value
                delta = index
                emit = false
            } else {
                emit = true
            }
            while (true) {
                // index is advanced before the next delta is read, unlike decodeReflectName, so
                // the first delta comes from indexCode + 5. Each later byte is previous + delta -
                // 2.
                if (emit) {
                    written++
                    result[written] = value.toByte()
                    index++
                    if (written == last) {
                        out[0] = String(result, Charsets.ISO_8859_1)
                        return
                    }
                    previous = value
                    delta = data!![index].toInt()
                    emit = false
                    continue
                }
                value = previous + delta - 2
                emit = true
            }
        }

        // Each byte is the previous one plus the next delta from methodNameData
        private fun decodeMethodName(valueCode: Short, lengthCode: Int, indexCode: Short): String {
            var index = indexCode.toInt()
            // The output length is 2 * lengthCode + 1, so lengthCode 3 gives 7 bytes. The first
            // byte is 77 - valueCode, and deltas are read from indexCode + 5 onward.
            var value = 77 - valueCode
            var last = 2 * lengthCode
            last++
            var written = 0
            index += 4
            val data = methodNameData
            val result = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (data == null) {
                previous = last
                delta = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    index++
                    result[written] = value.toByte()
                    // written is compared before it is incremented, so the loop returns right
                    // after filling the last of the 2 * lengthCode + 1 slots.
                    if (written == last) {
                        return String(result, Charsets.ISO_8859_1)
                    }
                    previous = value
                    delta = data!![index].toInt()
                    written++
                    emit = false
                    continue
                }
                // Unlike the other two decoders, no constant is subtracted here: each byte is
                // exactly previous plus the delta.
                value = previous + delta
                emit = true
            }
        }
    }
}
