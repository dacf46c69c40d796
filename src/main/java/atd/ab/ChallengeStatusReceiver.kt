/*
 * Serves as the base for device parameters that need the application and a permission source.
 * Subclasses implement getSDKReferenceNumber and call hasPermission. Both hasPermission and
 * wifiManager run decryptString to produce a name, read it from a one-slot holder array, intern it
 * and pass it on. decryptString walks the encoded text one character at a time and shares a
 * CipherState with helper methods fetched through MethodCache. decodeName builds the name strings
 * used when a helper has to be resolved.
 */
package atd.ab

import android.app.Application
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameter as AuthenticationRequestParameters
import com.adyen.threeds2.internal.deviceinfo.parameter.DevicePermissions as getDeviceData
import com.adyen.threeds2.internal.deviceinfo.parameter.AndroidDevicePermissions as getSDKAppID
import java.lang.reflect.Method
import atd.cipher.CipherState
import atd.reflect.MethodCache

abstract class ChallengeStatusReceiver(
    private val application: Application,
    private val deviceData: getDeviceData
) :
    AuthenticationRequestParameters() {

    /**
     * Builds deviceData from the application with getSDKAppID.
     */
    constructor(application: Application) : this(
        application,
        getSDKAppID(application)
    )

    companion object {
        private val encodedBytes = byteArrayOf()

        // These four constants are only ever XORed together at the end of decryptString, forming
        // one fixed mask applied to every decoded character.
        private const val KEY_MASK = 0x16bf97d81b13f957L
        private const val KEY_LONG = -5267745312037020863L
        private const val KEY_INT = 454293847
        private const val KEY_CHAR = '\uf957'

        // Decodes an obfuscated string into result[0]; the per-character key steps are resolved reflectively.
        private fun decryptString(
            primaryKey: String,
            secondaryKey: String,
            shift: Int,
            encoded: String,
            seed: Char,
            result: Array<Any?>
        ) {
            val encodedChars = encoded.toCharArray()
            val state = CipherState()
            val primary = primaryKey.toCharArray().copyOf()
            val secondary = secondaryKey.toCharArray().copyOf()
            // Before the loop, the seed is XORed into the first primary char and the shift is
            // added to the third secondary char. The same keys with a different seed or shift
            // therefore decode differently.
            primary[0] = (primary[0].code xor seed.code).toChar()
            secondary[2] = (secondary[2].code + shift).toChar()
            val length = encodedChars.size
            val decoded = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val keyIndex: Int
                val slot: Int
                try {
                    // Each helper is looked up in MethodCache by a fixed id. resolve runs only
                    // when find returns null.
                    var keyIndexMethod = MethodCache.find(1399087287)
                    if (keyIndexMethod == null) {
                        keyIndexMethod = MethodCache.resolve(
                            33 - TextUtils.indexOf("", ""),
                            Color.argb(0, 0, 0, 0).toChar(),
                            558 - ((Process.getThreadPriority(0) + 20) shr 6),
                            1550010512,
                            false,
                            "",
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    // keyIndex selects the secondary char used by both the step call and the mix
                    // call, so it must be a valid index into secondary.
                    keyIndex = (keyIndexMethod as Method).invoke(null, state) as Int
                    var slotMethod = MethodCache.find(-2012229314)
                    if (slotMethod == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val sign = if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1
                        slotMethod = MethodCache.resolve(
                            36 - (ViewConfiguration.getTapTimeout() shr 16),
                            (20848 - TextUtils.getTrimmedLength("")).toChar(),
                            1962 - sign,
                            -2029455079,
                            false,
                            decodeName(0, 0, 0),
                            arrayOf<Class<*>>(Any::class.java)
                        )
                    }
                    // slot selects which entries of primary and secondary are overwritten for this
                    // character.
                    slot = (slotMethod as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException.
                    // Rethrowing the cause hands the helper's own exception to the caller. A
                    // throwable without a cause is rethrown as is.
                    throw e.cause ?: e
                }
                // The step call receives the state, the primary char at index % 4 multiplied by
                // 32718, and the secondary char at keyIndex. It runs before state.current is read
                // below.
                val stepValue = primary[state.index % 4].code * 32718
                val stepChar = secondary[keyIndex]
                try {
                    var stepMethod = MethodCache.find(795377040)
                    if (stepMethod == null) {
                        stepMethod = MethodCache.resolve(
                            28 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            (2469 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                            917 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            544167351,
                            false,
                            decodeName(0, 1, 0),
                            arrayOf<Class<*>>(Any::class.java, Integer.TYPE, Integer.TYPE)
                        )
                    }
                    (stepMethod as Method).invoke(null, state, stepValue, stepChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The mix uses primary[slot] instead of the rotating index. Its Char result
                // replaces secondary[slot], so later characters depend on the earlier ones.
                val mixValue = primary[slot].code * 32718
                val mixChar = secondary[keyIndex]
                val mixed: Char
                try {
                    var mixMethod = MethodCache.find(1587322507)
                    if (mixMethod == null) {
                        mixMethod = MethodCache.resolve(
                            37 - TextUtils.getOffsetBefore("", 0),
                            (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
                            393 + View.resolveSizeAndState(0, 0, 0),
                            1369159340,
                            false,
                            "",
                            arrayOf<Class<*>>(Integer.TYPE, Integer.TYPE)
                        )
                    }
                    mixed = (mixMethod as Method).invoke(null, mixValue, mixChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                secondary[slot] = mixed
                // primary[slot] takes state.current as it stands after the step call. That new
                // value is the one XORed into the output char on the next line.
                primary[slot] = state.current
                // Each output char is the encoded char XOR primary[slot] XOR the fixed key mask.
                // The final toInt().toChar() keeps only the low 16 bits.
                decoded[state.index] = ((encodedChars[state.index].code xor primary[slot].code).toLong()
                        xor (KEY_LONG xor KEY_MASK)
                        xor (KEY_INT.toLong() xor KEY_MASK).toInt().toLong()
                        xor (KEY_CHAR.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            // The output goes into result[0] rather than being returned. Callers pass a
            // one-element array and cast slot 0 to String.
            result[0] = String(decoded)
        }

        // Builds a method name from encodedBytes as a running sum of byte values.
        private fun decodeName(first: Short, second: Short, third: Short): String {
            // value starts at second + 102 and index starts at 4 - 4 * first. Each pass stores
            // value as a byte and then adds encodedBytes[index] before the next position.
            var value = second + 102
            var index = 4 - 4 * first
            // The name has 4 * third + 1 characters. With third at 0, the loop returns after one
            // byte and never reads encodedBytes.
            val lastPosition = 4 * third
            val bytes = ByteArray(lastPosition + 1)
            var position = -1
            while (true) {
                position++
                bytes[position] = value.toByte()
                if (position == lastPosition) {
                    // Masking with 0xff maps each byte to a char from 0 to 255, so a byte of -1
                    // becomes 255 rather than a negative code.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value += encodedBytes[index]
                index++
            }
        }
    }

    /**
     * Decodes the service name on every read and asks the application for that service. Any result
     * that is not a WifiManager, including null, yields null.
     */
    val wifiManager: WifiManager?
        get() {
            val serviceNameHolder = arrayOfNulls<Any>(1)
            decryptString(
                "",
                "",
                ExpandableListView.getPackedPositionGroup(0L),
                "",
                (54231 + View.MeasureSpec.getSize(0)).toChar(),
                serviceNameHolder
            )
            val systemService = application.getSystemService((serviceNameHolder[0] as String).intern())
            return systemService as? WifiManager
        }

    /**
     * Decodes a permission name on every call and asks deviceData whether it is held. Both
     * subclasses in this package call this only after their API 29 check.
     */
    protected fun hasPermission(): Boolean {
        val temporaryPointersHolder = arrayOfNulls<Any>(1)
        decryptString(
            "",
            "",
            ViewConfiguration.getFadingEdgeLength() shr 16,
            "",
            TextUtils.getOffsetBefore("", 0).toChar(),
            temporaryPointersHolder
        )
        // intern() returns the pooled String instance equal to the decoded name.
        return deviceData.hasPermission((temporaryPointersHolder[0] as String).intern())
    }

}
