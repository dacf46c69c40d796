/*
 * Holds a helper that xors, in place, only the bytes of an array whose index bit is set in a
 * pattern.
 */
package atd.bc;

public class ChallengeResult {
    /**
     * Xors each byte with the given value, but only when the bit of its index is set in the pattern
     */
    public static void xorBytes(byte[] destination, byte toxor, long pattern) {
        for(int i= 0; i< destination.length;i++){
            if((pattern &(1L<<i))!=0)
                destination[i]^=toxor;
        }
    }
}
