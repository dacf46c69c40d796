package atd.ba;

public final class BuildConfig {

    // Returns true when both references are identical or the first one equals the second.
    public static boolean areEqual(Object first, Object second) {
        int i1 = stateB + 61;
        stateA = i1 % 128;
        comparison: switch (first != second ? 0 : 1) {
            case 0:
                {
                    int i2 = stateB;
                    int i3 = -(-75);
                    int i4 = i2 - (~(i3 & ~0) & (i3 | 0xffffffff)) - ~-1 - 1;
                    stateA = i4 % 128;
                    nonNull: {
                        switch (i4 % 2 != 0 ? 0 : 1) {
                            case 1:
                                switch (first != null ? 11 : 55) {
                                    case 11:
                                        break;
                                    default:
                                        break nonNull;
                                }
                                break;
                            default:
                                {
                                    int i5;
                                    try {
                                        ((Object) null).hashCode();
                                        i5 = first != null ? 0 : 1;
                                    } catch (Throwable e) {
                                        throw e;
                                    }
                                    switch (i5) {
                                        case 1:
                                            break nonNull;
                                        default:
                                            break;
                                    }
                                    break;
                                }
                        }
                        int current = stateA;
                        int i5 = (current ^ 0x21 | current & 0x21) << 1;
                        int i6 = ~(current & 0x21) & (current | 0x21);
                        int i7 = ((i5 | -i6) << 1) - (i5 ^ -i6);
                        stateB = i7 % 128;
                        switch (first.equals(second) ? 86 : 28) {
                            case 86:
                                break comparison;
                            default:
                                break;
                        }
                    }
                    int i5 = stateB;
                    int i6 = -61;
                    int i7 = -i6;
                    int i8 = i5 & ~i7 | i7 & ~i5;
                    int i9 = -i6;
                    int i10 = i5 ^ ~i9;
                    int i11 = -((i5 & i9) << 1);
                    int i12 = ((i8 | -i11) << 1) - (i8 ^ -i11);
                    stateA = i12 % 128;
                    switch (i12 % 2 != 0 ? 1 : 0) {
                        case 0:
                            return false;
                        default:
                            try {
                                int i13 = 46 / 0;
                                return false;
                            } catch (Throwable e) {
                                throw e;
                            }
                    }
                }
            default:
                break;
        }
        int i2 = stateB;
        int i3 = (i2 & 0x3b) + (i2 ^ 0x3b | i2 & 0x3b);
        stateA = i3 % 128;
        switch (i3 % 2 != 0 ? 0 : 1) {
            case 1:
                return true;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return true;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    // Counters used by the branch-selection arithmetic.
    private static int stateA = 0;
    private static int stateB = 1;

}
