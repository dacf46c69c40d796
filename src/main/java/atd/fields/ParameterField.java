package atd.fields;

/**
 * The values of an authentication request, named in the InvalidInputException a missing one gives.
 */
public enum ParameterField {
    SDK_TRANSACTION_ID,
    DEVICE_DATA,
    SDK_EPHEMERAL_PUBLIC_KEY,
    SDK_APP_ID,
    SDK_REFERENCE_NUMBER,
    MESSAGE_VERSION
}
