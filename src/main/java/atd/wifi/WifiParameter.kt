/*
 * Supplies a base for device parameters that find the WifiManager system service and ask a
 * DevicePermissions checker about permissions, with every service or permission name built at run
 * time by the companion's string routines. The companion also holds collectReflectionValues, which
 * reads fields and calls methods found by name through MemberCache and packs its outcome into a
 * four-slot array. decryptString and decryptStringSeeded each build a 64-bit key by chaining three
 * reflectively resolved static calls over a key byte array, then transform their input one
 * character at a time. decodeStringA and decodeStringB rebuild short strings from delta-coded byte
 * tables that name the members handed to MemberCache. Two counter pairs, sequence/sequenceNext and
 * stateIndexA/stateIndexB, are shared unsynchronized companion state that many methods update
 * modulo 128, so the branches taken depend on the order of earlier calls.
 */
package atd.wifi

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.net.wifi.WifiManager
import android.os.Build
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.annotation.RequiresApi
import atd.cipher.CipherState as CharCipherState
import atd.cipher.CipherState as LongCipherState
import atd.reflect.MethodCache as MemberCache
import java.lang.reflect.Field
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Base for device parameters that need the Application and a DevicePermissions checker; subclasses
 * inherit wifiManager, isEnabled and hasDeviceFeature, which read these two fields.
 */
abstract class WifiParameter(
    private val application: Application,
    private val deviceData: com.adyen.threeds2.internal.deviceinfo.parameter.DevicePermissions
) : com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter() {
    /**
     * Convenience constructor that wraps the same Application in an AndroidDevicePermissions
     * checker, so callers pass only the application.
     */
    constructor(application: Application) : this(
        application,
        com.adyen.threeds2.internal.deviceinfo.parameter.AndroidDevicePermissions(application)
    )
    companion object {
        // Runs up to three reflective checks against i and returns an Object array of four slots:
        // slot 0 is an IntArray holding a scrambled form of i1, slot 1 the chosen value, slot 2
        // null and slot 3 the untouched input i. A reflective failure outside the probe's try
        // propagates as its underlying cause.
        @JvmStatic
        fun collectReflectionValues(context: Context?, i: Int, l: Long, i1: Int): Array<Any?> {
            // flagged starts equal to i and only differs when the context check finds the bit; any
            // difference then outranks every later check when value is chosen.
            var flagged = i
            // With a null context the first check is skipped, so flagged stays i and only the
            // later checks can change the result.
            if (context != null) {
                stateIndexB = (stateIndexA + 65) % 128
                stateIndexB = (stateIndexA + 35) % 128
                // Finds a no-argument method, named at run time, on a class named at run time, and
                // invokes it on the context; its return value is the object whose int field is
                // read below.
                val owner = unwrapped {
                    val ownerType = Class.forName((arrayOfNulls<Any>(1).also {
                        decryptString("", "", "", -1478247428 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            (16777216 + Color.rgb(0, 0, 0)).toChar(), it)
                    }[0] as String).intern())
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val getterName = (arrayOfNulls<Any>(1).also {
                        decryptStringSeeded("",
                            57587 - (if (complexToFloat > 0f) 1 else if (complexToFloat == 0f) 0 else -1), it)
                    }[0] as String).intern()
                    ownerType.getMethod(getterName).invoke(context)
                }
                val capsMode = TextUtils.getCapsMode("", 0, 0)
                val minVolume = AudioTrack.getMinVolume()
                val holderType = Class.forName((arrayOfNulls<Any>(1).also {
                    decryptString("", "", "", capsMode,
                        (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1).toChar(), it)
                }[0] as String).intern())
                val fieldName = (arrayOfNulls<Any>(1).also {
                    decryptString("", "", "", 1754744148 - View.MeasureSpec.getMode(0),
                        (60543 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(), it)
                }[0] as String).intern()
                // Keeps only bit value 2 of the field; for example a field value of 3 leaves bits
                // at 2, which flips the lowest bit of i, so an i of 4 becomes 5.
                val bits = holderType.getField(fieldName).getInt(owner) and 2
                flagged = if (bits != 0) i xor 1 else i
                stateIndexB = (stateIndexA + 115) % 128
            }
            // MemberCache.resolve is reached only when lookup returns null for the fixed id; the
            // resolved member is called with a null receiver, so it must be static.
            val first = unwrapped {
                val member = MemberCache.lookup(453293470) ?: run {
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    MemberCache.resolve(2544 - View.combineMeasuredStates(0, 0),
                        (13251 + elapsedCpuTime.sign).toChar(),
                        30 - TextUtils.indexOf("", '0'), 1443330760, false,
                        arrayOfNulls<Any>(1).also {
                            decodeStringA(encodedStringsA[39].toShort(), (-encodedStringsA[41]).toByte(),
                                encodedStringsA[41].toShort(), it)
                        }[0] as String, emptyArray<Class<*>>())
                }
                (member as Method).invoke(null)
            }
            // The field is read with get(null), so it is static; its value is the first constant
            // compared against the object returned above.
            val firstConstant = ((MemberCache.lookup(1692733313) ?: MemberCache.resolve(
                2545 + android.os.Process.getGidForName(""),
                (13252 + (android.os.Process.myTid() shr 22)).toChar(),
                31 + Drawable.resolveOpacity(0, 0), 702988503, false,
                arrayOfNulls<Any>(1).also {
                    decodeStringA(encodedStringsA[19].toShort(), (-encodedStringsA[41]).toByte(),
                        encodedStringsA[39].toShort(), it)
                }[0] as String, null)) as Field).get(null)
            // matched holds the Boolean result of a one-argument method, named at run time, called
            // on first with firstConstant.
            var matched = unwrapped {
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val type = Class.forName((arrayOfNulls<Any>(1).also {
                    decryptString("", "", "", -719534262 - zoomControlsTimeout.sign,
                        (25902 + elapsedRealtime.sign).toChar(), it)
                }[0] as String).intern())
                val methodName = (arrayOfNulls<Any>(1).also {
                    decryptString("", "", "", ViewConfiguration.getScrollBarSize() shr 8,
                        (ViewConfiguration.getTouchSlop() shr 8).toChar(), it)
                }[0] as String).intern()
                type.getMethod(methodName, Any::class.java).invoke(first, firstConstant) as Boolean
            }
            // Only when the first comparison fails is a second static constant fetched and
            // compared the same way, so matched is true if either comparison succeeds.
            if (!matched) {
                val secondConstant = ((MemberCache.lookup(461350848) ?: run {
                    val complexToFraction = TypedValue.complexToFraction(0, 0f, 0f)
                    MemberCache.resolve(2545 + TextUtils.indexOf("", '0'),
                        (13252 - (if (complexToFraction > 0f) 1 else if (complexToFraction == 0f) 0 else -1)).toChar(),
                        31 - ((android.os.Process.getThreadPriority(0) + 20) shr 6), 1450993814, false,
                        arrayOfNulls<Any>(1).also {
                            decodeStringA(encodedStringsAOffset.toByte().toShort(), (-encodedStringsA[41]).toByte(),
                                (-encodedStringsA[24]).toByte().toShort(), it)
                        }[0] as String, null)
                }) as Field).get(null)
                matched = unwrapped {
                    val type = Class.forName((arrayOfNulls<Any>(1).also {
                        decryptString("", "", "", -719534311 + AndroidCharacter.getMirror('0').code,
                            (25903 - View.MeasureSpec.getMode(0)).toChar(), it)
                    }[0] as String).intern())
                    val methodName = (arrayOfNulls<Any>(1).also {
                        decryptString("", "", "", 1 + TextUtils.indexOf("", '0', 0, 0),
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar(), it)
                    }[0] as String).intern()
                    type.getMethod(methodName, Any::class.java).invoke(first, secondConstant) as Boolean
                }
            }
            val checked: Int
            // A match on API level 30 leaves checked equal to i; in every other case the probe
            // below runs.
            if (matched && Build.VERSION.SDK_INT == 30) {
                checked = i
            } else {
                // The probe sits in a try, so any Exception in either branch gives probe 0, which
                // leaves i unflipped.
                val probe = try {
                    // Above API 33 the probe is a number derived from a static String-to-Long
                    // call; at 33 and below it is 1 when two strings are equal and 0 otherwise.
                    if (Build.VERSION.SDK_INT > 33) {
                        stateIndexB = (stateIndexA + 99) % 128
                        val key = (arrayOfNulls<Any>(1).also {
                            decryptString("", "", "", TextUtils.getCapsMode("", 0, 0),
                                (9988 + TextUtils.indexOf("", '0', 0, 0)).toChar(), it)
                        }[0] as String).intern()
                        unwrapped {
                            val member = MemberCache.lookup(986972511) ?: run {
                                val low = (-encodedStringsA[11]).toByte()
                                val mid = encodedStringsA[2]
                                MemberCache.resolve(2441 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                    ((android.os.Process.getThreadPriority(0) + 20) shr 6).toChar(),
                                    18 + KeyEvent.getDeadChar(0, 0), 2010631689, false,
                                    arrayOfNulls<Any>(1).also {
                                        decodeStringA(low.toShort(), mid, (mid.toInt() or 0x27).toByte().toShort(), it)
                                    }[0] as String, arrayOf<Class<*>>(String::class.java))
                            }
                            // The Long is moved by a fixed offset before its halves are combined;
                            // any non-zero combination counts as a positive probe.
                            val value = (member as Method).invoke(null, key) as Long
                            val adjusted = value - 2073170019L
                            // interleave the high and low halves of the adjusted value
                            ((adjusted shr 32).toInt() and 0x55AA55AA) or (adjusted.toInt() and 0xAA55AA55.toInt())
                        }
                    } else {
                        val length = PointF.length(0f, 0f)
                        val expected = (arrayOfNulls<Any>(1).also {
                            decryptStringSeeded("", 12497 - (if (length > 0f) 1 else if (length == 0f) 0 else -1), it)
                        }[0] as String).intern()
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val name = (arrayOfNulls<Any>(1).also {
                            decryptStringSeeded("",
                                52490 - (if (currentThreadTimeMillis < -1L) -1
                                else if (currentThreadTimeMillis == -1L) 0 else 1), it)
                        }[0] as String).intern()
                        // name is passed to a static method that takes a String, and its result is
                        // compared with the locally decrypted expected string.
                        val value = unwrapped {
                            val member = MemberCache.lookup(-1656481018) ?: MemberCache.resolve(
                                706 + TextUtils.getOffsetBefore("", 0),
                                (52588 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                                24 + TextUtils.getTrimmedLength(""), -800598960, false,
                                arrayOfNulls<Any>(1).also {
                                    decodeStringA(encodedStringsA[2].toShort(), encodedStringsA[13], 42, it)
                                }[0] as String, arrayOf<Class<*>>(String::class.java))
                            (member as Method).invoke(null, name)
                        }
                        // value is typed Any?, so == uses equals; a null or non-String return just
                        // gives 0.
                        if (expected == value) 1 else 0
                    }
                } catch (e: Exception) {
                    0
                }
                // A non-zero probe flips bits 1 and 3 of i, so an i of 0 becomes 10.
                val toggled = if (probe != 0) i xor 0xa else i
                // Bit 0x20 of l overrides the probe: when it is set checked is i whatever probe
                // was, for example with an l of 32.
                checked = if ((l and 0x20L) != 0L) i else toggled
            }
            // A changed flagged wins, otherwise checked is used; for example flagged 5 from an i
            // of 4 yields 5 even when checked is 14.
            val value = if (flagged != i) flagged else checked
            val result = arrayOfNulls<Any>(4)
            result[0] = IntArray(1)
            result[1] = IntArray(1)
            result[3] = IntArray(1)
            // marker records whether any check changed i and is folded into the seed scramble, so
            // slot 0 also reflects the outcome.
            val marker = if (value != i) 0x10 else 0
            (result[3] as IntArray)[0] = i
            (result[1] as IntArray)[0] = value
            result[2] = null
            // xorshift scramble of the seed
            var mixed = i1 + (527840145 + marker)
            mixed = mixed xor (mixed shl 13)
            mixed = mixed xor (mixed ushr 17)
            (result[0] as IntArray)[0] = mixed xor (mixed shl 5)
            return result
        }

        // runs a reflective step and rethrows the underlying cause of any failure
        private inline fun <T> unwrapped(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // Errors are caught as well as exceptions; a Throwable without a cause is rethrown
                // unchanged, while a reflective InvocationTargetException surfaces as the callee's
                // own exception.
                throw e.cause ?: e
            }

        // Turns the characters of s2 into a string in array[0] of the same length. The chars of s1
        // and s seed two working arrays, perturbed by c and i, and a 64-bit key is assembled from
        // keyBytes.
        private fun decryptString(s: String, s1: String, s2: String, i: Int, c: Char, array: Array<Any?>) {
            val cArr = s2.toCharArray()
            sequenceNext = (sequence + 25) % 128
            val cArr2 = s1.toCharArray()
            val cArr3 = s.toCharArray()
            // The state object carries the loop index and the carry char, and is passed to the
            // reflective pick method, which receives the current index through it.
            val intRef = CharCipherState()
            val b0 = keyBytes[0]
            // first, second and third form a chain: each call takes the previous Long plus the
            // next key byte, so the low part of the key depends on keyBytes 0 to 2 in that order.
            val first = unwrapped {
                val member = MemberCache.lookup(-1738494112) ?: MemberCache.resolve(
                    3225 - (ViewConfiguration.getPressedStateDuration() shr 16),
                    (24973 + (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                    26 + View.MeasureSpec.getMode(0), -714907594, false,
                    decodeStringB(0, 0, 0xe), arrayOf<Class<*>>(Int::class.java))
                (member as Method).invoke(null, b0.toInt()) as Long
            }
            val b1 = keyBytes[1]
            val second = unwrapped {
                val member = MemberCache.lookup(-1020899132) ?: MemberCache.resolve(
                    1825 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
                    KeyEvent.getDeadChar(0, 0).toChar(),
                    27 - KeyEvent.getDeadChar(0, 0), -1910136942, false,
                    decodeStringB(0, 0, 0xb), arrayOf<Class<*>>(Long::class.java, Int::class.java))
                (member as Method).invoke(null, first, b1.toInt()) as Long
            }
            val b2 = keyBytes[2]
            val third = unwrapped {
                val member = MemberCache.lookup(-1963792699) ?: MemberCache.resolve(
                    2515 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                    (-16747343 - Color.rgb(0, 0, 0)).toChar(),
                    29 - View.MeasureSpec.getMode(0), -940496493, false,
                    decodeStringB(0, 0, 0xc), arrayOf<Class<*>>(Long::class.java, Int::class.java))
                (member as Method).invoke(null, second, b2.toInt()) as Long
            }
            // Each term is cut to 0xff after the xor, so only the lowest byte of mask affects key
            // bytes 3 to 13; bytes 3 to 7 fill bits 24 to 63 of key, ORed over third.
            val mask = 0x8424389f89153f6eUL.toLong()
            val key = third or
                (((keyBytes[3].toLong() xor mask) and 0xffL) shl 24) or
                (((keyBytes[4].toLong() xor mask) and 0xffL) shl 32) or
                (((keyBytes[5].toLong() xor mask) and 0xffL) shl 40) or
                (((keyBytes[6].toLong() xor mask) and 0xffL) shl 48) or
                (((keyBytes[7].toLong() xor mask) and 0xffL) shl 56)
            // intKey packs bytes 8 to 11 little-endian, with byte 8 lowest; charKey packs bytes 12
            // and 13 the same way.
            val intKey = ((keyBytes[8].toLong() xor mask).toInt() and 0xff) or
                (((keyBytes[9].toLong() xor mask).toInt() and 0xff) shl 8) or
                (((keyBytes[10].toLong() xor mask).toInt() and 0xff) shl 16) or
                (((keyBytes[11].toLong() xor mask).toInt() and 0xff) shl 24)
            val charKey = (((keyBytes[12].toLong() xor mask).toInt() and 0xff) or
                (((keyBytes[13].toLong() xor mask).toInt() and 0xff) shl 8)).toChar()
            // Copies keep s and s1 unchanged; both copies need at least four chars, since slots 0
            // to 3 are read and written and cArr5[2] is adjusted.
            val cArr4 = CharArray(cArr2.size)
            val cArr5 = CharArray(cArr3.size)
            System.arraycopy(cArr2, 0, cArr4, 0, cArr4.size)
            System.arraycopy(cArr3, 0, cArr5, 0, cArr5.size)
            // c perturbs only the first slot of cArr4 and i only the third slot of cArr5, so the
            // same strings with a different c or i give a different output.
            cArr4[0] = (cArr4[0].code xor c.code).toChar()
            cArr5[2] = cArr5[2] + i.toChar().code
            val length = cArr.size
            val cArr6 = CharArray(length)
            intRef.index = 0
            while (intRef.index < length) {
                sequenceNext = (sequence + 65) % 128
                // pick is the cArr5 slot read this round, returned by the resolved method from the
                // state object.
                val pick = unwrapped {
                    val member = MemberCache.lookup(-1457980234) ?: MemberCache.resolve(
                        2699 + Color.green(0),
                        (16949 - Color.alpha(0)).toChar(),
                        22 + TextUtils.getOffsetBefore("", 0), -467979296, false,
                        decodeStringB(0, 0, 6), arrayOf<Class<*>>(Any::class.java))
                    (member as Method).invoke(null, intRef) as Int
                }
                // slot trails the index by one: index 0 writes slot 3, index 1 writes slot 0,
                // index 4 writes slot 3 again.
                val slot = (intRef.index + 3) % 4
                // Multiply-with-carry step: the remainder modulo 65535 becomes the new cArr4 slot
                // and the quotient goes to cArr5; for example 2 * 32718 + 5 = 65441 gives a
                // remainder of 65441 and a quotient of 0.
                intRef.carry = ((cArr4[intRef.index % 4].code * 32718 + cArr5[pick].code) % 65535).toChar()
                cArr5[slot] = ((cArr4[slot].code * 32718 + cArr5[pick].code) / 65535).toChar()
                cArr4[slot] = intRef.carry
                // toChar keeps only the low 16 bits of the combined Long, so just the low 16 bits
                // of key and intKey take part.
                cArr6[intRef.index] = (cArr[intRef.index].code.toLong() xor cArr4[slot].code.toLong() xor key
                    xor intKey.toLong() xor charKey.code.toLong()).toInt().toChar()
                intRef.index++
            }
            // Callers pass a one-element array, read slot 0 and intern the string.
            array[0] = String(cArr6)
        }

        // Turns s into a string in array[0] using seed i: a key is built from secretBytes as
        // decryptString builds one from keyBytes, then one reflective call per character returns a
        // Long.
        private fun decryptStringSeeded(s: String, i: Int, array: Array<Any?>) {
            // sequence is set here from sequenceNext and not reassigned in the loop below, so
            // step, and with it the branch taken, is the same on every pass.
            sequence = (sequenceNext + 125) % 128
            val cArr = s.toCharArray()
            val state = LongCipherState()
            val b0 = secretBytes[0]
            val first = unwrapped {
                val member = MemberCache.lookup(-1801770363) ?: MemberCache.resolve(
                    1241 + KeyEvent.normalizeMetaState(0),
                    (6993 + (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                    31 + KeyEvent.getModifierMetaStateMask().toByte(), -644291117, false,
                    decodeStringB(0, 0, 0), arrayOf<Class<*>>(Int::class.java))
                (member as Method).invoke(null, b0.toInt()) as Long
            }
            val b1 = secretBytes[1]
            val second = unwrapped {
                val member = MemberCache.lookup(657388688) ?: run {
                    val index = 671 - TextUtils.indexOf("", '0', 0)
                    val uptimeMillis = SystemClock.uptimeMillis()
                    MemberCache.resolve(index, (-1 + uptimeMillis.sign).toChar(),
                        34 + Color.red(0), 1781349318, false,
                        decodeStringB(0, 0, encodedStringsB.size.toByte().toShort()),
                        arrayOf<Class<*>>(Long::class.java, Int::class.java))
                }
                (member as Method).invoke(null, first, b1.toInt()) as Long
            }
            val b2 = secretBytes[2]
            val third = unwrapped {
                val member = MemberCache.lookup(-1105391903) ?: MemberCache.resolve(
                    1529 + TextUtils.indexOf("", "", 0),
                    (-1 - android.os.Process.getGidForName("")).toChar(),
                    21 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), -216088137, false,
                    decodeStringB(0, 0, 3), arrayOf<Class<*>>(Long::class.java, Int::class.java))
                (member as Method).invoke(null, second, b2.toInt()) as Long
            }
            // As in decryptString, only the lowest byte of mask reaches bits 24 to 63 of key,
            // because each term is cut to 0xff.
            val mask = 0x8732250377eddb1cUL.toLong()
            val key = third or
                (((secretBytes[3].toLong() xor mask) and 0xffL) shl 24) or
                (((secretBytes[4].toLong() xor mask) and 0xffL) shl 32) or
                (((secretBytes[5].toLong() xor mask) and 0xffL) shl 40) or
                (((secretBytes[6].toLong() xor mask) and 0xffL) shl 48) or
                (((secretBytes[7].toLong() xor mask) and 0xffL) shl 56)
            // The seed goes in through the state object, which the per-character method receives
            // twice, along with the char code and key.
            state.seed = i
            val decoded = LongArray(cArr.size)
            state.index = 0
            while (state.index < cArr.size) {
                val step = sequence + 17
                sequenceNext = step % 128
                // position and ch are read before the call, so each result is stored at the index
                // of the character it came from, whatever state.index holds afterwards.
                val position = state.index
                val ch = cArr[state.index]
                if (step % 2 == 0) {
                    val value = unwrapped {
                        val member = MemberCache.lookup(-1070824469) ?: run {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val index = 340 - elapsedRealtimeNanos.sign
                            val tag = (44063 + Drawable.resolveOpacity(0, 0)).toChar()
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            MemberCache.resolve(index, tag, 30 + packedPositionForGroup.sign, -1926280003, false, "",
                                arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java, Long::class.java))
                        }
                        (member as Method).invoke(null, ch.code, state, state, key) as Long
                    }
                    decoded[position] = value
                    state.index %= 1
                } else {
                    val value = unwrapped {
                        val member = MemberCache.lookup(-1070824469) ?: MemberCache.resolve(
                            339 - Gravity.getAbsoluteGravity(0, 0),
                            (44063 + View.MeasureSpec.getMode(0)).toChar(),
                            30 - TextUtils.getOffsetAfter("", 0), -1926280003, false, "",
                            arrayOf<Class<*>>(Int::class.java, Any::class.java, Any::class.java, Long::class.java))
                        (member as Method).invoke(null, ch.code, state, state, key) as Long
                    }
                    decoded[position] = value
                    state.index++
                }
            }
            // The second pass narrows each Long to its low 16 bits, one char per input char, so
            // the output length equals the length of s.
            val chars = CharArray(decoded.size)
            state.index = 0
            while (state.index < cArr.size) {
                chars[state.index] = decoded[state.index].toInt().toChar()
                state.index++
            }
            array[0] = String(chars)
        }
        // Tables read by decodeStringA and decodeStringB; each entry is a step between consecutive
        // output bytes, not a character.
        private val encodedStringsA = byteArrayOf()
        // Used only as the s argument of one decodeStringA call, after passing through toByte.
        private val encodedStringsAOffset = 17
        private val encodedStringsB = byteArrayOf()
        private val encodedStringsBOffset = 115
        // decryptString reads keyBytes entries 0 to 13, and decryptStringSeeded reads secretBytes
        // entries 0 to 7.
        private var keyBytes = ByteArray(0)
        private var secretBytes = ByteArray(0)
        // Rolling counters kept in 0..127 by the modulo on every update; decryptStringSeeded
        // derives sequence from sequenceNext, and both decrypt routines advance sequenceNext.
        private var sequence = 0
        private var sequenceNext = 1
        // A second counter pair, also modulo 128; the parity of their sums chooses branches in
        // wifiManager, isEnabled and hasDeviceFeature.
        private var stateIndexA = 0
        private var stateIndexB = 1

        // Builds a string of s + 2 bytes: the first byte is 104 - b, and each later byte subtracts
        // the next table entry and 2. For example s = 0 and b = 4 give a first byte of 100 and a
        // single table read.
        private fun decodeStringA(s: Short, b: Byte, s2: Short, array: Array<Any?>) {
            val bytes = encodedStringsA
            var pos = s2 + 4
            var value = 104 - b
            val out = ByteArray(s + 2)
            val end = out.size - 1
            var idx = 0
            while (true) {
                out[idx] = value.toByte()
                // pos is advanced before the step is read, so the first entry used is s2 + 5, not
                // s2 + 4.
                pos++
                if (idx++ == end) {
                    // ISO-8859-1 maps each byte to the char with the same code, so the string
                    // length equals the byte count.
                    array[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                // each next byte is the previous one minus the stored delta and two
                value = value - bytes[pos] - 2
            }
        }
        // Builds a string of 3 * s2 + 1 bytes that starts at 116 - c and adds table entries from
        // index 4 * s + 4. Every call in this class passes s2 of 0, which gives one byte and reads
        // no table entry.
        private fun decodeStringB(s: Short, s2: Byte, c: Short): String {
            val bytes = encodedStringsB
            var value = 116 - c
            var pos = 4 * s + 4
            val out = ByteArray(3 * s2 + 1)
            val end = out.size - 1
            var idx = 0
            while (true) {
                out[idx] = value.toByte()
                if (idx++ == end) return String(out, Charsets.ISO_8859_1)
                // each next byte is the previous one plus the stored delta
                value += bytes[pos]
                pos++
            }
        }
    }
    /**
     * Looks up a system service by a name built at run time and returns it only if it is a
     * WifiManager, otherwise null; each read also advances the shared counters.
     */
    val wifiManager: WifiManager?
        get() {
            stateIndexA = (stateIndexB + 25) % 128
            val context: Context = application
            val name = (arrayOfNulls<Any>(1).also {
                decryptString("", "", "", View.resolveSizeAndState(0, 0, 0),
                    (31864 + TextUtils.indexOf("", '0', 0)).toChar(), it)
            }[0] as String).intern()
            // getSystemService returns Object, so the type check guards the cast and turns an
            // unknown or different service into null.
            val obj = context.getSystemService(name)
            if (obj !is WifiManager) {
                stateIndexB = (stateIndexA + 121) % 128
                return null
            }
            val next = stateIndexA + 123
            stateIndexB = next % 128
            if (next % 2 == 0) throw NullPointerException()
            return obj
        }
    /**
     * Asks deviceData.hasPermission about a name built at run time; the two branches, chosen by
     * counter parity, differ only in the int passed to decryptString, and both update stateIndexA.
     */
    protected fun isEnabled(): Boolean {
        val first = stateIndexB + 79
        stateIndexA = first % 128
        val enabled = if (first % 2 != 0) {
            val checker = deviceData
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val name = (arrayOfNulls<Any>(1).also {
                decryptString("", "", "",
                    1 % (if (globalActionKeyTimeout < 1L) -1 else if (globalActionKeyTimeout == 1L) 0 else 1),
                    ExpandableListView.getPackedPositionGroup(0L).toChar(), it)
            }[0] as String).intern()
            checker.hasPermission(name)
        } else {
            val checker = deviceData
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val name = (arrayOfNulls<Any>(1).also {
                decryptString("", "", "", 1 - globalActionKeyTimeout.sign,
                    ExpandableListView.getPackedPositionGroup(0L).toChar(), it)
            }[0] as String).intern()
            checker.hasPermission(name)
        }
        val second = stateIndexB + 59
        stateIndexA = second % 128
        if (second % 2 != 0) throw NullPointerException()
        return enabled
    }
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    protected fun hasDeviceFeature(): Boolean {
        val first = stateIndexB + 123
        stateIndexA = first % 128
        val supported = if (first % 2 != 0) {
            val checker = deviceData
            val name = (arrayOfNulls<Any>(1).also {
                decryptString("", "", "", ViewConfiguration.getWindowTouchSlop() / 21,
                    (-16777216 shr Color.rgb(0, 1, 0)).toChar(), it)
            }[0] as String).intern()
            checker.hasPermission(name)
        } else {
            val checker = deviceData
            val name = (arrayOfNulls<Any>(1).also {
                decryptString("", "", "", ViewConfiguration.getWindowTouchSlop() shr 8,
                    (-16777216 - Color.rgb(0, 0, 0)).toChar(), it)
            }[0] as String).intern()
            checker.hasPermission(name)
        }
        val second = stateIndexA + 61
        stateIndexB = second % 128
        if (second % 2 == 0) throw NullPointerException()
        return supported
    }
}
