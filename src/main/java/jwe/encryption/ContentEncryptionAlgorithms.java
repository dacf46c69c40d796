/*
 * Resolves a content encryption algorithm by name. DEFAULT is the only match, so any other name,
 * including null, throws IllegalArgumentException.
 */
package jwe.encryption;

import atd.strings.StringDecryptor;

public final class ContentEncryptionAlgorithms {

    public static final AbstractAuthenticatedEncryption DEFAULT = new AesCbcHmacAlgorithm();

    public static AbstractAuthenticatedEncryption fromName(final String name) {
        AbstractAuthenticatedEncryption enc;

        if ((enc = DEFAULT).getName().equals(name)) {
            return enc;

        } else {
            throw new IllegalArgumentException(StringDecryptor.decrypt(-877257917953902L));
        }
    }
}
