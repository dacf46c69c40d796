/*
 * Extends ActionListener with one callback that receives a non-null name and a nullable value.
 */
package sdk.action

interface TextActionListener : ActionListener {
    fun onTextAction(name: String, value: String?)
}
