/*
 * Returns the build fingerprint from Build.FINGERPRINT as a StringValue; getValue maps an empty
 * fingerprint to NULL_OR_BLANK and any thrown error to UNSUPPORTED_OR_DEPRECATED.
 */
package app.buildinfo

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

/**
 * 设备指纹（FINGERPRINT）。
 */
class FingerprintInfo : ValueProvider() {
    /**
     * @return StringValue fingerprint string.
     */
    protected val fingerprint: InfoResult.ResultFactory.StringValue
        get() = InfoResult.ResultFactory.StringValue(Build.FINGERPRINT)

    public override fun fetchValue(): InfoResult = fingerprint

    companion object {
        @JvmField
        val tag = StringDecryptor.decrypt(-912352095729518L)
    }
}
