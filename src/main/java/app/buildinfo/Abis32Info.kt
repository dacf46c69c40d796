/*
 * Reads the platform's 32-bit ABI list and returns it as a DeviceParameterArray through the
 * ValueProvider fetchValue hook, or an ErrorResult when the list is unavailable.
 */
package app.buildinfo

import android.os.Build
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

/**
 * 支持的 32 位 ABI 列表。
 */
class Abis32Info : ValueProvider() {
    /**
     * @return InfoResult ABI 列表或错误。
     */
    override fun fetchValue(): InfoResult {
        // SUPPORTED_32_BIT_ABIS exists only from API 21, so earlier releases report
        // UNSUPPORTED_OR_DEPRECATED.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return InfoResult.ErrorResult(FailureReason.UNSUPPORTED_OR_DEPRECATED)
        val abis = Build.SUPPORTED_32_BIT_ABIS?.toList()
        // An empty array is treated like null and becomes NULL_OR_BLANK.
        return if (!abis.isNullOrEmpty()) InfoResult.ResultFactory.DeviceParameterArray(abis)
        else InfoResult.ErrorResult(FailureReason.NULL_OR_BLANK)
    }

    companion object {
        @JvmField
        val tag = StringDecryptor.decrypt(-912708578015086L)
    }
}
