/*
 * Defines the base class for one device data value. Subclasses supply the raw reading, and
 * getResult passes it through a companion check. That check turns any exception into an
 * unsupported failure and turns blank strings, or lists that hold only blank strings, into a blank
 * failure. The companion also keeps counters that all instances share. getUid uses them to return
 * a cached process uid and only rereads it from Process on some calls.
 */
package com.adyen.threeds2.internal.deviceinfo.parameter

import android.os.Process

/**
 * This class represents a device data parameter.
 */
abstract class DeviceParameter {

    /**
     * Returns the device data of [getDeviceData], with blank values reported as failures.
     *
     * @return The [DeviceParameterResult].
     */
    fun getResult(): DeviceParameterResult =
        getCheckedResult(arrayOf<Any?>(this)) as DeviceParameterResult

    /**
     * Returns the supported device data.
     *
     * @return The [DeviceParameterResult].
     */
    protected abstract fun getDeviceData(): DeviceParameterResult

    /**
     * Both fields are shared by every subclass and every caller. Nothing here synchronises them,
     * so concurrent getUid calls can race on the count.
     */
    companion object {
        @JvmField
        var uidRequestCount = 0

        @JvmField
        var cachedUid = 0

        /**
         * The parameter to read must be in os[0]. Any Throwable from getDeviceData, including
         * Errors, becomes an UNSUPPORTED_OR_DEPRECATED failure. Only the two string success types
         * are checked again, and every other result is returned unchanged.
         */
        private fun getCheckedResult(os: Array<Any?>): Any? {
            val parameter = os[0] as DeviceParameter
            return try {
                val deviceData = parameter.getDeviceData()
                when (deviceData) {
                    is DeviceParameterResult.Success.StringValue -> checkString(deviceData.value)
                    is DeviceParameterResult.Success.StringsListValue -> checkStrings(deviceData.value)
                    else -> deviceData
                }
            } catch (throwable: Throwable) {
                DeviceParameterResult.Failure(DeviceParameterResult.Failure.Reason.UNSUPPORTED_OR_DEPRECATED)
            }
        }

        /**
         * Returns the process uid, read again only on every 8268085th call.
         */
        @JvmStatic
        fun getUid(): Int {
            // The remainder is taken before the increment, so the very first call (count 0) reads
            // the real uid. Calls 2 through 8268085 return the cached value, and call 8268086
            // reads it again.
            val i = uidRequestCount % 8268085
            uidRequestCount++
            if ((i == 0).not()) return cachedUid
            val myUid = Process.myUid()
            cachedUid = myUid
            return myUid
        }

        @JvmStatic
        private fun checkString(stringValue: String): DeviceParameterResult =
            checkStringArgs(arrayOf<Any?>(stringValue)) as DeviceParameterResult

        @JvmStatic
        private fun checkStrings(stringsListValue: List<String>): DeviceParameterResult =
            checkStringsArgs(arrayOf<Any?>(stringsListValue)) as DeviceParameterResult

        @JvmStatic
        private fun checkStringsArgs(os: Array<Any?>): Any {
            @Suppress("UNCHECKED_CAST")
            val value = os[0] as List<String>
            // Non-blank entries are kept in their original order, so ["a", " ", ""] becomes ["a"].
            // An empty input list, or one where every entry is blank, gives a NULL_OR_BLANK
            // failure.
            val list: MutableList<String> = ArrayList()
            val iterator = value.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (next.isBlank().not()) {
                    list.add(next)
                }
            }
            return if (list.isEmpty()) DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
            )
            else DeviceParameterResult.Success.StringsListValue(list)
        }

        @JvmStatic
        private fun checkStringArgs(os: Array<Any?>): Any {
            val str = os[0] as String
            // An empty string and a whitespace-only string both count as blank here.
            return if (str.isBlank()) DeviceParameterResult.Failure(
                DeviceParameterResult.Failure.Reason.NULL_OR_BLANK
            )
            else DeviceParameterResult.Success.StringValue(str)
        }

        /**
         * Computes a selector from the given keys and runs the matching check with [os].
         */
        @JvmStatic
        fun dispatch(os: Array<Any?>, base: Int, key1: Int, key2: Int, key3: Int, key4: Int, key5: Int): Any? {
            // These intermediate values use Int arithmetic, which wraps silently on overflow. The
            // final sum chooses the branch. Branch 1 expects a DeviceParameter in os[0], branch 2
            // a String, and any other value a List<String>. A mismatched os[0] throws
            // ClassCastException.
            val mixed = (key1.inv() or key3).inv() or (key3 or base).inv() or (key3.inv() or base.inv() or key1).inv()
            val key1OrBoth = key1 or (key3.inv() or base.inv()).inv()
            val neither = (key1 or base).inv()
            val sum = key1 + key3 + key2 + -417414852 * key4 + 1247522396 * key5
            val inner = -476012450 + 184508743 * key1 + 184508743 * key3 + -996 * mixed + 1992 * key1OrBoth +
                996 * neither + 184509739 * key2 + -953474796 * key4 + -288057996 * key5 + -839712768 * (sum * sum)
            return when (1526988800 + -1219797419 * key1 + -1219797419 * key3 + 825712212 * mixed +
                -1651424424 * key1OrBoth + -825712212 * neither + -2045509632 * key2 + -2135949312 * key4 +
                -953155584 * key5 + -430374912 * (sum * sum) + 1709113344 * (inner * inner)) {
                1 -> getCheckedResult(os)
                2 -> checkStringArgs(os)
                else -> checkStringsArgs(os)
            }
        }
    }
}
