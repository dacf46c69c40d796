package jose.jwk;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.crypto.Curve;

import com.adyen.threeds2.exception.SDKRuntimeException;

import java.security.GeneralSecurityException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EcPrivateJsonWebKeyTest {

    @Test
    public void aKeyPairTheProviderCannotMakeIsACryptoFailure() {
        // The key generator's algorithm name is hidden, so generating the SDK's ephemeral key stops there.
        try {
            new EcPrivateJsonWebKey("kid", Curve.P256);
            fail();
        } catch (SDKRuntimeException e) {
            assertTrue(e.getCause() instanceof GeneralSecurityException);
        }
    }
}
