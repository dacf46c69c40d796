/*
 * Reads the hardware serial through Build.getSerial on Android 8.0 and later and returns it as a
 * StringValue, or as an ErrorResult that separates a denied or masked serial from an unsupported
 * release.
 */
package app.buildinfo

import android.annotation.SuppressLint
import android.os.Build
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

/**
 * 设备序列号。
 *
 * 序列号等于特定占位值时视为 MISSING_PERMISSION。
 */
class SerialInfo : ValueProvider() {
    @SuppressLint("MissingPermission")
    override fun fetchValue(): InfoResult {
        // Build.getSerial 自 Android 8.0 起可用
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Without the required permission getSerial throws SecurityException. It is caught
            // here and reported as MISSING_PERMISSION.
            try {
                // Exceptions other than SecurityException escape to ValueProvider.resolveValue,
                // which reports them as UNSUPPORTED_OR_DEPRECATED.
                val serial = Build.getSerial()
                // A serial equal to the string that StringDecryptor.decrypt yields for this
                // constant is reported as MISSING_PERMISSION rather than as a value.
                if (serial != StringDecryptor.decrypt(-912622678669166L)) InfoResult.ResultFactory.StringValue(serial)
                else InfoResult.ErrorResult(FailureReason.MISSING_PERMISSION)
            } catch (e: SecurityException) {
                InfoResult.ErrorResult(FailureReason.MISSING_PERMISSION)
            }
        } else {
            InfoResult.ErrorResult(FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
    }

    companion object {
        @JvmField
        val tag = StringDecryptor.decrypt(-912687103178606L)
    }
}
