/*
 * Verifies ECDSA signatures that may arrive as raw fixed-width r and s values, and converts those
 * to a DER sequence before checking. SignatureAlgorithms finds it by the name that getAlgorithm
 * returns. Each verify call creates its own Signature instance, so no verification state is kept
 * between calls.
 */
package jose.signature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Arrays;

import atd.strings.StringDecryptor;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OutputStream;
import org.bouncycastle.asn1.DERSequence;

final class RawEcdsaVerifier extends SignatureAlgorithm {
    private static final String algorithmName = StringDecryptor.decrypt(-878353134614382L);

    private Signature createSignature() throws GeneralSecurityException {
        return Signature.getInstance(StringDecryptor.decrypt(-878250055399278L));
    }

    // A 64-byte raw r||s signature is re-encoded as a DER sequence; anything else is passed through.
    private byte[] toDer(final byte[] signature) throws GeneralSecurityException {
        if (signature.length != 64) {
            return signature;
        } else {
            // The split is even: the first 32 bytes are r and the last 32 bytes are s.
            int componentLength = signature.length / 2;
            byte[] rBytes = Arrays.copyOfRange(signature, 0, componentLength);
            byte[] sBytes = Arrays.copyOfRange(signature, componentLength, signature.length);

            ASN1EncodableVector v = new ASN1EncodableVector();
            // Signum 1 reads each half as a non-negative number, so a leading byte of 0x80 or more
            // is not taken as a sign bit.
            v.add(new ASN1Integer(new BigInteger(1, rBytes)));
            v.add(new ASN1Integer(new BigInteger(1, sBytes)));

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // ASN1OutputStream.create picks the output encoding named by the given string.
            ASN1OutputStream asn1OutputStream = ASN1OutputStream.create(baos, StringDecryptor.decrypt(-878318774876014L));

            try {
                asn1OutputStream.writeObject(new DERSequence(v));
            } catch (IOException e) {
                // A write failure becomes a SignatureException, which is a
                // GeneralSecurityException, so callers handle it like any other verification
                // error.
                throw new SignatureException(StringDecryptor.decrypt(-878335954745198L), e);
            }

            return baos.toByteArray();
        }
    }

    @Override
    public String getAlgorithm() {
        return StringDecryptor.decrypt(-878224285595502L);
    }

    @Override
    public boolean verify(
            final byte[] signature,
            final byte[] data,
            final PublicKey key
    ) throws GeneralSecurityException {

        Signature verifier = createSignature();
        verifier.initVerify(key);
        verifier.update(data);
        // A signature of any length other than 64 bytes reaches the verifier unchanged, so input
        // that is already in DER also works.
        return verifier.verify(toDer(signature));
    }
}
