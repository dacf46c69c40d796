/*
 * Reports the encoded SDK identifier. It builds an SdkIdentifier from the application and the
 * SdkStore instance and returns its encoded form as a string.
 */
package app.environment

import android.app.Application
import app.info.result.InfoResult
import app.info.result.ValueProvider
import atd.storage.SdkStore
import atd.strings.StringDecryptor
import com.adyen.threeds2.internal.SdkIdentifier

class SdkIdentifierInfo(private val application: Application) : ValueProvider() {

    override fun fetchValue(): InfoResult {
        // A new SdkIdentifier is created on every call rather than held in a field.
        return InfoResult.ResultFactory.StringValue(SdkIdentifier.create(application, SdkStore.getInstance()).getEncodedId())
    }

    companion object {
        @JvmField
        val key: String = StringDecryptor.decrypt(-913434427488110L)
    }
}
