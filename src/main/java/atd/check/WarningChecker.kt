package atd.check

import android.content.Context
import app.check.WarningCheck
import com.adyen.threeds2.Warning
import com.adyen.threeds2.parameters.ConfigParameters

/**
 * Runs the security warning checks and holds the warnings of the checks that apply.
 */
class WarningChecker private constructor(private val warnings: List<Warning>) {

    fun getWarnings(): List<Warning> = warnings

    companion object {
        /**
         * The registered checks. The tree holds no concrete [WarningCheck], so none is registered.
         */
        private val checks: List<WarningCheck> = emptyList()

        @JvmStatic
        fun check(context: Context, configParameters: ConfigParameters): WarningChecker =
            WarningChecker(checks.mapNotNull { it.toWarning(context) })
    }
}
