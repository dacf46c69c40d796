/*
 * Returns the default WebView user-agent string as a string InfoResult. It extends ValueProvider
 * directly because it needs only the Application, with no telephony or Wi-Fi manager.
 */
package app.webview

import android.app.Application
import android.os.Build
import android.webkit.WebSettings
import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ResultFactory.StringValue
import app.info.result.ValueProvider
import atd.strings.StringDecryptor

/**
 * 获取系统默认的 User Agent
 * API 17 引入静态方法 getDefaultUserAgent()
 */
class UserAgentReader(private val application: Application) : ValueProvider() {

    companion object {
        @JvmField
        val TAG = StringDecryptor.decrypt(-930940714186606L)
    }

    override fun fetchValue(): InfoResult {
        if (Build.VERSION.SDK_INT < 17) {
            return ErrorResult(ErrorResult.FailureReason.UNSUPPORTED_OR_DEPRECATED)
        }
        // The value is typed as a non-null String, so there is no NULL_OR_BLANK branch, and
        // exceptions from this call reach the caller of fetchValue.
        val ua: String = WebSettings.getDefaultUserAgent(application)
        return StringValue.box(StringValue.create(ua))
    }
}
