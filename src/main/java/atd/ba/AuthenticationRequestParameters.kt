/*
 * Empties JSON data in place by walking it recursively. deviceData, handleArrayValue and
 * handleValue each draw keys from their own nextKey sources and pass them, with fixed seed
 * products, to call. Call reduces them to a selector and routes the one-element values array to
 * handleObject, handleTransaction or handleArray. Nested objects and arrays loop back into
 * deviceData or handleArrayValue, so nesting depth sets recursion depth.
 */
package atd.ba

import atd.customization.ArrayWipeKey
import atd.customization.ArrayWipeSeed
import atd.customization.ArrayWipeThreshold
import atd.customization.ExpandableInfoCustomization
import atd.customization.LabelCustomization
import atd.customization.ObjectWipeKey
import atd.customization.ObjectWipeSeed
import atd.customization.ObjectWipeThreshold
import atd.customization.ValueWipeKey
import atd.customization.ValueWipeSeed
import org.json.JSONArray
import org.json.JSONObject
import java.util.Random

object AuthenticationRequestParameters {
    @JvmField
    var refreshInterval: Int = 0

    @JvmField
    var lastRefreshTime: Int = 0

    @JvmStatic
    fun deviceData(jsonObject: JSONObject?) {
        val seed3 = ObjectWipeKey.nextKey()
        val seed4 = ObjectWipeSeed.nextKey()
        call(
            function = ObjectWipeKey.nextKey(),
            threshold = ObjectWipeThreshold.nextKey(),
            values = arrayOf(jsonObject),
            seed1 = 1423471295 * 1859151070,
            seed2 = -1423471295 * 1306814367,
            seed3 = seed3,
            seed4 = seed4
        )
    }

    private fun handleArrayValue(array: JSONArray?) {
        val seed3 = ArrayWipeSeed.nextKey()
        val seed4 = ExpandableInfoCustomization.nextKey()
        call(
            function = ArrayWipeKey.nextKey(),
            threshold = ArrayWipeThreshold.nextKey(),
            values = arrayOf(array),
            seed1 = 1051286783 * -361444974,
            seed2 = -1051286783 * -361444974,
            seed3 = seed3,
            seed4 = seed4
        )
    }

    private fun handleValue(value: Any?) {
        val seed3 = ValueWipeSeed.nextKey()
        val seed4 = LabelCustomization.nextKey()
        call(
            function = ValueWipeKey.nextKey(),
            threshold = ValueWipeKey.nextKey(),
            values = arrayOf(value),
            seed1 = 713188395 * 1216544138,
            seed2 = -713188395 * -201029500,
            seed3 = seed3,
            seed4 = seed4
        )
    }

    // Returns a cached random value that is renewed every 6348202 calls.
    @JvmStatic
    fun nextTransactionId(): Int {
        // The remainder is taken before the increment. The first call (refreshInterval 0) draws a
        // new value, calls at 1 through 6348201 return the cached lastRefreshTime, and the call at
        // 6348202 draws again.
        val counter = refreshInterval % 6348202
        refreshInterval++
        if (counter != 0) return lastRefreshTime
        // nextInt(577501297) yields 0 through 577501296, and each draw builds a fresh Random.
        lastRefreshTime = Random().nextInt(577501297)
        return lastRefreshTime
    }

    // Hands every non-null element on and then clears its slot.
    private fun handleArray(values: Array<out Any?>): Any? {
        // values[0] must be a JSONArray or null. Null ends the walk at once, and any other type
        // makes the cast throw.
        val array = values[0] as JSONArray? ?: return null
        for (index in 0 until array.length()) {
            val element = array[index]
            if (element != null) {
                handleValue(element)
            }
            // This also runs for null slots, so every index ends cleared, and the length is
            // unchanged because put replaces in place.
            array.put(index, null)
        }
        return null
    }

    // Hands every entry on and then removes its key.
    private fun handleObject(values: Array<out Any?>): Any? {
        val jsonObject = values[0] as JSONObject? ?: return null
        // Copying the keys first lets the removal loop change the object without touching its live
        // keys() iterator.
        val keys = mutableSetOf<String>()
        for (key in jsonObject.keys()) {
            keys.add(key as String)
        }

        for (key in keys.toList()) {
            val element = jsonObject[key]
            handleValue(element)
            jsonObject.remove(key)
        }

        keys.clear()
        return null
    }

    private fun handleTransaction(values: Array<out Any?>): Any? {
        val value = values[0]
        // Only nested objects and arrays recurse. Strings, numbers, booleans and null are ignored.
        when (value) {
            is JSONObject -> deviceData(value)
            is JSONArray -> handleArrayValue(value)
        }
        return null
    }

    // Picks the handler from an arithmetic mix of the key arguments.
    @JvmStatic
    fun call(
        function: Int,
        threshold: Int,
        values: Array<out Any?>,
        seed1: Int,
        seed2: Int,
        seed3: Int,
        seed4: Int
    ): Any? {
        // All of this is 32-bit Int arithmetic that wraps on overflow, so the selector depends on
        // every bit of the seven arguments.
        val mixed = seed1 + seed2 + seed4 + 1635157569 * function + -1141649966 * threshold
        val square = mixed * mixed
        val commonBits = (seed2.inv() or seed3.inv()).inv()
        val mixedBits = seed1.inv() or (seed2.inv() or seed3).inv()
        val unionBits = seed1 or seed3 or seed2.inv()
        val inner = 2088555610 + 1521345644 * seed1 + 1521346098 * seed2 + -227 * commonBits +
            -227 * mixedBits + 227 * unionBits + 1521345871 * seed4 + -1382509809 * function +
            37969358 * threshold + -671350784 * square
        val selector = -711983104 + -1186836012 * seed1 + 488484398 * seed2 + 1309823443 * commonBits +
            1309823443 * mixedBits + -1309823443 * unionBits + 1798307840 * seed4 + 1462763520 * function +
            1566572544 * threshold + 1631846400 * square + -1069809664 * (inner * inner)
        // Any result other than 1 or 2, including negatives, goes to handleArray. Every handler
        // returns null, so call does too.
        return when (selector) {
            1 -> handleObject(values)
            2 -> handleTransaction(values)
            else -> handleArray(values)
        }
    }
}
