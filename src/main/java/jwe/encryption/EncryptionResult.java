/*
 * Holds the IV, ciphertext and tag of one encryption. Arrays are copied on the way in and by the
 * getters on the way out, so callers cannot change the stored contents.
 */
package jwe.encryption;

import java.util.Arrays;

public final class EncryptionResult {

    private final byte[] initializationVector;

    private final byte[] ciphertext;

    private final byte[] authenticationTag;

    EncryptionResult(final byte[] initializationVector, final byte[] ciphertext, final byte[] authenticationTag) {
        // A null array is kept as null rather than copied.
        this.initializationVector = initializationVector != null ? Arrays.copyOf(initializationVector, initializationVector.length) : null;
        this.ciphertext = ciphertext != null ? Arrays.copyOf(ciphertext, ciphertext.length) : null;
        this.authenticationTag = authenticationTag != null ? Arrays.copyOf(authenticationTag, authenticationTag.length) : null;
    }

    public byte[] getCiphertext() {
        return Arrays.copyOf(ciphertext, ciphertext.length);
    }

    public byte[] getAuthenticationTag() {
        return Arrays.copyOf(authenticationTag, authenticationTag.length);
    }
}
