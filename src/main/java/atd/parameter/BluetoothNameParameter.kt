/*
 * Reports the Bluetooth adapter's name as a device parameter, building on BluetoothParameter for
 * the permission check and the adapter lookup. getDeviceData checks permission, then fetches the
 * adapter, then reads its name. Each missing step becomes a Failure with its own reason, so a
 * StringValue comes back only when all three succeed.
 */
package atd.parameter

import android.annotation.SuppressLint
import android.app.Application
import android.bluetooth.BluetoothAdapter
import atd.bluetooth.BluetoothParameter
import com.adyen.threeds2.internal.deviceinfo.parameter.DeviceParameterResult

/* Device parameter with the name of the Bluetooth adapter */
class BluetoothNameParameter
    private constructor(
        application: Application,
        permissionChecker: com.adyen.threeds2.internal.deviceinfo.parameter.getSDKAppID,
    ) : BluetoothParameter(
        application,
        permissionChecker,
    ) {
        // The public constructor builds the permission checker from the application through
        // getDeviceData(application) and hands it to the private constructor.
        constructor(application: Application) : this(
            application,
            com.adyen.threeds2.internal.deviceinfo.parameter.getDeviceData(application),
        )

        override fun getDeviceData(): DeviceParameterResult {
            // Permission is checked before the adapter is touched, so the name read, which has the
            // lint check suppressed, runs only once permission is held.
            if (!hasPermission()) {
                return DeviceParameterResult.Failure(
                    DeviceParameterResult.Failure.Reason.MISSING_PERMISSION,
                )
            } else {
                val bluetoothAdapter = getBluetoothAdapter()
                return if (bluetoothAdapter === null) {
                    DeviceParameterResult.Failure(
                        DeviceParameterResult.Failure.Reason.NULL_OR_BLANK,
                    )
                } else {
                    val adapterName = getAdapterName(bluetoothAdapter)
                    // A null adapter and a null name both map to NULL_OR_BLANK, so a caller cannot
                    // tell which one was missing.
                    if (adapterName === null) {
                        DeviceParameterResult.Failure(
                            DeviceParameterResult.Failure.Reason.NULL_OR_BLANK,
                        )
                    } else {
                        DeviceParameterResult.Success.StringValue(adapterName)
                    }
                }
            }
        }

        class Placeholder private constructor() {
            constructor(b: Byte) : this()
        }

        private companion object {
            /**
             * Builds one Placeholder when the companion is first loaded and discards it.
             */
            init {
                Placeholder(0.toByte())
            }

            /**
             * SuppressLint only silences the lint missing-permission warning; the actual
             * permission check is in getDeviceData.
             */
            @SuppressLint("MissingPermission")
            private fun getAdapterName(bluetoothAdapter: BluetoothAdapter): String? {
                return bluetoothAdapter.name
            }
        }
    }
