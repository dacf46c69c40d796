/*
 * Maps an algorithm name to one of three shared key management instances. Names are checked in the
 * order DIRECT, ECDH_ES, RSA_OAEP, and an unmatched name, including null, throws
 * IllegalArgumentException.
 */
package jwe.keymanagement;

import atd.strings.StringDecryptor;

public final class KeyManagementAlgorithms {

    public static final SymmetricKeyAlgorithm DIRECT = new DirectKeyManagement();

    public static KeyManagementAlgorithm fromName(String algorithmName) {
        KeyManagementAlgorithm keyManagement;

        if ((keyManagement = DIRECT).getName().equals(algorithmName)) {
            return keyManagement;

        } else if ((keyManagement = ECDH_ES).getName().equals(algorithmName)) {
            return keyManagement;

        } else if ((keyManagement = RSA_OAEP).getName().equals(algorithmName)) {
            return keyManagement;

        } else {
            throw new IllegalArgumentException(StringDecryptor.decrypt(-877562860631918L));
        }
    }

    public static final KeyAgreementAlgorithm ECDH_ES = new EcdhEsKeyAgreement();

    public static final KeyWrapAlgorithm RSA_OAEP = new RsaOaepKeyWrap();
}
