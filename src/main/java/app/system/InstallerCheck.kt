/*
 * Reports the package name of the installer of this application as a StringValue. It picks the
 * PackageManager API by platform level and turns a null answer into a NULL_OR_BLANK error.
 */
package app.system

import android.app.Application
import android.os.Build
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory.StringValue
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

class InstallerCheck(private val application: Application) : ValueProvider() {

    companion object {
        @JvmField
        val ID: String = StringDecryptor.decrypt(-917136689297262L)
    }

    override fun fetchValue(): InfoResult {
        // Determine the package name of the installer
        val packageManager = application.packageManager
        // From API level 30 (R) the name comes from getInstallSourceInfo. Earlier levels use
        // getInstallerPackageName. Either route may yield null.
        val installerPkgName = application.packageName.let { pkgName ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // android 11 tho, using the install source
                packageManager.getInstallSourceInfo(pkgName).installingPackageName
            }
            else {
                packageManager.getInstallerPackageName(pkgName)
            }
        }

        // Only null is mapped to the error. Any non-null name is wrapped as it is.
        return installerPkgName?.run {
            StringValue(this)
        } ?: ErrorResult(ErrorResult.FailureReason.NULL_OR_BLANK)
    }
}
