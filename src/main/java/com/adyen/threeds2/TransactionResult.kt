package com.adyen.threeds2

/**
 * File-private default used only by Failure; Success carries a Transaction, not a status. The
 * other result files hold separate copies.
 */
private const val DEFAULT_ERROR_TRANSACTION_STATUS = "U"

/**
 * This is the result of creating a transaction.
 */
sealed interface TransactionResult {
    /**
     * Contains the transaction in case it started successfully.
     */
    class Success(
        val transaction: Transaction,
    ) : TransactionResult

    /**
     * Contains a transaction failure.
     *
     * @param transactionStatus Status of the Transaction, "U" unless given
     * @param additionalDetails More info on the error
     */
    class Failure(
        val transactionStatus: String = DEFAULT_ERROR_TRANSACTION_STATUS,
        val additionalDetails: String,
    ) : TransactionResult
}
