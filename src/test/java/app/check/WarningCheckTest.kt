/*
 * Checks that a WarningCheck yields a Warning from toWarning only when isApplicable returns true
 * for the context, and null otherwise.
 */
package app.check

import android.content.Context
import com.adyen.threeds2.Warning
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WarningCheckTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Each call builds an anonymous check with a fixed name, description and HIGH severity, so
     * HIGH on the result shows the warning came from this check.
     */
    private fun check(applies: Boolean) = object : WarningCheck() {
        override fun getEncodedName() = "name"
        override fun getEncodedDescription() = "description"
        override fun getSeverity() = Warning.Severity.HIGH
        override fun isApplicable(context: Context) = applies
    }

    @Test
    fun aCheckThatApplies_givesItsWarning() {
        val warning = check(applies = true).toWarning(context)

        assertEquals(Warning.Severity.HIGH, warning!!.severity)
    }

    @Test
    fun aCheckThatDoesNotApply_givesNoWarning() {
        assertNull(check(applies = false).toWarning(context))
    }
}
