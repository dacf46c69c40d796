package sdk.callback

interface ValuesListener : BaseListener {

    fun onValues(variants: List<String>, token: String?)

}
