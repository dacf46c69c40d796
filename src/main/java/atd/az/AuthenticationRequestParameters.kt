/*
 * Empties JSON objects and arrays in place by recursion, returning nothing useful. Every entry
 * point wraps its value in a one-element array and passes it to getSDKAppID with a pair of
 * constant ints and the current time. getSDKAppID computes a selector from those ints to pick one
 * of three routines. The object and array routines hand each nested value back through
 * getSDKAppID, so a tree is emptied depth first.
 */
package atd.az

import org.json.JSONArray
import org.json.JSONObject
import java.util.LinkedHashSet

object AuthenticationRequestParameters {

    /**
     * Empties the given object: nested objects and arrays are cleared first,
     * then every key is removed.
     */
    @JvmStatic
    fun getSDKTransactionID(jsonObject: JSONObject?) {
        // A fresh argument array is built for each call, and the chosen routine reads only its
        // first element.
        getSDKAppID(
            arrayOf<Any?>(jsonObject),
            769855931 * -1121164845,
            -769855931 * -1186706707,
            System.currentTimeMillis().toInt(),
        )
    }

    private fun clearArray(array: JSONArray?) {
        getSDKAppID(
            arrayOf<Any?>(array),
            -184239921 * 401826970,
            184239921 * -1439295893,
            System.currentTimeMillis().toInt(),
        )
    }

    private fun clearValue(value: Any?) {
        getSDKAppID(
            arrayOf<Any?>(value),
            -1996402251 * -149913531,
            1996402251 * -149913531,
            System.currentTimeMillis().toInt(),
        )
    }

    /** Clears the value in args[0] if it is a JSON object or array; other values are left alone. */
    private fun clearNested(args: Array<Any?>): Any? {
        // args must hold at least one element, or this read throws ArrayIndexOutOfBoundsException.
        val value = args[0]
        if (value is JSONObject) {
            getSDKAppID(
                arrayOf<Any?>(value),
                769855931 * -1121164845,
                -769855931 * -1186706707,
                System.currentTimeMillis().toInt(),
            )
            return null
        }
        // Strings, numbers, booleans and null pass both checks and are left as they are.
        if (value is JSONArray) {
            getSDKAppID(
                arrayOf<Any?>(value),
                -184239921 * 401826970,
                184239921 * -1439295893,
                System.currentTimeMillis().toInt(),
            )
        }
        return null
    }

    /** Clears every element of the array in args[0] and replaces it with null. */
    private fun clearArrayEntries(args: Array<Any?>): Any? {
        // A null array ends the call at once, while a value that is not a JSONArray throws
        // ClassCastException.
        val array = args[0] as JSONArray? ?: return null
        // The length is read once; writing to an existing index overwrites that slot, so the
        // length never changes during the loop.
        val length = array.length()
        var index = 0
        while (index < length) {
            val item = array.get(index)
            if (item != null) {
                getSDKAppID(
                    arrayOf<Any?>(item),
                    -1996402251 * -149913531,
                    1996402251 * -149913531,
                    System.currentTimeMillis().toInt(),
                )
            }
            // Each slot is nulled only after its contents were emptied, so the array keeps its
            // length but holds no values.
            array.put(index, null)
            index++
        }
        return null
    }

    /** Clears every value of the object in args[0] and removes its keys. */
    private fun clearObjectEntries(args: Array<Any?>): Any? {
        val jsonObject = args[0] as JSONObject? ?: return null
        // Keys are copied first so the object can be modified while walking them
        val keys: MutableSet<String> = LinkedHashSet()
        val iterator = jsonObject.keys()
        while (iterator.hasNext()) {
            keys.add(iterator.next()!!)
        }
        for (key in keys) {
            val value = jsonObject.get(key)!!
            getSDKAppID(
                arrayOf<Any?>(value),
                -1996402251 * -149913531,
                1996402251 * -149913531,
                System.currentTimeMillis().toInt(),
            )
            // The value is emptied before its key is dropped, so other holders of that nested
            // object also see it empty.
            jsonObject.remove(key)
        }
        keys.clear()
        return null
    }

    /** Routes to one of the clearing routines; the selector works out to i + i1. */
    @JvmStatic
    fun getSDKAppID(args: Array<Any?>, i: Int, i1: Int, i2: Int): Any? {
        // The arithmetic wraps on Int overflow, and any selector other than 1 or 2 falls to
        // clearNested.
        return when (
            -755 * i + -755 * i1 + 1512 * (i.inv() or i1.inv()).inv() +
                -756 * ((i.inv() or i1.inv()).inv() or (i or i1 or i2).inv()) +
                756 * (i or i1 or i2.inv())
        ) {
            1 -> clearArrayEntries(args)
            2 -> clearObjectEntries(args)
            else -> clearNested(args)
        }
    }
}
