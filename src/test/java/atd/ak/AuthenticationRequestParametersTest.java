package atd.ak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.adyen.threeds2.exception.InvalidInputException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationRequestParametersTest {

    @Test
    public void eachGetterReturnsItsOwnValueUntilCleared() throws InvalidInputException {
        AuthenticationRequestParameters parameters =
                new AuthenticationRequestParameters("trans", "data", "key", "app", "ref", "2.2.0");

        assertEquals("trans", parameters.getSDKTransactionID());
        assertEquals("data", parameters.getDeviceData());
        assertEquals("key", parameters.getSDKEphemeralPublicKey());
        assertEquals("app", parameters.getSDKAppID());
        assertEquals("ref", parameters.getSDKReferenceNumber());
        assertEquals("2.2.0", parameters.getMessageVersion());

        parameters.clear();
        assertNull(parameters.getDeviceData());
        assertNull(parameters.getSDKReferenceNumber());
    }

    @Test(expected = InvalidInputException.class)
    public void aMissingValueIsRefused() throws InvalidInputException {
        new AuthenticationRequestParameters("trans", null, "key", "app", "ref", "2.2.0");
    }
}
