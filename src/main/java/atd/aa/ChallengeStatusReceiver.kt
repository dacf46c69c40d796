/*
 * Reads a Wi-Fi Passpoint provider name as device data and, in the companion, builds a four-slot
 * parameter array for a caller's input after probing the platform through reflection. Class,
 * method, field and property names come from decoders, not literals: decodeString runs a 16-round
 * Feistel routine over pairs of Ints with a key schedule derived from deviceDataCache, while
 * decodeBytes and decodeBytesAlt build byte strings from running differences over keyBytes and
 * keyBytesAlt. Reflected methods are resolved once and kept in ClassRegistry.methodCache under
 * fixed Int keys. The companion init must fill the key fields before any decoder runs, and the
 * helpers update the shared branch and decode counters as they go.
 */
package atd.aa

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.annotation.RequiresApi
import atd.cipher.ChallengeResultCompleted
import atd.runtime.ClassRegistry
import java.lang.reflect.Method

/**
 * The application is used only as a Context for getSystemService; no other state is kept per
 * instance.
 */
class ChallengeStatusReceiver(private val application: Application) : ChallengeResultTimeout {

    /**
     * API 29 is required because WifiInfo's passpointProviderFriendlyName getter exists only from
     * that level. A missing service, a service of another type or missing connection info all give
     * null.
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    override fun getDeviceData(): String? {
        val context: Context = application
        val serviceName = arrayOfNulls<Any>(1)
        // decodeString writes its result into slot 0 of serviceName. Gravity.getAbsoluteGravity(0,
        // 0) returns 0 because gravity 0 has no relative bits, so 4 decoded chars are kept.
        decodeString(intArrayOf(), 4 - Gravity.getAbsoluteGravity(0, 0), serviceName)
        // getSystemService may return null or an object that is not a WifiManager, and both leave
        // manager null below.
        val systemService = context.getSystemService((serviceName[0] as String).intern())
        val manager: WifiManager?
        if (systemService is WifiManager) {
            // branchSeed is only assigned in the companion init, so this counter is 55 and
            // branchState becomes 55.
            val counter = branchSeed + 55
            branchState = counter % 128
            manager = systemService
        } else {
            manager = null
        }
        if (manager != null) {
            // With branchSeed at 0 this counter is 95, which is odd, so the block below is skipped
            // and the null-safe lookup after it runs.
            val counter = branchSeed + 95
            branchState = counter % 128
            if (counter % 2 == 0) {
                val connectionInfo = manager.connectionInfo
                // Only taken when the branch seed is odd; the division always throws.
                val divided = 59 / 0
                return connectionInfo?.passpointProviderFriendlyName
            }
            // A null connectionInfo returns null instead of throwing. Otherwise the friendly name
            // is returned as is and may itself be null.
            val connectionInfo = manager.connectionInfo ?: return null
            return connectionInfo.passpointProviderFriendlyName
        }
        return null
    }

    companion object {
        /**
         * Source of decodeString's key schedule. It goes through transformKey on every decode, and
         * its length sets the schedule's size, which must be at least 18 because each block reads
         * key words 0 to 17.
         */
        private var deviceDataCache: IntArray? = null
        /**
         * Only assigned in init, so each (branchSeed + k) % 128 in this file is just k % 128.
         */
        private var branchSeed: Int = 0
        /**
         * Receives (branchSeed + k) % 128 on selected branches, so it stays in 0..127.
         */
        private var branchState: Int = 0
        /**
         * Difference table for decodeBytes. Indexes 6, 18 and 29 also seed several decodeBytes
         * calls, so it needs at least 30 entries when those paths run.
         */
        private var keyBytes: ByteArray? = null
        /**
         * Used only through ushr 1 as the start argument of one decodeBytes call. initKeyBytes
         * sets it to 51, which gives 25.
         */
        private var keyLength: Int = 0
        /**
         * Rolling counter for decodeString. Each step stores (other counter + k) % 128 into this
         * field or decodeCounterNext, and the parity picks branches in the key transform and in
         * the final check.
         */
        private var decodeCounter: Int = 0
        private var decodeCounterNext: Int = 0
        /**
         * Difference table for decodeBytesAlt. Every caller here asks for a one-byte name, so it
         * is never indexed.
         */
        private var keyBytesAlt: ByteArray? = null
        private var keyOffset: Int = 0

        /**
         * The property declarations above come before this block, so their null and 0 initialisers
         * run first and these assignments persist. Moving this block above them would reset every
         * field. The block fills both key tables before any static member can decode a name.
         */
        init {
            initKeyAlt()
            decodeCounter = 0
            decodeCounterNext = 1
            initKeyBytes()
            branchSeed = 0
            branchState = 1
            deviceDataCache = intArrayOf()
        }

        /**
         * Returns four slots: the input, a possibly adjusted input, an empty slot and a value
         * computed by a reflectively resolved method.
         */
        @JvmStatic
        fun resolveParameters(context: Context?, input: Int, seed: Int): Array<Any?> {
            // Without a Context no flag or platform probe can run, so slot 1 keeps input
            // unchanged.
            if (context == null) {
                val args = arrayOfNulls<Any>(4)
                args[0] = IntArray(1)
                args[1] = IntArray(1)
                args[3] = IntArray(1)
                (args[0] as IntArray)[0] = input
                (args[1] as IntArray)[0] = input
                args[2] = null
                val m = 294345997
                val n = 754622774
                val x = input
                // Combines the constants with input under wrapping Int arithmetic. The value only
                // feeds invokeCached as its third argument, so changing a coefficient changes what
                // the reflected method receives.
                val mixed = 319 * m + -317 * n + -318 * (n.inv() or (m.inv() or x).inv()) +
                        318 * ((n.inv() or x).inv() or (x.inv() or m or n).inv()) +
                        318 * ((n.inv() or x.inv() or m).inv() or (m or n or x).inv())
                (args[3] as IntArray)[0] = invokeCached(seed, 0, mixed) {
                    ClassRegistry.loadClass(
                        2245 + TextUtils.lastIndexOf("", '0', 0, 0),
                        (46664 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                        26 + ExpandableListView.getPackedPositionGroup(0L)
                    )
                }
                return args
            }
            // Calls a decoded no-argument method on the context. The catch rethrows the cause of a
            // failure when it has one, so an InvocationTargetException surfaces the exception
            // raised by the target.
            val customObject: Any? = try {
                val contextOsName = arrayOfNulls<Any>(1)
                decodeString(intArrayOf(), 23 - (ViewConfiguration.getLongPressTimeout() shr 16), contextOsName)
                val contextClass = Class.forName((contextOsName[0] as String).intern())
                val contextMethodOsName = arrayOfNulls<Any>(1)
                decodeString(intArrayOf(), 18 - (Process.getThreadPriority(0) + 20 shr 6), contextMethodOsName)
                contextClass.getMethod((contextMethodOsName[0] as String).intern()).invoke(context)
            } catch (cause: Throwable) {
                throw cause.cause ?: cause
            }
            val customObjectOsName = arrayOfNulls<Any>(1)
            decodeString(intArrayOf(), 34 - View.resolveSizeAndState(0, 0, 0), customObjectOsName)
            val customObjectClass = Class.forName((customObjectOsName[0] as String).intern())
            val customObjectFieldOsName = arrayOfNulls<Any>(1)
            decodeString(intArrayOf(), 5 + (ViewConfiguration.getMinimumFlingVelocity() shr 16), customObjectFieldOsName)
            val result: Array<Any?>
            // Reads a decoded public Int field of the returned object and tests bit 0x2. For
            // example, a field value of 6 (binary 110) takes this branch and 4 (binary 100) does
            // not.
            if ((customObjectClass.getField((customObjectFieldOsName[0] as String).intern()).getInt(customObject) and 2) != 0) {
                // xor 1 flips the lowest bit, so slot 1 always differs from input on this branch,
                // and the check after the if relies on that.
                val flipped = input xor 1
                result = arrayOfNulls(4)
                result[0] = IntArray(1)
                result[1] = IntArray(1)
                result[3] = IntArray(1)
                (result[0] as IntArray)[0] = input
                (result[1] as IntArray)[0] = flipped
                result[2] = null
                val m = 2287123
                val n = 1046681648
                val x = input
                val mixed = -103 * m + -103 * n + 104 * ((m.inv() or n.inv()).inv() or (n.inv() or x).inv()) +
                        -104 * (x.inv() or m or n).inv() + 104 * (m or x)
                (result[3] as IntArray)[0] = invokeCached(seed, 16, mixed) {
                    ClassRegistry.loadClass(
                        2244 - Color.argb(0, 0, 0, 0),
                        (46664 + (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                        26 + Gravity.getAbsoluteGravity(0, 0)
                    )
                }
            } else {
                result = arrayOfNulls(4)
                result[0] = IntArray(1)
                result[1] = IntArray(1)
                result[3] = IntArray(1)
                (result[0] as IntArray)[0] = input
                (result[1] as IntArray)[0] = input
                result[2] = null
                val m = 258879404
                val n = 790089367
                val x = input
                val mixed = 881 * m + 881 * n +
                        -880 * ((m.inv() or n.inv()).inv() or (m.inv() or x).inv() or (n.inv() or x).inv()) +
                        -880 * (n or (m.inv() or x.inv()).inv() or (m or x).inv()) + 880 * (m or x).inv()
                (result[3] as IntArray)[0] = invokeCached(seed, 0, mixed) {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val classIndex = 2243 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                    val classKey = (46664 + ExpandableListView.getPackedPositionType(0L)).toChar()
                    val complexToFloat = TypedValue.complexToFloat(0)
                    ClassRegistry.loadClass(
                        classIndex,
                        classKey,
                        26 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                    )
                }
            }
            // True exactly when the flag branch ran, since only that branch stores a value other
            // than input in slot 1. Otherwise control falls through to the platform probes.
            if ((result[1] as IntArray)[0] != input) {
                val counter = branchSeed + 87
                branchState = counter % 128
                return result
            }
            val set: Set<Any?>? = try {
                // Calls a decoded static no-argument method that returns a Set. Later calls reuse
                // the Method stored under 490796978 instead of decoding and looking it up again.
                val method = cachedMethod(490796978) {
                    val cls = ClassRegistry.loadClass(
                        1457 + Color.alpha(0),
                        (41772 + (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                        29 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                    ) as Class<*>
                    // Byte 29 serves as seed and label, and the seed or 0xa serves as the start.
                    // Because decodeBytes makes 31 - label bytes, this byte must be at most 30.
                    val seedByte = keyBytes!![29]
                    val methodName = arrayOfNulls<Any>(1)
                    decodeBytes(seedByte, (seedByte.toInt() or 0xa).toByte().toInt(), keyBytes!![29], methodName)
                    cls.getMethod(methodName[0] as String)
                }
                method.invoke(null) as Set<Any?>?
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            // Loads a class whose decoded public static field value is tested for membership in
            // the Set.
            val firstClass = ClassRegistry.loadClass(
                1457 - Color.green(0),
                (41773 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar(),
                28 - MotionEvent.axisFromString("")
            ) as Class<*>
            val firstSeed = (keyBytes!![6] - 1).toByte()
            // With keyLength at 51 the start is 25 and the label 20. That gives an 11-byte name
            // whose differences begin at keyBytes[54].
            val firstStart = (keyLength ushr 1).toByte()
            val firstFieldName = arrayOfNulls<Any>(1)
            decodeBytes(firstSeed, firstStart.toInt(), (firstStart - 5).toByte(), firstFieldName)
            val firstValue = firstClass.getField(firstFieldName[0] as String).get(null)
            // set!! throws if the reflected method returned null. contains compares with equals,
            // so a boxed field value matches any equal element.
            var listed = set!!.contains(firstValue)
            // The second field is read only when the first is absent, so a match on either one
            // counts.
            if (!listed) {
                val globalActionKeyTimeout1 = ViewConfiguration.getGlobalActionKeyTimeout()
                val secondClass = ClassRegistry.loadClass(
                    1458 + ImageFormat.getBitsPerPixel(0),
                    (41772 - Color.blue(0)).toChar(),
                    28 + (if (globalActionKeyTimeout1 < 0L) -1 else if (globalActionKeyTimeout1 == 0L) 0 else 1)
                ) as Class<*>
                val secondSeed = keyBytes!![29]
                val secondFieldName = arrayOfNulls<Any>(1)
                decodeBytes(secondSeed, (secondSeed.toInt() or 0xa).toByte().toInt(), keyBytes!![29], secondFieldName)
                val secondValue = secondClass.getField(secondFieldName[0] as String).get(null)
                listed = set.contains(secondValue)
            }
            // Only API level 30 returns here, with slot 1 unchanged. On other levels a listed
            // value still falls through to the property probe.
            if (listed && Build.VERSION.SDK_INT == 30) {
                val args = arrayOfNulls<Any>(4)
                args[0] = IntArray(1)
                args[1] = IntArray(1)
                args[3] = IntArray(1)
                (args[0] as IntArray)[0] = input
                (args[1] as IntArray)[0] = input
                args[2] = null
                val m = 47512134
                val n = 1001456637
                val x = input
                val mixed = 595 * m + -1187 * n + -1188 * ((m.inv() or n).inv() or (x.inv() or n).inv()) +
                        594 * ((m.inv() or n).inv() or (n.inv() or x).inv() or (x.inv() or m).inv()) +
                        594 * ((n.inv() or x.inv()).inv() or (n.inv() or m).inv() or (x.inv() or m).inv())
                (args[3] as IntArray)[0] = invokeCached(seed, 0, mixed) {
                    ClassRegistry.loadClass(
                        2244 + (ViewConfiguration.getTapTimeout() shr 16),
                        (-16730552 - Color.rgb(0, 0, 0)).toChar(),
                        26 + (ViewConfiguration.getLongPressTimeout() shr 16)
                    )
                }
                return args
            }
            // Any exception while probing the platform counts as "no match".
            val equals = try {
                // Up to API 33, a decoded property name goes to a reflected static String method
                // and the result is compared with a decoded string. From API 34, another static
                // method returns a Long that is tested arithmetically.
                if (Build.VERSION.SDK_INT <= 33) {
                    val propertyName = arrayOfNulls<Any>(1)
                    decodeString(intArrayOf(), 13 - (ViewConfiguration.getLongPressTimeout() shr 16), propertyName)
                    val property = (propertyName[0] as String).intern()
                    val value = try {
                        val propertyArgs = arrayOf<Any?>(property)
                        val method = cachedMethod(416364664) {
                            val cls = ClassRegistry.loadClass(
                                1486 - KeyEvent.keyCodeFromString(""),
                                (16176 + View.resolveSizeAndState(0, 0, 0)).toChar(),
                                36 - Color.green(0)
                            ) as Class<*>
                            val methodName = arrayOfNulls<Any>(1)
                            // Seed 57, start 31 and label keyBytes[18]: the differences begin at
                            // keyBytes[2 * 31 + 4], which is index 66.
                            decodeBytes(57.toByte(), 31, keyBytes!![18], methodName)
                            cls.getMethod(methodName[0] as String, String::class.java)
                        }
                        method.invoke(null, *propertyArgs)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val expected = arrayOfNulls<Any>(1)
                    decodeString(intArrayOf(), 1 - TextUtils.getOffsetAfter("", 0), expected)
                    // Kotlin == on Any calls equals, so the match is by content and intern does
                    // not affect it. A null value throws here, and the outer catch turns that into
                    // false.
                    value!! == (expected[0] as String).intern()
                } else {
                    val propertyName = arrayOfNulls<Any>(1)
                    decodeString(intArrayOf(), 29 + TextUtils.indexOf("", '0', 0, 0), propertyName)
                    val property = (propertyName[0] as String).intern()
                    try {
                        val propertyArgs = arrayOf<Any?>(property)
                        val method = cachedMethod(-1512020881) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val cls = ClassRegistry.loadClass(
                                2270 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                                20 - ExpandableListView.getPackedPositionGroup(0L)
                            ) as Class<*>
                            val seedByte = (keyBytes!![6] + 1).toByte()
                            val startByte = (keyBytes!![18] + 1).toByte()
                            val methodName = arrayOfNulls<Any>(1)
                            decodeBytes(seedByte, startByte.toInt(), (startByte - 2).toByte(), methodName)
                            cls.getMethod(methodName[0] as String, String::class.java)
                        }
                        // The cast throws if the method returns null or a non-Long, and the outer
                        // catch maps that to false.
                        val longValue = method.invoke(null, *propertyArgs) as Long
                        val base = -635933301L
                        val x = input
                        val m1 = -1013647921 * -1511458771
                        val m2 = 1013647921 * -541838345
                        val n1 = -389916903 * 801803714
                        val n2 = 389916903 * -1553314523
                        // Folds the Long with input using 64-bit arithmetic. high and low then
                        // mask its two 32-bit halves with input-dependent Int expressions, and the
                        // probe matches only when their bitwise or is 1.
                        val combined = -445 * base + -445 * longValue +
                                446 * ((((base xor -1L) or (longValue xor -1L)) xor -1L) or
                                        (((longValue xor -1L) or (x.toLong() xor -1L)) xor -1L)) +
                                446 * ((((base xor -1L) or longValue) xor -1L) or
                                        (((longValue xor -1L) or base or x.toLong()) xor -1L)) +
                                446 * (((base xor -1L) or (longValue xor -1L)) xor -1L) + 1352739549
                        val high = (combined shr 32).toInt() and (868 * m1 + 868 * m2 +
                                -867 * ((m1.inv() or x.inv()).inv() or (m2.inv() or x.inv()).inv()) +
                                -1734 * ((m1.inv() or m2.inv()).inv() or (m1.inv() or x).inv() or (m2.inv() or x).inv()) +
                                867 * ((m1.inv() or m2.inv() or x.inv()).inv() or (m1.inv() or m2 or x).inv() or
                                        (m2.inv() or m1 or x).inv()))
                        val low = combined.toInt() and (-711 * n1 + 713 * n2 +
                                -712 * ((n2.inv() or n1).inv() or (x.inv() or n1).inv()) +
                                -712 * ((n2.inv() or x.inv() or n1).inv() or (n1 or n2 or x).inv()) +
                                712 * (n2.inv() or (x.inv() or n1).inv()))
                        (high or low) == 1
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            } catch (e: Exception) {
                // Only Exception is caught, so an Error raised during the probe still propagates
                // to the caller.
                false
            }
            // A match returns with slot 1 set to input xor 0xa, which flips bits 1 and 3. For
            // example, input 5 (0101) gives 15 (1111).
            if (equals) {
                val counter = branchSeed + 73
                branchState = counter % 128
                val flipped = input xor 0xa
                val args = arrayOfNulls<Any>(4)
                args[0] = IntArray(1)
                args[1] = IntArray(1)
                args[3] = IntArray(1)
                (args[0] as IntArray)[0] = input
                (args[1] as IntArray)[0] = flipped
                args[2] = null
                val m = 810398736
                val n = 238570035
                val x = input
                val mixed = -1335 * m + -667 * n + -668 * (n.inv() or (m or x).inv()) +
                        1336 * (m or (n.inv() or x).inv()) + 668 * (m or x or n.inv())
                (args[3] as IntArray)[0] = invokeCached(seed, 16, mixed) {
                    val classIndex = 2244 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    ClassRegistry.loadClass(
                        classIndex,
                        (46664 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)).toChar(),
                        26 + (Process.myTid() shr 22)
                    )
                }
                return args
            }
            // Default result when no flag, listed value or property match applied: slot 1 equals
            // input and the shift is 0.
            val args = arrayOfNulls<Any>(4)
            args[0] = IntArray(1)
            args[1] = IntArray(1)
            args[3] = IntArray(1)
            (args[0] as IntArray)[0] = input
            (args[1] as IntArray)[0] = input
            args[2] = null
            val m = 120200906
            val n = 928767865
            val x = input
            val mixed = -109 * m + 111 * n + -220 * (m.inv() or (n or x).inv()) +
                    220 * ((m or n).inv() or (n or x).inv()) + 110 * ((m.inv() or n).inv() or (n.inv() or m).inv())
            (args[3] as IntArray)[0] = invokeCached(seed, 0, mixed) {
                val classIndex = 2244 - Drawable.resolveOpacity(0, 0)
                val classKey = (46664 + Color.blue(0)).toChar()
                val elapsedCpuTime = Process.getElapsedCpuTime()
                ClassRegistry.loadClass(
                    classIndex,
                    classKey,
                    25 + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
                )
            }
            return args
        }

        /** Looks a reflected method up in the shared cache, resolving and storing it on a miss. */
        @JvmStatic
        private fun cachedMethod(key: Int, resolve: () -> Method): Method {
            // A cached entry is cast to Method, so each key must stand for one reflected method
            // across every caller sharing ClassRegistry.methodCache.
            val cached = ClassRegistry.methodCache.get(key)
            if (cached != null) {
                return cached as Method
            }
            // resolve runs only on a miss, so the name decoding and getMethod lookup happen once
            // per key while the entry stays cached.
            val method = resolve()
            ClassRegistry.methodCache.put(key, method)
            return method
        }

        /**
         * Calls a static (Int, Int, Int) method with seed, shift and mixed in that order and
         * returns its Int result. The array is filled back to front, but the indexes fix the
         * order.
         */
        @JvmStatic
        private fun invokeCached(seed: Int, shift: Int, mixed: Int, locate: () -> Any?): Int {
            try {
                val args = arrayOfNulls<Any>(3)
                args[2] = mixed
                args[1] = shift
                args[0] = seed
                val method = cachedMethod(552468314) {
                    val cls = locate() as Class<*>
                    // The name uses keyBytes[6] - 1 as seed, keyBytes[29] as start and start or
                    // 0xa as label. For example, a start byte of 4 gives label 14 and a 17-byte
                    // name.
                    val seedByte = (keyBytes!![6] - 1).toByte()
                    val startByte = keyBytes!![29]
                    val methodName = arrayOfNulls<Any>(1)
                    decodeBytes(seedByte, startByte.toInt(), (startByte.toInt() or 0xa).toByte(), methodName)
                    cls.getMethod(methodName[0] as String, Int::class.java, Int::class.java, Int::class.java)
                }
                // Casting to Int throws if the reflected method returns null.
                return method.invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps a target's exception in InvocationTargetException.
                // Rethrowing the cause surfaces that exception, and a failure without a cause is
                // rethrown unchanged.
                throw e.cause ?: e
            }
        }

        @JvmStatic
        private fun transformKey(value: Int, locate: () -> Any?): Int {
            try {
                val args = arrayOf<Any?>(value)
                val method = cachedMethod(2050190164) {
                    val cls = locate() as Class<*>
                    val seedByte: Byte = 0
                    val startByte: Byte = seedByte
                    val methodName = arrayOfNulls<Any>(1)
                    // With s and result both 0 the name is one byte long and depends on label
                    // alone, so keyBytesAlt is not read.
                    decodeBytesAlt(seedByte.toShort(), startByte, startByte.toInt(), methodName)
                    cls.getMethod(methodName[0] as String, Int::class.java)
                }
                return method.invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        @JvmStatic
        private fun invokeWithCompleted(completed: ChallengeResultCompleted, mixed: Int): Int {
            try {
                val args = arrayOfNulls<Any>(4)
                args[3] = completed
                args[2] = completed
                args[1] = mixed
                args[0] = completed
                val method = cachedMethod(929629307) {
                    val cls = ClassRegistry.loadClass(
                        1299 + (Process.getThreadPriority(0) + 20 shr 6),
                        (49322 + TextUtils.indexOf("", '0', 0)).toChar(),
                        33 + (Process.getThreadPriority(0) + 20 shr 6)
                    ) as Class<*>
                    val seedByte: Byte = 0
                    val startByte: Byte = seedByte
                    val methodName = arrayOfNulls<Any>(1)
                    // Label 3 here, against 0 and 2 in the other two decodeBytesAlt callers, gives
                    // each of the three reflected methods a different one-character name.
                    decodeBytesAlt(seedByte.toShort(), startByte, (startByte + 3).toByte().toInt(), methodName)
                    cls.getMethod(methodName[0] as String, Any::class.java, Int::class.java, Any::class.java, Any::class.java)
                }
                return method.invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        @JvmStatic
        private fun advanceBlock(completed: ChallengeResultCompleted) {
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = completed
                args[0] = completed
                val method = cachedMethod(1109131256) {
                    val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val cls = ClassRegistry.loadClass(
                        2061 + (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1),
                        KeyEvent.keyCodeFromString("").toChar(),
                        17 - Color.red(0)
                    ) as Class<*>
                    val seedByte: Byte = 0
                    val startByte: Byte = seedByte
                    val methodName = arrayOfNulls<Any>(1)
                    decodeBytesAlt(seedByte.toShort(), startByte, (startByte + 2).toByte().toInt(), methodName)
                    cls.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                }
                method.invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        @JvmStatic
        private fun initKeyBytes() {
            // Sets the decodeBytes table and keyLength, which resolveParameters halves into a
            // decodeBytes start index.
            keyBytes = byteArrayOf()
            keyLength = 51
        }

        @JvmStatic
        private fun initKeyAlt() {
            // Fills the table that decodeBytesAlt reads for names longer than one byte.
            keyBytesAlt = byteArrayOf()
            keyOffset = 179
        }

        /** Decodes an encoded int block sequence into a string of the given length. */
        @JvmStatic
        private fun decodeString(encoded: IntArray, length: Int, outArray: Array<Any?>) {
            // Holds the block state: the left and right halves, plus position, the index of the
            // block's first Int in encoded.
            val finalVerificationCompleted = ChallengeResultCompleted()
            val finalVerificationCompletedMessageVersion = CharArray(4)
            // Two chars per encoded Int, so each two-Int block yields four chars.
            val messageVersion = CharArray(encoded.size * 2)
            // This first transformed copy is used only for its size, which sets the length of the
            // working key schedule.
            var deviceData = deviceDataCache
            if (deviceData != null) {
                var counter = decodeCounter + 61
                decodeCounterNext = counter % 128
                val source: IntArray = deviceData
                val transformed = IntArray(source.size)
                var index = 0
                counter = decodeCounter + 47
                decodeCounterNext = counter % 128
                while (index < source.size) {
                    counter = decodeCounterNext + 91
                    decodeCounter = counter % 128
                    transformed[index] = transformKey(source[index]) {
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val classIndex = 1861 + (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)
                        val classKey = Color.blue(0).toChar()
                        val uptimeMillis = SystemClock.uptimeMillis()
                        ClassRegistry.loadClass(
                            classIndex,
                            classKey,
                            20 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
                        )
                    }
                    index++
                }
                deviceData = transformed
            }
            // deviceData is non-null because init assigns deviceDataCache a non-null array and the
            // transform above also yields one.
            val keyLabelLength = IntArray(deviceData!!.size)
            var keys = deviceDataCache
            if (keys != null) {
                val source: IntArray = keys
                val transformed = IntArray(source.size)
                var index = 0
                while (index < source.size) {
                    val counter = decodeCounterNext + 63
                    decodeCounter = counter % 128
                    if (counter % 2 == 0) {
                        transformed[index] = transformKey(source[index]) {
                            val classIndex = 1862 - TextUtils.indexOf("", "", 0, 0)
                            val classKey = View.getDefaultSize(0, 0).toChar()
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            ClassRegistry.loadClass(
                                classIndex,
                                classKey,
                                22 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                            )
                        }
                        index++
                    } else {
                        transformed[index] = transformKey(source[index]) {
                            ClassRegistry.loadClass(
                                1863 + TextUtils.indexOf("", '0', 0, 0),
                                (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                                21 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            )
                        }
                        index = index shr 1
                    }
                }
                keys = transformed
            }
            // Copies the transformed keys into keyLabelLength, the schedule passed to permuteKeys
            // before and after each block.
            System.arraycopy(keys, 0, keyLabelLength, 0, keyLabelLength.size)
            finalVerificationCompleted.position = 0
            var counter = decodeCounter + 69
            decodeCounterNext = counter % 128
            while (finalVerificationCompleted.position < encoded.size) {
                // Splits each Int into its high and low 16 bits as chars and rebuilds it. Encoded
                // 0x12345678 gives chars 0x1234 and 0x5678, and left becomes 0x12345678 again.
                finalVerificationCompletedMessageVersion[0] = (encoded[finalVerificationCompleted.position] shr 16).toChar()
                finalVerificationCompletedMessageVersion[1] = encoded[finalVerificationCompleted.position].toChar()
                finalVerificationCompletedMessageVersion[2] = (encoded[finalVerificationCompleted.position + 1] shr 16).toChar()
                finalVerificationCompletedMessageVersion[3] = encoded[finalVerificationCompleted.position + 1].toChar()
                finalVerificationCompleted.left = (finalVerificationCompletedMessageVersion[0].code shl 16) + finalVerificationCompletedMessageVersion[1].code
                finalVerificationCompleted.right = (finalVerificationCompletedMessageVersion[2].code shl 16) + finalVerificationCompletedMessageVersion[3].code
                ChallengeResultCompleted.permuteKeys(keyLabelLength)
                // Sixteen rounds read key words 0 to 15 and the closing xors read 16 and 17, so
                // the schedule needs at least 18 words.
                for (round in 0..15) {
                    finalVerificationCompleted.left = finalVerificationCompleted.left xor keyLabelLength[round]
                    val mixed = ChallengeResultCompleted.mixHalf(finalVerificationCompleted.left)
                    // Each round xors the left half with a key word, derives mixed from it, gets
                    // the new right half reflectively and moves the old right half to the left.
                    val invokeResult = invokeWithCompleted(finalVerificationCompleted, mixed)
                    finalVerificationCompleted.left = finalVerificationCompleted.right
                    finalVerificationCompleted.right = invokeResult
                }
                // Undoes the last round's swap before the two closing key xors, the usual final
                // step of a Feistel network.
                val previousLeft = finalVerificationCompleted.left
                finalVerificationCompleted.left = finalVerificationCompleted.right
                finalVerificationCompleted.right = previousLeft
                finalVerificationCompleted.right = finalVerificationCompleted.right xor keyLabelLength[16]
                finalVerificationCompleted.left = finalVerificationCompleted.left xor keyLabelLength[17]
                // ushr takes the high 16 bits without sign extension, and toChar keeps the low 16
                // bits.
                finalVerificationCompletedMessageVersion[0] = (finalVerificationCompleted.left ushr 16).toChar()
                finalVerificationCompletedMessageVersion[1] = finalVerificationCompleted.left.toChar()
                finalVerificationCompletedMessageVersion[2] = (finalVerificationCompleted.right ushr 16).toChar()
                finalVerificationCompletedMessageVersion[3] = finalVerificationCompleted.right.toChar()
                ChallengeResultCompleted.permuteKeys(keyLabelLength)
                // The block at position p writes chars 2p to 2p + 3, so positions that step by 2
                // fill messageVersion with no gaps or overlaps.
                messageVersion[finalVerificationCompleted.position * 2] = finalVerificationCompletedMessageVersion[0]
                messageVersion[finalVerificationCompleted.position * 2 + 1] = finalVerificationCompletedMessageVersion[1]
                messageVersion[finalVerificationCompleted.position * 2 + 2] = finalVerificationCompletedMessageVersion[2]
                messageVersion[finalVerificationCompleted.position * 2 + 3] = finalVerificationCompletedMessageVersion[3]
                advanceBlock(finalVerificationCompleted)
            }
            // Drops chars beyond length; for example, length 5 of 8 decoded chars keeps the first
            // 5. A length above the decoded count throws an index exception.
            val parametersString = String(messageVersion, 0, length)
            counter = decodeCounter + 75
            decodeCounterNext = counter % 128
            if (counter % 2 == 0) {
                // Dereferences null on this branch, as the original code does.
                throw NullPointerException()
            }
            outArray[0] = parametersString
        }

        @JvmStatic
        private fun decodeBytes(s: Byte, result: Int, label: Byte, parametersString: Array<Any?>) {
            var value = s.toInt()
            val key = keyBytes
            var lastIndex = 31 - label
            var index = 2 * result
            index += 4
            var position = -1
            value += 65
            val bytes = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // keyBytes must be non-null. With a null table the first pass skips emitting a byte,
            // and the later key!! dereference throws.
            if (key == null) {
                previous = lastIndex
                delta = value
                emit = false
            } else {
                emit = true
            }
            // The emit flag alternates two steps: store a byte and fetch the next difference, then
            // advance the index and compute the next value, which wraps to a byte when stored.
            while (true) {
                if (emit) {
                    position++
                    bytes[position] = value.toByte()
                    if (position == lastIndex) {
                        // Each byte becomes the char with the same unsigned value.
                        parametersString[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    previous = value
                    delta = key!![index].toInt()
                    emit = false
                    continue
                }
                index++
                value = previous - delta + 6
                emit = true
            }
        }

        @JvmStatic
        private fun decodeBytesAlt(s: Short, result: Byte, label: Int, parametersString: Array<Any?>) {
            var lastIndex = 1 - 3 * s
            val key = keyBytesAlt
            var index = 4 - 2 * result
            var value = label + 117
            var position = 0
            val bytes = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (key == null) {
                previous = lastIndex
                delta = index
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[position] = value.toByte()
                    // position++ compares the old position, so the string is built right after the
                    // byte at lastIndex is stored.
                    if (position++ == lastIndex) {
                        // Each byte becomes the char with the same unsigned value.
                        parametersString[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    previous = value
                    delta = key!![index].toInt()
                    emit = false
                    continue
                }
                index++
                value = previous + delta
                emit = true
            }
        }
    }
}
