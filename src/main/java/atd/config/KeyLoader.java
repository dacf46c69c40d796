package atd.config;

import com.adyen.threeds2.exception.InvalidInputException;
import com.adyen.threeds2.parameters.ConfigParameters;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Stand-in. Loads the root certificates of a directory server: the trust anchors against which a transaction
 * verifies the ACS signed content (app.token.JwsToken.verify). Like KeyProvider, it holds no directory-server
 * data (hidden data that the project does not hold), so every id is refused as invalid input.
 */
public final class KeyLoader {

    private KeyLoader() {
    }

    public static List<X509Certificate> load(final String directoryServerId, final ConfigParameters configParameters)
            throws InvalidInputException {
        throw new InvalidInputException(String.valueOf(directoryServerId));
    }
}
