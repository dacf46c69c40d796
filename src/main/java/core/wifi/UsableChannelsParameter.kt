/*
 * Reports the frequencies, in MHz, of the Wi‑Fi channels that WifiManager currently lists as
 * usable, as a list of strings inside a DeviceParameterResult. getDeviceData checks, in order, the
 * API level, the permission gate, whether a WifiManager is present and whether the channel list is
 * non-null. It returns a Failure carrying the matching reason at the first check that fails. The
 * companion holds static counters shared by all instances; they are stepped modulo 128 on each
 * call, and their parity selects between branches.
 */
package core.wifi

import android.annotation.SuppressLint
import android.app.Application
import android.net.wifi.WifiAvailableChannel
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import androidx.annotation.RequiresApi
import atd.wifi.WifiParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult
import com.adyen.threeds2.internal.deviceinfo.parameter.AndroidDevicePermissions as getDeviceData
import com.adyen.threeds2.internal.deviceinfo.parameter.DevicePermissions as getSDKAppID

/**
 * The private constructor takes the permissions object directly; the public one builds it from the
 * application with getDeviceData, and both pass it on to WifiParameter.
 */
class UsableChannelsParameter private constructor(
    application: Application,
    id: getSDKAppID
) : WifiParameter(application, id) {

    constructor(application: Application) : this(application, getDeviceData(application))

    override fun getDeviceData(): DeviceParameterResult {
        // Usable-channel queries need API 34, matching @RequiresApi(34) on getUsableChannels; on
        // older releases the result is UNSUPPORTED_OR_DEPRECATED and the WifiManager is never
        // touched.
        if (Build.VERSION.SDK_INT < 34) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
        }
        val permissionStep = stateCounter + 73
        stateMirror = permissionStep % 128
        val permitted = hasDeviceFeature()
        if (permissionStep % 2 == 0) {
            // Always throws NullPointerException
            val absent: Array<Any>? = null
            absent!!.size
        }
        // A false result from hasDeviceFeature is reported as MISSING_PERMISSION;
        // getUsableChannels suppresses the MissingPermission lint on the basis of this gate.
        if (!permitted) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.MISSING_PERMISSION)
        }
        val manager = wifiManager
            ?: return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        val channelStep = stateMirror + 39
        stateCounter = channelStep % 128
        val channels: List<WifiAvailableChannel>? = getUsableChannels(manager)
        if (channelStep % 2 != 0) {
            // Always throws NullPointerException
            val absent: Any? = null
            absent!!.hashCode()
        }
        // Only a null list fails; an empty list still yields Success with an empty list of
        // strings.
        if (channels == null) {
            return DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.NULL_OR_BLANK)
        }
        val mapStep = stateCounter + 93
        stateMirror = mapStep % 128
        // Each channel becomes its frequencyMhz written as decimal text, so 2412 becomes "2412",
        // and the list keeps the order of the channels.
        val frequencies = channels.map { wifiAvailableChannel ->
            val frequency = wifiAvailableChannel.frequencyMhz.toString()
            val itemStep = stateMirror + 37
            stateCounter = itemStep % 128
            frequency
        }
        return DeviceParameterResult.Success.StringsListValue(frequencies)
    }

    companion object {
        private var sdkAppIdChars: CharArray = charArrayOf()
        private var sdkReferenceNumber: Int = 0
        private var deviceFlag: Boolean = false
        private var buildFlag: Boolean = false

        // Counters that select between equivalent code paths
        private var stateCounter: Int = 0
        private var stateMirror: Int = 0
        private var initCounter: Int = 0
        private var initMirror: Int = 0

        /**
         * Sets the counters to 0 and 1 before initStaticFields runs; with initMirror at 1, the
         * step computed here is 14.
         */
        init {
            initCounter = 0
            initMirror = 1
            stateCounter = 0
            stateMirror = 1
            initStaticFields()
            TextUtils.getOffsetBefore("", 0)
            val step = initMirror + 13
            initCounter = step % 128
            if (step % 2 != 0) {
                // Always throws NullPointerException
                val absent: Array<Any>? = null
                absent!!.size
            }
        }

        @SuppressLint("MissingPermission")
        @RequiresApi(34)
        private fun getUsableChannels(manager: WifiManager): List<WifiAvailableChannel> {
            // Both branches make the same call with the same arguments, so the parity here only
            // affects how the counters advance.
            val step = stateMirror + 57
            stateCounter = step % 128
            return if (step % 2 != 0) {
                manager.getUsableChannels(0, 1)
            } else {
                manager.getUsableChannels(0, 1)
            }
        }

        private fun initStaticFields() {
            sdkAppIdChars = charArrayOf()
            sdkReferenceNumber = 1247576875
            deviceFlag = true
            buildFlag = true
        }
    }
}
