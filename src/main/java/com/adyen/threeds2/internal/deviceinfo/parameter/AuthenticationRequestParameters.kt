/*
 * Turns short text values into booleans or non-negative ints, and folds a set of reflective
 * runtime checks into an integer flag word that is returned with a scrambled checksum. Every
 * class, method, field and property name these checks use is rebuilt at run time by one of four
 * private decoders: a character-table walk, 32-bit block rounds, or byte-delta walks over
 * nameBytes and classNameBytes. Cached Method and Field handles are first looked up in
 * ReflectionCache by an integer key and are only resolved when that lookup returns null. Each
 * reflective call goes through unwrapInvocation, so callers see the underlying exception rather
 * than the reflection wrapper. Most functions also bump the shared counters modulo 128, which is
 * unsynchronized file-level state.
 */
@file:JvmName("AuthenticationRequestParameters")

package com.adyen.threeds2.internal.deviceinfo.parameter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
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
import atd.cipher.CipherState as BlockCipherState
import atd.cipher.CipherState as DecodeCursor
import atd.reflect.MethodCache as ReflectionCache
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.Locale
import java.util.Random

/**
 * Source bytes for decodeClassName, which reads them as additive deltas starting at index 3 *
 * offsetSeed + 4.
 */
private val classNameBytes = byteArrayOf()

private val classNameSeed = 31

/**
 * Decoder counter pair, updated only by decodeChars and decodeBlocks; each update is a
 * non-negative sum reduced % 128, so values stay in 0..127.
 */
private var decoderEvenCounter = 0

private var decoderOddCounter = 1

/**
 * Delta bytes for decodeName; collectDeviceInfo also reads single entries from it to build
 * decodeName's start, first and length arguments.
 */
private val nameBytes = byteArrayOf()

/**
 * Added to 4 in collectDeviceInfo to form a decodeName start index.
 */
private val nameBytesSeed = 36

/**
 * Counter pair shared by the public functions; each update adds a constant to one counter and
 * stores the sum % 128 in the other.
 */
private var evenCounter = 0

private var oddCounter = 1

/**
 * When non-null, decodeChars maps every entry through a reflective Int-to-Char call into a fresh
 * array before indexing; the field itself is never rewritten.
 */
private var charTable: CharArray? = charArrayOf()

/**
 * Not used directly: decodeChars passes it through a reflective Int-to-Int call and subtracts that
 * result from every table lookup.
 */
private var charKey = 1247576863

/**
 * Consulted only when useByteInput is false; if both switches are false, decodeChars reads its
 * codes argument instead.
 */
private var useCharInput = true

/**
 * Checked first in decodeChars, so the byte path wins whenever this is true.
 */
private var useByteInput = true

/**
 * decodeBlocks indexes subkeys 0 through 17 (rounds 17 down to 2, then 1 and 0), so after mapping
 * it must hold at least 18 entries.
 */
private var keySchedule: IntArray? = intArrayOf()

/**
 * Maps a text flag to true, false or null, ignoring case. The lowercased value is first bucketed
 * by String.hashCode and then compared for equality with a decoded literal, so a different string
 * that shares a bucket's hash still falls through to null. Two buckets answer false and two answer
 * true; any other input returns null.
 */
fun parseBooleanFlag(value: String): Boolean? {
    // These counter updates have no effect on the value this function returns.
    val step = evenCounter + 25
    oddCounter = step % 128
    // Locale.ROOT keeps the lowercasing independent of the device locale, so rules such as Turkish
    // dotted and dotless i cannot change the comparison.
    val lowered = value.lowercase(Locale.ROOT)
    when (lowered.hashCode()) {
        48 -> {
            val decoded = arrayOfNulls<Any>(1)
            decodeChars(127 - (ViewConfiguration.getDoubleTapTimeout() shr 16), null, null, "", decoded)
            if (lowered == (decoded[0] as String).intern()) {
                return false
            }
        }

        49 -> {
            val decoded = arrayOfNulls<Any>(1)
            decodeChars(127 - (ViewConfiguration.getFadingEdgeLength() shr 16), null, null, "", decoded)
            if (lowered == (decoded[0] as String).intern()) {
                return true
            }
            val next = evenCounter + 107
            oddCounter = next % 128
        }

        3569038 -> {
            val decoded = arrayOfNulls<Any>(1)
            decodeBlocks(intArrayOf(), 4 - (ViewConfiguration.getFadingEdgeLength() shr 16), decoded)
            if (lowered == (decoded[0] as String).intern()) {
                return true
            }
        }

        97196323 -> {
            val decoded = arrayOfNulls<Any>(1)
            decodeBlocks(intArrayOf(), 5 + KeyEvent.keyCodeFromString(""), decoded)
            if (lowered == (decoded[0] as String).intern()) {
                return false
            }
        }
    }
    // Reached for every unmatched input, including a hash hit whose literal did not match.
    val last = oddCounter + 3
    evenCounter = last % 128
    return null
}

/**
 * On a normal return, gives the parsed value only when it is an integer of zero or more, and null
 * otherwise.
 */
fun parseIntOrNull(value: String): Int? {
    val step = oddCounter + 17
    evenCounter = step % 128
    // toIntOrNull gives null for blank text, non-digits and values outside Int range; for example,
    // "2147483648" becomes null rather than wrapping.
    val number = value.toIntOrNull()
    if (step % 2 != 0) {
        throw NullPointerException()
    }
    if (number == null) {
        return null
    }
    val next = evenCounter + 47
    oddCounter = next % 128
    val intValue = number
    if (next % 2 == 0) {
        throw NullPointerException()
    }
    // Negative numbers are rejected: "42" returns 42, while "-3" falls through to null.
    if (intValue >= 0) {
        return intValue
    }
    val last = oddCounter + 79
    evenCounter = last % 128
    if (last % 2 != 0) {
        throw ArithmeticException("/ by zero")
    }
    return null
}

/**
 * Builds a four-slot result: slot 0 holds a one-element IntArray with the checksum, slot 1 the
 * final flags, slot 2 null, and slot 3 the input flags. A non-null context may toggle bit 0 of
 * flags. Otherwise the flags are settled by a reflective comparison, the SDK level, a platform
 * check that may toggle 0xa, and bit 0x20 of extraFlags. When the context step changed anything,
 * its value wins.
 */
fun collectDeviceInfo(
    context: Context?,
    flags: Int,
    extraFlags: Long,
    seed: Int
): Array<Any?> {
    var adjustedFlags = flags
    if (context != null) {
        val step = oddCounter + 111
        evenCounter = step % 128
        val next = oddCounter + 17
        evenCounter = next % 128
        // target is the result of a no-argument method, found by decoded class and method names,
        // invoked on context.
        val target = unwrapInvocation {
            val className = arrayOfNulls<Any>(1)
            // Each decoder offset is a constant plus a platform call that yields a fixed value for
            // these inputs; for example, View.getDefaultSize(0, 0) returns 0, so the offset here
            // is 127.
            decodeChars(127 + View.getDefaultSize(0, 0), null, null, "", className)
            val targetClass = Class.forName((className[0] as String).intern())
            val methodName = arrayOfNulls<Any>(1)
            decodeChars(127 + (ViewConfiguration.getLongPressTimeout() shr 16), null, null, "", methodName)
            targetClass.getMethod((methodName[0] as String).intern()).invoke(context)
        }
        val ownerName = arrayOfNulls<Any>(1)
        decodeChars(128 - SystemClock.elapsedRealtimeNanos().compareTo(0L), null, null, "", ownerName)
        val ownerClass = Class.forName((ownerName[0] as String).intern())
        val fieldName = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), 5 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), fieldName)
        // Reads an int field from target and keeps only bit 2, so bit is either 0 or 2.
        val bit = ownerClass.getField((fieldName[0] as String).intern()).getInt(target) and 2
        // All ones when the bit is set, zero otherwise
        val bitMask = (bit or -bit) shr 31
        // With flags = 5 and bit = 2, the mask is -1 and the result is 5 xor 1 = 4; with bit = 0
        // the mask is 0 and flags stays 5.
        adjustedFlags = (flags and bitMask.inv()) or ((flags xor 1) and bitMask)
    }

    val provider = unwrapInvocation {
        // A static method with no parameters, resolved on a cache miss from a decodeName result
        // and invoked with a null receiver, supplies the provider object.
        var method = ReflectionCache.lookup(453293470)
        if (method == null) {
            val name = arrayOfNulls<Any>(1)
            decodeName(nameBytes[4].toShort(), (-nameBytes[11]).toByte().toInt(), nameBytes[9], name)
            method = ReflectionCache.resolve(
                2544 + Color.red(0),
                (13252 - View.combineMeasuredStates(0, 0)).toChar(),
                31 - Drawable.resolveOpacity(0, 0),
                1443330760,
                false,
                name[0] as String,
                arrayOf<Class<*>>()
            )
        }
        (method as Method).invoke(null)
    }

    // Resolved with null parameter types and read as a static field (null receiver) at the next
    // step.
    var expectedRef = ReflectionCache.lookup(1692733313)
    if (expectedRef == null) {
        val first = (nameBytes[19] - 1).toByte()
        val second = (-nameBytes[11]).toByte()
        val name = arrayOfNulls<Any>(1)
        decodeName(first.toShort(), second.toInt(), (second + 4).toByte(), name)
        expectedRef = ReflectionCache.resolve(
            2544 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
            (13252 - View.MeasureSpec.getMode(0)).toChar(),
            30 + SystemClock.elapsedRealtime().compareTo(0L),
            702988503,
            false,
            name[0] as String,
            null
        )
    }
    val expected = (expectedRef as Field).get(null)

    // Calls a one-argument Boolean method, found by a decoded name, on provider with the expected
    // field value.
    var matches = unwrapInvocation {
        val className = arrayOfNulls<Any>(1)
        decodeBlocks(intArrayOf(), 13 + View.MeasureSpec.makeMeasureSpec(0, 0), className)
        val targetClass = Class.forName((className[0] as String).intern())
        val methodName = arrayOfNulls<Any>(1)
        decodeChars(126 + ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L), null, null, "", methodName)
        targetClass.getMethod((methodName[0] as String).intern(), Any::class.java)
            .invoke(provider, expected) as Boolean
    }

    // The second comparison, against another static field, runs only when the first one returned
    // false.
    if (!matches) {
        val step = oddCounter + 99
        evenCounter = step % 128
        var alternativeRef = ReflectionCache.lookup(461350848)
        if (alternativeRef == null) {
            val name = arrayOfNulls<Any>(1)
            decodeName(22, (-nameBytes[11]).toByte().toInt(), nameBytes[4], name)
            alternativeRef = ReflectionCache.resolve(
                2545 + TextUtils.lastIndexOf("", '0', 0, 0),
                (13252 + TextUtils.getCapsMode("", 0, 0)).toChar(),
                31 - Color.green(0),
                1450993814,
                false,
                name[0] as String,
                null
            )
        }
        val alternative = (alternativeRef as Field).get(null)
        matches = unwrapInvocation {
            val className = arrayOfNulls<Any>(1)
            decodeBlocks(intArrayOf(), 13 - (ViewConfiguration.getLongPressTimeout() shr 16), className)
            val targetClass = Class.forName((className[0] as String).intern())
            val methodName = arrayOfNulls<Any>(1)
            decodeChars(127 - KeyEvent.normalizeMetaState(0), null, null, "", methodName)
            targetClass.getMethod((methodName[0] as String).intern(), Any::class.java)
                .invoke(provider, alternative) as Boolean
        }
    }

    val resultFlags: Int
    // Flags pass through unchanged only when a comparison matched and SDK_INT is exactly 30; a
    // match on any other SDK level still takes the else branch.
    if (matches && Build.VERSION.SDK_INT == 30) {
        resultFlags = flags
    } else {
        val platformFlag: Int = try {
            // On SDK levels above 33 the check reads a Long from a static method keyed by a
            // decoded property name; on lower levels it compares a decoded string with a
            // reflective lookup.
            if (Build.VERSION.SDK_INT > 33) {
                val propertyName = arrayOfNulls<Any>(1)
                decodeChars(127 + (ViewConfiguration.getEdgeSlop() shr 16), null, null, "", propertyName)
                val property = (propertyName[0] as String).intern()
                val value = unwrapInvocation {
                    var method = ReflectionCache.lookup(986972511)
                    if (method == null) {
                        val name = arrayOfNulls<Any>(1)
                        decodeName(
                            (nameBytesSeed + 4).toByte().toShort(),
                            nameBytes[13].toInt(),
                            nameBytes[33],
                            name
                        )
                        method = ReflectionCache.resolve(
                            2441 + ExpandableListView.getPackedPositionGroup(0L),
                            (1 + TextUtils.lastIndexOf("", '0', 0)).toChar(),
                            19 + TextUtils.indexOf("", '0'),
                            2010631689,
                            false,
                            name[0] as String,
                            arrayOf<Class<*>>(String::class.java)
                        )
                    }
                    (method as Method).invoke(null, property) as Long
                }
                // Only whether combined is zero matters later, because platformFlag is consumed
                // solely through the zero/non-zero mask below.
                val base = -1134192823L
                val memory = Runtime.getRuntime().maxMemory().toInt()
                val mixed = 624 * base + -622 * value +
                    623 * (value.inv() or base or memory.toLong()).inv() +
                    -623 * (memory.toLong().inv() or (base.inv() or value).inv()) +
                    623 * ((value.inv() or base).inv() or (value.inv() or memory.toLong()).inv() or
                        (base or memory.toLong()).inv()) +
                    -938977196
                // combined masks the high 32 bits and the low 32 bits of mixed separately, using
                // values built from constants and two fresh Random draws, and ORs the two parts
                // together.
                val high = (mixed shr 32).toInt()
                val random = Random().nextInt(1490708014)
                val constantA = 371232857 * -1088924868
                val constantB = -371232857 * -1474177662
                val random2 = Random().nextInt(134815772)
                val constantC = 2070475355 * 32452664
                val constantD = -2070475355 * -1566237911
                val combined = (high and (46 * constantA + 46 * constantB +
                    -90 * (constantA or (constantB.inv() or random.inv()).inv()) +
                    -45 * ((constantB.inv() or random).inv() or (constantA or constantB).inv()) +
                    45 * (constantB.inv() or (constantA.inv() or random).inv() or (random.inv() or constantA).inv()))) or
                    (mixed.toInt() and (-445 * constantC + -445 * constantD +
                        446 * ((constantC.inv() or constantD.inv()).inv() or (constantD.inv() or random2.inv()).inv()) +
                        446 * ((constantC.inv() or constantD).inv() or (constantD.inv() or constantC or random2).inv()) +
                        446 * (constantC.inv() or constantD.inv()).inv()))
                val step = evenCounter + 3
                oddCounter = step % 128
                combined
            } else {
                val expectedName = arrayOfNulls<Any>(1)
                decodeChars(127 + View.combineMeasuredStates(0, 0), null, null, "", expectedName)
                val expectedValue = (expectedName[0] as String).intern()
                val keyName = arrayOfNulls<Any>(1)
                decodeBlocks(intArrayOf(), 13 + TextUtils.indexOf("", ""), keyName)
                val key = (keyName[0] as String).intern()
                val actual = unwrapInvocation {
                    var method = ReflectionCache.lookup(-1656481018)
                    if (method == null) {
                        val name = arrayOfNulls<Any>(1)
                        decodeName(43, nameBytes[4].toInt(), nameBytes[25], name)
                        method = ReflectionCache.resolve(
                            754 - AndroidCharacter.getMirror('0').code,
                            (52588 + View.resolveSizeAndState(0, 0, 0)).toChar(),
                            24 - TextUtils.getTrimmedLength(""),
                            -800598960,
                            false,
                            name[0] as String,
                            arrayOf<Class<*>>(String::class.java)
                        )
                    }
                    (method as Method).invoke(null, key)
                }
                // Equality with the decoded expected string yields 1, which later toggles the 0xa
                // bits; any other value, including null, yields 0.
                if (expectedValue == actual) {
                    val step = oddCounter + 87
                    evenCounter = step % 128
                    1
                } else {
                    0
                }
            }
        } catch (e: Exception) {
            // Any Exception from the property or string checks counts as 0 and leaves flags
            // unchanged at this step; an Error rethrown by unwrapInvocation is not caught here and
            // propagates.
            0
        }
        // (x or -x) shr 31 gives -1 for any non-zero x (sign bit set in x or -x) and 0 for x = 0,
        // which turns the next line into a branch-free select.
        val platformMask = (platformFlag or -platformFlag) shr 31
        // A non-zero platformFlag toggles bits 1 and 3: flags = 0 becomes 10, and flags = 10
        // becomes 0.
        val platformFlags = (flags and platformMask.inv()) or ((flags xor 0xa) and platformMask)
        val extraBit = (extraFlags and 0x20L).toInt()
        val extraMask = (extraBit or -extraBit) shr 31
        // When bit 0x20 of extraFlags is set, the platform toggle is discarded and the input flags
        // are kept; for example, extraFlags = 0x20 gives resultFlags = flags.
        resultFlags = (platformFlags and extraMask.inv()) or (flags and extraMask)
    }

    // The context-based adjustment wins whenever it changed the flags
    val adjustedDiff = flags xor adjustedFlags
    // For example, flags = 5 and adjustedFlags = 4 give a difference of 1 and a mask of -1, so
    // finalFlags = 4 whatever resultFlags holds; with no difference, resultFlags is used.
    val adjustedMask = (adjustedDiff or -adjustedDiff) shr 31
    val finalFlags = (resultFlags and adjustedMask.inv()) or (adjustedFlags and adjustedMask)

    // Slots 0, 1 and 3 are one-element IntArray holders; slot 2 is set to null below.
    val result = arrayOfNulls<Any>(4)
    result[0] = IntArray(1)
    result[1] = IntArray(1)
    result[3] = IntArray(1)
    val changed = flags xor finalFlags
    val changedMask = (changed or -changed) shr 31
    // changedBit is 0x10 when finalFlags differs from the input flags and 0 otherwise, so it is
    // mixed into the checksum.
    val changedBit = (0 and changedMask.inv()) or (0x10 and changedMask)
    (result[3] as IntArray)[0] = flags
    (result[1] as IntArray)[0] = finalFlags
    result[2] = null
    val first = 849193419
    val second = -321353274
    // The seed, a mix of two constants with flags, and changedBit are summed in wrapping Int
    // arithmetic, so overflow wraps rather than throws.
    var hash = seed + (217 * first + -215 * second + 216 * (first or flags).inv() +
        -216 * (first or second.inv() or flags.inv()) +
        216 * (second or (flags.inv() or first).inv()) + changedBit)
    // Xorshift scramble of the checksum
    hash = hash xor (hash shl 13)
    // ushr shifts zeros in, so the sign bit is not smeared across the word; the 13, 17, 5 shifts
    // form a standard 32-bit xorshift step.
    hash = hash xor (hash ushr 17)
    (result[0] as IntArray)[0] = hash xor (hash shl 5)
    return result
}

/**
 * Runs [block] and rethrows the cause of anything it throws, or the throwable itself when it has no cause.
 */
private inline fun <T> unwrapInvocation(block: () -> T): T {
    try {
        return block()
    } catch (e: Throwable) {
        // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
        // rethrowing the cause exposes the target's own exception.
        throw e.cause ?: e
    }
}

/**
 * Decodes a string through the character table and stores it in `out[0]`.
 */
private fun decodeChars(offset: Int, codes: IntArray?, text: String?, byteText: String?, out: Array<Any?>) {
    var bytes: ByteArray? = null
    if (byteText != null) {
        val step = decoderEvenCounter + 113
        decoderOddCounter = step % 128
        bytes = (byteText as java.lang.String).getBytes("")
    }
    var chars: CharArray? = null
    if (text != null) {
        val step = decoderEvenCounter + 19
        decoderOddCounter = step % 128
        chars = text.toCharArray()
    }
    val cursor = DecodeCursor()
    var table = charTable
    // Builds the decoding table by passing each charTable entry's code to a reflective static
    // call, leaving the field untouched.
    if (table != null) {
        val source = table
        val decoded = CharArray(source.size)
        var index = 0
        while (index < source.size) {
            val entry = source[index]
            decoded[index] = unwrapInvocation {
                var method = ReflectionCache.lookup(-1849174631)
                if (method == null) {
                    val zero: Byte = 0
                    method = ReflectionCache.resolve(
                        918 + ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                        TextUtils.getOffsetBefore("", 0).toChar(),
                        31 + MotionEvent.axisFromString(""),
                        -591127857,
                        false,
                        decodeClassName(zero, zero.toInt(), zero.toInt()),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, entry.code) as Char
            }
            index++
        }
        table = decoded
    }
    val decodeTable = table
    // The subtraction key is derived from charKey by a reflective static call that runs on every
    // decodeChars call.
    val key = unwrapInvocation {
        var method = ReflectionCache.lookup(-1387124839)
        if (method == null) {
            method = ReflectionCache.resolve(
                2575 - Gravity.getAbsoluteGravity(0, 0),
                (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                44 + KeyEvent.getDeadChar(0, 0),
                -531502897,
                false,
                "",
                arrayOf<Class<*>>(Int::class.java)
            )
        }
        (method as Method).invoke(null, charKey) as Int
    }

    // The byte path walks the input in reverse, so result[0] comes from the last byte; each byte,
    // plus offset, indexes the table, and the key is subtracted from the looked-up char.
    if (useByteInput) {
        val input = bytes!!
        cursor.length = input.size
        val result = CharArray(cursor.length)
        cursor.index = 0
        while (cursor.index < cursor.length) {
            result[cursor.index] = decodeTable!![input[cursor.length - 1 - cursor.index] + offset] - key
            // The loop depends on this reflective call to advance cursor.index, since nothing else
            // in the loop body changes it.
            unwrapInvocation {
                var method = ReflectionCache.lookup(1820772290)
                if (method == null) {
                    method = ReflectionCache.resolve(
                        2618 + ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                        (42279 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                        24 - android.os.Process.getGidForName(""),
                        562366612,
                        false,
                        "",
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, cursor, cursor)
            }
        }
        out[0] = String(result)
        return
    }

    // Unlike the byte path, this path subtracts offset from each char code before indexing the
    // table; the reversal and key subtraction are the same.
    if (useCharInput) {
        val input = chars!!
        cursor.length = input.size
        val result = CharArray(cursor.length)
        cursor.index = 0
        val step = decoderOddCounter + 41
        decoderEvenCounter = step % 128
        while (cursor.index < cursor.length) {
            result[cursor.index] = decodeTable!![input[cursor.length - 1 - cursor.index].code - offset] - key
            unwrapInvocation {
                var method = ReflectionCache.lookup(1820772290)
                if (method == null) {
                    method = ReflectionCache.resolve(
                        2620 + KeyEvent.getModifierMetaStateMask().toByte(),
                        (42280 + KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                        25 + KeyEvent.getDeadChar(0, 0),
                        562366612,
                        false,
                        "",
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, cursor, cursor)
            }
        }
        out[0] = String(result)
        return
    }

    // Reached only when both input switches are false, in which case codes must be non-null.
    val input = codes!!
    cursor.length = input.size
    val result = CharArray(cursor.length)
    cursor.index = 0
    while (cursor.index < cursor.length) {
        val step = decoderOddCounter + 97
        decoderEvenCounter = step % 128
        if (step % 2 != 0) {
            result[cursor.index] =
                (decodeTable!![input[cursor.length / 0 * cursor.index] - offset].code % key).toChar()
            cursor.index = cursor.index shl 0
        } else {
            result[cursor.index] = decodeTable!![input[cursor.length - 1 - cursor.index] - offset] - key
            cursor.index++
        }
    }
    out[0] = String(result)
}

/**
 * Decodes a string from 32-bit blocks with the key schedule and stores its first [length] chars in `out[0]`.
 */
private fun decodeBlocks(data: IntArray, length: Int, out: Array<Any?>) {
    val state = BlockCipherState()
    val block = CharArray(4)
    // Each pair of input ints produces four 16-bit chars, so the buffer holds twice as many chars
    // as there are ints.
    val buffer = CharArray(data.size * 2)
    // keySchedule is mapped through the same reflective Int-to-Int call twice: first to size
    // subkeys, then to fill it.
    var schedule = keySchedule
    if (schedule != null) {
        val step = decoderOddCounter + 65
        decoderEvenCounter = step % 128
        val source = schedule
        val decoded = IntArray(source.size)
        var index = 0
        while (index < source.size) {
            val entry = source[index]
            decoded[index] = unwrapInvocation {
                var method = ReflectionCache.lookup(1905055711)
                if (method == null) {
                    val zero: Byte = 0
                    method = ReflectionCache.resolve(
                        3486 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        (-1 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toChar(),
                        25 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        1016010889,
                        false,
                        decodeClassName(zero, zero.toInt(), zero.toInt() or 0x1c),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, entry) as Int
            }
            index++
        }
        schedule = decoded
    }

    // A null keySchedule fails here, before the copy below is reached.
    val subkeys = IntArray(schedule!!.size)
    var copySource = keySchedule
    if (copySource != null) {
        val step = decoderOddCounter + 35
        decoderEvenCounter = step % 128
        val source = copySource
        val decoded = IntArray(source.size)
        var index = 0
        while (index < source.size) {
            val entry = source[index]
            decoded[index] = unwrapInvocation {
                var method = ReflectionCache.lookup(1905055711)
                if (method == null) {
                    val zero: Byte = 0
                    method = ReflectionCache.resolve(
                        3486 + View.resolveSize(0, 0),
                        View.resolveSize(0, 0).toChar(),
                        24 + ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                        1016010889,
                        false,
                        decodeClassName(zero, zero.toInt(), zero.toInt() or 0x1c),
                        arrayOf<Class<*>>(Int::class.java)
                    )
                }
                (method as Method).invoke(null, entry) as Int
            }
            index++
        }
        copySource = decoded
    }
    System.arraycopy(copySource, 0, subkeys, 0, subkeys.size)

    // Decoding starts at position 2 because each block is XORed with the two ints before it, the
    // first pair serving as the starting chaining value; after that, data is read two ints at a
    // time, so its size must be even.
    state.position = 2
    while (state.position < data.size) {
        val step = decoderEvenCounter + 103
        decoderOddCounter = step % 128
        block[0] = (data[state.position] shr 16).toChar()
        block[1] = data[state.position].toChar()
        block[2] = (data[state.position + 1] shr 16).toChar()
        block[3] = data[state.position + 1].toChar()
        // Splitting each int into high and low 16-bit chars and joining them again rebuilds
        // data[position] as left and data[position + 1] as right.
        state.left = (block[0].code shl 16) + block[1].code
        state.right = (block[2].code shl 16) + block[3].code
        // Sixteen Feistel rounds use subkeys 17 down to 2: left is XORed with the subkey and
        // mixed, the reflective round function produces the new right, and the halves shift.
        for (round in 17 downTo 2) {
            state.left = state.left xor subkeys[round]
            val mixed = BlockCipherState.mix(state.left)
            val next = unwrapInvocation {
                var method = ReflectionCache.lookup(973372631)
                if (method == null) {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val zero: Byte = 0
                    method = ReflectionCache.resolve(
                        2394 + (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                        (10433 + TextUtils.getTrimmedLength("")).toChar(),
                        17 + Color.red(0),
                        1996993409,
                        false,
                        decodeClassName(zero, zero.toInt(), zero.toInt() or 0x1d),
                        arrayOf<Class<*>>(Any::class.java, Int::class.java, Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, state, mixed, state, state) as Int
            }
            state.left = state.right
            state.right = next
        }
        // Undoing the last round's swap before applying subkeys 1 and 0 completes the reversed key
        // order.
        val swap = state.left
        state.left = state.right
        state.right = swap
        state.right = state.right xor subkeys[1]
        state.left = state.left xor subkeys[0]
        // Chaining: the left half is XORed with the first int of the preceding block, that is,
        // data[position - 2].
        state.left = state.left xor data[state.position - 2]
        val right = state.right
        val index = unwrapInvocation {
            var method = ReflectionCache.lookup(700011036)
            if (method == null) {
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val zero: Byte = 0
                method = ReflectionCache.resolve(
                    2980 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                    (53934 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                    23 + Color.blue(0),
                    1689951562,
                    false,
                    decodeClassName(zero, zero.toInt(), zero.toInt() or 0x1b),
                    arrayOf<Class<*>>(Any::class.java)
                )
            }
            (method as Method).invoke(null, state) as Int
        }
        // The right half is XORed with the data entry at the index returned by the reflective call
        // on state.
        state.right = right xor data[index]
        block[0] = (state.left ushr 16).toChar()
        block[1] = state.left.toChar()
        block[2] = (state.right ushr 16).toChar()
        block[3] = state.right.toChar()
        // Output for the pair at position p lands at chars (p - 2) * 2 through (p - 2) * 2 + 3;
        // for example, position 2 fills 0..3 and position 4 fills 4..7.
        buffer[(state.position - 2) * 2] = block[0]
        buffer[(state.position - 2) * 2 + 1] = block[1]
        buffer[(state.position - 2) * 2 + 2] = block[2]
        buffer[(state.position - 2) * 2 + 3] = block[3]
        state.position += 2
    }
    // Keeps only the first length chars, so length must not exceed data.size * 2.
    out[0] = String(buffer, 0, length)
}

/**
 * Rebuilds a reflection name from the name bytes and stores it in `out[0]`.
 */
private fun decodeName(start: Short, first: Int, lengthOffset: Byte, out: Array<Any?>) {
    // Emits length = 19 - lengthOffset bytes. The first byte is first + 101, and each later byte
    // is the previous one minus nameBytes[index] minus 2, reading from index start + 4 onward. For
    // example, with first = 0 and a delta of 3 at the start, the bytes are 101 and then 96.
    var index = start.toInt()
    var value = first
    val length = 19 - lengthOffset
    var written = 0
    value += 101
    val source = nameBytes
    index += 4
    // length must be at least 1, because the first emit writes buffer[0] before the length test.
    val buffer = ByteArray(length)
    var previous = 0
    var delta = 0
    var emit: Boolean
    if (source == null) {
        previous = index
        delta = length
        emit = false
    } else {
        emit = true
    }
    while (true) {
        if (emit) {
            buffer[written++] = value.toByte()
            if (written == length) {
                // The hibyte constructor with 0 maps each byte straight to the char of the same
                // low 8 bits (a negative byte b becomes b + 256), with no charset involved.
                out[0] = java.lang.String(buffer, 0).toString()
                return
            }
            previous = value
            delta = source[index].toInt()
            emit = false
            continue
        }
        index++
        value = previous + -delta - 2
        emit = true
    }
}

/**
 * Rebuilds a reflection name from the class name bytes.
 */
private fun decodeClassName(sizeSeed: Byte, offsetSeed: Int, start: Int): String {
    // Every call in this file passes sizeSeed = 0 and offsetSeed = 0, so size is 1 and the result
    // is a one-character string whose code is start + 70.
    var size = 1 - 2 * sizeSeed
    var index = 3 * offsetSeed
    index += 4
    var written = 0
    val source = classNameBytes
    var value = start
    value += 70
    val buffer = ByteArray(size)
    // After the decrement, size is the last index to write: the post-increment test returns once
    // written reaches it, so exactly the original size bytes are emitted.
    size--
    var previous = 0
    var delta = 0
    var emit: Boolean
    if (source == null) {
        previous = value
        delta = size
        emit = false
    } else {
        emit = true
    }
    while (true) {
        if (emit) {
            buffer[written] = value.toByte()
            if (written++ == size) {
                return java.lang.String(buffer, 0).toString()
            }
            previous = value
            delta = source[index].toInt()
            emit = false
            continue
        }
        index++
        value = previous + delta
        emit = true
    }
}
