/*
 * Declares one nullable string lookup, which ChallengeResultCompleted implements.
 */
package atd.aa

interface ChallengeResultError {

    fun getSDKAppID(): String?
}
