/*
 * Extends ActionListener with one callback that takes a single nullable string.
 */
package sdk.action

interface SingleValueActionListener : ActionListener {
    fun onValue(value: String?)
}
