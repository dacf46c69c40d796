package com.adyen.threeds2.internal;

import android.app.Activity;

import com.adyen.threeds2.AuthenticationRequestParameters;
import com.adyen.threeds2.ChallengeParameters;
import com.adyen.threeds2.ChallengeStatusReceiver;
import com.adyen.threeds2.ProgressDialog;
import com.adyen.threeds2.Transaction;
import com.adyen.threeds2.exception.InvalidInputException;
import com.adyen.threeds2.exception.SDKRuntimeException;
import com.adyen.threeds2.internal.ui.activity.ChallengeActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.util.List;

import app.progress.ThreeDsProgressDialog;
import app.token.JwsToken;
import atd.element.ChallengeRequest;
import atd.error.DataException;
import atd.error.SdkError;
import atd.exception.ValidationParameter;
import atd.strings.StringDecryptor;
import atd.util.Validations;
import jose.jwe.JweCipher;
import jose.jwe.JweHeader;
import jose.jwk.EcPrivateJsonWebKey;
import jose.jwk.SymmetricJsonWebKey;
import jose.peer.PeerKey;
import jose.signature.SignatureAlgorithms;
import jwe.encryption.ContentEncryptionAlgorithms;
import jwe.keymanagement.KeyManagementAlgorithms;

/**
 * The transaction createTransaction hands out: the authentication request for the 3DS Server, the progress view, and
 * the challenge that the 3DS Server's answer may ask for.
 */
/* package */ final class TransactionImpl implements Transaction {

    private final List<X509Certificate> rootCertificates;
    private final EcPrivateJsonWebKey sdkKey;
    private final atd.ak.AuthenticationRequestParameters request;

    TransactionImpl(final List<X509Certificate> rootCertificates, final EcPrivateJsonWebKey sdkKey,
            final atd.ak.AuthenticationRequestParameters request) {
        this.rootCertificates = rootCertificates;
        this.sdkKey = sdkKey;
        this.request = request;
    }

    @Override
    public AuthenticationRequestParameters getAuthenticationRequestParameters() {
        return request;
    }

    /**
     * Checks the ACS signed content against the directory server's roots, agrees the session key with the ACS
     * ephemeral key, opens the challenge screen and sends the first challenge request. A failure on the way ends the
     * challenge with a runtime error to the receiver, as the controller ends one.
     */
    @Override
    public void doChallenge(final Activity currentActivity, final ChallengeParameters challengeParameters,
            final ChallengeStatusReceiver challengeStatusReceiver, final int timeOut) throws InvalidInputException {
        Validations.requireNotNull(currentActivity, ValidationParameter.CURRENT_ACTIVITY);
        Validations.requireNotNull(challengeParameters, ValidationParameter.CHALLENGE_PARAMETERS);
        Validations.requireNotNull(challengeStatusReceiver, ValidationParameter.CHALLENGE_STATUS_RECEIVER);

        final PeerKey acsKeys;
        final JweCipher cipher;
        try {
            final JwsToken signedContent = JwsToken.parse(challengeParameters.getAcsSignedContent(),
                    SignatureAlgorithms.pssAndEcdsaAlgorithms);
            signedContent.verify(rootCertificates);
            acsKeys = new PeerKey(signedContent.getPayload().toJson());
            cipher = sessionCipher(challengeParameters.getAcsTransactionID(),
                    ((EcPrivateJsonWebKey) acsKeys.getEphemeralKey()).getPublicKey());
        } catch (DataException | JSONException | SDKRuntimeException | ClassCastException e) {
            challengeStatusReceiver.runtimeError(SdkError.UNKNOWN.toRuntimeErrorEvent(e.getMessage()));
            return;
        }

        final ChallengeRequest challengeRequest = new ChallengeRequest(request.getMessageVersion(),
                challengeParameters.get3DSServerTransactionID(), challengeParameters.getAcsTransactionID(),
                request.getSDKTransactionID(), challengeParameters.getThreeDSRequestorAppURL());
        final ChallengeListener listener = ChallengeActivity.start(currentActivity, challengeStatusReceiver);
        ChallengeController.getInstance().startChallenge(acsKeys.getKeyId(), cipher, challengeRequest, timeOut, listener);
    }

    /**
     * The session key is agreed between the SDK key and the ACS ephemeral key, and serves directly as the content
     * key of every message both ways, as EcPrivateJsonWebKey.toJwe does for the device data.
     */
    private JweCipher sessionCipher(final String keyId, final ECPublicKey acsEphemeralKey) throws JSONException {
        final byte[] keyBytes = sdkKey.deriveKey(null, null, request.getSDKReferenceNumber(), acsEphemeralKey);
        final JSONObject customHeaders = new JSONObject().put(StringDecryptor.decrypt(-879048919316334L), keyId);
        final JweHeader header = new JweHeader(KeyManagementAlgorithms.DIRECT, ContentEncryptionAlgorithms.DEFAULT,
                customHeaders);
        return new JweCipher(header,
                KeyManagementAlgorithms.DIRECT.createKeyFromBytes(ContentEncryptionAlgorithms.DEFAULT, keyBytes),
                new SymmetricJsonWebKey(keyId, keyBytes));
    }

    @Override
    public ProgressDialog getProgressView(final Activity currentActivity) throws InvalidInputException {
        Validations.requireNotNull(currentActivity, ValidationParameter.CURRENT_ACTIVITY);
        return new ThreeDsProgressDialog(currentActivity, dialog -> {
        });
    }

    /**
     * Destroys the SDK key, clears the request's values and ends a running challenge.
     */
    @Override
    public void close() {
        sdkKey.destroyPrivateKey();
        request.clear();
        ChallengeController.getInstance().reset();
    }
}
