package atd.jws;

import atd.error.ErrorCode;
import atd.exception.SdkException;
import atd.jose.JosePart;

/**
 * Type that represents a JWS signature.
 *
 */
public final class JwsSignature extends JosePart {
    JwsSignature(final String jweString) throws SdkException {
        super(jweString, ErrorCode.JWS_SIGNATURE_NOT_BASE64URL_ENCODED);
    }
}
