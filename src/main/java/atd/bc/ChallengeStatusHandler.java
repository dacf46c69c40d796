/*
 * Holds two int fields and a helper that reorders chars according to the bits of a pattern.
 */
package atd.bc;

public final class ChallengeStatusHandler {
    public int deviceData;
    public int sdkReferenceNumber;
    /**
     * Permute the chars based on the flag and the pattern
     */
    public static char[] permute(long pattern, char[] deviceDataArray, int flag) {
        char[] result = new char[deviceDataArray.length];
        int front = 0;
        int back = 4;
        for (int i = 0; i < deviceDataArray.length; i++) {
            // Chars whose pattern bit equals flag fill slots 0 to 3 and the rest fill from slot 4,
            // so pattern 0b0101 with flag 1 turns "abcdef" into "acefbd".
            if (((pattern >>> i) & 1) == flag && front < 4) {
                result[front] = deviceDataArray[i];
                front++;
            } else if (back < result.length) {
                result[back] = deviceDataArray[i];
                back++;
            } else {
                // Reached when the back slots are full or the array is shorter than five, so every
                // slot is written exactly once.
                result[front] = deviceDataArray[i];
                front++;
            }
        }

        return result;
    }
}
