package app.crypto;

import app.failure.CryptoError;

import java.security.spec.ECParameterSpec;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.nist.NISTNamedCurves;
import org.bouncycastle.asn1.sec.SECObjectIdentifiers;
import org.bouncycastle.jcajce.provider.asymmetric.util.EC5Util;

/**
 * The elliptic curves of the EC keys, with the name a JWK gives them and their domain parameters.
 */
public enum Curve {
    P256(SECObjectIdentifiers.secp256r1);

    private final ASN1ObjectIdentifier oid;

    Curve(final ASN1ObjectIdentifier oid) {
        this.oid = oid;
    }

    public String getName() {
        return NISTNamedCurves.getName(oid);
    }

    public ECParameterSpec getSpec() {
        return EC5Util.convertToSpec(NISTNamedCurves.getByOID(oid));
    }

    /**
     * A name no curve has is a CRYPTO_FAILURE.
     */
    public static Curve fromName(final String name) {
        for (final Curve curve : values()) {
            if (curve.getName().equals(name)) {
                return curve;
            }
        }

        throw CryptoError.CRYPTO_FAILURE.exception();
    }
}
