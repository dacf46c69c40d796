/*
 * Answers whether the device supports device-to-access-point Wi-Fi RTT. It gets a WifiManager from
 * getSystemService, using a service name that decodeString builds at run time. decodeString walks
 * its input one character at a time. For each character it fetches methods through MethodLoader,
 * from the cache by id or by loading them, invokes them on a shared CipherState, and XORs the
 * input with derived key values. decryptLookupName supplies the name argument for two of those
 * loads. The companion counters sequenceA/sequenceB and decodeCounter/decodeState are stepped
 * modulo 128; they choose branches and decide whether a guard exception is thrown.
 */
package sdk.wifi

import android.app.Application
import android.net.wifi.WifiManager
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import sdk.cipher.CipherState
import sdk.loader.MethodLoader
import java.lang.reflect.Method

internal class WifiRttSupport(private val application: Application) :
    WifiSupportCheck {

    /**
     * Returns the isDeviceToApRttSupported flag, or null when the looked-up service is not a
     * WifiManager.
     */
    override fun isSupported(): Boolean? {
        // sequenceA starts at 0, so the first call gets branch 19; that is odd, so the else branch
        // runs.
        val branch = sequenceA + 19
        sequenceB = branch % 128
        val name = arrayOfNulls<Any>(1)
        // Both branches decode the name passed to getSystemService
        if (branch % 2 == 0) {
            // getMirror returns a character with no mirror unchanged, so d here is 94 - 34 = 60.
            decodeString(
                "", "",
                (12120 shl TextUtils.lastIndexOf("", ' ', 0, 1)).toChar(),
                94 - AndroidCharacter.getMirror('"').code, "",
                name
            )
        } else {
            // '0' has no mirror, so d here is 48 - 48 = 0.
            decodeString(
                "", "",
                (5657 + TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                48 - AndroidCharacter.getMirror('0').code, "",
                name
            )
        }
        // decodeString leaves its result in name[0], which is why it is read back here as a
        // String.
        val service = application.getSystemService((name[0] as String).intern())
        val manager: WifiManager?
        if (service is WifiManager) {
            // Only the WifiManager path steps sequenceA; the null path leaves the counters as they
            // are.
            sequenceA = (sequenceB + 85) % 128
            manager = service
            sequenceA = (sequenceB + 87) % 128
        } else {
            manager = null
        }
        return if (manager != null) {
            val supported = manager.isDeviceToApRttSupported
            sequenceA = (sequenceB + 109) % 128
            supported
        } else {
            null
        }
    }

    private companion object {
        /**
         * Empty, so any read from it fails; the call sites below pass b = 0, so no read happens.
         */
        private val cipherTable = byteArrayOf()
        private val cipherLength: Int = 12
        private var intKey: Int = 454293847
        private var longKey: Long = -8760514435088023681
        private var charKey: Char = 0xf957.toChar()
        /**
         * sequenceA and sequenceB start at 0 and 1; isSupported reads and rewrites them on every
         * call.
         */
        private var sequenceA = 0x00
        private var sequenceB = 0x01
        private var decodeCounter = 0
        private var decodeState = 1

        // Builds a reflective lookup name from cipherTable
        private fun decryptLookupName(a: Byte, b: Byte, c: Byte): String {
            // The output length is 1 - 3*b and last is one less. With b = 0, as at both call
            // sites, one byte (0x66 + a) is written, and the loop returns before it reaches the
            // table read.
            var res = 0x66 + a
            var key = 0x3 * c + 0x4
            val table = cipherTable
            val last = 0x1 - 0x3 * b - 0x1
            val array = ByteArray(0x1 - 0x3 * b)
            var index = 0

            while (true) {
                array[index] = res.toByte()
                if (index++ == last) {
                    // Each byte is masked to 0..255, so it maps to a Latin-1 char rather than a
                    // sign-extended one.
                    return String(CharArray(array.size) { (array[it].toInt() and 0xff).toChar() })
                }
                res -= table[key++]
            }
        }

        // Decodes an obfuscated string and stores it in array[0]
        @Suppress("SameParameterValue")
        private fun decodeString(
            a: String,
            b: String,
            c: Char,
            d: Int,
            e: String,
            array: Array<Any?>
        ) {
            val test2 = e.toCharArray()
            // decodeCounter starts at 0, so bStep is 9 and aStep below is 63; both are odd, so
            // neither guard throws on the first call.
            val bStep = decodeCounter + 9
            decodeState = bStep % 128
            val test3 = b.toCharArray()
            if (bStep % 2 == 0) {
                throw NullPointerException()
            }
            val aStep = decodeCounter + 63
            decodeState = aStep % 128
            val test1 = a.toCharArray()
            if (aStep % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }

            // details carries the loop index and a value that is shared with the reflectively
            // invoked methods for each character of b.
            val details = CipherState()
            val charTest2 = CharArray(test1.size)
            val charTest3 = CharArray(test2.size)
            System.arraycopy(test1, 0, charTest2, 0, charTest2.size)
            System.arraycopy(test2, 0, charTest3, 0, charTest3.size)

            // The first char of the copy of a is XORed with c, and the third char of the copy of e
            // is shifted by d, before the loop starts.
            charTest2[0] = (charTest2[0].code xor c.code).toChar()
            charTest3[2] = charTest3[2] + d

            val countTest = test3.size
            val bizarreArrayTest = CharArray(countTest)
            details.index = 0
            while (details.index < countTest) {
                decodeState = (decodeCounter + 113) % 128
                val lookupIndex: Int
                val stateIndex: Int
                try {
                    // cached returns null when no Method is stored under that id; load is then
                    // called with arguments derived from platform calls.
                    var method = MethodLoader.cached(1399087287)
                    if (method == null) {
                        // combineMeasuredStates(0, 0) is 0 and complexToFloat(0) is 0.0, so offset
                        // is 33 and the size argument is 558.
                        val offset = 33 + View.combineMeasuredStates(0, 0)
                        val key = (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                        val scale = TypedValue.complexToFloat(0)
                        method = MethodLoader.load(
                            offset, key,
                            558 + (if (scale > 0.0f) 1 else if (scale == 0.0f) 0 else -1), 1550010512,
                            false, "", arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    // lookupIndex chooses the char of the copy of e that is used below, and
                    // stateIndex chooses which key and table slots are overwritten.
                    lookupIndex = (method as Method).invoke(null, details) as Int
                    var nextMethod = MethodLoader.cached(-2012229314)
                    if (nextMethod == null) {
                        val scale = TypedValue.complexToFloat(0)
                        val offset = 36 + (if (scale > 0.0f) 1 else if (scale == 0.0f) 0 else -1)
                        val key = (20848 - TextUtils.getCapsMode("", 0, 0)).toChar()
                        val size = 1962 + (ViewConfiguration.getTouchSlop() shr 8)
                        val seed: Byte = 0
                        nextMethod = MethodLoader.load(
                            offset, key, size,
                            -2029455079, false, decryptLookupName(seed, seed, seed),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    stateIndex = (nextMethod as Method).invoke(null, details) as Int
                } catch (t: Throwable) {
                    // Reflection wraps the callee's exception, so the cause is rethrown to give
                    // callers the original error.
                    throw t.cause ?: t
                }
                // index % 4 cycles through the first four chars of the copy of a, so that array
                // must hold at least four.
                val mix = charTest2[details.index % 4].code * 32718
                val current = charTest3[lookupIndex]
                try {
                    var method = MethodLoader.cached(795377040)
                    if (method == null) {
                        val offset = 28 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                        val key = (2468 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                        val size = 917 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                        val seed: Byte = 1
                        val shift = (seed - 1).toByte()
                        method = MethodLoader.load(
                            offset, key, size, 544167351,
                            false, decryptLookupName(seed, shift, shift),
                            arrayOf<Class<*>>(Any::class.java, Int::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, details, mix, current.code)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                val nextMix = charTest2[stateIndex].code * 32718
                val next = charTest3[lookupIndex]
                val replacement: Char
                try {
                    var method = MethodLoader.cached(1587322507)
                    if (method == null) {
                        method = MethodLoader.load(
                            37 + KeyEvent.normalizeMetaState(0),
                            View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                            393 + View.getDefaultSize(0, 0), 1369159340, false, "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    // This method turns the mixed key char and the chosen table char into the char
                    // that replaces the table slot.
                    replacement = (method as Method).invoke(null, nextMix, next.code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                charTest3[stateIndex] = replacement
                // The key slot takes details.value as the invoked methods left it, and the output
                // XOR below reads it.
                charTest2[stateIndex] = details.value
                // The input char is XORed with the updated key char and with three keys, each
                // masked by the same 64-bit constant, and the result is truncated to a 16-bit
                // Char.
                bizarreArrayTest[details.index] =
                    ((test3[details.index].code xor charTest2[stateIndex].code).toLong() xor
                        (longKey xor 0x16bf97d81b13f957L) xor
                        (intKey.toLong() xor 0x16bf97d81b13f957L).toInt().toLong() xor
                        (charKey.code.toLong() xor 0x16bf97d81b13f957L).toInt().toChar().code.toLong()).toInt().toChar()
                details.index++
            }

            val decoded = String(bizarreArrayTest)
            // After any loop pass, decodeState is 113, so endStep is 198; with no pass it is 63,
            // so endStep is 148. Both are even, so neither throws, and decodeCounter becomes 70 or
            // 20.
            val endStep = decodeState + 85
            decodeCounter = endStep % 128
            if (endStep % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            // Storing the result in array[0] is how the caller gets the decoded name back.
            array[0] = decoded
        }
    }
}
