/*
 * Builds two fixed lists of signature algorithms at class load and finds an algorithm in a list by
 * the name its getName returns. The shared instance appears in both lists, last in
 * primaryAlgorithms and first in secondaryAlgorithms, so a lookup in either list can return it.
 * branchState and branchCounter are static counters rewritten on every lookup without
 * synchronization.
 */
package atd.signature;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class SignatureAlgorithms {
    /**
     * One instance of each algorithm, created once and reused by both lists.
     */
    private static SignatureAlgorithm primary;
    private static SignatureAlgorithm shared;
    private static SignatureAlgorithm secondary;
    /**
     * Arrays.asList gives fixed-size lists: set works, but add and remove throw
     * UnsupportedOperationException; the fields themselves are public and not final.
     */
    public static List<SignatureAlgorithm> primaryAlgorithms;
    public static List<SignatureAlgorithm> secondaryAlgorithms;
    private static int branchState;
    private static int branchCounter;
    private static int initialSeed = 0;
    private static int initCounter;

    static {
        initCounter = 1;
        branchState = 0;
        branchCounter = 1;
        primary = new PrimarySignatureAlgorithm();
        shared = new SharedSignatureAlgorithm();
        secondary = new SecondarySignatureAlgorithm();
        // Order matters: findByName returns the first match, so here primary is tried before
        // shared.
        primaryAlgorithms = Arrays.asList(new SignatureAlgorithm[]{primary,
                shared});
        secondaryAlgorithms = Arrays.asList(new SignatureAlgorithm[]{shared, secondary});
        int seed = initialSeed;
        int i = -91;
        // Bitwise form of seed + 91: with seed 0 it yields 91, leaving initCounter at 91.
        int i1 = (seed ^ -i) + ((seed & -i) << 1);
        initCounter = i1 % 128;
        if (i1 % 2 == 0) {
        }
    }

    /** Returns the algorithm in the list whose name equals the given one. */
    public static SignatureAlgorithm findByName(String name,
            List<SignatureAlgorithm> list) {
        // Computes branchState + 83 through bit operations ((a|b)*2 minus a^b) and keeps the
        // result mod 128.
        int i1 = branchState;
        int i2 = ((i1 | 0x53) << 1) - (~(i1 & 0x53) & (i1 | 0x53));
        branchCounter = i2 % 128;
        if (i2 % 2 == 0) {
        }
        // Walks the list in order; each test calls getName, so for SecondarySignatureAlgorithm
        // every comparison runs its decrypt step.
        Iterator iterator = list.iterator();
        int i3 = branchState;
        int i4 = -(0x43 & ~-1 | ~0 & ~67);
        int i5 = (i3 ^ i4) + ((i3 & i4) << 1) - 1;
        branchCounter = i5 % 128;
        switch (i5 % 2 == 0 ? 0 : 1) {
            case 0:
                {
                    int i6 = 5 >> 4;
                    break;
                }
            default:
                {
                    break;
                }
        }
        while (true) {
            switch (iterator.hasNext() ? 17 : 97) {
                case 17:
                    {
                        int i6 = branchCounter + 71;
                        branchState = i6 % 128;
                        if (i6 % 2 != 0) {
                        }
                        SignatureAlgorithm algorithm;
                        // The algorithm's name is the receiver of equals, so as long as getName
                        // returns non-null, a null argument matches nothing and ends in the
                        // exception below rather than a NullPointerException.
                        switch ((algorithm = (SignatureAlgorithm) iterator.next()).getName().equals(name)
                                ? 1 : 0) {
                            case 1:
                                {
                                    // These steps work out to counter + 67 and then branchState +
                                    // 49, each kept mod 128; they change only the counters before
                                    // the match is returned.
                                    int counter = branchCounter;
                                    int i7 = -67;
                                    int i8 = -i7;
                                    int i9 = (counter ^ i8 | counter & i8) << 1;
                                    int i10 = -i7;
                                    int i11 = counter & ~i10 | i10 & ~counter;
                                    int i12 = ((i9 | -i11) << 1) - (i9 ^ -i11);
                                    branchState = i12 % 128;
                                    if (i12 % 2 != 0) {
                                    }
                                    int i13 = branchState;
                                    int i14 = -49;
                                    int i15 = -i14;
                                    int i16 = i13 ^ ~i15;
                                    int i17 = i13 & i15;
                                    int i18 = i13 | -i14;
                                    int i19 = (i17 & i18) + (i17 | i18);
                                    branchCounter = i19 % 128;
                                    if (i19 % 2 == 0) {
                                    }
                                    return algorithm;
                                }
                            default:
                                {
                                    int i7 = branchState;
                                    int i8 = -61;
                                    int i9 = -i8;
                                    int i10 = ((i7 | -i8) << 1) - ~-(i7 & ~i9 | i9 & ~i7) - 1;
                                    branchCounter = i10 % 128;
                                    if (i10 % 2 == 0) {
                                    }
                                    continue;
                                }
                        }
                    }
                default:
                    // Reached when the list is exhausted, including an empty list: a missing name
                    // is reported as an error, never as a null return.
                    throw atd.error.ErrorCode.CRYPTO_FAILURE.toException();
            }
        }
    }
}
