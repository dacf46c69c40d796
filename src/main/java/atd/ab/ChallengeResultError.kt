/*
 * Reads device signals through Android APIs and reflection and returns them in compact forms. The
 * instance method returns the Passpoint FQDN of the current Wi-Fi connection. The companion entry
 * point runs a chain of checks on a Context. It returns a four-slot array from buildResult whose
 * first word is token, token xor 1 or token xor 0xa depending on which check decided, plus a check
 * value derived from seed. Class, member and argument names come from decodeString,
 * decodeMemberName and decodeMethodName, and reflective members are first looked up by numeric id
 * through getSDKEphemeralPublicKey.getSDKTransactionID and only resolved by name when that lookup
 * returns null.
 */
package atd.ab

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.annotation.RequiresApi
import atd.decoding.ChallengeResultCompleted
import atd.reflection.getSDKEphemeralPublicKey
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * Keeps the Application only to look up a system service; all other state lives in the companion
 * and is shared by every instance.
 */
class ChallengeResultError(private val application: Application) : getAdditionalDetails {

    /**
     * Returns null when the service is absent or not a WifiManager, or when there is no connection
     * info. The API 29 requirement matches WifiInfo.passpointFqdn, which exists from that level.
     */
    @RequiresApi(29)
    override fun AuthenticationRequestParameters(): String? {
        transactionId = (referenceNumber + 23) % 128
        val serviceName = arrayOfNulls<Any>(1)
        // Gravity.getAbsoluteGravity(0, 0) returns 0, so the key passed here is 0.
        decodeString("", Gravity.getAbsoluteGravity(0, 0), serviceName)
        // The as? cast turns a service of another type into null rather than throwing; the String
        // cast throws if decodeString left the slot empty.
        val manager = application.getSystemService((serviceName[0] as String).intern()) as? WifiManager
        if (manager != null) {
            transactionId = (referenceNumber + 107) % 128
            transactionId = (referenceNumber + 113) % 128
            val connectionInfo: WifiInfo? = manager.connectionInfo
            if (connectionInfo != null) {
                transactionId = (referenceNumber + 95) % 128
                return connectionInfo.passpointFqdn
            }
        }
        return null
    }

    companion object {
        private var referenceNumber = 0
        private var transactionId = 1
        /**
         * XORed with a constant to seed getSDKReferenceNumber, and passed unchanged as the third
         * argument of the per-character step method in decodeString.
         */
        private var deviceData = 3551558709538218829L
        /**
         * Delta table walked by decodeMemberName; the entry point also indexes it directly for the
         * starting bytes of several names.
         */
        private val memberNameBytes = byteArrayOf()
        /**
         * Mixed with small constants to build decodeMemberName arguments: memberNameOffset - 5
         * gives 0, memberNameOffset or 0x30 gives 53, memberNameOffset + 5 gives 10.
         */
        private val memberNameOffset = 5
        /**
         * With stringState, forms the counter pair decodeString reads on entry and advances once
         * per decoded character.
         */
        private var stringSeed = 0
        private var stringState = 1
        /**
         * Delta table walked by decodeMethodName, starting at index 2 * offsetKey + 4.
         */
        private val methodNameBytes = byteArrayOf()
        private val methodNameSeed = 250

        /**
         * The second and fourth slots are always token and null. The first slot is token xor 1
         * when the info flag bit 2 is set, and token xor 0xa when the flags 0x20 stage finds a
         * match. In every other case it is token. Each exit adds its own expression to seed before
         * scrambling, so callers can tell exits apart by the check value too.
         */
        @JvmStatic
        fun AuthenticationRequestParameters(context: Context?, token: Int, flags: Int, seed: Int): Array<Any?> {
            // A null context skips every check; the check value here mixes the caller's uid into
            // seed.
            if (context == null) {
                val x = 176314918
                val y = 175951240
                val uid = Process.myUid()
                return buildResult(
                    token, token,
                    seed + (-1335 * x + -667 * y + -668 * (y.inv() or (x or uid).inv())
                            + 1336 * (x or (y.inv() or uid).inv()) + 668 * (x or uid or y.inv()))
                )
            }
            val info: Any? = try {
                val className = arrayOfNulls<Any>(1)
                decodeString("", 1 + ImageFormat.getBitsPerPixel(0), className)
                val type = Class.forName((className[0] as String).intern())
                val methodName = arrayOfNulls<Any>(1)
                // Color.rgb(0, 0, 0) is -16777216, so this key works out to 0.
                decodeString("", 16777216 + Color.rgb(0, 0, 0), methodName)
                type.getMethod((methodName[0] as String).intern()).invoke(context)
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions from the target, so the cause is rethrown to
                // surface the real failure; errors with no cause are rethrown as they are.
                throw e.cause ?: e
            }
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val holderName = arrayOfNulls<Any>(1)
            decodeString(
                "",
                1 - (if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1),
                holderName
            )
            val holder = Class.forName((holderName[0] as String).intern())
            val fieldName = arrayOfNulls<Any>(1)
            // MotionEvent.axisFromString returns -1 for an unknown label, giving a key of 0.
            decodeString("", -1 - MotionEvent.axisFromString(""), fieldName)
            val infoFlags = holder.getField((fieldName[0] as String).intern()).getInt(info)
            val early = if ((infoFlags and 2) != 0) {
                transactionId = (referenceNumber + 73) % 128
                val x = 831466411
                val y = -479200253
                buildResult(
                    token xor 1, token,
                    seed + (-300 * x + 302 * y + -301 * (x or y or token).inv()
                            + -301 * ((y.inv() or token).inv() or (token.inv() or x).inv())
                            + 301 * (y.inv() or (x.inv() or token).inv()) + 16)
                )
            } else {
                val x = 1072879027
                val y = -720612869
                buildResult(
                    token, token,
                    seed + (-381 * x + 192 * y + -191 * x.inv() + 191 * (x or (y or token).inv())
                            + 191 * ((x.inv() or y).inv() or (token.inv() or y).inv()))
                )
            }
            // token xor 1 always differs from token, so a set bit 2 always returns here; the other
            // branch falls through to the set checks.
            if ((early[0] as IntArray)[0] != token) {
                return early
            }

            // Reflective members are cached by id and resolved on first use.
            val set: Set<*> = try {
                // A non-null result is used as is; the name-based resolution below only runs when
                // the id lookup misses.
                var setSource = getSDKEphemeralPublicKey.getSDKTransactionID(544536140)
                if (setSource == null) {
                    // View.resolveSize(0, 0) returns 0, so nameLength is 26;
                    // AudioTrack.getMaxVolume() is 1.0, so nameKey is char 0.
                    val nameLength = 26 + View.resolveSize(0, 0)
                    val maxVolume = AudioTrack.getMaxVolume()
                    val nameKey = (-1 + (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1)).toChar()
                    // axisFromString("") is -1, giving 2045.
                    val nameOffset = 2046 + MotionEvent.axisFromString("")
                    val first = memberNameBytes[49]
                    val name = arrayOfNulls<Any>(1)
                    decodeMemberName(first, (first.toInt() or 0x41).toByte(), memberNameBytes[44].toInt(), name)
                    setSource = getSDKEphemeralPublicKey.getSDKTransactionID(
                        nameLength, nameKey, nameOffset,
                        796122731, false, name[0] as String, arrayOf<Class<*>>()
                    )
                }
                (setSource as Method).invoke(null) as Set<*>
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Resolved as a Field and read with get(null), so it must be static; its value is what
            // the set is tested for.
            var primaryField = getSDKEphemeralPublicKey.getSDKTransactionID(1812157996)
            if (primaryField == null) {
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                val nameLength = 27 - zoomControlsTimeout.compareTo(0L)
                val nameKey = (Process.myTid() shr 22).toChar()
                val nameOffset = -16775171 - Color.rgb(0, 0, 0)
                val name = arrayOfNulls<Any>(1)
                decodeMemberName(
                    memberNameBytes[49], (memberNameOffset or 0x30).toByte(),
                    (memberNameOffset + 5).toByte().toInt(), name
                )
                primaryField = getSDKEphemeralPublicKey.getSDKTransactionID(
                    nameLength, nameKey, nameOffset,
                    1661238795, false, name[0] as String, null
                )
            }
            var matched = set.contains((primaryField as Field).get(null))
            // The secondary field is read only when the primary value is not in the set, so a hit
            // on the primary skips the second reflective lookup.
            if (!matched) {
                var secondaryField = getSDKEphemeralPublicKey.getSDKTransactionID(-1108085571)
                if (secondaryField == null) {
                    val nameLength = 26 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                    val nameKey = (Process.myPid() shr 22).toChar()
                    val nameOffset = 2045 - KeyEvent.getDeadChar(0, 0)
                    val name = arrayOfNulls<Any>(1)
                    decodeMemberName(25, memberNameBytes[6], (memberNameOffset - 5).toByte().toInt(), name)
                    secondaryField = getSDKEphemeralPublicKey.getSDKTransactionID(
                        nameLength, nameKey, nameOffset,
                        -1292575590, false, name[0] as String, null
                    )
                }
                matched = set.contains((secondaryField as Field).get(null))
            }
            // The early return applies only on API level exactly 30; a match on any other level
            // falls through to the flags stage.
            if (matched && Build.VERSION.SDK_INT == 30) {
                val x = 916224334
                val y = -563958176
                return buildResult(
                    token, token,
                    seed + (284 * x + -282 * y + -283 * ((x.inv() or y).inv() or (x.inv() or token).inv())
                            + 283 * (y.inv() or x).inv() + 283 * (x.inv() or y.inv() or token).inv())
                )
            }

            // Setting bit 0x20 in flags skips the comparison stage and goes straight to the final
            // result.
            if ((flags and 0x20) == 0) {
                val equals: Boolean = try {
                    // Levels up to 33 compare a String result against a decoded value; higher
                    // levels derive a Long and test masked bits.
                    if (Build.VERSION.SDK_INT <= 33) {
                        val argument = arrayOfNulls<Any>(1)
                        decodeString("", View.MeasureSpec.makeMeasureSpec(0, 0), argument)
                        val name = (argument[0] as String).intern()
                        val value: Any? = try {
                            var lookup = getSDKEphemeralPublicKey.getSDKTransactionID(-55135647)
                            if (lookup == null) {
                                // Color.blue(0) is 0, so nameLength is 28; uptime is positive, so
                                // nameKey is char 2469.
                                val nameLength = 28 + Color.blue(0)
                                val uptimeMillis = SystemClock.uptimeMillis()
                                val nameKey = (2468 + uptimeMillis.compareTo(0L)).toChar()
                                val nameOffset = 917 + (ViewConfiguration.getScrollBarSize() shr 8)
                                val first = (-memberNameBytes[8]).toByte()
                                val second = (memberNameOffset - 5).toByte()
                                val memberName = arrayOfNulls<Any>(1)
                                decodeMemberName(first, second, (second.toInt() or 0x1d).toByte().toInt(), memberName)
                                lookup = getSDKEphemeralPublicKey.getSDKTransactionID(
                                    nameLength, nameKey, nameOffset,
                                    -206464442, false, memberName[0] as String,
                                    arrayOf<Class<*>>(String::class.java)
                                )
                            }
                            (lookup as Method).invoke(null, name)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val expected = arrayOfNulls<Any>(1)
                        decodeString("", Process.myTid() shr 22, expected)
                        // Kotlin == calls equals, so a null value yields false instead of
                        // throwing.
                        value == (expected[0] as String).intern()
                    } else {
                        // With referenceNumber at 0 the parity is 47, which is odd, so the second
                        // branch below runs.
                        val parity = referenceNumber + 47
                        transactionId = parity % 128
                        if (parity % 2 == 0) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val argument = arrayOfNulls<Any>(1)
                            decodeString("", 1 shl globalActionKeyTimeout.compareTo(1L), argument)
                            val name = (argument[0] as String).intern()
                            val reported: Long = try {
                                var lookup = getSDKEphemeralPublicKey.getSDKTransactionID(-1731862450)
                                if (lookup == null) {
                                    // Drawable.resolveOpacity returns its first argument when both
                                    // are equal, giving 23; Gravity.getAbsoluteGravity(0, 0) gives
                                    // 0, so nameKey is char 11841.
                                    val nameLength = 23 - Drawable.resolveOpacity(0, 0)
                                    val nameKey = (11841 - Gravity.getAbsoluteGravity(0, 0)).toChar()
                                    val nameOffset = 2221 - (Process.myPid() shr 22)
                                    val first = (memberNameOffset - 5).toByte()
                                    val second = memberNameBytes[45]
                                    val memberName = arrayOfNulls<Any>(1)
                                    decodeMemberName(first, second, (second.toInt() or 0x18).toByte().toInt(), memberName)
                                    lookup = getSDKEphemeralPublicKey.getSDKTransactionID(
                                        nameLength, nameKey, nameOffset,
                                        -1748842391, false, memberName[0] as String,
                                        arrayOf<Class<*>>(String::class.java)
                                    )
                                }
                                (lookup as Method).invoke(null, name) as Long
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val base = 178587088L
                            val uid = Process.myUid().toLong()
                            // Long arithmetic that mixes the reported value with a constant and
                            // the caller's uid; overflow wraps silently.
                            val mixed = (221 * base + -219 * reported
                                    + 220 * ((base.inv() or reported.inv()).inv() or (uid.inv() or base or reported).inv())
                                    + -440 * (base or (uid.inv() or reported).inv())
                                    + 220 * (base or reported or uid) + 466610686)
                            // ushr 29 keeps the upper 35 bits, and toInt keeps the low 32 of
                            // those.
                            val high = (mixed ushr 29).toInt()
                            // toInt keeps only the low 32 bits of the heap limit.
                            val maxMemory = Runtime.getRuntime().maxMemory().toInt()
                            // These constant products overflow and wrap within 32-bit Int, which
                            // the mask arithmetic depends on.
                            val m1 = 451655501 * -1963626885
                            val m2 = -451655501 * 2131677993
                            val cpuTime = Process.getElapsedCpuTime().toInt()
                            val n1 = 940947421 * 1970593109
                            val n2 = -940947421 * -2034643844
                            val mask1 = (-112 * m1 + -112 * m2 + 226 * (m1 or (m2.inv() or maxMemory.inv()).inv())
                                    + -113 * ((m1.inv() or m2).inv() or (m1.inv() or maxMemory).inv()
                                    or (m2.inv() or maxMemory.inv() or m1).inv())
                                    + 113 * (m2.inv() or maxMemory).inv())
                            val mask2 = (284 * n1 + -282 * n2 + -283 * ((n1.inv() or n2).inv() or (n1.inv() or cpuTime).inv())
                                    + 283 * (n2.inv() or n1).inv() + 283 * (n1.inv() or n2.inv() or cpuTime).inv())
                            ((high and mask1) or (mixed.toInt() and mask2)) == 0
                        } else {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val argument = arrayOfNulls<Any>(1)
                            decodeString("", 1 - globalActionKeyTimeout.compareTo(0L), argument)
                            val name = (argument[0] as String).intern()
                            val reported: Long = try {
                                // Same id as the other branch, so whichever branch runs first
                                // resolves the member both share.
                                var lookup = getSDKEphemeralPublicKey.getSDKTransactionID(-1731862450)
                                if (lookup == null) {
                                    // ImageFormat.getBitsPerPixel(0) is -1, Color.argb(0, 0, 0, 0)
                                    // is 0 and TextUtils.lastIndexOf on an empty string is -1, so
                                    // these give 23, char 11841 and 2221.
                                    val nameLength = 24 + ImageFormat.getBitsPerPixel(0)
                                    val nameKey = (11841 + Color.argb(0, 0, 0, 0)).toChar()
                                    val nameOffset = 2222 + TextUtils.lastIndexOf("", '0', 0, 0)
                                    val first = (memberNameOffset - 5).toByte()
                                    val second = memberNameBytes[45]
                                    val memberName = arrayOfNulls<Any>(1)
                                    decodeMemberName(first, second, (second.toInt() or 0x18).toByte().toInt(), memberName)
                                    lookup = getSDKEphemeralPublicKey.getSDKTransactionID(
                                        nameLength, nameKey, nameOffset,
                                        -1748842391, false, memberName[0] as String,
                                        arrayOf<Class<*>>(String::class.java)
                                    )
                                }
                                (lookup as Method).invoke(null, name) as Long
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val base = -1195293770L
                            val tokenLong = token.toLong()
                            val mixed = (624 * base + -622 * reported
                                    + 623 * (reported.inv() or base or tokenLong).inv()
                                    + -623 * (tokenLong.inv() or (base.inv() or reported).inv())
                                    + 623 * ((reported.inv() or base).inv() or (reported.inv() or tokenLong).inv()
                                    or (base or tokenLong).inv())
                                    + 1840491544)
                            // shr 32 takes the full high word, unlike the ushr 29 in the other
                            // branch; this branch also compares against 1 rather than 0.
                            val high = (mixed shr 32).toInt()
                            val activeCount = Thread.activeCount()
                            val m1 = 1863476671 * -99146536
                            val m2 = -1863476671 * -482448382
                            val n1 = -1522022755 * -878762850
                            val n2 = 1522022755 * -1588307067
                            val mask1 = (-183 * m1 + -183 * m2
                                    + -184 * ((m1.inv() or activeCount.inv() or m2).inv()
                                    or (m2.inv() or activeCount.inv() or m1).inv())
                                    + 184 * ((m1.inv() or m2.inv()).inv() or (m1.inv() or activeCount.inv()).inv()
                                    or (m2.inv() or activeCount.inv()).inv())
                                    + 184 * (m1 or m2))
                            val mask2 = (-520 * n1 + 522 * n2 + 521 * (n1.inv() or n2 or token).inv()
                                    + -1042 * (n2.inv() or n1).inv()
                                    + 521 * ((n2.inv() or n1).inv() or (n1.inv() or token.inv() or n2).inv()))
                            ((high and mask1) or (mixed.toInt() and mask2)) == 1
                        }
                    }
                } catch (e: Exception) {
                    // Any Exception in the comparison, including failed casts or a null Long,
                    // counts as no match; Errors still propagate.
                    false
                }
                if (equals) {
                    val x = 742883078
                    val y = -390616920
                    return buildResult(
                        token xor 0xa, token,
                        seed + (592 * x + -590 * y + -1182 * (x.inv() or y).inv()
                                + -591 * ((x.inv() or y.inv() or token.inv()).inv() or (x or y).inv())
                                + 591 * (token or x.inv() or y.inv()) + 16)
                    )
                }
            }
            // Default exit when no check returned earlier; the check value mixes in the process
            // id.
            val x = 142301616
            val y = 209964542
            val pid = Process.myPid()
            return buildResult(
                token, token,
                seed + (934 * x + -932 * y + -933 * (y.inv() or (x.inv() or pid.inv()).inv())
                        + 933 * ((y.inv() or pid.inv()).inv() or (y.inv() or x).inv()) + 933 * (x or y).inv())
            )
        }

        // Packs two status words and a xorshift-scrambled check value.
        private fun buildResult(first: Int, second: Int, mixed: Int): Array<Any?> {
            // Standard xorshift shifts 13, 17 and 5. For mixed = 1, the first step gives 8193, the
            // unsigned shift by 17 leaves it at 8193, and the last step gives 8193 xor 262176 =
            // 270369. An input of 0 stays 0.
            var scrambled = mixed xor (mixed shl 13)
            scrambled = scrambled xor (scrambled ushr 17)
            return arrayOf(intArrayOf(first), intArrayOf(second), intArrayOf(scrambled xor (scrambled shl 5)), null)
        }

        /**
         * Writes its result into out[0] rather than returning it. The decoded buffer's first four
         * chars act as a key prefix for later chars and are left out of the output.
         */
        private fun decodeString(encoded: String?, key: Int, out: Array<Any?>) {
            val parity = stringSeed + 103
            stringState = parity % 128
            // Throws when the counter sum is even. For a first call, stringSeed 0 gives parity
            // 103, so there is no throw and stringState becomes 103; the loop then sets stringSeed
            // to (103 + 123) % 128 = 98.
            if (parity % 2 == 0) {
                throw NullPointerException()
            }
            val chars = encoded?.toCharArray()
            val state = ChallengeResultCompleted()
            val decoded = ChallengeResultCompleted.getSDKReferenceNumber(deviceData xor 0x63cf462226a8c421L, chars, key)
            state.getSDKAppID = 4
            // Only the advance call receives state, and nothing else in the loop changes
            // getSDKAppID, so the loop ends only if that call moves it forward.
            while (state.getSDKAppID < decoded.size) {
                stringSeed = (stringState + 123) % 128
                state.AuthenticationRequestParameters = state.getSDKAppID - 4
                val index = state.getSDKAppID
                // Each char from index 4 on is combined with one of the four prefix chars, chosen
                // by index % 4, before it goes to the step method.
                val mixed = (decoded[state.getSDKAppID].code xor decoded[state.getSDKAppID % 4].code).toLong()
                val position = state.AuthenticationRequestParameters.toLong()
                val key = deviceData
                // The step method takes three longs: the combined char, the position counted from
                // the end of the prefix, and deviceData. It returns the replacement char.
                val next: Char = try {
                    var step = getSDKEphemeralPublicKey.getSDKTransactionID(516199464)
                    if (step == null) {
                        // Tap and repeat timeouts and edge slop fall below 65536, so the shifts
                        // give 0 and the arguments are 20, char 26833 and 2244.
                        val nameLength = 20 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                        val nameKey = (26833 + (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                        val nameOffset = 2244 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                        val first: Byte = 1
                        val second = (first - 1).toByte()
                        step = getSDKEphemeralPublicKey.getSDKTransactionID(
                            nameLength, nameKey, nameOffset, 298040335,
                            false, decodeMethodName(first.toInt(), second.toShort(), second.toInt()),
                            arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                        )
                    }
                    (step as Method).invoke(null, mixed, position, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Written back into the slot read above, so later prefix lookups via index % 4
                // still see the original first four chars.
                decoded[index] = next
                try {
                    var advance = getSDKEphemeralPublicKey.getSDKTransactionID(1955050239)
                    if (advance == null) {
                        // Thread priority lies in -20..19, so priority + 20 is below 64, the shift
                        // gives 0 and nameLength is 20.
                        val nameLength = 20 - ((Process.getThreadPriority(0) + 20) shr 6)
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val nameKey = (26834 - currentThreadTimeMillis.compareTo(-1L)).toChar()
                        val nameOffset = 2244 - TextUtils.getOffsetAfter("", 0)
                        val first: Byte = 0
                        val second = first
                        advance = getSDKEphemeralPublicKey.getSDKTransactionID(
                            nameLength, nameKey, nameOffset, 2072025816,
                            false, decodeMethodName(first.toInt(), second.toShort(), second.toInt()),
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Skips the four prefix chars; a buffer of four or fewer chars yields an empty string,
            // and fewer than four throws.
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        /**
         * Builds a name of 31 - lengthKey bytes. The first byte is 115 - 2 * first, and each later
         * byte is the previous one minus the next entry of memberNameBytes, starting at index 75 -
         * second. A length of 0 fails on the first write, and a negative length fails when the
         * array is created.
         */
        private fun decodeMemberName(first: Byte, second: Byte, lengthKey: Int, out: Array<Any?>) {
            var value = 115 - 2 * first
            var index = 74 - second
            val length = 31 - lengthKey
            val source = memberNameBytes
            var written = 0
            val result = ByteArray(length)
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (source == null) {
                previous = value
                delta = length
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    // The index is bumped before the next delta is read, so the first delta used
                    // sits one past 74 - second.
                    index++
                    result[written++] = value.toByte()
                    // Stops before reading another delta, so the table is read length - 1 times.
                    if (written == length) {
                        // Each byte becomes one char with a zero high byte.
                        out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                        return
                    }
                    previous = value
                    delta = source[index].toInt()
                    emit = false
                    continue
                }
                // Subtraction runs in Int and each result is truncated by toByte on the next
                // write, so values wrap modulo 256.
                value = previous - delta
                emit = true
            }
        }

        /**
         * Returns 3 * lengthKey + 1 bytes: the first is 100 - 3 * seed, and each later one adds
         * the next methodNameBytes entry. For seed 2, lengthKey 1 and offsetKey 0, it writes 94
         * and then adds entries 4, 5 and 6 in turn.
         */
        private fun decodeMethodName(seed: Int, lengthKey: Short, offsetKey: Int): String {
            var value = 100 - 3 * seed
            val source = methodNameBytes
            var index = 2 * offsetKey
            index += 4
            var last = 3 * lengthKey
            last++
            var written = 0
            val result = ByteArray(last)
            // last now holds the index of the final byte, one less than the array size.
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (source == null) {
                previous = last
                delta = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    // Written before the end test, so a one-byte result returns without touching
                    // the table.
                    result[written] = value.toByte()
                    if (written == last) {
                        // Each byte becomes one char with a zero high byte.
                        return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                    }
                    written++
                    previous = value
                    // Reads from index 2 * offsetKey + 4 upward; the table must hold last entries
                    // from there.
                    delta = source[index].toInt()
                    emit = false
                    continue
                }
                // Addition runs in Int and is truncated by toByte on the next write, so sums wrap
                // modulo 256.
                index++
                value = previous + delta
                emit = true
            }
        }
    }
}
