/*
 * Holds the SDK service's lifecycle. initialize validates its input, collects configuration
 * warnings and builds the device data source. createTransaction uses that state to encrypt device
 * data for the directory server, create an SDK EC key and build the authentication request
 * parameters. cleanup releases the state so initialize can run again. The lifecycle methods are
 * synchronized and guard their order through the initialized flag.
 */
package com.adyen.threeds2.internal;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.adyen.threeds2.Transaction;
import com.adyen.threeds2.Warning;
import com.adyen.threeds2.customization.UiCustomization;
import com.adyen.threeds2.exception.InvalidInputException;
import com.adyen.threeds2.exception.SDKAlreadyInitializedException;
import com.adyen.threeds2.exception.SDKNotInitializedException;
import com.adyen.threeds2.exception.SDKRuntimeException;
import com.adyen.threeds2.parameters.ConfigParameters;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

import atd.check.WarningChecker;
import atd.config.KeyLoader;
import atd.config.KeyProvider;
import app.crypto.Curve;
import atd.strings.StringDecryptor;
import atd.exception.ValidationParameter;
import jose.jwk.EcPrivateJsonWebKey;
import jose.jwk.JsonWebKey;
import jose.jwk.PrivateJsonWebKey;
import atd.storage.SdkStore;
import atd.ak.AuthenticationRequestParameters;
import atd.ba.ChallengeResultCancelled;
import atd.util.Logs;
import atd.util.Validations;
import collector.params.DeviceDataPayload;
import collector.params.DataVersion;
import collector.params.DeviceDataFactory;
import collector.params.DeviceDataResult;
import jose.jwe.JweConvertible;

/**
 * This class provides access to everything in the SDK that the calling application needs.
 */
/* package */ class ThreeDS2ServiceImpl implements InternalThreeDS2Service {

    /**
     * The application context taken during initialize. cleanup leaves it set.
     */
    private Context context;
    private ConfigParameters configParameters;
    private List<Warning> warnings;
    private DeviceDataPayload sdkInstance;
    private UiCustomization uiCustomization;
    /**
     * Switched on only at the end of initialize and off in cleanup. assertInitialized and
     * assertNotInitialized enforce the call order.
     */
    private boolean initialized;

    private synchronized void assertNotInitialized() throws SDKAlreadyInitializedException {
        if (!initialized) {
            return;
        }
        throw new SDKAlreadyInitializedException();
    }

    private synchronized void assertInitialized() throws SDKNotInitializedException {
        if (initialized) {
            return;
        }
        throw new SDKNotInitializedException();
    }

    /**
     * Returns the device data for the given version. An ErrorResult is turned into a runtime
     * exception from its error code.
     */
    private JSONObject getConfigJson(final DataVersion dataVersion) throws SDKRuntimeException {
        DeviceDataResult dataResult = sdkInstance.forVersion(dataVersion);

        if (dataResult instanceof DeviceDataResult.ErrorResult) {
            DeviceDataResult.ErrorResult errorResult = (DeviceDataResult.ErrorResult) dataResult;
            throw errorResult.getErrorCode().toRuntimeException();
        } else {
            return ((DeviceDataResult.DeviceDataSuccess) dataResult).getData();
        }
    }

    @Override
    public synchronized void initialize(
            final Context context,
            final ConfigParameters configParameters,
            final String locale,
            final UiCustomization uiCustomization)
            throws InvalidInputException, SDKAlreadyInitializedException, SDKRuntimeException {
        // Checked before any validation, so a second call fails with
        // SDKAlreadyInitializedException even when its arguments are invalid.
        assertNotInitialized();
        Logs.setLevel(6);

        Validations.requireNotNull(context, ValidationParameter.APPLICATION_CONTEXT);
        Validations.requireNotNull(configParameters, ValidationParameter.CONFIG_PARAMETERS);
        ChallengeResultCancelled.checkLocale(locale);

        this.context = context.getApplicationContext();
        this.configParameters = configParameters;
        this.uiCustomization = uiCustomization;
        this.warnings = WarningChecker.check(this.context, configParameters).getWarnings();
        // The application context is cast to Application, so a context whose application context
        // is not an Application fails here.
        sdkInstance = DeviceDataFactory.INSTANCE.create((Application) this.context, configParameters, this.warnings);
        initialized = true;
    }

    @Override
    public synchronized Transaction createTransaction(
            final String directoryServerId,
            @NonNull final String messageVersion)
            throws InvalidInputException, SDKNotInitializedException, SDKRuntimeException {
        assertInitialized();
        Validations.requireNotNull(messageVersion, ValidationParameter.MESSAGE_VERSION);

        // The message version decides both which device data version is collected and which
        // version string goes into the request.
        MessageVersion mv = MessageVersion.of(messageVersion);
        final JSONObject deviceData = getConfigJson(mv.getDataVersion());
        final JsonWebKey serverKey = KeyProvider.getServerKey(directoryServerId, configParameters);
        final String encrypted = DeviceDataEncryption.encryptDeviceData((JweConvertible) serverKey, deviceData).serialize();
        // When the server key is private, its private part is destroyed once the device data has
        // been encrypted.
        if (serverKey instanceof PrivateJsonWebKey) {
            ((PrivateJsonWebKey) serverKey).destroyPrivateKey();
        }

        // Each transaction gets a new random transaction ID and a new P-256 SDK key. Only its
        // public JSON form goes into the request.
        String sdkTransId = UUID.randomUUID().toString();
        // Reads the persisted SDK ID, or creates one on first use, so the encoded ID is stable
        // across transactions.
        SdkIdentifier sdkId = SdkIdentifier.create(this.context, SdkStore.getInstance());
        EcPrivateJsonWebKey sdkKey = new EcPrivateJsonWebKey(StringDecryptor.decrypt(-2231345837934L), Curve.P256);
        AuthenticationRequestParameters request = new AuthenticationRequestParameters(
                sdkTransId,
                encrypted,
                sdkKey.toPublicJson().toString(),
                sdkId.getEncodedId(),
                sdkId.getFallbackId(),
                mv.getVersionString());
        // The directory server ID and configuration choose the keys handed to the transaction
        // along with the SDK key.
        List decrypters = KeyLoader.load(directoryServerId, configParameters);

        return new TransactionImpl(decrypters, sdkKey, request);
    }

    @Override
    public synchronized void cleanup(final Context context) throws SDKNotInitializedException {
        // Requires an earlier initialize; calling it twice throws SDKNotInitializedException.
        assertInitialized();

        configParameters = null;
        uiCustomization = null;
        warnings = null;
        // The device data source is cleared before the reference is dropped.
        sdkInstance.clear();
        sdkInstance = null;
        initialized = false;
    }

    @Override
    public String getSDKVersion() {
        return StringDecryptor.decrypt(-2235640805230L);
    }

    /**
     * Returns a copy, so callers cannot change the stored warnings.
     */
    @Override
    public List<Warning> getWarnings() {
        return new ArrayList<>(warnings);
    }

    @Override
    public UiCustomization getUiCustomization() {
        return uiCustomization;
    }
}
