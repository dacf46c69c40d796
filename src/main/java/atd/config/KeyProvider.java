package atd.config;

import com.adyen.threeds2.exception.InvalidInputException;
import com.adyen.threeds2.parameters.ConfigParameters;

import jose.jwk.JsonWebKey;

/**
 * Stand-in. Gives the public key of a directory server, the key createTransaction encrypts the device data for
 * (a JWK: RSA or EC, public part only). The SDK's directory-server keys are hidden data that the project does not
 * hold (no table, resource or ConfigParameters member carries them), so no directory server is known here and
 * every id is refused as invalid input, the exception createTransaction declares for it.
 */
public final class KeyProvider {

    private KeyProvider() {
    }

    public static JsonWebKey getServerKey(final String directoryServerId, final ConfigParameters configParameters)
            throws InvalidInputException {
        throw new InvalidInputException(String.valueOf(directoryServerId));
    }
}
