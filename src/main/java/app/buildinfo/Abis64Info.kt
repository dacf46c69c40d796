/*
 * Does the same for 64-bit ABIs: fetchValue returns the list from Build.SUPPORTED_64_BIT_ABIS, or
 * an ErrorResult before Lollipop or when nothing is listed.
 */
package app.buildinfo

import android.os.Build
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

/**
 * 支持的 64 位 ABI 列表。
 */
class Abis64Info : ValueProvider() {
    override fun fetchValue(): InfoResult {
        // 通过 Build.SUPPORTED_64_BIT_ABIS 返回 CPU 支持的 64 位 ABI
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return InfoResult.ErrorResult(FailureReason.UNSUPPORTED_OR_DEPRECATED)
        val abis = Build.SUPPORTED_64_BIT_ABIS?.toList()
        // A device with no 64-bit ABIs yields an empty array, and that is reported as
        // NULL_OR_BLANK instead of as an empty list.
        return if (!abis.isNullOrEmpty()) InfoResult.ResultFactory.DeviceParameterArray(abis)
        else InfoResult.ErrorResult(FailureReason.NULL_OR_BLANK)
    }

    companion object {
        @JvmField
        val tag = StringDecryptor.decrypt(-912730052851566L)
    }
}
