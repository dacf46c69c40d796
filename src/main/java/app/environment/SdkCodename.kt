/*
 * Uses reflection to map the running API level to the name of a Build.VERSION_CODES constant, then
 * formats that name with the release string and the level. If no constant matches the level, an
 * error result is returned instead.
 */
package app.environment

import android.os.Build
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class SdkCodename : ValueProvider() {
    override fun fetchValue(): InfoResult {
        val sdkInt = Build.VERSION.SDK_INT
        // name of the first VERSION_CODES constant whose value is the running SDK level
        val version =
            Build.VERSION_CODES::class.java.fields.firstOrNull { codename ->
                codename.getInt(
                    null
                ) == sdkInt
            }?.name

        // An empty name is treated the same as no match, so a level with no matching constant ends
        // as a NULL_OR_BLANK error.
        val sdkCodename =
            if (version.isNullOrEmpty()) {
                null
            } else {
                version
            }
        return when (sdkCodename) {
            null ->
                InfoResult.ErrorResult(
                    InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK
                )
            else -> {
                // The format string comes from StringDecryptor and receives three arguments in
                // this order: the codename, the release string, then the integer level.
                val formattedSdkCodename = java.lang.String.format(
                    StringDecryptor.decrypt(-915268378523502L),
                    sdkCodename
                    , Build.VERSION.RELEASE
                    , sdkInt
                )
                InfoResult.ResultFactory.StringValue(formattedSdkCodename)
            }
        }
    }

    companion object {
        @JvmField
        val label: String = StringDecryptor.decrypt(-915453062117230L)
    }
}
