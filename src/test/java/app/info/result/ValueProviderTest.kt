/*
 * Checks how ValueProvider.getValue turns what fetchValue gives into a result: a thrown exception
 * becomes UNSUPPORTED_OR_DEPRECATED, the empty string counts as NULL_OR_BLANK while whitespace is
 * kept, and an ErrorResult from the reader is passed on as the same object.
 */
package app.info.result

import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import app.info.result.InfoResult.ResultFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ValueProviderTest {

    private fun provider(fetch: () -> InfoResult) = object : ValueProvider() {
        override fun fetchValue(): InfoResult = fetch()
    }

    /**
     * The cast fails with ClassCastException when the result is not an ErrorResult.
     */
    private fun reasonOf(result: InfoResult) = (result as ErrorResult).errorCode

    @Test
    fun aThrowingReader_isReportedUnsupported() {
        val result = provider { throw SecurityException("denied") }.getValue()

        assertEquals(FailureReason.UNSUPPORTED_OR_DEPRECATED, reasonOf(result))
    }

    @Test
    fun anEmptyString_isReportedNullOrBlank() {
        val result = provider { ResultFactory.StringValue("") }.getValue()

        assertEquals(FailureReason.NULL_OR_BLANK, reasonOf(result))
    }

    @Test
    fun aWhitespaceString_isKept() {
        val result = provider { ResultFactory.StringValue(" ") }.getValue()

        assertEquals(" ", (result as ResultFactory.StringValue).value)
    }

    @Test
    fun aReadersOwnError_isPassedOn() {
        val error = ErrorResult(FailureReason.MISSING_PERMISSION)

        // assertSame requires the very instance, not an equal copy.
        assertSame(error, provider { error }.getValue())
    }
}
