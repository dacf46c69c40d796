/*
 * Extends RequestBuilder with encryptContentKey, which turns a ContentKey into bytes under an RSA
 * public key.
 */
package atd.af;

import atd.content.ContentKey;

import java.security.interfaces.RSAPublicKey;

public abstract class RequestEncryptor extends RequestBuilder
{

    RequestEncryptor()
    {
    }

    public abstract byte[] encryptContentKey(ContentKey sdkauthrequest, RSAPublicKey rsapublickey);
}
