/*
 * Declares a provider that hands a String to a callback and can be released.
 */
package atd.callback

interface StringProvider {
    fun request(callback: (String) -> Unit)

    fun release()
}
