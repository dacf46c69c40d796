/*
 * Provides Build.DEVICE as a StringValue; callers go through getValue, which reports an empty
 * value as NULL_OR_BLANK.
 */
package app.buildinfo

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

/**
 * 构建设备标识。
 */
class DeviceInfo : ValueProvider() {
    /**
     * @return StringValue device codename.
     */
    protected val device: InfoResult.ResultFactory.StringValue
        get() = InfoResult.ResultFactory.StringValue(Build.DEVICE)

    /**
     * Returns the getter's result directly, so no null or empty check happens here.
     */
    public override fun fetchValue(): InfoResult = device

    companion object {
        @JvmField
        val tag = StringDecryptor.decrypt(-912223246710638L)
    }
}
