/*
 * Reads a boolean device setting: getDeviceData decodes a settings key, looks it up through a
 * SettingsReader, parses the stored text into a flag and wraps the outcome in a
 * DeviceParameterResult. Key decoding runs through decodeString in the companion, which folds key
 * bytes through static methods fetched from atd.reflect.MethodCache; on a cache miss each method
 * is built through getDeviceData with a name produced by decodeName. The nested EnvironmentProbe
 * has a static inspect routine that reads members found by reflection, compares runtime values,
 * branches on the SDK level and packs the result into a four-slot array. Both companions keep
 * counter and parity integers that their methods rewrite on each call, plus byte tables that their
 * init blocks fill before any decoding method reads them.
 */
package atd.u

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Build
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
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as getSDKTransactionID
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * The primary constructor takes its SettingsReader directly, and getDeviceData reads values only
 * through valueSource; the application parameter is not kept as a property.
 */
class KeyedBooleanParameter private constructor(
    application: Application,
    private val valueSource: atd.q.SettingsReader
) : getSDKTransactionID() {
    /**
     * Public constructor: wraps the application in a SecureSettingsProvider and hands that to the
     * primary constructor as the value source.
     */
    constructor(application: Application) : this(
        application,
        atd.q.SecureSettingsProvider(application)
    )

    // Looks up the value stored under the decoded key and reports it as a boolean.
    override fun getDeviceData(): DeviceParameterResult {
        val source = valueSource
        // TextUtils.indexOf on empty text finds nothing and returns -1, so keyOffset is -1 - (-1)
        // = 0.
        val keyOffset = -1 - TextUtils.indexOf("", '0', 0)
        // The mask character passed below is 1 minus the sign of this timeout: a positive timeout
        // gives 0, zero gives 1, and a negative one gives 2.
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val out = arrayOfNulls<Any>(1)
        // decodeString writes its result into out[0]; the call has to complete before the lookup
        // below, which casts out[0] to String with no null check.
        decodeString(
            keyOffset,
            "\u0000\u0000\u0000\u0000",
            (1 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
            "",
            "",
            out
        )
        // intern() returns the canonical instance of the decoded key; a null from getString means
        // no stored value and falls through to the failure result.
        val value: String? = source.getString((out[0] as String).intern())
        if (value != null) {
            // parseBooleanFlag answers null for text it cannot read as a flag, and that case also
            // goes to the NULL_OR_BLANK failure instead of throwing.
            val flag: Boolean? =
                com.adyen.threeds2.internal.deviceinfo.parameter.parseBooleanFlag(value)
            if (flag != null) {
                val success: DeviceParameterResult = DeviceParameterResult.Success.BooleanValue(flag)
                // Bookkeeping only: resultParity becomes the sum modulo 128; with resultCounter at
                // 0 the sum is 85 and resultParity becomes 85.
                val counter = resultCounter + 85
                resultParity = counter % 128
                if (counter % 2 == 0) {
                    (null as Any?)!!.hashCode()
                }
                return success
            }
        }
        // A missing value and an unparseable value both end here with the same NULL_OR_BLANK
        // reason, so a caller cannot tell them apart.
        val failure: DeviceParameterResult =
            DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        // Same bookkeeping as the success path with a different step: from resultCounter 0, 69 %
        // 128 gives resultParity 69.
        val counter = resultCounter + 69
        resultParity = counter % 128
        if (counter % 2 == 0) {
            85 / 0
        }
        return failure
    }

    /**
     * All behaviour sits in the companion; the byte-marker constructor lets the outer companion
     * create an instance, which initializes this companion and runs its init block.
     */
    class EnvironmentProbe private constructor() {
        /**
         * The marker value is not stored; the constructor only delegates to the private
         * no-argument one.
         */
        constructor(marker: Byte) : this()

        companion object {
            // Each cipherKey byte is XORed with this mask inside cipherByte, and only the low
            // eight bits of the result are kept.
            private const val CIPHER_MASK = -0x089db593a4d498f6L
            private var cipherKey: ByteArray = byteArrayOf()
            // inspect updates probeCounter and probeParity; each is only ever assigned a remainder
            // of a non-negative sum modulo 128, so both stay within 0..127.
            private var probeCounter = 0
            private var probeParity = 0
            // fieldNameTable and fieldNameShift feed decodeFieldName, which inspect uses to build
            // member names on MethodCache misses.
            private var fieldNameTable: ByteArray = byteArrayOf()
            private var fieldNameShift = 0
            // cipherCounter and cipherParity are rewritten by decryptString on each pass, starting
            // from 0 and 1.
            private var cipherCounter = 0
            private var cipherParity = 0
            // methodNameTable is read by decodeMethodName, which builds the names of the helper
            // methods that decryptString fetches.
            private var methodNameTable: ByteArray = byteArrayOf()
            private var methodNameShift = 0

            // Runs once, when the companion is first initialized; tables are set up before the
            // counters are reset, and all of this finishes before inspect can run.
            init {
                initMethodNames()
                cipherCounter = 0
                cipherParity = 1
                initFieldNames()
                probeCounter = 0
                probeParity = 1
                cipherKey = byteArrayOf()
            }

            // Returns four slots: a scrambled seed, the resolved flags, null and the original flags.
            @JvmStatic
            fun inspect(context: Context?, flags: Int, options: Long, seed: Int): Array<Any?> {
                // probeParity takes (probeCounter + 87) modulo 128 on every call; from the initial
                // probeCounter of 0 that is 87.
                val counter = probeCounter + 87
                probeParity = counter % 128
                // result starts as the caller's flags and changes only in the context branch
                // below.
                var result = flags
                if (counter % 2 == 0) {
                    15 / 0
                }
                // With a null context the reflective read is skipped and result stays equal to
                // flags.
                if (context != null) {
                    // Resolves a class and a no-argument method by decoded names and invokes that
                    // method on the context; the object it returns is the target of the field read
                    // below.
                    val info: Any? = try {
                        val out = arrayOfNulls<Any>(1)
                        // A packed position of 0 is a group position, so getPackedPositionType
                        // returns 0 and the requested length is 23.
                        decryptString("", 23 + ExpandableListView.getPackedPositionType(0L), out)
                        val type = Class.forName((out[0] as String).intern())
                        val out1 = arrayOfNulls<Any>(1)
                        // Shifting the cache size right by 24 gives 0 for any size below 16777216,
                        // which leaves a length of 18.
                        decryptString("", 18 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), out1)
                        type.getMethod((out1[0] as String).intern()).invoke(context)
                    } catch (e: Throwable) {
                        // Reflection wraps an exception thrown by the invoked method in
                        // InvocationTargetException; rethrowing the cause surfaces the original
                        // exception, or the wrapper itself when it has no cause. The same pattern
                        // guards each reflective call below.
                        throw e.cause ?: e
                    }
                    val out = arrayOfNulls<Any>(1)
                    decryptString("", 34 + KeyEvent.normalizeMetaState(0), out)
                    val type = Class.forName((out[0] as String).intern())
                    val out1 = arrayOfNulls<Any>(1)
                    decryptString("", 5 - Color.blue(0), out1)
                    // Only the bit with value 2 is kept, so bit is either 0 or 2.
                    val bit = type.getField((out1[0] as String).intern()).getInt(info) and 2
                    val toggled = flags xor 1
                    // (x or -x) shr 31 gives -1 for any non-zero x and 0 for zero, turning bit
                    // into an all-ones or all-zeros mask without a branch.
                    val bitMask = (bit or -bit) shr 31
                    // Branch-free select: with bit = 2 the mask is -1 and result becomes flags xor
                    // 1 (lowest bit flipped); with bit = 0 result stays flags.
                    result = (flags and bitMask.inv()) or (toggled and bitMask)
                }

                // A static no-argument method is fetched from MethodCache by id; when the cache
                // returns null it is built through getDeviceData with a name from decodeFieldName
                // and an empty parameter list, then invoked with a null receiver.
                val runtime: Any? = try {
                    var method = atd.reflect.MethodCache.getSDKTransactionID(453293470)
                    if (method == null) {
                        // indexOf on empty text returns -1, so index is 2543 + 1 = 2544.
                        val index = 2543 - TextUtils.indexOf("", '0', 0)
                        // getAbsoluteGravity(0, 0) has no relative bits to resolve and returns 0,
                        // so the tag is character 13252.
                        val tag = (13252 - Gravity.getAbsoluteGravity(0, 0)).toChar()
                        // resolveSizeAndState(0, 0, 0) uses UNSPECIFIED mode and returns the size
                        // 0, so nameLength is 31.
                        val nameLength = 31 + View.resolveSizeAndState(0, 0, 0)
                        val out = arrayOfNulls<Any>(1)
                        decodeFieldName(
                            (fieldNameShift or 0x2b).toByte().toInt(),
                            fieldNameTable[39].toShort(),
                            (-fieldNameTable[41]).toByte().toShort(),
                            out
                        )
                        method = atd.reflect.MethodCache.getDeviceData(
                            index, tag, nameLength, 1443330760, false,
                            out[0] as String, arrayOf<Class<*>>()
                        )
                    }
                    (method as Method).invoke(null)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // Same fetch-or-build pattern, but null is passed instead of a parameter-type
                // array and the result is used as a Field.
                var field = atd.reflect.MethodCache.getSDKTransactionID(1692733313)
                if (field == null) {
                    // The pressed-state duration shifted right by 16 is 0 for any duration below
                    // 65536 ms, giving index 2544.
                    val index = 2544 + (ViewConfiguration.getPressedStateDuration() shr 16)
                    val tag = (13252 + Gravity.getAbsoluteGravity(0, 0)).toChar()
                    val nameLength = 31 + View.resolveSizeAndState(0, 0, 0)
                    val out = arrayOfNulls<Any>(1)
                    decodeFieldName(
                        (fieldNameShift or 0x21).toByte().toInt(),
                        fieldNameTable[19].toShort(),
                        (-fieldNameTable[41]).toByte().toShort(),
                        out
                    )
                    field = atd.reflect.MethodCache.getDeviceData(
                        index, tag, nameLength, 702988503, false,
                        out[0] as String, null
                    )
                }
                // Static field read with a null receiver; its value is the first thing runtime is
                // compared against.
                val expected = (field as Field).get(null)
                // Invokes a one-argument method that takes an Object on runtime, passing expected,
                // and negates the boolean it returns, so differs is true when that call answers
                // false.
                val differs: Boolean = try {
                    val out = arrayOfNulls<Any>(1)
                    // Thread ids below 4194304 shift to 0 here, giving a length of 13.
                    decryptString("", 13 - (android.os.Process.myTid() shr 22), out)
                    val type = Class.forName((out[0] as String).intern())
                    val out1 = arrayOfNulls<Any>(1)
                    // '0' has no mirror character, so getMirror returns it unchanged (code 48) and
                    // the length is 8.
                    decryptString("", 56 - AndroidCharacter.getMirror('0').code, out1)
                    !(type.getMethod((out1[0] as String).intern(), Any::class.java)
                        .invoke(runtime, expected) as Boolean)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // checkVersion stays true unless both comparisons against runtime fail.
                var checkVersion = true
                if (differs) {
                    // Only probeParity is updated here; the step value is otherwise unused in this
                    // branch.
                    val step = probeCounter + 103
                    probeParity = step % 128
                    var alternative = atd.reflect.MethodCache.getSDKTransactionID(461350848)
                    if (alternative == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        // elapsedRealtimeNanos is positive once the device has been up for any
                        // time, giving index 2543 + 1 = 2544.
                        val index = 2543 + (if (elapsedRealtimeNanos < 0L) -1
                        else if (elapsedRealtimeNanos == 0L) 0 else 1)
                        val tag = (13252 - Color.blue(0)).toChar()
                        val nameLength = 31 + (ViewConfiguration.getPressedStateDuration() shr 16)
                        val out = arrayOfNulls<Any>(1)
                        decodeFieldName(
                            (-fieldNameTable[24]).toByte().toInt(),
                            fieldNameTable[25].toShort(),
                            (-fieldNameTable[41]).toByte().toShort(),
                            out
                        )
                        alternative = atd.reflect.MethodCache.getDeviceData(
                            index, tag, nameLength, 1450993814, false,
                            out[0] as String, null
                        )
                    }
                    // A second static field is checked against the same runtime object;
                    // checkVersion is cleared only if this check also fails.
                    val alternativeValue = (alternative as Field).get(null)
                    val matches: Boolean = try {
                        val out = arrayOfNulls<Any>(1)
                        // getDefaultSize(0, 0) returns 0 in UNSPECIFIED mode, so the same
                        // length-13 class name as above is requested.
                        decryptString("", 13 + View.getDefaultSize(0, 0), out)
                        val type = Class.forName((out[0] as String).intern())
                        val out1 = arrayOfNulls<Any>(1)
                        // getPackedPositionGroup(0L) is 0, so the method name has the same length,
                        // 8, as the one used for the first comparison.
                        decryptString("", 8 + ExpandableListView.getPackedPositionGroup(0L), out1)
                        type.getMethod((out1[0] as String).intern(), Any::class.java)
                            .invoke(runtime, alternativeValue) as Boolean
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    if (!matches) {
                        checkVersion = false
                    }
                }

                val combined: Int
                // On SDK 30 with checkVersion still true, flags pass through unchanged; every
                // other case computes a detection value and mixes it in.
                if (checkVersion && Build.VERSION.SDK_INT == 30) {
                    combined = flags
                } else {
                    // An Exception anywhere in detection yields 0, which later leaves chosen equal
                    // to flags; Errors still propagate.
                    val detected: Int = try {
                        // SDK levels up to 33 compare a string looked up by key; newer levels mix
                        // a numeric reading into an integer.
                        if (Build.VERSION.SDK_INT <= 33) {
                            val out = arrayOfNulls<Any>(1)
                            // getAbsoluteGravity(0, 0) is 0, so the expected string has length 1.
                            decryptString("", 1 + Gravity.getAbsoluteGravity(0, 0), out)
                            val expectedValue = (out[0] as String).intern()
                            val maxVolume = AudioTrack.getMaxVolume()
                            val out1 = arrayOfNulls<Any>(1)
                            // AudioTrack.getMaxVolume returns 1.0f, so the sign term is 1 and the
                            // key length is 13.
                            decryptString(
                                "",
                                12 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                out1
                            )
                            val lookupKey = (out1[0] as String).intern()
                            // A static method taking one String is fetched or built and invoked
                            // with lookupKey; its result is compared with expectedValue by equals.
                            val actual: Any? = try {
                                var method = atd.reflect.MethodCache.getSDKTransactionID(-1656481018)
                                if (method == null) {
                                    // indexOf("", "", 0) matches an empty pattern at 0, so index
                                    // is 706.
                                    val index = 706 + TextUtils.indexOf("", "", 0)
                                    val tag = (52588 - Color.blue(0)).toChar()
                                    // complexToFraction of 0 is 0.0f, so the sign term is 0 and
                                    // nameLength is 24.
                                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                    val nameLength = 24 + (if (complexToFraction > 0.0f) 1
                                    else if (complexToFraction == 0.0f) 0 else -1)
                                    val shift = fieldNameShift.toByte()
                                    val out2 = arrayOfNulls<Any>(1)
                                    decodeFieldName(shift.toInt(), shift.toShort(), fieldNameTable[13].toShort(), out2)
                                    method = atd.reflect.MethodCache.getDeviceData(
                                        index, tag, nameLength, -800598960, false,
                                        out2[0] as String, arrayOf<Class<*>>(String::class.java)
                                    )
                                }
                                (method as Method).invoke(null, lookupKey)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // detected is 1 when the looked-up value equals the expected string,
                            // else 0.
                            if (expectedValue == actual) 1 else 0
                        } else {
                            val out = arrayOfNulls<Any>(1)
                            // getOffsetAfter on empty text at offset 0 returns 0, so the key
                            // length is 28.
                            decryptString("", 28 + TextUtils.getOffsetAfter("", 0), out)
                            val lookupKey = (out[0] as String).intern()
                            val reading: Long = try {
                                var method = atd.reflect.MethodCache.getSDKTransactionID(986972511)
                                if (method == null) {
                                    // An empty pattern is found at 0, so index is 2441.
                                    val index = 2441 - TextUtils.indexOf("", "")
                                    // The tap timeout shifted right by 16 is 0 for timeouts below
                                    // 65536 ms, so the tag is character 0.
                                    val tag = (ViewConfiguration.getTapTimeout() shr 16).toChar()
                                    // convertQuartSecToDecDegrees(0) is 0.0, so nameLength is 18.
                                    val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                    val nameLength = 18 - (if (convertQuartSecToDecDegrees > 0.0) 1
                                    else if (convertQuartSecToDecDegrees == 0.0) 0 else -1)
                                    val out1 = arrayOfNulls<Any>(1)
                                    decodeFieldName(
                                        fieldNameTable[13].toInt(),
                                        (-fieldNameTable[11]).toByte().toShort(),
                                        fieldNameShift.toByte().toShort(),
                                        out1
                                    )
                                    method = atd.reflect.MethodCache.getDeviceData(
                                        index, tag, nameLength, 2010631689, false,
                                        out1[0] as String, arrayOf<Class<*>>(String::class.java)
                                    )
                                }
                                (method as Method).invoke(null, lookupKey) as Long
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val constant = -441138364L
                            val salt = flags.toLong()
                            // Checked bit by bit, the masked terms reduce this expression to
                            // constant + reading, and salt drops out; mixed is reading - 441138364
                            // - 1632031655, that is reading - 2073170019.
                            val mixed = 673 * constant + -1343 * reading +
                                672 * (reading or (constant or salt).inv()) +
                                -672 * ((constant.inv() or salt.inv()).inv() or (reading or salt).inv()) +
                                672 * ((reading.inv() or salt.inv()).inv() or (reading.inv() or constant).inv()) +
                                -1632031655
                            // high is the upper 32 bits of mixed; its lower 32 bits enter through
                            // mixed.toInt() below.
                            val high = (mixed shr 32).toInt()
                            val now = SystemClock.elapsedRealtime().toInt()
                            val k1 = -1651790471 * -658484994
                            val k2 = 1651790471 * 1784796804
                            val k3 = flags
                            val k4 = 1620894627 * -1576908481
                            val k5 = -1620894627 * 883519384
                            // Checked bit by bit, the first mask reduces to k1 + k2, with now
                            // cancelling, and the second to k4 + k5, with flags cancelling. value
                            // therefore takes high's bits under k1 + k2 and the low word's bits
                            // under k4 + k5.
                            val value = (high and (46 * k1 + 46 * k2 +
                                -90 * (k1 or (k2.inv() or now.inv()).inv()) +
                                -45 * ((k2.inv() or now).inv() or (k1 or k2).inv()) +
                                45 * (k2.inv() or (k1.inv() or now).inv() or (now.inv() or k1).inv()))) or
                                (mixed.toInt() and (-496 * k4 + -496 * k5 +
                                    497 * (k4.inv() or k5.inv()).inv() +
                                    497 * ((k4.inv() or k5.inv() or k3).inv() or (k5.inv() or k3.inv() or k4).inv()) +
                                    497 * ((k4.inv() or k3.inv()).inv() or (k4.inv() or k5).inv() or
                                        (k5.inv() or k4 or k3).inv())))
                            // probeCounter is updated from probeParity here, the reverse of the
                            // other updates in this method.
                            val step = probeParity + 125
                            probeCounter = step % 128
                            value
                        }
                    } catch (e: Exception) {
                        0
                    }
                    // Toggling with 0xa flips bits 1 and 3; for example, flags 5 becomes 15.
                    val toggled = flags xor 0xa
                    // Non-zero detected selects the toggled flags, zero keeps flags.
                    val detectedMask = (detected or -detected) shr 31
                    val chosen = (flags and detectedMask.inv()) or (toggled and detectedMask)
                    // If options has bit 0x20 set, optionMask is -1 and combined falls back to
                    // flags, overriding the detection result; otherwise combined is chosen.
                    val optionBit = (options and 0x20L).toInt()
                    val optionMask = (optionBit or -optionBit) shr 31
                    combined = (chosen and optionMask.inv()) or (flags and optionMask)
                }

                // state is combined when the context step left result equal to flags, otherwise
                // result; the context-based change takes precedence.
                val diff = flags xor result
                val diffMask = (diff or -diff) shr 31
                val state = (combined and diffMask.inv()) or (result and diffMask)
                val values = arrayOfNulls<Any>(4)
                values[0] = IntArray(1)
                values[1] = IntArray(1)
                values[3] = IntArray(1)
                // extra is 0x10 when state differs from flags and 0 otherwise, so a changed state
                // alters the seed mixing below.
                val check = flags xor state
                val checkMask = (check or -check) shr 31
                val extra = (0 and checkMask.inv()) or (0x10 and checkMask)
                (values[3] as IntArray)[0] = flags
                (values[1] as IntArray)[0] = state
                values[2] = null
                val a = 417521651
                val b = 110318494
                val now = SystemClock.elapsedRealtime().toInt()
                // The masked terms reduce bit by bit to a + b, so mixed is seed + 527840145 +
                // extra and elapsed time has no effect; for example, seed 0 and extra 0x10 give
                // 527840161.
                var mixed = seed + (-317 * a + 319 * b +
                    -318 * ((a.inv() or b.inv() or now).inv() or (now.inv() or a or b).inv()) +
                    -318 * ((b.inv() or a).inv() or (a or now).inv()) +
                    318 * (b.inv() or (a.inv() or now).inv()) + extra)
                // Three xorshift steps (13, 17, 5) scramble mixed before it is stored in slot 0.
                mixed = mixed xor (mixed shl 13)
                mixed = mixed xor (mixed ushr 17)
                (values[0] as IntArray)[0] = mixed xor (mixed shl 5)
                return values
            }

            private fun initFieldNames() {
                fieldNameTable = byteArrayOf()
                fieldNameShift = 0
            }

            // Decrypts a string literal, two characters per block, into out[0].
            private fun decryptString(input: String, length: Int, out: Array<Any?>) {
                // The input is read in character pairs from index 2 onward; it needs at least two
                // characters and an even length, since every pass reads the pair at i and i + 1.
                val chars = input.toCharArray()
                val status = atd.cipher.CipherState()
                // Each decrypted pair at i is XORed with the input pair at i - 2, so the first two
                // input characters only serve as the mask for the first block.
                val decoded = CharArray(chars.size - 2)

                // Maps a cipherKey byte through CIPHER_MASK and keeps it in 0..255 for assembling
                // 16-bit round keys.
                fun cipherByte(index: Int): Int =
                    (cipherKey[index].toLong() xor CIPHER_MASK).toInt().toByte().toInt() and 0xff

                val first = cipherKey[0]
                // cipherKey[0] and cipherKey[2] pass through the same cached one-int method (id
                // -1208719892); roundKeyA comes from a two-int method applied to that result and
                // cipherKey[1].
                val firstKey: Int = try {
                    var method = atd.reflect.MethodCache.getSDKTransactionID(-1208719892)
                    if (method == null) {
                        val index = 3106 + (ViewConfiguration.getJumpTapTimeout() shr 16)
                        val tag = (android.os.Process.myTid() shr 22).toChar()
                        val nameLength = 20 - Color.argb(0, 0, 0, 0)
                        method = atd.reflect.MethodCache.getDeviceData(
                            index, tag, nameLength, -84432198, false,
                            decodeMethodName(0, 0, 1), arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                        )
                    }
                    (method as Method).invoke(null, first.toInt()) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val second = cipherKey[1]
                val roundKeyA: Char = try {
                    var method = atd.reflect.MethodCache.getSDKTransactionID(1176550706)
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val index = 1876 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                        val tag = (61413 - View.MeasureSpec.getSize(0)).toChar()
                        val nameLength = 25 - KeyEvent.normalizeMetaState(0)
                        method = atd.reflect.MethodCache.getDeviceData(
                            index, tag, nameLength, 186872420, false,
                            decodeMethodName(0, 0, 2),
                            arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        )
                    }
                    (method as Method).invoke(null, firstKey, second.toInt()) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val third = cipherKey[2]
                val thirdKey: Int = try {
                    var method = atd.reflect.MethodCache.getSDKTransactionID(-1208719892)
                    if (method == null) {
                        val index = -16774110 - Color.rgb(0, 0, 0)
                        val tag = (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
                        val nameLength = -28 + AndroidCharacter.getMirror('0').code
                        method = atd.reflect.MethodCache.getDeviceData(
                            index, tag, nameLength, -84432198, false,
                            decodeMethodName(0, 0, 1), arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                        )
                    }
                    (method as Method).invoke(null, third.toInt()) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Each remaining round key packs two masked bytes into one 16-bit char, low byte
                // first.
                val roundKeyB = (thirdKey or (cipherByte(3) shl 8)).toChar()
                val roundKeyC = (cipherByte(4) or (cipherByte(5) shl 8)).toChar()
                val roundKeyD = (cipherByte(6) or (cipherByte(7) shl 8)).toChar()
                // status.getSDKAppID is the loop position; it starts at 2 to skip the leading mask
                // pair.
                status.getSDKAppID = 2
                val block = CharArray(2)
                val warmup = cipherParity + 43
                cipherCounter = warmup % 128
                // The loop body does not advance status.getSDKAppID itself; progress depends on
                // the method invoked with status at the end of each pass.
                while (status.getSDKAppID < chars.size) {
                    val step = cipherParity + 91
                    cipherCounter = step % 128
                    block[0] = chars[status.getSDKAppID]
                    block[1] = chars[status.getSDKAppID + 1]
                    // Sixteen Feistel-style rounds run on the two 16-bit halves, with sum dropping
                    // by 40503 each round; after the first round it is 58224 - 40503 = 17721.
                    // toChar() truncates every intermediate to 16 bits.
                    var sum = 58224
                    repeat(16) {
                        block[1] = (block[1].code - (((block[0].code + sum) xor
                            ((block[0].code shl 4) + roundKeyC.code)) xor
                            ((block[0].code ushr 5) + roundKeyD.code))).toChar()
                        block[0] = (block[0].code - (((block[1].code + sum) xor
                            ((block[1].code shl 4) + roundKeyA.code)) xor
                            ((block[1].code ushr 5) + roundKeyB.code))).toChar()
                        sum -= 40503
                    }
                    // The output pair is the round result XORed with the preceding input pair.
                    decoded[status.getSDKAppID - 2] = (block[0].code xor chars[status.getSDKAppID - 2].code).toChar()
                    decoded[status.getSDKAppID - 2 + 1] =
                        (block[1].code xor chars[status.getSDKAppID - 2 + 1].code).toChar()
                    try {
                        var method = atd.reflect.MethodCache.getSDKTransactionID(1862455933)
                        if (method == null) {
                            val index = 3106 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                            val tag = View.resolveSizeAndState(0, 0, 0).toChar()
                            val nameLength = 19 - TextUtils.indexOf("", '0')
                            method = atd.reflect.MethodCache.getDeviceData(
                                index, tag, nameLength, 570498347, false,
                                decodeMethodName(0, 0, 0), arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, status, status)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // length picks how many decoded characters form the result, so it must not exceed
                // input length minus 2.
                out[0] = String(decoded, 0, length)
            }

            // Builds a reflective member name from fieldNameTable into out[0].
            private fun decodeFieldName(start: Int, length: Short, base: Short, out: Array<Any?>) {
                // The name has length + 2 bytes; last becomes the final index once it is
                // decremented below.
                var last = length + 2
                var value = 104 - base
                val table = fieldNameTable
                // Table reads start at 47 - start, because position is incremented before each
                // read.
                var position = 46 - start
                val bytes = ByteArray(last)
                last--
                var index = -1
                while (true) {
                    index++
                    bytes[index] = value.toByte()
                    position++
                    if (index == last) {
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    // Each following byte is the previous one minus the table entry minus 2; byte
                    // arithmetic wraps modulo 256 when stored.
                    value = value - table[position] - 2
                }
            }

            private fun initMethodNames() {
                methodNameTable = byteArrayOf()
                methodNameShift = 132
            }

            // Builds a reflective member name from methodNameTable.
            private fun decodeMethodName(start: Short, length: Short, base: Byte): String {
                // size is 1 - 3 * length; with length 0, as in every call here, the name has a
                // single byte, 77 - 4 * base, and the table is never read.
                var position = 4 * start + 4
                var value = 77 - 4 * base
                val size = 1 - 3 * length
                val table = methodNameTable
                val bytes = ByteArray(size)
                var index = 0
                while (true) {
                    // ISO-8859-1 maps each byte to one character, so the string keeps exactly size
                    // characters.
                    bytes[index++] = value.toByte()
                    if (index == size) {
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    value += table[position]
                    position++
                }
            }
        }
    }

    companion object {
        /**
         * keyByte XORs each key byte with this mask and keeps only the low eight bits.
         */
        private const val STRING_MASK = -0x7bdbc76076eac092L
        private var keyBytes: ByteArray = byteArrayOf()
        /**
         * resultCounter and resultParity serve getDeviceData's bookkeeping, startupCounter and
         * startupParity the init block, and decodeCounter and decodeParity decodeString.
         */
        private var resultCounter = 0
        private var resultParity = 0
        private var startupCounter = 0
        private var startupParity = 0
        private var decodeCounter = 0
        private var decodeParity = 0
        private var nameTable: ByteArray = byteArrayOf()
        private var nameShift = 0

        /**
         * Runs once, on first use of the companion; the key bytes and name table must be set
         * before getDeviceData calls decodeString.
         */
        init {
            initNameTable()
            decodeCounter = 0
            decodeParity = 1
            startupCounter = 0
            startupParity = 1
            resultCounter = 0
            resultParity = 1
            initKeyBytes()
            ViewConfiguration.getMaximumFlingVelocity()
            TextUtils.getOffsetBefore("", 0)
            // Creating an instance initializes EnvironmentProbe's companion, so its tables are set
            // up here rather than on first call to inspect.
            EnvironmentProbe(0.toByte())
            val startup = startupCounter + 73
            startupParity = startup % 128
        }

        private fun initKeyBytes() {
            // Fourteen bytes: indices 0 to 2 go unmasked to the reflective folding calls in
            // decodeString, and indices 3 to 13 go through keyByte.
            keyBytes = byteArrayOf(110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, 110, -119, 19)
        }

        // Decodes an obfuscated string literal into out[0].
        private fun decodeString(
            offset: Int,
            stateB: String,
            mask: Char,
            data: String,
            stateA: String,
            out: Array<Any?>
        ) {
            val stateAChars = stateA.toCharArray()
            val dataChars = data.toCharArray()
            // decodeParity takes (decodeCounter + 75) modulo 128; from decodeCounter 0 that is 75.
            val counter = decodeCounter + 75
            decodeParity = counter % 128
            val stateBChars = stateB.toCharArray()
            if (counter % 2 == 0) {
                15 / 0
            }
            val receiver = atd.cipher.CipherState()

            fun keyByte(index: Int): Long =
                (keyBytes[index].toLong() xor STRING_MASK).toInt().toByte().toLong() and 0xffL

            val first = keyBytes[0]
            // keyBytes[0], [1] and [2] are folded in turn through three cached static methods,
            // each taking the previous Long and the next byte, into thirdPart.
            val firstPart: Long = try {
                var method = atd.reflect.MethodCache.getSDKTransactionID(-1738494112)
                if (method == null) {
                    val index = 3225 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val tag = (24973 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar()
                    val complexToFloat1 = TypedValue.complexToFloat(0)
                    val nameLength = 26 + (if (complexToFloat1 > 0.0f) 1 else if (complexToFloat1 == 0.0f) 0 else -1)
                    method = atd.reflect.MethodCache.getDeviceData(
                        index, tag, nameLength, -714907594, false,
                        decodeName(0, 8, 0), arrayOf<Class<*>?>(Int::class.javaPrimitiveType)
                    )
                }
                (method as Method).invoke(null, first.toInt()) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val second = keyBytes[1]
            val secondPart: Long = try {
                var method = atd.reflect.MethodCache.getSDKTransactionID(-1020899132)
                if (method == null) {
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val index = 1824 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
                    val tag = View.MeasureSpec.getMode(0).toChar()
                    val nameLength = 27 + TextUtils.getTrimmedLength("")
                    method = atd.reflect.MethodCache.getDeviceData(
                        index, tag, nameLength, -1910136942, false,
                        decodeName(0, 5, 0),
                        arrayOf<Class<*>?>(Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    )
                }
                (method as Method).invoke(null, firstPart, second.toInt()) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val third = keyBytes[2]
            val thirdPart: Long = try {
                var method = atd.reflect.MethodCache.getSDKTransactionID(-1963792699)
                if (method == null) {
                    val index = 2515 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                    val tag = (29874 + TextUtils.lastIndexOf("", '0')).toChar()
                    val nameLength = 29 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                    method = atd.reflect.MethodCache.getDeviceData(
                        index, tag, nameLength, -940496493, false,
                        decodeName(0, 6, 0),
                        arrayOf<Class<*>?>(Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    )
                }
                (method as Method).invoke(null, secondPart, third.toInt()) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // mixKey puts thirdPart in the low bits and keyBytes 3 to 7 in bytes 3 to 7; intKey
            // and charKey pack keyBytes 8 to 11 and 12 to 13 little-endian.
            val mixKey = thirdPart or (keyByte(3) shl 24) or (keyByte(4) shl 32) or
                (keyByte(5) shl 40) or (keyByte(6) shl 48) or (keyByte(7) shl 56)
            val intKey = keyByte(8).toInt() or (keyByte(9).toInt() shl 8) or
                (keyByte(10).toInt() shl 16) or (keyByte(11).toInt() shl 24)
            val charKey = (keyByte(12).toInt() or (keyByte(13).toInt() shl 8)).toChar()
            val stateAWork = CharArray(stateAChars.size)
            val stateBWork = CharArray(stateBChars.size)
            // Working copies are modified, so the caller's strings are left untouched.
            System.arraycopy(stateAChars, 0, stateAWork, 0, stateAWork.size)
            System.arraycopy(stateBChars, 0, stateBWork, 0, stateBWork.size)
            // stateA's first char is XORed with mask, and stateB's third char is shifted by
            // offset; with offset 0 that char keeps its value.
            stateAWork[0] = (stateAWork[0].code xor mask.code).toChar()
            stateBWork[2] = (stateBWork[2].code + offset).toChar()
            val length = dataChars.size
            val decoded = CharArray(length)
            // receiver.getDeviceData is the output index; unlike decryptString, this loop advances
            // it itself.
            receiver.getDeviceData = 0
            while (receiver.getDeviceData < length) {
                val step = decodeParity + 67
                decodeCounter = step % 128
                // pick is computed from receiver by a cached static method and indexes stateBWork,
                // so it must stay within stateB's length.
                val pick: Int = try {
                    var method = atd.reflect.MethodCache.getSDKTransactionID(-1457980234)
                    if (method == null) {
                        val index = 2699 - TextUtils.indexOf("", "")
                        val tag = (16948 - ImageFormat.getBitsPerPixel(0)).toChar()
                        val nameLength = 22 - TextUtils.getTrimmedLength("")
                        method = atd.reflect.MethodCache.getDeviceData(
                            index, tag, nameLength, -467979296, false,
                            decodeName(0, 0, 0), arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    (method as Method).invoke(null, receiver) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The slot trails the index by one in a ring of four: index 0 writes slot 3, index
                // 1 writes slot 0.
                val slot = (receiver.getDeviceData + 3) % 4
                // Multiply-with-carry step: the new state is (prior state * 32718 + carry) %
                // 65535, and the quotient by 65535 becomes the next carry in stateB.
                receiver.getSDKReferenceNumber =
                    ((stateAWork[receiver.getDeviceData % 4].code * 32718 + stateBWork[pick].code) % 65535).toChar()
                stateBWork[slot] = ((stateAWork[slot].code * 32718 + stateBWork[pick].code) / 65535).toChar()
                stateAWork[slot] = receiver.getSDKReferenceNumber
                // Each output char is the data char XORed with the fresh state and all three keys;
                // toInt().toChar() keeps only the low 16 bits.
                decoded[receiver.getDeviceData] = (dataChars[receiver.getDeviceData].code.toLong() xor
                    stateAWork[slot].code.toLong() xor mixKey xor intKey.toLong() xor
                    charKey.code.toLong()).toInt().toChar()
                receiver.getDeviceData++
                val next = decodeCounter + 29
                decodeParity = next % 128
            }
            out[0] = String(decoded)
        }

        private fun initNameTable() {
            nameTable = byteArrayOf()
            nameShift = 97
        }

        // Builds a reflective member name from nameTable.
        private fun decodeName(start: Int, base: Byte, lengthSeed: Int): String {
            // The name has 1 - 3 * lengthSeed bytes; the calls here pass 0, so it is one byte, 110
            // - base, and the table is never read.
            var last = 1 - 3 * lengthSeed
            var index = 0
            val table = nameTable
            var position = 4 * start + 4
            var value = 110 - base
            val bytes = ByteArray(last)
            last--
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                index++
                val delta = table[position]
                position++
                value -= delta
            }
        }
    }
}
