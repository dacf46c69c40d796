package atd.exception;

/**
 * The inputs of the public API that are checked before use.
 */
public enum ValidationParameter {
    APPLICATION_CONTEXT,
    CONFIG_PARAMETERS,
    MESSAGE_VERSION,
    CURRENT_ACTIVITY,
    CHALLENGE_PARAMETERS,
    CHALLENGE_STATUS_RECEIVER
}
