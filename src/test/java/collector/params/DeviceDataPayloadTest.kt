/*
 * Checks the JSON a DeviceDataPayload gives for version 1.5: successful results go under the
 * values key by parameter id, error results go under the unchecked key as their failure code,
 * warnings are listed by id, empty parts leave their key out, and clear leaves only the failure
 * result.
 */
package collector.params

import app.info.result.InfoResult.ErrorResult
import app.info.result.InfoResult.ErrorResult.FailureReason
import app.info.result.InfoResult.ResultFactory
import atd.strings.StringDecryptor
import com.adyen.threeds2.Warning
import com.adyen.threeds2.internal.SimpleWarning
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceDataPayloadTest {

    // the payload's own keys; the text behind them is hidden and not asserted
    private val versionKey = StringDecryptor.decrypt(-910990591096686L)
    private val warningsKey = StringDecryptor.decrypt(-911003475998574L)
    private val valuesKey = StringDecryptor.decrypt(-911128030050158L)
    private val uncheckedKey = StringDecryptor.decrypt(-911140914952046L)

    /**
     * forVersion returns a DeviceDataResult; the cast makes a test fail at once if it is the
     * failure case rather than JSON.
     */
    private fun json(payload: DeviceDataPayload): JSONObject =
        (payload.forVersion(DataVersion.V1_5) as DeviceDataResult.DeviceDataSuccess).data

    @Test
    fun results_areSortedIntoValuesAndUncheckedCodes() {
        val data = json(DeviceDataPayload(
            emptyList(),
            mapOf(
                "C001" to ResultFactory.StringValue("value"),
                "A012" to ResultFactory.IntSuccess(2),
                "A054" to ResultFactory.DeviceParameterArray(listOf("x86", "arm")),
                "A001" to ErrorResult(FailureReason.MISSING_PERMISSION),
            ),
            DataVersion.V1_5,
        ))

        val values = data.getJSONObject(valuesKey)
        assertEquals("value", values.getString("C001"))
        // The integer result 2 reads back as the text "2".
        assertEquals("2", values.getString("A012"))
        assertEquals("arm", values.getJSONArray("A054").getString(1))
        // A failed reading appears among the unchecked codes, holding its failure reason's code.
        assertEquals(FailureReason.MISSING_PERMISSION.code, data.getJSONObject(uncheckedKey).get("A001"))
        assertEquals(DataVersion.V1_5.value(), data.getString(versionKey))
        // With no warnings, the warnings key is left out altogether rather than given an empty
        // array.
        assertFalse(data.has(warningsKey))
    }

    @Test
    fun warnings_areListedByTheirIds() {
        val warnings = listOf<Warning>(SimpleWarning("SW01", "m", Warning.Severity.HIGH))

        val data = json(DeviceDataPayload(warnings, emptyMap(), DataVersion.V1_5))

        assertEquals("SW01", data.getJSONArray(warningsKey).getString(0))
        assertFalse(data.has(valuesKey))
    }

    @Test
    fun afterClear_theDeviceDataIsGone() {
        val payload = DeviceDataPayload(emptyList(), emptyMap(), DataVersion.V1_5)

        payload.clear()

        // After clear, forVersion returns the shared failure object even for the version the
        // payload was built with.
        assertSame(DeviceDataResult.DeviceDataFailure, payload.forVersion(DataVersion.V1_5))
    }
}
