/*
 * Verifies signatures with a Signature created under a fixed algorithm name from
 * RsaPssProvider.INSTANCE instead of the default provider lookup. SignatureAlgorithms finds this
 * verifier by the name that getAlgorithm returns.
 */
package jose.signature;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

import app.crypto.RsaPssProvider;
import atd.strings.StringDecryptor;

final class RsaPssVerifier extends SignatureAlgorithm {
    private static final String algorithmName = StringDecryptor.decrypt(-878602242717550L);
    private static final String provider = StringDecryptor.decrypt(-878628012521326L);

    private Signature createSignature() throws GeneralSecurityException {
        return Signature.getInstance(StringDecryptor.decrypt(-878524933306222L), RsaPssProvider.INSTANCE);
    }

    @Override
    public String getAlgorithm() {
        return StringDecryptor.decrypt(-878499163502446L);
    }

    @Override
    public boolean verify(
            final byte[] signature,
            final byte[] data,
            final PublicKey key
    ) throws GeneralSecurityException {

        // A new Signature per call keeps calls independent; the signature bytes are passed as
        // given, with no format conversion.
        Signature verifier = createSignature();
        verifier.initVerify(key);
        verifier.update(data);
        return verifier.verify(signature);
    }
}
