package com.adyen.threeds2

/**
 * Private top-level, so visible only in this file; InitializeResult and TransactionResult each
 * keep their own copy, and changing one leaves the others unchanged. Cancelled, Error and Timeout
 * default to it; Completed has no default, so callers must always pass a status.
 */
private const val DEFAULT_ERROR_TRANSACTION_STATUS = "U"

/**
 * This is the result of a challenge.
 */
sealed interface ChallengeResult {

    /**
     * The authentication has ended and its result is provided in [transactionStatus].
     */
    class Completed(
        val transactionStatus: String,
    ) : ChallengeResult

    /**
     * Result provided if the authentication was cancelled.
     *
     * @param transactionStatus Status of the Transaction, "U" unless given
     * @param additionalDetails Details on the cancellation
     */
    class Cancelled(
        val transactionStatus: String = DEFAULT_ERROR_TRANSACTION_STATUS,
        val additionalDetails: String,
    ) : ChallengeResult

    /**
     * An error has occurred, with the reason specified in additionalDetails.
     *
     * @param transactionStatus Status of the Transaction, "U" unless given
     * @param additionalDetails More info on the error
     */
    class Error(
        val transactionStatus: String = DEFAULT_ERROR_TRANSACTION_STATUS,
        val additionalDetails: String,
    ) : ChallengeResult

    /**
     * The challenge has timed out.
     *
     * @param transactionStatus Status of the Transaction, "U" unless given
     * @param additionalDetails Details on the timeout
     */
    class Timeout(
        val transactionStatus: String = DEFAULT_ERROR_TRANSACTION_STATUS,
        val additionalDetails: String,
    ) : ChallengeResult
}
