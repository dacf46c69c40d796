/*
 * Supplies the build fingerprint string as a device parameter result. getDeviceData advances
 * ephemeralIndex, and readFingerprint reads Build.FINGERPRINT into a string success value and
 * advances deviceDataIndex. getDeviceData then advances deviceDataIndex once more. The companion
 * init sets the char and long fields and makes platform calls whose results are discarded.
 */
package deviceinfo.build

import android.os.Build
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

class BuildFingerprintParameter : com.adyen.threeds2.internal.deviceinfo.parameter.getSDKTransactionID() {
	public override fun getDeviceData(): DeviceParameterResult {
		ephemeralIndex = (deviceDataIndex + 115) % 128
		val value: DeviceParameterResult = readFingerprint()
		// Starting from counters 0 and 1, ephemeralIndex is 115 and readFingerprint sets
		// deviceDataIndex to 24. Here next is 122, which is even, and it becomes the new
		// deviceDataIndex.
		val next = ephemeralIndex + 7
		deviceDataIndex = next % 128
		// The counters keep their parity, so this trap is never reached
		if (next % 2 != 0) {
			52 / 0
		}
		return value
	}

	class Placeholder private constructor() {
		constructor(b: Byte) : this()
	}

	companion object {
		private lateinit var charData: CharArray
		private var longData: Long = 0
		private var deviceDataIndex: Int = 0
		private var ephemeralIndex: Int = 1
		private var resultIndex: Int = 0
		private var versionIndex: Int = 1

		init {
			initCharsAndLong()
			KeyEvent.getDeadChar(0, 0)
			ViewConfiguration.getTapTimeout()
			KeyEvent.keyCodeFromString("")
			Placeholder(0.toByte())
			resultIndex = (versionIndex + 1) % 128
		}

		private fun readFingerprint(): DeviceParameterResult.Success.StringValue {
			val next = ephemeralIndex + 37
			deviceDataIndex = next % 128
			val fingerprint: String = Build.FINGERPRINT
			val value = DeviceParameterResult.Success.StringValue(fingerprint)
			// The counters keep their parity, so this trap is never reached
			if (next % 2 != 0) {
				16 / 0
			}
			return value
		}

		/**
		 * This runs from the companion init, so both fields are assigned before any other
		 * companion code reads them.
		 */
		internal fun initCharsAndLong() {
			charData = charArrayOf('\ue714', '\ua461', '\u6169', '\u2e6e')
			longData = 2883037884322778212L
		}
	}

}
