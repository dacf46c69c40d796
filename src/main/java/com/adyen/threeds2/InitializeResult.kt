package com.adyen.threeds2

/**
 * File-private; the other result files hold separate copies. Only Failure uses it; Success carries
 * no status.
 */
private const val DEFAULT_ERROR_TRANSACTION_STATUS = "U"

/**
 * This is the result of an initialization.
 */
sealed interface InitializeResult {
   /**
    * The initialization has succeeded.
    */
   data object Success : InitializeResult

   /**
    * The initialization has failed.
    *
    * @param transactionStatus Status of the Transaction, "U" unless given
    * @param additionalDetails More info on the error
    */
   class Failure(
      val transactionStatus: String = DEFAULT_ERROR_TRANSACTION_STATUS,
      val additionalDetails: String,
   ) : InitializeResult
}
