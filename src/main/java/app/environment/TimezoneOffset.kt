/*
 * Reports the default time zone's raw UTC offset in whole minutes, truncated toward zero, so
 * UTC+5:30 (19800000 ms) gives 330 and UTC−5 gives −300. The raw offset leaves daylight saving
 * out.
 */
package app.environment

import app.info.result.InfoResult
import app.info.result.ValueProvider
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class TimezoneOffset : ValueProvider() {
    override fun fetchValue(): InfoResult {
        return when (val offsetMinutes: Long =
            TimeUnit.MINUTES.convert((TimeZone.getDefault().rawOffset).toLong(), TimeUnit.MILLISECONDS)
        ) {
            // TimeUnit.convert returns these two values when a conversion overflows, so they are
            // reported as an error instead of an offset.
            Long.MIN_VALUE,
            Long.MAX_VALUE -> InfoResult.ErrorResult(
                InfoResult.ErrorResult.FailureReason.NULL_OR_BLANK
            )
            else -> InfoResult.ResultFactory.LongValue(offsetMinutes)
        }
    }

    companion object
}
