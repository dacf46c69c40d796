/*
 * Supplies the build's display string as a device parameter result. getDeviceData advances the
 * shared companion counters. readDisplay then reads Build.DISPLAY, wraps it as a string success
 * value and advances the counters again. The companion init runs once, before any counter use: it
 * fills the byte arrays and makes several platform calls whose results are discarded.
 */
package deviceinfo.build

import android.graphics.Color
import android.os.Build
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.util.TypedValue
import android.view.View
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class BuildDisplayParameter : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID() {
	public override fun getDeviceData(): DeviceParameterResult {
		// Every counter step adds a constant and takes the result mod 128, which is even, so
		// deviceDataIndex stays even and ephemeralIndex stays odd. Starting from 0 and 1,
		// ephemeralIndex becomes 31 here.
		ephemeralIndex = (deviceDataIndex + 31) % 128
		val value: DeviceParameterResult = readDisplay()
		ephemeralIndex = (deviceDataIndex + 87) % 128
		return value
	}

	class Placeholder private constructor() {
		constructor(b: Byte) : this()
	}

	companion object {
		private lateinit var referenceNumberBytes: ByteArray
		private lateinit var appIdBytes: ByteArray
		private var deviceDataIndex: Int = 0
		private var ephemeralIndex: Int = 1
		private var cancelledIndex: Int = 0
		private var resultIndex: Int = 1

		init {
			initByteArrays()
			TypedValue.complexToFraction(0, 0.0f, 0.0f)
			CdmaCellLocation.convertQuartSecToDecDegrees(0)
			SystemClock.elapsedRealtimeNanos()
			Color.red(0)
			View.resolveSizeAndState(0, 0, 0)
			Placeholder(0.toByte())
			resultIndex = (cancelledIndex + 73) % 128
		}

		private fun readDisplay(): DeviceParameterResult.Success.StringValue {
			// Continuing that trace, ephemeralIndex 31 gives first = 130 and deviceDataIndex = 2.
			// After that, second = 13, so both parity checks below fail.
			val first = ephemeralIndex + 99
			deviceDataIndex = first % 128
			val display: String = Build.DISPLAY
			val value = DeviceParameterResult.Success.StringValue(display)
			// The counters keep their parity, so these traps are never reached
			if (first % 2 != 0) {
				(null as Any?)!!.hashCode()
			}
			val second = deviceDataIndex + 11
			ephemeralIndex = second % 128
			if (second % 2 == 0) {
				4 / 0
			}
			return value
		}

		internal fun initByteArrays() {
			referenceNumberBytes = byteArrayOf(40, 98, 39, -36, 118, 54, 54, 54, -91, -59, -118, -71)
			appIdBytes = byteArrayOf(-14, 61, 59, -50)
		}
	}

}
