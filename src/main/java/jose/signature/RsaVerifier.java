/*
 * Verifies signatures with a Signature created under a fixed algorithm name through the default
 * provider lookup; SignatureAlgorithms finds it by the name that getAlgorithm returns.
 */
package jose.signature;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

import atd.strings.StringDecryptor;

final class RsaVerifier extends SignatureAlgorithm {
    private static final String algorithmName = StringDecryptor.decrypt(-878473393698670L);

    private Signature createSignature() throws GeneralSecurityException {
        return Signature.getInstance(StringDecryptor.decrypt(-878404674221934L));
    }

    @Override
    public String getAlgorithm() {
        return StringDecryptor.decrypt(-878378904418158L);
    }

    @Override
    public boolean verify(
            final byte[] signature,
            final byte[] data,
            final PublicKey key
    ) throws GeneralSecurityException {

        // A fresh Signature is created for each call, and unlike the ECDSA verifier this one
        // passes the signature bytes unchanged.
        Signature verifier = createSignature();
        verifier.initVerify(key);
        verifier.update(data);
        return verifier.verify(signature);
    }
}
