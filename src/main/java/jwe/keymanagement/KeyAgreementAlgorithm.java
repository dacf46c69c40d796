package jwe.keymanagement;

/**
 * Key management that agrees the content key with the recipient's public key.
 */
public abstract class KeyAgreementAlgorithm extends KeyManagementAlgorithm {

    KeyAgreementAlgorithm() {
    }
}
