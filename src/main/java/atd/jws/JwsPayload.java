package atd.jws;

import atd.error.ErrorCode;
import atd.exception.SdkException;
import atd.jose.JosePart;

/**
 * Type that represents a JWS payload.
 *
 */
public final class JwsPayload extends JosePart {

    JwsPayload(final String jweString) throws SdkException {
        super(jweString, ErrorCode.JWS_PAYLOAD_NOT_BASE64URL_ENCODED);
    }
}
