/*
 * Declares primary, secondary and cancel callbacks, and only cancel takes no value argument.
 */
package sdk.action

/** Callbacks shared by all action listeners. */
interface ActionListener {
    fun onPrimaryAction(value: String?)
    fun onSecondaryAction(value: String?)
    fun onCancel()
}
