/*
 * Checks URL strings in two ways. hasSchemeAndHost requires a non-blank scheme and host, and
 * hasAllowedScheme compares the scheme with two strings that decode builds at runtime. decode
 * combines constants derived from decodeTable with methods resolved reflectively through
 * MethodCache, cached by integer key, whose names come from decodeName reading nameTable. The init
 * block assigns both tables before any check can run, which both helpers rely on. Every call also
 * advances shared counter pairs modulo 128.
 */
package atd.url

import android.media.AudioTrack
import android.net.Uri
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import atd.cipher.CipherState
import atd.reflect.MethodCache as ReflectionCache
import java.lang.reflect.Method

object UrlChecks {

    /**
     * XORed with each decodeTable byte at indices 3 to 13 before the byte is truncated to 8 bits.
     * Because of that truncation, only its lowest byte affects the results.
     */
    private const val TABLE_MASK: Long = -0x7bdbc76076eac092L

    /**
     * Read by decodeName and assigned by initNameTable. Reading a lateinit property before
     * assignment throws, so the init order matters.
     */
    private lateinit var nameTable: ByteArray
    private var nameSeed: Int = 0
    /**
     * Counter pairs for decode, for init and for the checks. Each step adds a small constant to
     * one member of a pair and stores the result modulo 128 in the other.
     */
    private var decodeCounter: Int = 0
    private var decodeParity: Int = 1
    private var initCounter: Int = 0
    private var initParity: Int = 1
    private var checkCounter: Int = 0
    private var checkParity: Int = 1
    private lateinit var decodeTable: ByteArray

    /**
     * Runs once, on the first access to UrlChecks, before either public check executes.
     */
    init {
        initNameTable()
        loadDecodeTable()
        ViewConfiguration.getDoubleTapTimeout()
        android.os.Process.getElapsedCpuTime()
        TextUtils.indexOf("", '0')
        ViewConfiguration.getWindowTouchSlop()
        // initCounter starts at 0, so initParity becomes 71.
        val step = initCounter + 71
        initParity = step % 128
        if (step % 2 == 0) {
        }
    }

    @JvmStatic
    fun hasSchemeAndHost(value: String?): Boolean {
        val step = checkParity + 1
        checkCounter = step % 128
        if (step % 2 != 0) {
        }
        if (value == null) {
            val nullStep = checkCounter + 21
            checkParity = nullStep % 128
            return nullStep % 2 == 0
        }

        // Uri.parse does no validation. A string without a scheme separator yields a null scheme,
        // which is handled like a blank one.
        val uri = Uri.parse(value)
        val scheme = uri.scheme
        val host = uri.host

        val schemeBlank: Boolean
        if (scheme != null) {
            val schemeStep = checkCounter + 37
            checkParity = schemeStep % 128
            if (schemeStep % 2 == 0) {
            }
            schemeBlank = scheme.isBlank()
        } else {
            schemeBlank = true
        }

        // The host is examined only after the scheme passes. hostBlank stays true unless a
        // non-null, non-blank host is found, so an opaque URI such as mailto:a@b, whose host is
        // null, returns false.
        if (!schemeBlank) {
            val hostStep = checkCounter + 29
            checkParity = hostStep % 128
            var hostBlank = true
            if (hostStep % 2 == 0) {
                (null as Any?)!!.hashCode()
            }
            if (host != null) {
                val blankStep = checkCounter + 125
                checkParity = blankStep % 128
                if (blankStep % 2 == 0) {
                }
                if (!host.isBlank()) {
                    hostBlank = false
                    val okStep = checkCounter + 39
                    checkParity = okStep % 128
                    if (okStep % 2 == 0) {
                    }
                }
            }
            if (!hostBlank) {
                val readyStep = checkParity + 49
                checkCounter = readyStep % 128
                if (readyStep % 2 != 0) {
                }
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun hasAllowedScheme(value: String?): Boolean {
        val step = checkParity + 7
        checkCounter = step % 128
        if (step % 2 != 0) {
            val zero = 81 / 0
        }
        if (value == null) {
            val nullStep = checkParity + 3
            checkCounter = nullStep % 128
            if (nullStep % 2 != 0) {
            }
            return false
        }

        val scheme = Uri.parse(value).scheme
        // The sign of elapsedRealtime adds -1, 0 or 1 to the first seed, and the remaining
        // arguments fold in values read from framework APIs.
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val firstOut = arrayOfNulls<Any>(1)
        decode(
            290212910 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1), "",
            (9137 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(), "",
            "", firstOut
        )
        // decode leaves its result in out[0]. intern() does not change the contents, and Kotlin's
        // == compares by value.
        val isFirst = (firstOut[0] as String).intern() == scheme
        val secondOut = arrayOfNulls<Any>(1)
        decode(
            ViewConfiguration.getScrollDefaultDelay() shr 16, "",
            (60738 - AndroidCharacter.getMirror('0').code).toChar(), "",
            "", secondOut
        )
        val isSecond = (secondOut[0] as String).intern() == scheme

        // A match on either string is enough to return true.
        if (!isFirst) {
            if (!isSecond) {
                return false
            }
        }
        return true
    }

    /**
     * decode reads indices 0 through 13 of this table.
     */
    private fun loadDecodeTable() {
        decodeTable = byteArrayOf()
    }

    /**
     * Writes into out[0] a string with one character per character of cipherText. The first three
     * table bytes pass through a chain of reflectively invoked methods, each taking the previous
     * result, and bytes 3 to 13 are packed into three constants. A four-slot state built from
     * stateText and tableText then yields one keystream character per input character. stateText,
     * tableText and cipherText must be non-null, because the copy step uses !! on all three.
     */
    private fun decode(seed: Int, tableText: String?, mask: Char, cipherText: String?, stateText: String?, out: Array<Any?>) {
        val step = decodeCounter + 39
        decodeParity = step % 128
        if (step % 2 == 0) {
        }

        var stateChars: CharArray? = null
        if (stateText != null) {
            stateChars = stateText.toCharArray()
            val stateStep = decodeParity + 59
            decodeCounter = stateStep % 128
            if (stateStep % 2 != 0) {
            }
        }
        val inputChars: CharArray? = cipherText?.toCharArray()
        val tableChars: CharArray? = tableText?.toCharArray()
        val offset = seed
        val cipherState = CipherState()

        val first = decodeTable[0]
        val firstValue: Long = try {
            // A non-null lookup result is reused. Only on null is the method resolved, with its
            // name supplied by decodeName and its parameter types given explicitly.
            var method: Any? = ReflectionCache.lookup(-1738494112)
            if (method == null) {
                val uptimeMillis = SystemClock.uptimeMillis()
                val start = 3226 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
                val tag = (24973 - View.resolveSizeAndState(0, 0, 0)).toChar()
                val complexToFloat = TypedValue.complexToFloat(0)
                val count = 26 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                val zero: Byte = 0
                method = ReflectionCache.resolve(
                    start, tag, count, -714907594, false,
                    decodeName(8, zero.toInt(), zero), arrayOf<Class<*>>(Integer.TYPE)
                )
            }
            (method as Method).invoke(null, first.toInt()) as Long
        } catch (e: Throwable) {
            // Rethrows the cause when there is one, so an exception thrown inside the invoked
            // method surfaces instead of its reflective wrapper. Otherwise e itself is rethrown.
            throw e.cause ?: e
        }

        val second = decodeTable[1]
        val secondValue: Long = try {
            var method: Any? = ReflectionCache.lookup(-1020899132)
            if (method == null) {
                val start = 1825 + View.MeasureSpec.getSize(0)
                val tag = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                val maxVolume = AudioTrack.getMaxVolume()
                val count = 26 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                val five: Byte = 5
                val zero = (five - 5).toByte()
                method = ReflectionCache.resolve(
                    start, tag, count, -1910136942, false,
                    decodeName(five, zero.toInt(), zero), arrayOf<Class<*>>(java.lang.Long.TYPE, Integer.TYPE)
                )
            }
            (method as Method).invoke(null, firstValue, second.toInt()) as Long
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        val third = decodeTable[2]
        val thirdValue: Long = try {
            var method: Any? = ReflectionCache.lookup(-1963792699)
            if (method == null) {
                val start = 2515 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                val tag = (29873 - TextUtils.getOffsetAfter("", 0)).toChar()
                val count = 29 - TextUtils.getOffsetBefore("", 0)
                val zero: Byte = 0
                method = ReflectionCache.resolve(
                    start, tag, count, -940496493, false,
                    decodeName(6, zero.toInt(), zero), arrayOf<Class<*>>(java.lang.Long.TYPE, Integer.TYPE)
                )
            }
            (method as Method).invoke(null, secondValue, third.toInt()) as Long
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        // Bytes 3 to 7 fill bits 24 to 63 and are ORed over thirdValue, so bits 0 to 23 come only
        // from thirdValue. Bytes 8 to 11 form mixedInt from low to high, and bytes 12 and 13 form
        // the 16-bit mixedChar.
        val mixedLong = thirdValue or
            (((decodeTable[3].toLong() xor TABLE_MASK).toInt().toByte().toLong() and 0xffL) shl 24) or
            (((decodeTable[4].toLong() xor TABLE_MASK).toInt().toByte().toLong() and 0xffL) shl 32) or
            (((decodeTable[5].toLong() xor TABLE_MASK).toInt().toByte().toLong() and 0xffL) shl 40) or
            (((decodeTable[6].toLong() xor TABLE_MASK).toInt().toByte().toLong() and 0xffL) shl 48) or
            (((decodeTable[7].toLong() xor TABLE_MASK).toInt().toByte().toLong() and 0xffL) shl 56)
        val mixedInt = ((decodeTable[8].toLong() xor TABLE_MASK).toInt().toByte().toInt() and 0xff) or
            (((decodeTable[9].toLong() xor TABLE_MASK).toInt().toByte().toInt() and 0xff) shl 8) or
            (((decodeTable[10].toLong() xor TABLE_MASK).toInt().toByte().toInt() and 0xff) shl 16) or
            (((decodeTable[11].toLong() xor TABLE_MASK).toInt().toByte().toInt() and 0xff) shl 24)
        val mixedChar = (((decodeTable[12].toLong() xor TABLE_MASK).toInt().toByte().toInt() and 0xff) or
            (((decodeTable[13].toLong() xor TABLE_MASK).toInt().toByte().toInt() and 0xff) shl 8)).toChar()

        // Working copies are made so the caller's character data is never modified by the loop.
        val stateCopy = CharArray(stateChars!!.size)
        val tableCopy = CharArray(tableChars!!.size)
        System.arraycopy(stateChars, 0, stateCopy, 0, stateCopy.size)
        System.arraycopy(tableChars, 0, tableCopy, 0, tableCopy.size)
        // Only stateCopy[0] takes the mask and only tableCopy[2] takes the seed, truncated to 16
        // bits. The loop touches indices 0 through 3, so both inputs need at least four
        // characters.
        stateCopy[0] = (stateCopy[0].code xor mask.code).toChar()
        tableCopy[2] = (tableCopy[2].code + offset.toChar().code).toChar()
        val length = inputChars!!.size
        val output = CharArray(length)
        cipherState.index = 0
        val loopStep = decodeCounter + 19
        decodeParity = loopStep % 128
        if (loopStep % 2 == 0) {
        }

        while (cipherState.index < length) {
            // The resolved method reads cipherState. Its result must be a valid index into
            // tableCopy.
            val tableIndex: Int = try {
                var method: Any? = ReflectionCache.lookup(-1457980234)
                if (method == null) {
                    val start = 2699 - (ViewConfiguration.getEdgeSlop() shr 16)
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val tag = (16949 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar()
                    val count = 22 - (ViewConfiguration.getLongPressTimeout() shr 16)
                    val zero: Byte = 0
                    val zeroCopy: Byte = zero
                    method = ReflectionCache.resolve(
                        start, tag, count, -467979296, false,
                        decodeName(zero, zeroCopy.toInt(), zeroCopy), arrayOf<Class<*>>(Any::class.java)
                    )
                }
                (method as Method).invoke(null, cipherState) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // slot is the position just before the current one in a four-slot cycle. For example,
            // index 0 uses slot 3 and index 1 uses slot 0.
            val slot = (cipherState.index + 3) % 4
            // The largest possible value here is 65535 * 32718 + 65535 = 2144239665, which is
            // below Int.MAX_VALUE, so the Int arithmetic cannot overflow. For example, a state
            // char of 1 and a table char of 2 give current 32720.
            cipherState.current =
                ((stateCopy[cipherState.index % 4].code * 32718 + tableCopy[tableIndex].code) % 65535).toChar()
            // Stores the quotient from the same product as a carry into tableCopy, built from
            // stateCopy[slot] rather than stateCopy[index % 4].
            tableCopy[slot] = ((stateCopy[slot].code * 32718 + tableCopy[tableIndex].code) / 65535).toChar()
            stateCopy[slot] = cipherState.current
            // toChar keeps only the low 16 bits, so only the low 16 bits of mixedLong, which all
            // come from thirdValue, and of mixedInt affect the output character.
            output[cipherState.index] = ((inputChars[cipherState.index].code xor stateCopy[slot].code).toLong()
                xor mixedLong xor mixedInt.toLong() xor mixedChar.code.toLong()).toInt().toChar()
            cipherState.index++
        }
        out[0] = String(output)
    }

    private fun initNameTable() {
        nameTable = byteArrayOf()
        // nameSeed is set here but not read by decodeName.
        nameSeed = 114
    }

    /**
     * Builds a byte string of length 1 - 2 * second, starting from byte 110 - first. With second
     * 0, as at every call site here, the loop emits one byte and returns, so first 5 gives the
     * single byte 105. For longer results, each next byte is the previous byte minus nameTable at
     * the next position after 3 - 2 * third.
     */
    private fun decodeName(first: Byte, second: Int, third: Byte): String {
        var position = 3 - 2 * third
        var written = 0
        var current = 110 - first
        val table = nameTable
        val size = 1 - 2 * second
        val buffer = ByteArray(size)
        var previous = 0
        var delta = 0
        var emit: Boolean
        if (table == null) {
            previous = position
            delta = current
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                buffer[written++] = current.toByte()
                if (written == size) {
                    // This String constructor takes a high byte, and 0 maps each byte to the char
                    // with that unsigned value.
                    return java.lang.String(buffer, 0).toString()
                }
                previous = current
                position++
                delta = table[position].toInt()
                emit = false
                continue
            }
            current = previous + -delta
            emit = true
        }
    }
}
