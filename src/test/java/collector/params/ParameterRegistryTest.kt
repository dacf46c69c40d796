/*
 * Checks that ParameterRegistry runs a reader for each device parameter id, and that ids in its
 * restriction list come out as RESTRICTED, matched exactly and one id at a time, while other
 * failures keep the reason ValueProvider gives them.
 */
package collector.params

import app.info.result.InfoResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ParameterRegistryTest {

    private val application = RuntimeEnvironment.getApplication()

    /**
     * Gives null when the result is missing or is not an ErrorResult.
     */
    private fun reasonOf(result: InfoResult?) = (result as? InfoResult.ErrorResult)?.errorCode

    @Test
    fun everyRegisteredReaderRuns() {
        val parameters = ParameterRegistry(application, null).parameters

        // C001 to C016 without C007 (15 ids) and A001 to A152 (152 ids), 167 keys in all.
        val expected = ((1..16).filter { it != 7 }.map { "C%03d".format(it) } +
            (1..152).map { "A%03d".format(it) }).toSet()
        assertEquals(expected, parameters.keys)
    }

    @Test
    fun restrictedIds_areReportedRestricted_andOnlyThey() {
        val parameters = ParameterRegistry(application, listOf("C002", "A042", "a043")).parameters

        assertEquals(FailureReason.RESTRICTED, reasonOf(parameters["C002"]))
        assertEquals(FailureReason.RESTRICTED, reasonOf(parameters["A042"]))
        // matching is exact, so a lower-case id restricts nothing
        assertTrue(reasonOf(parameters["A043"]) != FailureReason.RESTRICTED)
    }

    @Test
    fun restrictingOneCoordinate_leavesTheOtherToTheLocationSource() {
        // Only C011 is restricted; C012 must not be swept along with it.
        val parameters = ParameterRegistry(application, listOf("C011")).parameters

        assertEquals(FailureReason.RESTRICTED, reasonOf(parameters["C011"]))
        assertTrue(reasonOf(parameters["C012"]) != FailureReason.RESTRICTED)
    }

    @Test
    fun readersStoppedByHiddenNames_areReportedTheWayValueProviderReportsFailures() {
        // No restriction list is given, so the failures checked below come from the readers
        // themselves.
        val parameters = ParameterRegistry(application, null).parameters

        // the SDK id store opens its preferences under a hidden name: its error becomes UNSUPPORTED
        assertEquals(FailureReason.UNSUPPORTED_OR_DEPRECATED, reasonOf(parameters["C014"]))
        // the telephony service is looked up under a hidden name: no manager, so NULL_OR_BLANK
        assertEquals(FailureReason.NULL_OR_BLANK, reasonOf(parameters["A013"]))
    }
}
