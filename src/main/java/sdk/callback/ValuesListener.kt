/*
 * Callback interface that delivers a list of string variants together with a token that may be
 * null.
 */
package sdk.callback

import sdk.action.ActionListener as BaseListener

interface ValuesListener : BaseListener {

    fun onValues(variants: List<String>, token: String?)

}
