/*
 * Reports the aliases of the Bluetooth devices bonded to the phone as a list of strings, or a
 * failure below API 30 or without permission. It also nests ContextVerifier, which builds class
 * and method names at run time, reaches through a given Context by reflection, compares the
 * results with two expected objects and returns a four-slot token. getDeviceData calls
 * bondedDevices once and deviceAlias once per device. All three update the companion's flowState
 * and flowCounter with mod-128 sums, and the parity of those sums guards the throwing branches in
 * getDeviceData and bondedDevices. verify gets every string it uses from decodeShifted or
 * decodeTabled; these load helper methods through MethodCache and name some of them with
 * decodeName. The outer companion's init constructs a ContextVerifier, which makes
 * ContextVerifier's static setup of nameBytes run first.
 */
package atd.bluetooth

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Build
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.annotation.RequiresApi
import atd.decoding.ShiftState
import atd.decoding.TableState
import atd.reflection.MethodCache
import com.adyen.threeds2.internal.deviceinfo.parameter.ApplicationParameterContext
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.ParameterContext
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.lang.reflect.Method

/**
 * Collects the aliases of the bonded Bluetooth devices; available from Android 11 (API 30).
 */
class BondedDeviceAliasesParameter private constructor(
    application: Application,
    deviceInfoHeaderProvider: ParameterContext,
) : BluetoothParameter(application, deviceInfoHeaderProvider) {

    /**
     * @param application The app's application.
     */
    constructor(application: Application) : this(
        application,
        ApplicationParameterContext(
            application
        )
    )

    /*
     * Returns the aliases of the bonded devices, or a failure below API 30 or without permission.
     */
    override fun getDeviceData(): DeviceParameterResult {
        // The companion starts flowCounter at 1, so the first call sets flowState to (1 + 27) %
        // 128 = 28. Later sums in this method start from that value.
        val entry = flowCounter + 27
        flowState = entry % 128
        // This early return must come before any call to deviceAlias, because
        // BluetoothDevice.alias exists only from API 30, as the RequiresApi on deviceAlias states.
        // On this path flowCounter becomes (flowState + 67) % 128 before the failure is returned.
        if (Build.VERSION.SDK_INT < 30) {
            val result = DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
            val exit = flowState + 67
            flowCounter = exit % 128
            return result
        }
        // hasBluetoothPermission is inherited from BluetoothParameter. This check is why the two
        // helpers below can suppress the MissingPermission lint warning.
        if (!hasBluetoothPermission()) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
        }
        // Aliases are gathered in iteration order into a list, so two devices with the same alias
        // give two equal entries.
        val knownDevicesIds = ArrayList<String>()
        val adapter = bluetoothAdapter()

        // A missing adapter is not reported as a failure. The method falls through and returns an
        // empty Success list.
        if (adapter != null) {
            val devices = bondedDevices(adapter)
            // A null bonded set is treated like an empty one, and the method again returns an
            // empty Success list.
            if (devices != null) {
                val found = flowState + 25
                flowCounter = found % 128
                val iterator = devices.iterator()
                while (iterator.hasNext()) {
                    // On the first pass of the first call, step is 28 + 65 = 93, which is odd, so
                    // the division below is skipped. deviceAlias then sets flowState to (93 + 15)
                    // % 128 = 108, which gives 173 on the next pass.
                    val step = flowState + 65
                    flowCounter = step % 128
                    val device = iterator.next()
                    // An even counter value makes this division throw.
                    if (step % 2 == 0) {
                        48 / 0
                    }
                    // The set's element type is nullable, so null entries are skipped instead of
                    // being passed to deviceAlias, which requires a non-null device.
                    if (device == null) {
                        continue
                    }
                    val alias = deviceAlias(device)
                    // A device with no alias adds nothing, so the list can be shorter than the
                    // bonded set.
                    if (alias != null) {
                        knownDevicesIds.add(alias)
                    }
                }
            }
        }

        // The result is a Success with an empty list whenever the adapter is missing, the bonded
        // set is null, or no device has an alias.
        return DeviceParameterResult.Success.StringsListValue(knownDevicesIds)
    }

    /**
     * The lint suppression depends on the caller having checked the permission through
     * hasBluetoothPermission first.
     */
    @SuppressLint("MissingPermission")
    private fun bondedDevices(bluetoothAdapter: BluetoothAdapter): Set<BluetoothDevice?>? {
        // The parity of flowState + 95 decides whether the throwing division runs. The sum is
        // computed before the adapter is queried, but the division only happens after
        // getBondedDevices returns.
        val entry = flowState + 95
        flowCounter = entry % 128
        // The returned set is passed back unchanged, and it may be null.
        val devices: Set<BluetoothDevice?>? = bluetoothAdapter.getBondedDevices()
        // An even counter value makes this division throw.
        if (entry % 2 == 0) {
            58 / 0
        }
        return devices
    }

    /**
     * Calling this below API 30 would fail, so the SDK check in getDeviceData is a precondition.
     */
    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.R)
    private fun deviceAlias(device: BluetoothDevice): String? {
        // The value stored here in flowState is replaced by the exit sum two lines later, so only
        // (flowCounter + 15) % 128 is kept.
        val entry = flowCounter + 99
        flowState = entry % 128
        // BluetoothDevice.alias can be null; getDeviceData drops null values.
        val alias = device.alias
        val exit = flowCounter + 15
        flowState = exit % 128
        return alias
    }

    /**
     * Decodes its strings at run time and compares values read through reflection from the
     * given context; returns a token of four slots.
     */
    class ContextVerifier private constructor() {

        /**
         * The marker argument is ignored. Constructing an instance is enough to force
         * ContextVerifier's static initializer to run, which the outer companion relies on.
         */
        constructor(marker: Byte) : this()

        companion object {
            // decodeShifted reads indices 0 to 3 of this array and builds its key from them.
            private var shiftKey: ByteArray = byteArrayOf()
            // decodeTabled reads indices 0 to 11 of this array: 0 to 3 build the key, 4 to 7 build
            // lowWord and 8 to 11 build charBase.
            private var tableKey: ByteArray = byteArrayOf()
            // When this is non-null, decodeTabled reads chars from it as XORed bytes. When it is
            // null, decodeTabled uses shortTable instead.
            private var table: ByteArray? = byteArrayOf()
            private var shortTable: ShortArray? = null
            // branchCounter and branchState are mod-128 counters that the decoders update as they
            // run. Only the parity test inside decodeTabled's count branch reads them to choose a
            // path.
            private var branchCounter: Int = 0
            private var branchState: Int = 1
            // This is the byte source for decodeName. Each byte read is added to the previous char
            // to make the next one.
            private var nameBytes: ByteArray? = null
            private var nameSeed: Int = 0

            // Kotlin puts this block in ContextVerifier's static initializer, so nameBytes is set
            // before the first verify call.
            init {
                initNameBytes()
            }

            @JvmStatic
            fun verify(context: Context?, state: Int, seed: Int): Array<Any?> {
                // A null context skips all reflection and returns the default token, whose slots 1
                // and 3 are equal.
                if (context != null) {
                    // Any failure below falls through to the default token.
                    try {
                        // Terms such as Color.blue(0) always add 0, and a timeout shifted right by
                        // 16 adds 0 whenever the timeout is below 65536. So most of these
                        // arguments come out as the bare constants. Each decoder returns its
                        // string through the one-element out array.
                        val firstTextOut = arrayOfNulls<Any>(1)
                        decodeShifted(
                            18 + Color.blue(0), false, 30 - TextUtils.indexOf("", '0'),
                            "",
                            218 + (ViewConfiguration.getDoubleTapTimeout() shr 16), firstTextOut
                        )
                        // intern returns the canonical String instance. The value goes on to
                        // become the constructor argument of the expected object.
                        val firstText = (firstTextOut[0] as String).intern()
                        val expectedFirst = try {
                            val classOut = arrayOfNulls<Any>(1)
                            decodeTabled(
                                -319014230 - KeyEvent.getDeadChar(0, 0), 26 + Color.blue(0),
                                -717810006 + TextUtils.getTrimmedLength(""),
                                (65 - TextUtils.getOffsetBefore("", 0)).toByte(),
                                (-39 - (ViewConfiguration.getLongPressTimeout() shr 16)).toShort(),
                                classOut
                            )
                            Class.forName((classOut[0] as String).intern()).getDeclaredConstructor(String::class.java)
                                .newInstance(firstText)
                        } catch (e: Throwable) {
                            // Reflective calls wrap thrown exceptions in
                            // InvocationTargetException. Rethrowing the cause passes on the
                            // original exception, and the outer catch then turns it into the
                            // default token.
                            throw e.cause ?: e
                        }
                        // This second text and class give expectedSecond. It is checked only for
                        // entries that fail the comparison with expectedFirst.
                        val secondTextOut = arrayOfNulls<Any>(1)
                        decodeShifted(
                            18 + View.resolveSizeAndState(0, 0, 0), false, 31 - Gravity.getAbsoluteGravity(0, 0),
                            "",
                            218 + (ViewConfiguration.getLongPressTimeout() shr 16), secondTextOut
                        )
                        val secondText = (secondTextOut[0] as String).intern()
                        val expectedSecond = try {
                            val classOut = arrayOfNulls<Any>(1)
                            decodeTabled(
                                -319014230 + ExpandableListView.getPackedPositionType(0L),
                                26 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                -717810006 + (ViewConfiguration.getScrollBarSize() shr 8),
                                (65 - (android.os.Process.myTid() shr 22)).toByte(),
                                (-39 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toShort(),
                                classOut
                            )
                            Class.forName((classOut[0] as String).intern()).getDeclaredConstructor(String::class.java)
                                .newInstance(secondText)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val manager = try {
                            val classOut = arrayOfNulls<Any>(1)
                            decodeShifted(
                                6 - TextUtils.indexOf("", "", 0, 0), true, 23 + Color.blue(0),
                                "",
                                235 + ExpandableListView.getPackedPositionChild(0L), classOut
                            )
                            val type = Class.forName((classOut[0] as String).intern())
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeShifted(
                                17 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1), true,
                                17 + TextUtils.indexOf("", ""),
                                "",
                                233 + (ViewConfiguration.getWindowTouchSlop() shr 8), nameOut
                            )
                            // getMethod finds only public methods, inherited ones included. A
                            // missing method throws NoSuchMethodException, which also ends in the
                            // default token.
                            type.getMethod((nameOut[0] as String).intern()).invoke(context)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val packageName = try {
                            val measureSpec = 6 - View.MeasureSpec.makeMeasureSpec(0, 0)
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val classOut = arrayOfNulls<Any>(1)
                            decodeShifted(
                                measureSpec, true,
                                23 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                                "",
                                234 + TextUtils.indexOf("", "", 0, 0), classOut
                            )
                            val type = Class.forName((classOut[0] as String).intern())
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeTabled(
                                -319014233 - Color.argb(0, 0, 0, 0), 2 + View.resolveSize(0, 0),
                                -717809969 - Color.alpha(0),
                                (-124 + KeyEvent.getModifierMetaStateMask().toByte()).toByte(),
                                (-54 - TextUtils.indexOf("", "")).toShort(), nameOut
                            )
                            type.getMethod((nameOut[0] as String).intern()).invoke(context)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // info is the result of calling a method that takes a String and an int on
                        // manager. Its public field then supplies the array of entries walked
                        // below.
                        val info = try {
                            val classOut = arrayOfNulls<Any>(1)
                            decodeTabled(
                                -319014239 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                21 + ExpandableListView.getPackedPositionGroup(0L),
                                -717809956 + KeyEvent.normalizeMetaState(0),
                                (-57 - View.getDefaultSize(0, 0)).toByte(),
                                (-125 + KeyEvent.keyCodeFromString("")).toShort(), classOut
                            )
                            val type = Class.forName((classOut[0] as String).intern())
                            val nameStart = -319014233 + View.resolveSize(0, 0)
                            val nameCount = 2 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeTabled(
                                nameStart, nameCount,
                                -717809923 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                (-25 - ExpandableListView.getPackedPositionGroup(0L)).toByte(),
                                (118 + (ViewConfiguration.getKeyRepeatDelay() shr 16)).toShort(), nameOut
                            )
                            // Int::class.java is the primitive int class, so the lookup matches a
                            // parameter declared as int, not Integer. The literal 64 is passed in
                            // that slot.
                            type.getMethod((nameOut[0] as String).intern(), String::class.java, Int::class.java)
                                .invoke(manager, packageName, 64)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val infoStart = -319014240 - TextUtils.lastIndexOf("", '0')
                        val infoCount = 18 - TextUtils.indexOf("", "")
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        val infoClassOut = arrayOfNulls<Any>(1)
                        // This name and the field name decoded next are fetched once, before the
                        // loop, and used to read the entries array.
                        decodeTabled(
                            infoStart, infoCount, -717809912 + elapsedCpuTime.compareTo(0L),
                            (-93 - (ViewConfiguration.getTouchSlop() shr 8)).toByte(),
                            (125 + (ViewConfiguration.getFadingEdgeLength() shr 16)).toShort(), infoClassOut
                        )
                        val infoType = Class.forName((infoClassOut[0] as String).intern())
                        val fieldOut = arrayOfNulls<Any>(1)
                        decodeTabled(
                            -319014221 + TextUtils.indexOf("", "", 0), -2 - Color.red(0),
                            -717809883 - TextUtils.indexOf("", '0', 0),
                            (87 + (android.os.Process.myTid() shr 22)).toByte(),
                            (93 - TextUtils.getOffsetAfter("", 0)).toShort(), fieldOut
                        )
                        // If the field holds null or something that is not an array, the cast
                        // throws and verify returns the default token.
                        val entries = infoType.getField((fieldOut[0] as String).intern()).get(info) as Array<*>

                        // Entries are checked in array order, and the first one matching either
                        // expected value returns a success token at once. An empty array, or one
                        // where no entry matches, leads to the default token.
                        for (entry in entries) {
                            val factoryTextOut = arrayOfNulls<Any>(1)
                            // factoryText is decoded again on every pass and becomes the String
                            // argument of the static factory method.
                            decodeShifted(
                                49 - AndroidCharacter.getMirror('0').code, false, 5 - Drawable.resolveOpacity(0, 0),
                                "", 191 + TextUtils.getCapsMode("", 0, 0),
                                factoryTextOut
                            )
                            val factoryText = (factoryTextOut[0] as String).intern()
                            val factory = try {
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val packedPositionForChild1 = ExpandableListView.getPackedPositionForChild(0, 0)
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val maxVolume = AudioTrack.getMaxVolume()
                                val classOut = arrayOfNulls<Any>(1)
                                decodeTabled(
                                    -319014229 + packedPositionForChild.compareTo(0L),
                                    26 + packedPositionForChild1.compareTo(0L),
                                    -717809873 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                    (105 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toByte(),
                                    (-6 + View.resolveSize(0, 0)).toShort(), classOut
                                )
                                val type = Class.forName((classOut[0] as String).intern())
                                val cpuTime = android.os.Process.getElapsedCpuTime()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeShifted(
                                    9 + cpuTime.compareTo(0L), false,
                                    -37 + AndroidCharacter.getMirror('0').code,
                                    "", 236 - Color.red(0),
                                    nameOut
                                )
                                type.getMethod((nameOut[0] as String).intern(), String::class.java).invoke(null, factoryText)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // bytes is the result of a public no-argument method on the current
                            // entry. Any other type fails the ByteArray cast and ends in the
                            // default token.
                            val bytes = try {
                                val classStart = -319014239 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                                val classCount = 17 + TextUtils.indexOf("", '0', 0, 0)
                                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                val classOut = arrayOfNulls<Any>(1)
                                decodeTabled(
                                    classStart, classCount,
                                    -717809837 + packedPositionForGroup.compareTo(0L),
                                    (114 - AndroidCharacter.getMirror('0').code).toByte(),
                                    (16777176 + Color.rgb(0, 0, 0)).toShort(), classOut
                                )
                                val type = Class.forName((classOut[0] as String).intern())
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                val nameStart = -319014221 + elapsedRealtime.compareTo(0L)
                                val nameCount = -1 - Drawable.resolveOpacity(0, 0)
                                val nameIndex = -717809810 + TextUtils.getOffsetAfter("", 0)
                                val nameMask = (15 + MotionEvent.axisFromString("")).toByte()
                                val elapsedRealtime1 = SystemClock.elapsedRealtime()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeTabled(
                                    nameStart, nameCount, nameIndex, nameMask,
                                    (-48 - elapsedRealtime1.compareTo(0L)).toShort(),
                                    nameOut
                                )
                                type.getMethod((nameOut[0] as String).intern()).invoke(entry) as ByteArray
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val stream = ByteArrayInputStream(bytes)
                            val certificate = try {
                                val classStart = -319014230 + (ViewConfiguration.getScrollBarSize() shr 8)
                                val classCount = 25 + View.MeasureSpec.getMode(0)
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val classOut = arrayOfNulls<Any>(1)
                                decodeTabled(
                                    classStart, classCount,
                                    -717809874 - packedPositionForChild.compareTo(0L),
                                    (16777320 + Color.rgb(0, 0, 0)).toByte(),
                                    (-6 - TextUtils.getCapsMode("", 0, 0)).toShort(), classOut
                                )
                                val type = Class.forName((classOut[0] as String).intern())
                                val nameStart = -319014233 + (ViewConfiguration.getLongPressTimeout() shr 16)
                                val nameCount = 8 + KeyEvent.getModifierMetaStateMask().toByte()
                                val nameIndex = -717809800 + Color.green(0)
                                val length1 = PointF.length(0.0f, 0.0f)
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeTabled(
                                    nameStart, nameCount, nameIndex,
                                    (111 - (if (length1 > 0.0f) 1 else if (length1 == 0.0f) 0 else -1)).toByte(),
                                    (92 - (ViewConfiguration.getLongPressTimeout() shr 16)).toShort(),
                                    nameOut
                                )
                                type.getMethod((nameOut[0] as String).intern(), InputStream::class.java)
                                    .invoke(factory, stream)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // first is the value compared with expectedFirst. Its getter is looked
                            // up on the class named here, not on certificate's runtime class.
                            val first = try {
                                val classStart = -319014229 + TextUtils.lastIndexOf("", '0', 0)
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val classCount = 23 + packedPositionForChild.compareTo(0L)
                                val classIndex = -717809783 + zoomControlsTimeout.compareTo(0L)
                                val classMask = (-50 - TextUtils.indexOf("", '0')).toByte()
                                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                val classOut = arrayOfNulls<Any>(1)
                                decodeTabled(
                                    classStart, classCount, classIndex, classMask,
                                    (-115 + packedPositionForGroup.compareTo(0L)).toShort(),
                                    classOut
                                )
                                val type = Class.forName((classOut[0] as String).intern())
                                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeShifted(
                                    5 + currentThreadTimeMillis.compareTo(-1L),
                                    true, 23 + (ViewConfiguration.getTouchSlop() shr 8),
                                    "",
                                    228 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                    nameOut
                                )
                                type.getMethod((nameOut[0] as String).intern()).invoke(certificate)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Kotlin's != calls equals. When first matches, the second getter is
                            // never called and the success token is built straight away.
                            if (expectedFirst != first) {
                                // second is read from the same certificate with a differently
                                // named getter and is then compared with expectedSecond.
                                val second = try {
                                    val classStart = -319014230 + View.MeasureSpec.getSize(0)
                                    val classCount = 22 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                                    val classIndex = -717809783 - TextUtils.indexOf("", '0')
                                    val classMask = (-48 + TextUtils.indexOf("", '0')).toByte()
                                    val length1 = PointF.length(0.0f, 0.0f)
                                    val classOut = arrayOfNulls<Any>(1)
                                    decodeTabled(
                                        classStart, classCount, classIndex, classMask,
                                        (-115 - (if (length1 > 0.0f) 1 else if (length1 == 0.0f) 0 else -1)).toShort(),
                                        classOut
                                    )
                                    val type = Class.forName((classOut[0] as String).intern())
                                    val elapsedRealtime = SystemClock.elapsedRealtime()
                                    val length2 = PointF.length(0.0f, 0.0f)
                                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeShifted(
                                        7 - elapsedRealtime.compareTo(0L), true,
                                        23 + (if (length2 > 0.0f) 1 else if (length2 == 0.0f) 0 else -1),
                                        "",
                                        228 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1), nameOut
                                    )
                                    type.getMethod((nameOut[0] as String).intern()).invoke(certificate)
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                // A miss on both comparisons moves on to the next entry. A match
                                // on either one falls through to the success token below.
                                if (expectedSecond != second) {
                                    continue
                                }
                            }
                            // Success layout: slot 3 holds state, slot 1 holds state xor 1, slot 2
                            // is null and slot 0 holds the mixed value. Because xor 1 always flips
                            // the low bit, slots 1 and 3 differ only here. For example, state 6
                            // gives 7 and 6, while the default token gives 6 and 6.
                            val token = arrayOfNulls<Any>(4)
                            token[0] = IntArray(1)
                            token[1] = IntArray(1)
                            token[3] = IntArray(1)
                            (token[3] as IntArray)[0] = state
                            (token[1] as IntArray)[0] = state xor 1
                            token[2] = null
                            // These two constants and the current time are the inputs that the
                            // expression below folds with seed.
                            val mixA = 564080839
                            val mixB = -36240694
                            // elapsedRealtime is cut to its low 32 bits. This makes slot 0 of the
                            // success token change from one call to the next.
                            val time = SystemClock.elapsedRealtime().toInt()
                            // All of this is Int arithmetic, so every product and sum wraps around
                            // on overflow and never throws. The trailing + 16 appears only on this
                            // success path.
                            val mixed = seed + (503 * mixA + 503 * mixB + -502 * (mixA or mixB) +
                                -502 * ((mixA.inv() or mixB.inv()).inv() or (mixA.inv() or time.inv()).inv() or
                                    (mixA or mixB or time).inv()) +
                                502 * ((mixA.inv() or time.inv() or mixB).inv() or (mixA or mixB or time).inv()) + 16)
                            // These three shift-xor steps use the shifts 13, 17 (unsigned) and 5,
                            // which is the 32-bit xorshift step. Each step can be undone, so
                            // different mixed values give different slot 0 values, and 0 stays 0.
                            val shifted = mixed xor (mixed shl 13)
                            val shifted1 = shifted xor (shifted ushr 17)
                            (token[0] as IntArray)[0] = shifted1 xor (shifted1 shl 5)
                            return token
                        }
                    } catch (e: Throwable) {
                    }
                }
                // The default token has slots 1 and 3 both equal to state. It is returned for a
                // null context, for any exception above, and when no entry matches.
                val token = arrayOfNulls<Any>(4)
                token[0] = IntArray(1)
                token[1] = IntArray(1)
                token[3] = IntArray(1)
                (token[3] as IntArray)[0] = state
                (token[1] as IntArray)[0] = state
                token[2] = null
                val mixA = 72406779
                val mixB = 455433366
                // myUid takes the place of the clock used on the success path. So for a given
                // seed, the default token's slot 0 stays the same within one app process.
                val myUid = android.os.Process.myUid()
                val mixed = seed + (398 * mixA + -396 * mixB +
                    -397 * ((mixA.inv() or myUid.inv()).inv() or (mixA.inv() or mixB).inv() or
                        (myUid.inv() or mixB).inv()) +
                    -397 * (mixA.inv() or mixB).inv() +
                    397 * (myUid or (mixA.inv() or mixB).inv() or (mixB.inv() or mixA).inv()))
                // The same xorshift step as the success path scrambles the default mixed value.
                val shifted = mixed xor (mixed shl 13)
                val shifted1 = shifted xor (shifted ushr 17)
                (token[0] as IntArray)[0] = shifted1 xor (shifted1 shl 5)
                return token
            }

            /**
             * Decodes a string by shifting each char, then optionally rotating and reversing the result.
             */
            private fun decodeShifted(
                rotation: Int,
                reverse: Boolean,
                length: Int,
                source: String?,
                offset: Int,
                out: Array<Any?>
            ) {
                // When source is null, chars stays null and chars!! in the loop throws for any
                // length above zero. For length 0 the output is an empty string.
                var chars: CharArray? = null
                if (source != null) {
                    // These counter updates are sums mod 128, and nothing in this method tests
                    // them.
                    val entry = branchCounter + 75
                    branchState = entry % 128
                    chars = source.toCharArray()
                    val exit = branchCounter + 85
                    branchState = exit % 128
                }
                // The state object carries index and current between this loop and the reflected
                // per-char call, and it later holds the rotation amount.
                val state = ShiftState()
                val firstKey = shiftKey[0]
                // The three key steps form a chain: the first static helper gets shiftKey[0], the
                // second gets that result and shiftKey[1], and the third gets the second result
                // and shiftKey[2]. So they must run in this order.
                val firstValue = try {
                    // MethodCache.cached is checked first by numeric id, and load is called only
                    // when it returns null. load receives a name built by decodeName and the
                    // parameter types to match.
                    var method = MethodCache.cached(-1406475046)
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val maxVolume = AudioTrack.getMaxVolume()
                        val zero: Byte = 0
                        val copy: Byte = zero
                        method = MethodCache.load(
                            673 - elapsedRealtimeNanos.compareTo(0L),
                            (-1 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                            16777250 + Color.rgb(0, 0, 0), -517395572, false,
                            decodeName(zero.toInt(), copy.toShort(), (copy.toInt() or 0xd).toByte().toShort()),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, firstKey.toInt()) as Int
                } catch (e: Throwable) {
                    // As in verify, the wrapped cause is rethrown. Here it is not caught, so a
                    // failure leaves decodeShifted and reaches verify's outer catch.
                    throw e.cause ?: e
                }
                val secondKey = shiftKey[1]
                val secondValue = try {
                    var method = MethodCache.cached(-535034446)
                    if (method == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val zero: Byte = 0
                        val copy: Byte = zero
                        method = MethodCache.load(
                            1173 - uptimeMillis.compareTo(0L),
                            (-1 - android.os.Process.getGidForName("")).toChar(),
                            37 - View.combineMeasuredStates(0, 0), -1390425372, false,
                            decodeName(zero.toInt(), copy.toShort(), (copy.toInt() or 0xa).toByte().toShort()),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, firstValue, secondKey.toInt()) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val thirdKey = shiftKey[2]
                val thirdValue = try {
                    var method = MethodCache.cached(539340879)
                    if (method == null) {
                        val zero: Byte = 0
                        method = MethodCache.load(
                            1012 + Color.green(0),
                            (21742 + Color.argb(0, 0, 0, 0)).toChar(),
                            38 + ExpandableListView.getPackedPositionChild(0L), 1831239449, false,
                            decodeName(zero.toInt(), zero.toShort(), nameBytes!![3].toShort()),
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, secondValue, thirdKey.toInt()) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // toInt().toByte() keeps only the low eight bits, so only the constant's low byte
                // changes shiftKey[3]. Masking with 0xff stops sign extension before the byte is
                // shifted into bits 24 to 31 and ORed onto thirdValue.
                val key = thirdValue or
                    (((shiftKey[3].toLong() xor 0x3686c8da0a5dce7bL).toInt().toByte().toInt() and 0xff) shl 24)
                val size = length
                // The output length is the length argument, not the source length, so source must
                // hold at least length chars.
                var result = CharArray(size)
                state.index = 0
                while (state.index < size) {
                    state.current = chars!![state.index]
                    // Each output char is offset plus the input code minus key, cut to 16 bits by
                    // toChar. For example, offset 5, input 'a' (97) and key 3 give 99, which is
                    // 'c'.
                    result[state.index] = (offset + state.current.code).toChar()
                    result[state.index] = (result[state.index].code - key).toChar()
                    try {
                        // The loop never advances state.index itself. The reflected helper
                        // receives state twice and is the only step in the body that can change
                        // it.
                        var method = MethodCache.cached(344357050)
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val maxVolume1 = AudioTrack.getMaxVolume()
                            val zero: Byte = 0
                            val copy: Byte = zero
                            method = MethodCache.load(
                                3252 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                (-1 + globalActionKeyTimeout.compareTo(0L)).toChar(),
                                18 + (if (maxVolume1 > 0.0f) 1 else if (maxVolume1 == 0.0f) 0 else -1),
                                1501935596, false,
                                decodeName(zero.toInt(), copy.toShort(), (copy.toInt() or 0xe).toByte().toShort()),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The rotation moves the first rotation chars to the end, so "abcde" with rotation
                // 2 becomes "cdeab". A rotation larger than size gives a negative arraycopy
                // length, which throws.
                if (rotation > 0) {
                    state.rotation = rotation
                    val copy = CharArray(size)
                    System.arraycopy(result, 0, copy, 0, size)
                    // The work copy is needed because both arraycopy calls write into result while
                    // reading the original order.
                    System.arraycopy(copy, 0, result, size - state.rotation, state.rotation)
                    System.arraycopy(copy, state.rotation, result, 0, size - state.rotation)
                }
                // Reversing happens after the rotation, so "cdeab" becomes "baedc". With both
                // flags off, the shifted chars are returned as they are.
                if (reverse) {
                    val reversed = CharArray(size)
                    state.index = 0
                    while (state.index < size) {
                        reversed[state.index] = result[size - state.index - 1]
                        state.index++
                    }
                    result = reversed
                }
                // The string is returned through out[0] rather than as a return value, and the
                // callers read it back from there.
                out[0] = String(result)
            }

            /**
             * Decodes a string from the byte or short table, starting at the given index.
             */
            private fun decodeTabled(
                base: Int,
                count: Int,
                start: Int,
                mask: Byte,
                shift: Short,
                out: Array<Any?>
            ) {
                // The state object carries index, position, current and previous between this loop
                // and the reflected per-char helper.
                val state = TableState()
                val builder = StringBuilder()
                val firstKey = tableKey[0]
                // The key chain is the same as in decodeShifted but uses tableKey[0] to
                // tableKey[2]. The second and third helpers are loaded with an empty name instead
                // of one built by decodeName.
                val firstValue = try {
                    var method = MethodCache.cached(-789222422)
                    if (method == null) {
                        val zero: Byte = 0
                        val copy: Byte = zero
                        method = MethodCache.load(
                            3003 + (ViewConfiguration.getFadingEdgeLength() shr 16),
                            ExpandableListView.getPackedPositionType(0L).toChar(),
                            30 - (ViewConfiguration.getScrollDefaultDelay() shr 16), -1644780356, false,
                            decodeName(zero.toInt(), copy.toShort(), copy.toShort()),
                            arrayOf<Class<*>>(Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, firstKey.toInt()) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val secondKey = tableKey[1]
                val secondValue = try {
                    var method = MethodCache.cached(1721471413)
                    if (method == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        method = MethodCache.load(
                            247 - packedPositionForChild.compareTo(0L),
                            (37380 + View.resolveSize(0, 0)).toChar(), 30 - TextUtils.lastIndexOf("", '0', 0),
                            731406051, false, "", arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, firstValue, secondKey.toInt()) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val thirdKey = tableKey[2]
                val thirdValue = try {
                    var method = MethodCache.cached(-2077284351)
                    if (method == null) {
                        method = MethodCache.load(
                            5095 - TextUtils.lastIndexOf("", '0', 0),
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                            27 + (ViewConfiguration.getTouchSlop() shr 8), -919804073, false, "",
                            arrayOf<Class<*>>(Int::class.java, Int::class.java)
                        )
                    }
                    (method as Method).invoke(null, secondValue, thirdKey.toInt()) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // As in decodeShifted, only the constant's low byte changes tableKey[3]. The byte
                // supplies bits 24 to 31 of key.
                val key = thirdValue or
                    (((tableKey[3].toLong() xor 0x66a1e8092bacca36L).toInt().toByte().toInt() and 0xff) shl 24)
                // lowWord is built little-endian from tableKey[4] to tableKey[7] after the XOR.
                // For example, bytes 1, 0, 0, 0 give 1. charBase is built the same way from bytes
                // 8 to 11.
                val lowWord = ((tableKey[4].toLong() xor 0x66a1e8092bacca36L).toInt().toByte().toInt() and 0xff) or
                    (((tableKey[5].toLong() xor 0x66a1e8092bacca36L).toInt().toByte().toInt() and 0xff) shl 8) or
                    (((tableKey[6].toLong() xor 0x66a1e8092bacca36L).toInt().toByte().toInt() and 0xff) shl 16) or
                    (((tableKey[7].toLong() xor 0x66a1e8092bacca36L).toInt().toByte().toInt() and 0xff) shl 24)
                val charBase = ((tableKey[8].toLong() xor 0x66a1e8092bacca36L).toInt().toByte().toInt() and 0xff) or
                    (((tableKey[9].toLong() xor 0x66a1e8092bacca36L).toInt().toByte().toInt() and 0xff) shl 8) or
                    (((tableKey[10].toLong() xor 0x66a1e8092bacca36L).toInt().toByte().toInt() and 0xff) shl 16) or
                    (((tableKey[11].toLong() xor 0x66a1e8092bacca36L).toInt().toByte().toInt() and 0xff) shl 24)
                // total starts as count + lowWord. For example, count 5 and lowWord -2 give 3
                // output chars. The -1 test below applies to this sum, not to count alone.
                var total = count + lowWord
                val wrapped: Int
                if (total == -1) {
                    val entry = branchCounter + 23
                    branchState = entry % 128
                    wrapped = 1
                } else {
                    wrapped = 0
                }
                // A count of -1 takes the real count from the tables.
                if (wrapped != 0) {
                    // The XORed copy only stands in for table in the null test that follows. The
                    // count is read from table itself a few lines below.
                    var data = table
                    if (data != null) {
                        val size = data.size
                        val decoded = ByteArray(size)
                        val entry = branchCounter + 59
                        branchState = entry % 128
                        for (position in 0 until size) {
                            decoded[position] = (data[position].toLong() xor 0x66a1e8092bacca36L).toInt().toByte()
                        }
                        data = decoded
                    }
                    if (data != null) {
                        val entry = branchCounter + 99
                        branchState = entry % 128
                        // The parity of branchCounter + 99 chooses between two reads. The odd path
                        // reads table[start + key], XORs it and adds lowWord, and because the
                        // result is cut to a byte, a count from the byte table can be at most 127.
                        total = if (entry % 2 == 0) {
                            ((table!![start * key].toLong() * 7395447189204159030L).toInt().toByte().toInt() shl lowWord)
                                .toByte().toInt()
                        } else {
                            ((table!![start + key].toLong() xor 0x66a1e8092bacca36L).toInt().toByte() + lowWord)
                                .toByte().toInt()
                        }
                    } else {
                        // With no byte table, the count comes from shortTable at the same position
                        // and is cut to a short, so it can be at most 32767.
                        total = ((shortTable!![start + key].toLong() xor 0x66a1e8092bacca36L).toInt().toShort() + lowWord)
                            .toShort().toInt()
                        val exit = branchCounter + 73
                        branchState = exit % 128
                    }
                }
                // A total of zero or less adds no chars, and the result is an empty string.
                if (total > 0) {
                    val entry = branchState + 5
                    branchCounter = entry % 128
                    // Without the count branch, start 10, total 4 and key 0 give index 12, and the
                    // loop reads 12, 11 and 10. In the count branch the extra 1 starts one entry
                    // higher, so the reads stop above start + key, where the count itself is
                    // stored.
                    state.index = start + total - 2 + key + (if (wrapped != 0) 1 else 0)
                    val xorMask = mask
                    // The first char comes from base + charBase without any table read, so the
                    // table supplies only total - 1 chars.
                    state.current = (base + charBase).toChar()
                    builder.append(state.current)
                    state.previous = state.current
                    var data = table
                    if (data != null) {
                        val size = data.size
                        val decoded = ByteArray(size)
                        val copyEntry = branchCounter + 113
                        branchState = copyEntry % 128
                        for (position in 0 until size) {
                            decoded[position] = (data[position].toLong() xor 0x66a1e8092bacca36L).toInt().toByte()
                        }
                        data = decoded
                    }
                    // This flag is fixed for the whole loop: all chars come from the byte table,
                    // or all come from shortTable.
                    val useTable = if (data != null) 1 else 0
                    state.position = 1
                    while (state.position < total) {
                        if (useTable != 0) {
                            // Entries are read backwards: the index is used first and then
                            // decremented. The reflected helper gets the state, the XORed byte,
                            // shift and mask and produces state.current.
                            val value = (table!![state.index--].toLong() xor 0x66a1e8092bacca36L).toInt().toByte()
                            try {
                                var method = MethodCache.cached(-785044240)
                                if (method == null) {
                                    method = MethodCache.load(
                                        204 - (ViewConfiguration.getEdgeSlop() shr 16),
                                        (android.os.Process.myPid() shr 22).toChar(),
                                        45 + TextUtils.indexOf("", '0'), -1674124378, false, "",
                                        arrayOf<Class<*>>(
                                            Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                            Int::class.java
                                        )
                                    )
                                }
                                (method as Method).invoke(null, state, state, value.toInt(), shift.toInt(), xorMask.toInt())
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        } else {
                            // The short path works in code: each char is the previous char plus
                            // the XORed entry plus shift, cut to a short, then XORed with mask.
                            val value = (shortTable!![state.index--].toLong() xor 0x66a1e8092bacca36L).toInt().toShort()
                            // For example, previous 'A' (65), value 3, shift 2 and mask 0 give 65
                            // + 5 = 70, which is 'F'.
                            state.current = (state.previous.code + ((value + shift).toShort().toInt() xor xorMask.toInt()))
                                .toChar()
                        }
                        // Because each char is built on the one before it, a wrong char changes
                        // every char after it.
                        builder.append(state.current)
                        state.previous = state.current
                        state.position++
                    }
                }
                // This string is what verify passes to Class.forName, getMethod or getField.
                out[0] = builder.toString()
            }

            // ContextVerifier's static initializer calls this, so nameBytes is non-null before
            // decodeName first runs.
            internal fun initNameBytes() {
                nameBytes = byteArrayOf()
                nameSeed = 152
            }

            /**
             * Builds a reflection name from the name bytes; each char is the running sum of the bytes read.
             */
            private fun decodeName(count: Int, start: Short, seed: Short): String {
                // The first char is 121 - seed, cut to a byte. Each later char adds one signed
                // byte from nameBytes to the char before it.
                var value = 121 - seed
                // The result holds 2 * count + 1 chars, and last ends up as the final index, 2 *
                // count. A count of 0 returns the first char without reading nameBytes.
                var last = 2 * count
                last++
                var index = 2 * start
                // Reading starts at nameBytes[2 * start + 4] and moves forward one byte per char.
                index += 4
                var position = 0
                val source = nameBytes
                val result = ByteArray(last)
                last--
                var previous = 0
                var step = 0
                var writing: Int
                // With a null source the loop starts in the adding step, so the first char is
                // built from index and last instead of seed.
                if (source == null) {
                    previous = index
                    step = last
                    writing = 0
                } else {
                    writing = 1
                }
                // The loop alternates between a writing step and an adding step, and it returns
                // from the writing step once the last char is written.
                while (true) {
                    if (writing != 0) {
                        result[position] = value.toByte()
                        // Each byte is masked with 0xff so that it maps to a char code from 0 to
                        // 255, not to a negative code.
                        if (position == last) {
                            return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                        }
                        previous = value
                        // The step is read as a signed byte, so a char can also go down from the
                        // one before it. For example, 100 followed by byte -3 gives 97.
                        step = source!![index].toInt()
                        position++
                        writing = 0
                        continue
                    }
                    index++
                    value = previous + step
                    writing = 1
                }
            }
        }
    }

    /**
     * This companion holds the counters that getDeviceData and its helpers update in every call.
     */
    companion object {
        private var flowTable: IntArray? = null
        /**
         * flowState and flowCounter are the mod-128 counters whose parity chooses the throwing
         * branches in getDeviceData and bondedDevices.
         */
        private var flowState: Int = 0
        private var flowCounter: Int = 0
        private var initCounter: Int = 0
        private var initState: Int = 0

        /**
         * Kotlin runs property initializers and init blocks in textual order, so these assignments
         * replace the declared starting values. They leave flowCounter at 1, which the trace in
         * getDeviceData starts from.
         */
        init {
            initState = 1
            flowState = 0
            flowCounter = 1
            initFlowTable()
            // The return value is discarded; the call is made only for its side effects.
            ViewConfiguration.getMaximumFlingVelocity()
            // Creating an instance forces ContextVerifier's static initializer to run now, so
            // nameBytes is ready before any verify call.
            ContextVerifier(0.toByte())
            // initCounter is 0 here, so i is 1: initState becomes 1, and the odd value skips the
            // throwing branch below.
            val i = initCounter + 1
            initState = i % 128
            // An even counter value makes this throw a NullPointerException.
            if (i % 2 == 0) {
                (null as Array<Any>?)!!.size
            }
        }

        internal fun initFlowTable() {
            flowTable = intArrayOf()
        }
    }
}
