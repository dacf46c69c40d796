/*
 * Callback receiving a challenge's final ChallengeResult; a lambda can implement it.
 */
package com.adyen.threeds2

fun interface ChallengeStatusHandler {
   fun onCompletion(result: ChallengeResult)
}
