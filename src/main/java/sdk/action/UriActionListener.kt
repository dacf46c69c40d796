/*
 * Extends ActionListener with two callbacks: one takes a Uri with a nullable value, the other only
 * the value.
 */
package sdk.action

import android.net.Uri

interface UriActionListener : ActionListener {
    fun onUriAction(uri: Uri, value: String?)

    fun onValueAction(value: String?)
}
