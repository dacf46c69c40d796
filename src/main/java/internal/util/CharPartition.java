/*
 * Reorders a char array by the bits of a mask, and the two int fields play no part in that.
 */
package internal.util;

public final class CharPartition {

    public int sessionId;

    public int timeoutCount;

    /**
     * Chars whose mask bit equals value fill slots 0 to 3 and the rest fill from slot 4, with
     * overflow from the right going to the left. For example, mask 0b101, value 1 and "abcdef"
     * give "acefbd". A value other than 0 or 1 never matches.
     */
    public static char[] partitionArray(long mask, char[] source, int value) {
        // Create a new char array of the same size as the source array
        char[] result = new char[source.length];
        int leftIndex = 0;
        int rightIndex = 4;
        for (int i = 0; i < source.length; i++) {
            // Check if the bit at position i in the mask is set to the given value
            if ((mask >>> i & 1L) == value && leftIndex < 4) {
                // Add the char to the left part of the array
                result[leftIndex] = source[i];
                leftIndex++;
            } else if (rightIndex < result.length) {
                // Add the char to the right part of the array
                result[rightIndex] = source[i];
                rightIndex++;
            } else {
                // Add the char to the left part of the array if the right part is full
                result[leftIndex] = source[i];
                leftIndex++;
            }
        }
        return result;
    }
}
