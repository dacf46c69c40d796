/*
 * Reads a boolean device setting under a key decoded at run time, and also carries a reflective
 * check that turns an int base into a four-slot result array. getDeviceData decodes the key with
 * the companion's decode, asks the settings reader for that key and passes the string to
 * parseBooleanFlag. Reflected class, method and field names come from decodeText, memberName,
 * stepName and methodName, which build them from companion tables; the resolved members are
 * fetched from MemberCache by integer keys. The companion initializer fills those tables and
 * counters first and also runs IntegrityCheck's own companion initializer. Counters held in
 * companion fields are stepped on each call and kept below 128.
 */
package atd.parameter

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import atd.cipher.CipherState
import atd.cipher.CipherState as KeyState
import atd.reflect.MethodCache as MemberCache
import atd.q.GlobalSettingsProvider as ApplicationSettings
import atd.q.SettingsReader as SettingsProvider
import com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Field
import java.lang.reflect.Method

public class BooleanSettingParameter private constructor(
    application: Application,
    private val deviceData: SettingsProvider
) :
    getSDKTransactionID() {

    /**
     * Wraps the Application in an ApplicationSettings reader, which getDeviceData queries for its
     * setting.
     */
    public constructor(application: Application) : this(
        application,
        ApplicationSettings(application)
    )

    /**
     * Returns Success.BooleanValue only when the decoded key maps to a non-null string and
     * parseBooleanFlag turns it into a non-null Boolean. A missing setting and an unparseable one
     * both end in Failure with reason NULL_OR_BLANK, so callers cannot tell those two cases apart.
     */
    public override fun getDeviceData(): DeviceParameterResult {
        // readSeed and readBranch step each other by fixed amounts modulo 128; with the initial
        // readSeed of 1, this entry sets readBranch to 26.
        val entry = readSeed + 25
        readBranch = entry % 128
        // The setting key is decoded from the cipher table
        val keyLength = 14 + TextUtils.getCapsMode("", 0, 0)
        // complexToFraction of a zero complex value is 0.0, so the sign term below is 0 and the
        // key character passed to decode is 61545.
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val key = arrayOfNulls<Any>(1)
        // getPackedPositionGroup(0L) is 0, so decode starts at the first entry of cipherChars; it
        // writes its result into key[0], which the cast on the lookup line expects to be a String.
        decode(
            keyLength,
            (61545 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar(),
            ExpandableListView.getPackedPositionGroup(0L),
            key
        )
        // intern returns the canonical String instance; a null lookup result skips straight to the
        // failure result.
        val setting = deviceData.getString((key[0] as String).intern())
        if (setting != null) {
            val branch = readBranch + 55
            readSeed = branch % 128
            val value = parseBooleanFlag(setting)
            if (branch % 2 == 0) {
                (null as Any?)!!.hashCode()
            }
            if (value != null) {
                return DeviceParameterResult.Success.BooleanValue(value)
            }
        }
        val result: DeviceParameterResult = DeviceParameterResult.Failure(
            DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
        )
        val exit = readSeed + 113
        readBranch = exit % 128
        if (exit % 2 != 0) {
            59 / 0
        }
        return result
    }

    /**
     * The public constructor discards its byte argument; creating an instance loads the class and
     * so runs the companion initializer that fills the tables collectState and decodeText read.
     */
    public class IntegrityCheck private constructor() {

        public constructor(marker: Byte) : this()

        public companion object {
            // Encoded character table; decodeText maps every entry through a reflective step
            // before slicing a substring out of it by layout.
            private var textChars = charArrayOf()
            // checkBranch and checkSeed step each other modulo 128 as collectState passes its
            // branch points.
            private var checkBranch = 0
            private var checkSeed = 0
            // Delta table read by memberName, reset together with memberSeed in initMemberNames.
            private var memberBytes = byteArrayOf()
            private var memberSeed = 0
            private var textBranch = 0
            private var textSeed = 0
            private var stepBytes = byteArrayOf()
            private var stepSeed = 0

            // Runs on class load, so the step-name and member-name tables are set before
            // collectState or decodeText can read them.
            init {
                initStepNames()
                textBranch = 0
                textSeed = 1
                initMemberNames()
                checkBranch = 0
                checkSeed = 1
                textChars = charArrayOf()
            }

            // Combines application flag and system property checks into the returned state arrays
            @JvmStatic
            public fun collectState(context: Context?, base: Int, options: Long, seed: Int): Array<Any?> {
                // Works in three stages. A context-based flag may flip bit 0 of base. A reflective
                // comparison of a static value against one or two static fields, combined with an
                // SDK-dependent probe, may flip bits 1 and 3. Last, base, the chosen outcome and a
                // hashed marker are packed into a four-slot array. The context-based value wins
                // whenever it differs from base.
                val entry = checkBranch + 45
                checkSeed = entry % 128
                var contextValue = base
                // With a null context this stage is skipped and contextValue stays equal to base,
                // so the later stages alone decide the outcome.
                if (context != null) {
                    val step = checkSeed + 19
                    checkBranch = step % 128
                    // Gets an object from the context through a no-argument method whose class and
                    // method names come from decodeText. A failure wrapped by reflection is
                    // rethrown as its cause, so callers see the underlying exception.
                    val info = try {
                        val classOut = arrayOfNulls<Any>(1)
                        decodeText(false, "", intArrayOf(), classOut)
                        val type = Class.forName((classOut[0] as String).intern())
                        val methodOut = arrayOfNulls<Any>(1)
                        decodeText(true, "", intArrayOf(), methodOut)
                        type.getMethod((methodOut[0] as String).intern()).invoke(context)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val classOut = arrayOfNulls<Any>(1)
                    decodeText(true, "", intArrayOf(), classOut)
                    val infoType = Class.forName((classOut[0] as String).intern())
                    val fieldOut = arrayOfNulls<Any>(1)
                    decodeText(false, "", intArrayOf(), fieldOut)
                    // Reads a named int field of that object and keeps only the bit with value 2,
                    // so flagBits is either 0 or 2.
                    val flagBits = infoType.getField((fieldOut[0] as String).intern()).getInt(info) and 2
                    val flipped = base xor 1
                    // (x or -x) shr 31 is -1 for any nonzero x and 0 for zero. This gives a
                    // branch-free all-ones or all-zeros mask, here -1 exactly when flagBits is 2.
                    val selector = (flagBits or -flagBits) shr 31
                    // Selects base xor 1 under an all-ones mask and base otherwise; for base 6
                    // with the bit set, contextValue becomes 7.
                    contextValue = (base and selector.inv()) or (flipped and selector)
                }

                // Calls a static no-argument method through MemberCache; on a cache miss it builds
                // the member name with memberName and resolves it with identifier 1443330760
                // before invoking it.
                val current = try {
                    var getter = MemberCache.getCached(453293470)
                    if (getter == null) {
                        // getOffsetBefore("", 0) and Color.alpha(0) are both 0, so resolve gets
                        // 2544 and char 13252. getPackedPositionChild(0L) is -1 for a group
                        // position, which gives 31.
                        val first = 2544 + TextUtils.getOffsetBefore("", 0)
                        val second = (13252 - Color.alpha(0)).toChar()
                        val third = 30 - ExpandableListView.getPackedPositionChild(0L)
                        val nameOut = arrayOfNulls<Any>(1)
                        memberName(memberBytes[41].toShort(), memberBytes[8], memberBytes[4].toInt(), nameOut)
                        getter = MemberCache.resolve(
                            first, second, third, 1443330760, false, nameOut[0] as String,
                            arrayOf<Class<*>>()
                        )
                    }
                    (getter as Method).invoke(null)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                var referenceField = MemberCache.getCached(1692733313)
                if (referenceField == null) {
                    val uptime = SystemClock.uptimeMillis()
                    // uptimeMillis is positive on a running device, so the sign term is 1 and
                    // first is 2544, the same value computed for the getter above.
                    val first = 2545 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)
                    val second = (13252 + (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                    val cpuTime = android.os.Process.getElapsedCpuTime()
                    val third = 30 + (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)
                    val offset = memberBytes[41]
                    val length = memberBytes[31]
                    val nameOut = arrayOfNulls<Any>(1)
                    memberName(offset.toShort(), length, (length - 1).toByte().toInt(), nameOut)
                    referenceField = MemberCache.resolve(
                        first, second, third, 702988503, false, nameOut[0] as String, null
                    )
                }
                // Field.get with a null receiver reads a static field, so the resolved field must
                // be static.
                val reference = (referenceField as Field).get(null)
                // Invokes a one-argument method, named by decodeText, on current with the
                // reference value and casts its return to Boolean.
                var matches = try {
                    val classOut = arrayOfNulls<Any>(1)
                    decodeText(true, "", intArrayOf(), classOut)
                    val type = Class.forName((classOut[0] as String).intern())
                    val methodOut = arrayOfNulls<Any>(1)
                    decodeText(false, "", intArrayOf(), methodOut)
                    type.getMethod((methodOut[0] as String).intern(), Any::class.java)
                        .invoke(current, reference) as Boolean
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Only when the first comparison is false is a second static field resolved and
                // compared the same way, so matches is true if current agrees with either field.
                if (!matches) {
                    var otherField = MemberCache.getCached(461350848)
                    if (otherField == null) {
                        // Color.red(0) is 0, so third is 31, as in the first lookup.
                        val first = 2544 + (ViewConfiguration.getFadingEdgeLength() shr 16)
                        val second = (13252 - (android.os.Process.myTid() shr 22)).toChar()
                        val third = 31 - Color.red(0)
                        val offset = memberBytes[41]
                        val length = memberBytes[5]
                        val nameOut = arrayOfNulls<Any>(1)
                        memberName(offset.toShort(), length, (length + 5).toByte().toInt(), nameOut)
                        otherField = MemberCache.resolve(
                            first, second, third, 1450993814, false, nameOut[0] as String, null
                        )
                    }
                    val other = (otherField as Field).get(null)
                    matches = try {
                        val classOut = arrayOfNulls<Any>(1)
                        decodeText(true, "", intArrayOf(), classOut)
                        val type = Class.forName((classOut[0] as String).intern())
                        val methodOut = arrayOfNulls<Any>(1)
                        decodeText(false, "", intArrayOf(), methodOut)
                        type.getMethod((methodOut[0] as String).intern(), Any::class.java)
                            .invoke(current, other) as Boolean
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }

                val checked: Int
                // The probe stage is skipped only when a comparison matched and the SDK level is
                // exactly 30; checked then keeps base unchanged. Every other combination runs one
                // of the two probes.
                if (matches && Build.VERSION.SDK_INT == 30) {
                    val step = checkSeed + 21
                    checkBranch = step % 128
                    checked = base
                    if (step % 2 != 0) {
                        (null as Array<Any?>?)!!.size
                    }
                } else {
                    // Above SDK 33 the probe reads a long from a static String-keyed method. At 33
                    // and below it compares a decoded expected string with a static method's
                    // result. Either probe yields 0 when it throws an Exception.
                    val detected = if (Build.VERSION.SDK_INT > 33) {
                        val step = checkSeed + 103
                        checkBranch = step % 128
                        try {
                            val keyOut = arrayOfNulls<Any>(1)
                            decodeText(false, "", intArrayOf(), keyOut)
                            val key = (keyOut[0] as String).intern()
                            // The reader is resolved with identifier 2010631689 and invoked
                            // statically with the decoded key; its result must be a Long.
                            val longValue = try {
                                var reader = MemberCache.getCached(986972511)
                                if (reader == null) {
                                    // resolveSizeAndState(0, 0, 0) and a zero complexToFraction
                                    // are both 0, so first is 2441 and third is 18.
                                    val first = 2441 - View.resolveSizeAndState(0, 0, 0)
                                    val second = (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
                                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                    val third = 18 + (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                                    val nameOut = arrayOfNulls<Any>(1)
                                    memberName(memberBytes[4].toShort(), memberBytes[11], 40, nameOut)
                                    reader = MemberCache.resolve(
                                        first, second, third, 2010631689, false, nameOut[0] as String,
                                        arrayOf(String::class.java)
                                    )
                                }
                                (reader as Method).invoke(null, key) as Long
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Folds the long value, a fixed constant and base into one 64-bit
                            // value through fixed additions and bitwise terms. Only whether the
                            // final flagged value is zero matters afterwards, since detected feeds
                            // nothing but the selector mask.
                            val constant = -978216787L
                            val value = longValue
                            val base1 = base
                            val base2 = base
                            val maskA = 1765156333 * -1002554558
                            val maskB = -1765156333 * 1986610224
                            val mixed = 399 * constant + 399 * value +
                                398 * ((constant.inv() or value).inv() or (value.inv() or constant).inv() or
                                    (value.inv() or base1.toLong()).inv()) +
                                -1194 * (constant or value) +
                                398 * ((value.inv() or base1.toLong().inv()).inv() or
                                    (constant.inv() or value).inv() or (value.inv() or constant).inv()) +
                                -1094953232
                            // Takes the upper 32 bits of mixed and masks them with an int
                            // expression in base and two products; Int multiplication wraps, so
                            // maskA and maskB are fixed 32-bit values.
                            val high = (mixed shr 32).toInt() and
                                (784 * maskA + -782 * maskB + -783 * maskB.inv() +
                                    -783 * (maskA.inv() or base2.inv() or maskB).inv() +
                                    783 * (maskA.inv() or (base2.inv() or maskB).inv()))
                            val pid = android.os.Process.myPid()
                            val maskC = -727953389 * 1724255873
                            val maskD = 727953389 * 1446974858
                            // ORs in the lower 32 bits of mixed under a mask built from two more
                            // wrapped constants and the process id from myPid.
                            val flagged = high or (mixed.toInt() and
                                (50 * maskC + -97 * maskD +
                                    98 * ((maskD.inv() or pid.inv()).inv() or (maskD.inv() or maskC).inv()) +
                                    -49 * (maskD.inv() or (maskC.inv() or pid.inv()).inv() or (maskC or pid).inv()) +
                                    49 * ((maskD.inv() or pid).inv() or (maskC or maskD).inv())))
                            val done = checkSeed + 7
                            checkBranch = done % 128
                            flagged
                        } catch (e: Exception) {
                            // An Exception from any step makes the probe report 0, which leaves
                            // checked equal to base.
                            0
                        }
                    } else {
                        try {
                            val expectedOut = arrayOfNulls<Any>(1)
                            decodeText(true, "", intArrayOf(), expectedOut)
                            val expected = (expectedOut[0] as String).intern()
                            val keyOut = arrayOfNulls<Any>(1)
                            decodeText(false, "", intArrayOf(), keyOut)
                            val key = (keyOut[0] as String).intern()
                            val actual = try {
                                var reader = MemberCache.getCached(-1656481018)
                                if (reader == null) {
                                    val first = 706 - KeyEvent.normalizeMetaState(0)
                                    // normalizeMetaState(0) and MeasureSpec.getMode(0) are both 0,
                                    // giving 706 and char 52588.
                                    val second = (52588 - View.MeasureSpec.getMode(0)).toChar()
                                    val third = 24 - KeyEvent.keyCodeFromString("")
                                    val offset = memberBytes[44]
                                    val length = memberBytes[4]
                                    val nameOut = arrayOfNulls<Any>(1)
                                    memberName(
                                        offset.toShort(), length, (length.toInt() or 0x2b).toByte().toInt(), nameOut
                                    )
                                    reader = MemberCache.resolve(
                                        first, second, third, -800598960, false, nameOut[0] as String,
                                        arrayOf(String::class.java)
                                    )
                                }
                                (reader as Method).invoke(null, key)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Kotlin == calls equals, so a result equal in content to the expected
                            // string gives 1, and a null result gives 0.
                            if (expected == actual) 1 else 0
                        } catch (e: Exception) {
                            0
                        }
                    }
                    // 0xa flips bits 1 and 3; with base 0 and a nonzero probe, flagged becomes 10.
                    val toggled = base xor 0xa
                    val selector = (detected or -detected) shr 31
                    val flagged = (base and selector.inv()) or (toggled and selector)
                    // When bit 0x20 of options is set, optionSelector is all ones and checked
                    // reverts to base. For base 0 and detected 1, options 0 gives checked 10,
                    // while options 0x20 gives 0.
                    val optionBit = (options and 0x20L).toInt()
                    val optionSelector = (optionBit or -optionBit) shr 31
                    checked = (flagged and optionSelector.inv()) or (base and optionSelector)
                }

                // If the context stage changed base, contextValue is the outcome and the
                // comparison and probe results are dropped; otherwise the outcome is checked. For
                // base 6, contextValue 7 and checked 12, the outcome is 7.
                val changed = base xor contextValue
                val changeSelector = (changed or -changed) shr 31
                val outcome = (checked and changeSelector.inv()) or (contextValue and changeSelector)
                // Fixed layout: slot 0 holds a one-element IntArray with the hashed marker, slot 1
                // one with the outcome, slot 2 is null and slot 3 holds one with the original
                // base.
                val result = arrayOfNulls<Any>(4)
                result[0] = IntArray(1)
                result[1] = IntArray(1)
                result[3] = IntArray(1)
                val difference = base xor outcome
                val differenceSelector = (difference or -difference) shr 31
                // marker is 0x10 when the outcome differs from base and 0 when it equals base, so
                // the hashed value also reflects whether any stage changed base.
                val marker = (0 and differenceSelector.inv()) or (0x10 and differenceSelector)
                (result[3] as IntArray)[0] = base
                (result[1] as IntArray)[0] = outcome
                result[2] = null
                val first = 729461456
                val second = -201621311
                val uptime = SystemClock.uptimeMillis().toInt()
                // Adds seed, marker and an expression in two fixed ints and the truncated uptime;
                // Int arithmetic wraps, so the sum never throws on overflow.
                val mixed = seed + (51 * first + -49 * second + -50 * (first or uptime) +
                    50 * ((first.inv() or second.inv() or uptime).inv() or (second.inv() or uptime.inv() or first).inv()) +
                    50 * ((second.inv() or uptime.inv()).inv() or (second.inv() or first).inv() or
                        (uptime.inv() or first).inv()) + marker)
                // Shifts of 13, 17 and 5 are the xorshift32 scramble, applied once; ushr keeps the
                // right shift logical, so the sign bit is not copied down.
                val shifted = mixed xor (mixed shl 13)
                val folded = shifted xor (shifted ushr 17)
                (result[0] as IntArray)[0] = folded xor (folded shl 5)
                return result
            }

            // Resets the member-name delta table and its seed; the companion initializer calls
            // this before collectState can run.
            private fun initMemberNames() {
                memberBytes = byteArrayOf()
                memberSeed = 210
            }

            // Puts a string into out[0]. It maps the whole textChars table through a reflective
            // per-char step and copies layout[1] chars from index layout[0]. When text is given it
            // recombines each char with its predecessor, then rotates left by layout[3], reverses
            // when reverse is true and subtracts layout[2] from every char. layout must hold at
            // least four entries, and start plus length must lie inside the table.
            private fun decodeText(reverse: Boolean, text: String?, layout: IntArray, out: Array<Any?>) {
                var source: Any? = text
                if (source != null) {
                    source = (source as java.lang.String).getBytes("")
                }
                val flags = source as ByteArray?
                val state = KeyState()
                val start = layout[0]
                val length = layout[1]
                val shift = layout[2]
                val rotation = layout[3]
                var table = textChars
                val entry = textBranch + 31
                textSeed = entry % 128
                val mapped = CharArray(table.size)
                // Each table entry goes by its code to a static int-to-char method resolved under
                // -265678672 with a name from stepName. The mapped copy replaces table for this
                // call only; textChars itself is unchanged.
                for (index in table.indices) {
                    val encoded = table[index]
                    mapped[index] = try {
                        var step = MemberCache.getCached(-1121329178)
                        if (step == null) {
                            val first = 2544 - (android.os.Process.myTid() shr 22)
                            val second = (13253 + KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                            // lastIndexOf on an empty string returns -1, so third is 31.
                            val third = 30 - TextUtils.lastIndexOf("", '0')
                            step = MemberCache.resolve(
                                first, second, third, -265678672, false, stepName(0, 2, 0),
                                arrayOf(Int::class.javaPrimitiveType)
                            )
                        }
                        (step as Method).invoke(null, encoded.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = mapped

                var chars = CharArray(length)
                System.arraycopy(table, start, chars, 0, length)
                // Without text bytes the recombination pass is skipped and the sliced chars are
                // used as they are.
                if (flags != null) {
                    val decoded = CharArray(length)
                    // previous starts at the NUL char and afterwards holds the last decoded char,
                    // so each output can depend on the ones before it.
                    var previous = '\u0000'
                    state.position = 0
                    // The loop has no increment of its own: the advance method invoked with state
                    // must move state.position forward, or the loop never ends.
                    while (state.position < length) {
                        // A flag byte of 1 picks the combiner with identifier 193834281; any other
                        // byte picks the one with 157573365. Both take the current and previous
                        // char codes.
                        if (flags[state.position].toInt() == 1) {
                            val step = textBranch + 49
                            textSeed = step % 128
                            val index = state.position
                            val current = chars[state.position]
                            val last = previous
                            decoded[index] = try {
                                var combine = MemberCache.getCached(193834281)
                                if (combine == null) {
                                    val realtime = SystemClock.elapsedRealtimeNanos()
                                    // elapsedRealtimeNanos and uptimeMillis are positive on a
                                    // running device, so resolve gets 2770, char 0 and 24.
                                    val first = 2769 + (if (realtime < 0L) -1 else if (realtime == 0L) 0 else 1)
                                    val uptime = SystemClock.uptimeMillis()
                                    val second = (1 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toChar()
                                    val realtimeAgain = SystemClock.elapsedRealtimeNanos()
                                    val third = 25 - (if (realtimeAgain < 0L) -1 else if (realtimeAgain == 0L) 0 else 1)
                                    combine = MemberCache.resolve(
                                        first, second, third, 1183736447, false, stepName(0, 3, 0),
                                        arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    )
                                }
                                (combine as Method).invoke(null, current.code, last.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        } else {
                            val index = state.position
                            val current = chars[state.position]
                            val last = previous
                            decoded[index] = try {
                                var combine = MemberCache.getCached(157573365)
                                if (combine == null) {
                                    val maxVolume = AudioTrack.getMaxVolume()
                                    // getMaxVolume returns 1.0, giving 5096; Color.rgb(0, 0, 0) is
                                    // opaque black, -16777216 as an Int, so the second argument is
                                    // char 0.
                                    val first = 5095 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                                    val second = (16777216 + Color.rgb(0, 0, 0)).toChar()
                                    val uptime = SystemClock.uptimeMillis()
                                    combine = MemberCache.resolve(
                                        first, second,
                                        28 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1),
                                        1147645859, false, "",
                                        arrayOf(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    )
                                }
                                (combine as Method).invoke(null, current.code, last.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                        previous = decoded[state.position]
                        try {
                            var advance = MemberCache.getCached(1217531346)
                            if (advance == null) {
                                val first = 2952 - android.os.Process.getGidForName("")
                                val second = View.combineMeasuredStates(0, 0).toChar()
                                val third = 27 + View.MeasureSpec.makeMeasureSpec(0, 0)
                                advance = MemberCache.resolve(
                                    first, second, third, 93438596, false, stepName(0, 0, 0),
                                    arrayOf(Any::class.java, Any::class.java)
                                )
                            }
                            (advance as Method).invoke(null, state, state)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    chars = decoded
                }
                // Rotates left by rotation places, which must not exceed length: for "abcde" with
                // rotation 2, the first copy puts "ab" at the end and the second moves "cde" to
                // the front, giving "cdeab".
                if (rotation > 0) {
                    val copy = CharArray(length)
                    System.arraycopy(chars, 0, copy, 0, length)
                    System.arraycopy(copy, 0, chars, length - rotation, rotation)
                    System.arraycopy(copy, rotation, chars, 0, length - rotation)
                }
                // Reversal runs after rotation, so "cdeab" becomes "baedc".
                if (reverse) {
                    val reversed = CharArray(length)
                    state.position = 0
                    while (state.position < length) {
                        val step = textSeed + 101
                        textBranch = step % 128
                        reversed[state.position] = chars[length - state.position - 1]
                        state.position++
                    }
                    chars = reversed
                }
                // Each char is lowered by layout[2]; with shift 2, 'e' becomes 'c'.
                if (shift > 0) {
                    state.position = 0
                    while (state.position < length) {
                        chars[state.position] = chars[state.position] - layout[2]
                        state.position++
                    }
                }
                out[0] = String(chars)
            }

            // Writes length + 2 bytes into out[0]. The first is 104 - seed, and each next one adds
            // the following delta from memberBytes minus 2, reading length + 1 deltas from index
            // offset + 4. With seed 0 and deltas 5 and 3, the bytes are 104, 107 and 108. toByte
            // keeps only the low 8 bits, and ISO-8859-1 maps each byte to one char.
            private fun memberName(seed: Short, length: Byte, offset: Int, out: Array<Any?>) {
                var last = length.toInt()
                val source = memberBytes
                var value = 104 - seed
                var index = 0
                last += 2
                var position = offset + 4
                val bytes = ByteArray(last)
                last--
                while (true) {
                    bytes[index] = value.toByte()
                    // index++ compares the old index, so the string is returned right after the
                    // byte at final index length + 1 is stored.
                    if (index++ == last) {
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    val previous = value
                    val delta = source[position]
                    position++
                    value = previous + delta - 2
                }
            }

            // Resets the delta table that stepName reads.
            private fun initStepNames() {
                stepBytes = byteArrayOf()
                stepSeed = 50
            }

            // Returns 2 * count + 1 bytes starting at 103 - seed. Each later byte is the previous
            // minus the next delta from stepBytes, starting at index 2 * offset + 4. With count 0
            // no delta is read: stepName(0, 2, 0) is the single byte 101 and stepName(0, 3, 0) is
            // 100.
            private fun stepName(offset: Byte, seed: Byte, count: Short): String {
                var index = -1
                var position = 2 * offset
                position += 4
                val source = stepBytes
                var value = 103 - seed
                var last = 2 * count
                last++
                val bytes = ByteArray(last)
                last--
                while (true) {
                    index++
                    bytes[index] = value.toByte()
                    if (index == last) {
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    val previous = value
                    val delta = source[position]
                    position++
                    value = previous - delta
                }
            }
        }
    }

    /**
     * Shared state for getDeviceData and decode: the cipher table and key, the step counters and
     * the method-name delta table.
     */
    private companion object {
        private var cipherChars = charArrayOf()
        /**
         * Passed unchanged as the third long argument of the per-character decode step, so every
         * decoded string uses the same key.
         */
        private var cipherKey = 0L
        private var readBranch = 0
        private var readSeed = 0
        private var initBranch = 0
        private var initSeed = 0
        private var decodeBranch = 0
        private var decodeSeed = 0
        private var methodBytes = byteArrayOf()
        private var methodSeed = 0

        /**
         * Order matters: the name table is filled and initCipher runs before getDeviceData can
         * reach decode. Constructing IntegrityCheck runs that class's companion initializer now
         * rather than on its first use.
         */
        init {
            initMethodNames()
            decodeBranch = 0
            decodeSeed = 1
            initBranch = 0
            initSeed = 1
            readBranch = 0
            readSeed = 1
            initCipher()
            ViewConfiguration.getTouchSlop()
            ViewConfiguration.getScrollDefaultDelay()
            Color.blue(0)
            IntegrityCheck(0)
            // With initSeed 1 the branch value is 96, so initBranch becomes 96.
            val branch = initSeed + 95
            initBranch = branch % 128
            if (branch % 2 != 0) {
                (null as Any?)!!.hashCode()
            }
        }

        private fun initCipher() {
            cipherChars = charArrayOf()
            cipherKey = -5307946532600023792L
        }

        // Decodes [length] characters of the cipher table starting at [offset]
        private fun decode(length: Int, key: Char, offset: Int, out: Array<Any?>) {
            // Two passes over a CipherState index. The first turns each encoded char into a long
            // and mixes it with its position, cipherKey and the key char through a second
            // reflective step. The second truncates each long to Int and then to Char. Both loops
            // rely on the advance method to step state.index.
            val state = CipherState()
            val values = LongArray(length)
            state.index = 0
            while (state.index < length) {
                val entry = decodeBranch + 81
                decodeSeed = entry % 128
                val position = state.index
                // offset + length must stay within cipherChars.
                val encoded = cipherChars[offset + position]
                val longValue = try {
                    var step = MemberCache.getCached(-1779843781)
                    if (step == null) {
                        val first = 1739 + KeyEvent.getModifierMetaStateMask().toByte()
                        val second = (26431 + TextUtils.indexOf("", "", 0, 0)).toChar()
                        val packed = ExpandableListView.getPackedPositionForGroup(0)
                        // getPackedPositionForGroup(0) is 0, so third is 26.
                        val third = 26 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)
                        step = MemberCache.resolve(
                            first, second, third, -655723923, false, methodName(0, 0, 0),
                            arrayOf(Int::class.javaPrimitiveType)
                        )
                    }
                    (step as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val index = position.toLong()
                val cipher = cipherKey
                // Resolved with parameters long, long, long and int, matching value, position,
                // cipherKey and key code in that order.
                val decoded = try {
                    var step = MemberCache.getCached(-1237449490)
                    if (step == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val first = 1012 + (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                        // complexToFraction of zero is 0.0 and getDefaultSize(0, 0) is 0, so
                        // resolve gets 1012 and char 21742.
                        val second = (21742 - View.getDefaultSize(0, 0)).toChar()
                        val third = 37 - (android.os.Process.myPid() shr 22)
                        step = MemberCache.resolve(
                            first, second, third, -79836232, false, methodName(0, 0, 1),
                            arrayOf(
                                Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                        )
                    }
                    (step as Method).invoke(null, longValue, index, cipher, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[position] = decoded
                try {
                    var advance = MemberCache.getCached(424522737)
                    if (advance == null) {
                        // getPackedPositionForChild(0, 0) sets the type bit, which is the sign
                        // bit, so the packed value is negative and first is 2575. indexOf of '0'
                        // in an empty string is -1, so third is 44.
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        advance = MemberCache.resolve(
                            2576 + (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                            View.combineMeasuredStates(0, 0).toChar(),
                            43 - TextUtils.indexOf("", '0', 0, 0), 1414429863, false, "",
                            arrayOf(Any::class.java, Any::class.java)
                        )
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val tail = decodeBranch + 29
                decodeSeed = tail % 128
            }
            val chars = CharArray(values.size)
            state.index = 0
            while (state.index < length) {
                // toInt then toChar keeps the low 16 bits of each decoded long.
                chars[state.index] = values[state.index].toInt().toChar()
                try {
                    // Looks up the same cache key 424522737 as the first loop and, on a miss,
                    // computes the same 2575 and 44 from different calls: MeasureSpec.getSize(0)
                    // and getAbsoluteGravity(0, 0) are both 0.
                    var advance = MemberCache.getCached(424522737)
                    if (advance == null) {
                        advance = MemberCache.resolve(
                            2575 + View.MeasureSpec.getSize(0),
                            (android.os.Process.myTid() shr 22).toChar(),
                            44 - Gravity.getAbsoluteGravity(0, 0), 1414429863, false, "",
                            arrayOf(Any::class.java, Any::class.java)
                        )
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(chars)
        }

        /**
         * Resets the delta table that methodName reads.
         */
        private fun initMethodNames() {
            methodBytes = byteArrayOf()
            methodSeed = 232
        }

        /**
         * Builds 1 - 3 * length bytes starting at seed + 74. Each later byte is the previous minus
         * the next delta from methodBytes, starting at index 4 - 2 * offset. The calls here pass
         * length 0, which gives one byte and no table read: methodName(0, 0, 0) is 74 and
         * methodName(0, 0, 1) is 75.
         */
        private fun methodName(offset: Short, length: Byte, seed: Int): String {
            val source = methodBytes
            var index = -1
            var last = 1 - 3 * length
            var value = seed + 74
            var position = 4 - 2 * offset
            val bytes = ByteArray(last)
            last--
            while (true) {
                index++
                bytes[index] = value.toByte()
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                val previous = value
                val delta = source[position]
                position++
                value = previous - delta
            }
        }
    }
}
