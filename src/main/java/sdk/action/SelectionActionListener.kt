/*
 * Extends ActionListener with one callback that receives a list of strings and a nullable value.
 */
package sdk.action

interface SelectionActionListener : ActionListener {
    fun onSelection(values: List<String>, value: String?)
}
