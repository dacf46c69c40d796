/*
 * Defines the base for checks that supply an encoded name and description, a severity and an
 * applicability test. toWarning runs the test against the given Context. Only when the test passes
 * does it build a j from the decoded name, the decoded description and the severity. Otherwise it
 * returns null.
 */
package app.check

import android.content.Context
import atd.strings.StringDecryptor as Deobfuscator
import com.adyen.threeds2.Warning
import com.adyen.threeds2.internal.SimpleWarning as j

abstract class WarningCheck {
    private fun decode(str: String): String {
        return Deobfuscator.deobfuscate(str)
    }

    /**
     * Nothing is cached, so every read of name or description calls decode again on the encoded
     * text.
     */
    val name: String
        get() = decode(getEncodedName())

    val description: String
        get() = decode(getEncodedDescription())

    /**
     * Obfuscated name of the warning.
     */
    protected abstract fun getEncodedName(): String
    /**
     * Obfuscated description of the warning.
     */
    protected abstract fun getEncodedDescription(): String
    protected abstract fun getSeverity(): Warning.Severity
    protected abstract fun isApplicable(context: Context): Boolean
    fun toWarning(context: Context): j? {
        return if (isApplicable(context)) {
            j(name, description, getSeverity())
        } else null
    }
}
