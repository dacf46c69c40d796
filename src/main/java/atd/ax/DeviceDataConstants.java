/*
 * Supplies the Parcelable.Creator that rebuilds ChallengeResult.Data objects and arrays of them
 * from a Parcel. Each public or private entry point packs its arguments into an Object array and
 * calls dispatch, which computes a selector from its key arguments and forwards to one of four
 * implementation methods. Those implementations share two static counters, each reading one and
 * writing the other reduced modulo 128. A separate call counter makes nextSdkTransactionId sample
 * free heap memory only periodically.
 */
package atd.ax;

import android.os.Parcel;
import android.os.Parcelable;

import atd.support.Values;

/**
 * Its constructor is package-private, so only code in atd.ax can create this creator.
 */
public final class DeviceDataConstants implements Parcelable.Creator<ChallengeResult.Data> {
    /**
     * Holds a value reduced modulo 128; readParcelImpl and readImpl write it, the array methods
     * read it.
     */
    private static int dispatchSeed = 0;
    private static int dispatchState = 1;
    /**
     * Counts calls to nextSdkTransactionId and decides when the cached value is refreshed.
     */
    public static int sdkReferenceNumber;
    /**
     * Last sampled free-memory value, returned unchanged between refreshes.
     */
    public static int sdkTransactionId;

    DeviceDataConstants() {
    }

    /**
     * Only the parcel goes into args; the repeated getSDKAppID results fill dispatch's non-key
     * slots.
     */
    private static ChallengeResult.Data readFromParcel(Parcel parcel) {
        Object[] args = {parcel};
        int r1 = Values.AuthenticationRequestParameters.getSDKAppID();
        int r2 = Values.AuthenticationRequestParameters.getSDKAppID();
        int r3 = Values.AuthenticationRequestParameters.getSDKAppID();
        return (ChallengeResult.Data) dispatch(Values.AuthenticationRequestParameters.getSDKAppID(), args, r3, -1591932907 * -719498191, 1591932907 * -1123531337, r1, r2);
    }

    private static ChallengeResult.Data[] allocateArray(int size) {
        Object[] args = {size};
        int r1 = Values.AuthenticationRequestParameters.getSDKAppID();
        int r2 = Values.AuthenticationRequestParameters.getSDKAppID();
        int r3 = Values.AuthenticationRequestParameters.getSDKAppID();
        return (ChallengeResult.Data[]) dispatch(Values.AuthenticationRequestParameters.getSDKAppID(), args, r3, 1445725157 * -2058485563, -1445725157 * -942965032, r1, r2);
    }

    @Override // android.os.Parcelable.Creator
    public final ChallengeResult.Data createFromParcel(Parcel parcel) {
        Object[] args = {this, parcel};
        int r1 = Values.AuthenticationRequestParameters.getSDKAppID();
        int r2 = Values.AuthenticationRequestParameters.getSDKAppID();
        int r3 = Values.AuthenticationRequestParameters.getSDKAppID();
        return (ChallengeResult.Data) dispatch(Values.AuthenticationRequestParameters.getSDKAppID(), args, r3, -2115241525 * 1411321368, 2115241525 * 1739973231, r1, r2);
    }

    @Override // android.os.Parcelable.Creator
    public final ChallengeResult.Data[] newArray(int size) {
        Object[] args = {this, size};
        int r1 = Values.AuthenticationRequestParameters.getSDKAppID();
        int r2 = Values.AuthenticationRequestParameters.getSDKAppID();
        int r3 = Values.AuthenticationRequestParameters.getSDKAppID();
        return (ChallengeResult.Data[]) dispatch(Values.AuthenticationRequestParameters.getSDKAppID(), args, r3, -928241041 * 26765500, 928241041 * 26765500, r1, r2);
    }

    private static ChallengeResult.Data readParcelImpl(Parcel parcel) {
        // The Data(Parcel) constructor reads the fields, so the parcel is consumed before the
        // counters change.
        ChallengeResult.Data data = new ChallengeResult.Data(parcel);
        int state = dispatchState;
        int masked = state & 0x2f;
        int spread = -(state ^ 0x2f | state & 0x2f);
        // x ^ y plus twice x & y equals x + y, so next is (state & 0x2f) + (state | 0x2f), that is
        // state + 47; a state of 1 stores 48.
        int next = (masked ^ -spread) + ((masked & -spread) << 1);
        dispatchSeed = next % 128;
        // Odd state deliberately fails with a NullPointerException
        if (next % 2 != 0) {
            ((Object) null).hashCode();
        }
        return data;
    }

    private static ChallengeResult.Data[] newArrayImpl(int count) {
        // Adds 103 to the seed; a seed of 48 gives 151, storing 23.
        int next = dispatchSeed + 103;
        dispatchState = next % 128;
        ChallengeResult.Data[] items;
        switch (next % 2 == 0 ? 1 : 0) {
            case 1: {
                items = new ChallengeResult.Data[count];
                int trap = 62 / 0;
                break;
            }
            default:
                items = new ChallengeResult.Data[count];
                break;
        }
        return items;
    }

    private static ChallengeResult.Data[] newArrayTrampoline(Object[] args) {
        DeviceDataConstants creator = (DeviceDataConstants) args[0];
        int intValue = ((Number) args[1]).intValue();
        int state = dispatchSeed;
        int mask = 0x4f & ~-1 | ~0 & ~79;
        // mask is ~79, so this reduces to state + 80 - 1, that is state + 79; a seed of 48 gives
        // 127.
        int next = (state ^ -mask) + ((state & -mask) << 1) - ~-1 - 1;
        dispatchState = next % 128;
        // Allocation goes back through dispatch with just the size in args.
        ChallengeResult.Data[] items = allocateArray(intValue);
        int state2 = dispatchSeed;
        int high = (state2 ^ 0x3b | state2 & 0x3b) << 1;
        int low = ~(state2 & 0x3b) & (state2 | 0x3b);
        // high is twice (s | 0x3b) and low is s ^ 0x3b, so next2 is s + 59; a seed of 48 gives
        // 107.
        int next2 = (high ^ -low) + ((high & -low) << 1);
        dispatchState = next2 % 128;
        switch (next2 % 2 == 0 ? 39 : 69) {
            case 69:
                return items;
            default: {
                int trap = 92 / 0;
                return items;
            }
        }
    }

    public static int nextSdkTransactionId() {
        // The remainder is taken before the increment, so the first call and every 6387012th call
        // after it refresh the sample.
        int remainder = sdkReferenceNumber % 6387012;
        sdkReferenceNumber++;
        if (remainder != 0) {
            return sdkTransactionId;
        }
        // The long from freeMemory keeps only its low 32 bits after the int cast.
        sdkTransactionId = (int) Runtime.getRuntime().freeMemory();
        return sdkTransactionId;
    }

    private static ChallengeResult.Data readImpl(Object[] args) {
        DeviceDataConstants creator = (DeviceDataConstants) args[0];
        Parcel parcel = (Parcel) args[1];
        int state = dispatchState;
        int one = -(-1);
        // The masked expression is -2, so shifted is state + 2, and the next step subtracts 1,
        // giving state + 1; 127 becomes 128 and stores 0.
        int shifted = state - ~-(one & ~-1 | ~0 & ~one) - 1;
        int minusOne = -1;
        int next = (shifted & minusOne) + (shifted | minusOne);
        dispatchSeed = next % 128;
        ChallengeResult.Data data = readFromParcel(parcel);
        if (next % 2 != 0) {
            int trap = 66 / 0;
        }
        return data;
    }

    /**
     * Routes a call to one of the implementations; the target is derived from the key arguments.
     */
    public static Object dispatch(int noise1, Object[] args, int noise2, int key1, int key2, int noise3, int noise4) {
        int mixA = ~(~key1 | ~noise3) | ~(~key2 | noise3);
        int mixB = ~(~key2 | ~noise3) | ~(~key1 | noise3) | ~(key1 | key2);
        int mixC = ~(~key1 | ~noise3) | ~(~key2 | noise3) | ~(key1 | key2);
        int sum = key1 + key2 + noise4 + -1585779005 * noise2 + 640148872 * noise1;
        int square = sum * sum;
        int inner = 263398195 + -1291220770 * key1 + -1291220770 * key2 + -1802 * mixA + -901 * mixB + 901 * mixC
                + -1291221671 * noise4 + -1079815989 * noise2 + 669414472 * noise1 + 145489920 * square;
        // The int arithmetic wraps; any result other than 1, 2 or 3 reaches newArrayTrampoline,
        // which needs a creator followed by a Number in args.
        switch (153878528 + 308833806 * key1 + 308833806 * key2 + -448846874 * mixA + -224423437 * mixB
                + 224423437 * mixC + 84410368 * noise4 + 1159200768 * noise2 + -734003200 * noise1
                + 2089549824 * square + -1699479552 * (inner * inner)) {
            case 1:
                // This target expects args[0] to be a Number holding the array length.
                return newArrayImpl(((Number) args[0]).intValue());
            case 2:
                return readParcelImpl((Parcel) args[0]);
            case 3:
                // This target expects the creator at args[0] and the parcel at args[1].
                return readImpl(args);
            default:
                return newArrayTrampoline(args);
        }
    }
}
