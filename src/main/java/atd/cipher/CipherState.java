package atd.cipher;

/**
 * Stand-in for the state holder that the obfuscated classes' in-file string decoders pass to the reflectively loaded
 * steps of their ciphers. One class stands for the role under all its names: a plain holder of the fields the
 * decoders read and write. The static cipher steps that some decoders call on it are hidden with the rest of the
 * cipher: they fail, like the loads of the reflective cache.
 */
public final class CipherState {

    public int index;

    public int position;

    public int length;

    public int offset;

    public int rotation;

    public int shift;

    public int step;

    public char current;

    public char previous;

    public char value;

    public char currentChar;

    public char firstChar;

    public char secondChar;

    public int firstRow;

    public int secondRow;

    public int firstColumn;

    public int secondColumn;

    public int left;

    public int right;

    public int getDeviceData;

    public int getSDKAppID;

    public int getSDKTransactionID;

    public char getSDKReferenceNumber;

    public int count;

    public int offsetIndex;

    public int seed;

    public char carry;

    public int key;

    public char first;

    public char second;

    public int AuthenticationRequestParameters;

    public int getSDKReferenceNumber_3;

    /** The round function of the hidden block cipher: not in the project, so this fails. */
    public static int mix(int half) {
        throw new UnsupportedOperationException("cipher step is not in the project");
    }

    /** The keyed set-up of the hidden stream cipher: not in the project, so this fails. */
    public static char[] prepare(long key, char[] chars, int offset) {
        throw new UnsupportedOperationException("cipher step is not in the project");
    }
}
