/*
 * A timeout challenge result that Android can pass through a Parcel: instances are built either
 * from a JsonObject or from a Parcel, and both paths defer to the ChallengeResultTimeout
 * constructors. The CREATOR sends every framework call through one static dispatch method.
 * Dispatch works out a selector from seven ints, four of them drawn from OpaqueValues.next(), and
 * that selector chooses between building an instance from the Parcel, allocating an array, or a
 * helper that calls dispatch again. Each pass also updates two static counters modulo 128, and
 * their parity picks the branch inside the helpers.
 */
package atd.challenge;

import android.os.Parcel;
import android.os.Parcelable;

import kotlinx.serialization.json.JsonObject;

public final class ParcelableTimeoutResult extends ChallengeResultTimeout implements Parcelable {
    /**
     * The Android framework reads this field by name when it rebuilds instances. It is assigned
     * inside the static block before the counter arithmetic at the end of that block runs.
     */
    public static final Parcelable.Creator<ParcelableTimeoutResult> CREATOR;
    /**
     * The static block reads this value once as its starting point. Starting from 0 it leaves
     * sequence at 15.
     */
    private static int state = 0;
    private static int sequence;

    static {
        sequence = 1;
        CREATOR = new Parcelable.Creator<ParcelableTimeoutResult>() {
            // Each helper reads one of these two counters, adds a fixed amount, and stores the sum
            // modulo 128 into the same or the other counter. Because they are static, every call
            // on every thread reads and writes the same pair.
            private static int creatorState = 0;
            private static int creatorSequence = 1;

            // Passes only the parcel, with no creator, and uses the same constant pair that
            // createFromParcelImpl passes when it reads the parcel.
            private static ParcelableTimeoutResult readFromParcel(Parcel parcel) {
                Object[] args = {parcel};
                // Four values are taken from OpaqueValues.next() in this order, and the last one
                // taken becomes the first argument. Reordering these calls changes which value
                // lands in which parameter of dispatch.
                int first = atd.opaque.ChallengeResult.OpaqueValues.next();
                int second = atd.opaque.ChallengeResult.OpaqueValues.next();
                int third = atd.opaque.ChallengeResult.OpaqueValues.next();
                // The two constant products are computed in int arithmetic and may wrap. They
                // arrive in dispatch as low and high.
                return (ParcelableTimeoutResult) dispatch(atd.opaque.ChallengeResult.OpaqueValues.next(), third,
                        first, args, 870067075 * -1602983071, second, -870067075 * 1078654219);
            }

            private static ParcelableTimeoutResult[] newArrayInternal(int i) {
                Object[] args = {i};
                int first = atd.opaque.ChallengeResult.OpaqueValues.next();
                int second = atd.opaque.ChallengeResult.OpaqueValues.next();
                int third = atd.opaque.ChallengeResult.OpaqueValues.next();
                return (ParcelableTimeoutResult[]) dispatch(atd.opaque.ChallengeResult.OpaqueValues.next(), third,
                        first, args, -991517917 * 1560411725, second, 991517917 * 366809260);
            }

            @Override // android.os.Parcelable.Creator
            public final ParcelableTimeoutResult[] newArray(int i) {
                // The creator comes first and the length second, which is the layout newArrayImpl
                // reads from args[0] and args[1].
                Object[] args = {this, i};
                int first = atd.opaque.ChallengeResult.OpaqueValues.next();
                int second = atd.opaque.ChallengeResult.OpaqueValues.next();
                int third = atd.opaque.ChallengeResult.OpaqueValues.next();
                return (ParcelableTimeoutResult[]) dispatch(atd.opaque.ChallengeResult.OpaqueValues.next(), third,
                        first, args, -521603669 * 2113967361, second, 521603669 * 468596734);
            }

            @Override // android.os.Parcelable.Creator
            public final ParcelableTimeoutResult createFromParcel(Parcel parcel) {
                // The creator comes first and the parcel second, which is the layout
                // createFromParcelImpl reads.
                Object[] args = {this, parcel};
                int first = atd.opaque.ChallengeResult.OpaqueValues.next();
                int second = atd.opaque.ChallengeResult.OpaqueValues.next();
                int third = atd.opaque.ChallengeResult.OpaqueValues.next();
                return (ParcelableTimeoutResult) dispatch(atd.opaque.ChallengeResult.OpaqueValues.next(), third,
                        first, args, 2134533085 * -2066006586, second, -2134533085 * -2066006586);
            }

            private static Object createFromParcelImpl(Object[] args) {
                Parcelable.Creator<?> creator = (Parcelable.Creator<?>) args[0];
                Parcel parcel = (Parcel) args[1];
                int current = creatorSequence;
                int doubled = (current ^ 0x6b | current & 0x6b) << 1;
                int negated = -(~(current & 0x6b) & (current | 0x6b));
                // Together these three lines compute creatorSequence + 107. doubled is 2*(c|0x6b),
                // negated is -(c^0x6b), and the last line is a bitwise form of plain addition. For
                // example, c = 1 gives 214 + (-106) = 108, so creatorState becomes 108. That value
                // is even, so the selector is 1 and the default branch runs.
                int next = (doubled ^ negated) + ((doubled & negated) << 1);
                creatorState = next % 128;
                ParcelableTimeoutResult result;
                switch (next % 2 != 0 ? 0 : 1) {
                    case 0:
                        {
                            Object[] readArgs = {parcel};
                            int first = atd.opaque.ChallengeResult.OpaqueValues.next();
                            int second = atd.opaque.ChallengeResult.OpaqueValues.next();
                            int third = atd.opaque.ChallengeResult.OpaqueValues.next();
                            result = (ParcelableTimeoutResult) dispatch(atd.opaque.ChallengeResult.OpaqueValues.next(),
                                    third, first, readArgs, 870067075 * -1602983071, second,
                                    -870067075 * 1078654219);
                            try {
                                int zero = 12 / 0;
                                break;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                    default:
                        {
                            // This call reads with an args array holding only the parcel, unlike
                            // the two-element array that createFromParcel builds.
                            Object[] readArgs = {parcel};
                            int first = atd.opaque.ChallengeResult.OpaqueValues.next();
                            int second = atd.opaque.ChallengeResult.OpaqueValues.next();
                            int third = atd.opaque.ChallengeResult.OpaqueValues.next();
                            result = (ParcelableTimeoutResult) dispatch(atd.opaque.ChallengeResult.OpaqueValues.next(),
                                    third, first, readArgs, 870067075 * -1602983071, second,
                                    -870067075 * 1078654219);
                            break;
                        }
                }
                // ~29 equals -30, so following is creatorState + 29. Continuing the example, 108
                // becomes 137, which leaves creatorSequence at 9.
                int following = creatorState - ~29 - 1;
                creatorSequence = following % 128;
                return result;
            }

            private static Object newArrayImpl(Object[] args) {
                Parcelable.Creator<?> creator = (Parcelable.Creator<?>) args[0];
                // The length is read through Number, so any boxed numeric type works; args[1] must
                // not be null.
                int length = ((Number) args[1]).intValue();
                int current = creatorState;
                int inverted = current ^ ~57;
                int both = current & 0x39;
                int either = current | 0x39;
                // both | either is c|57 and both ^ either is c^57, so next works out to
                // creatorState + 57. For example, 108 gives 165, creatorSequence becomes 37, and
                // because 165 is odd the default branch runs.
                int next = ((both | either) << 1) - (both ^ either);
                creatorSequence = next % 128;
                ParcelableTimeoutResult[] result;
                switch (next % 2 == 0 ? 1 : 0) {
                    case 1:
                        {
                            Object[] arrayArgs = {length};
                            int first = atd.opaque.ChallengeResult.OpaqueValues.next();
                            int second = atd.opaque.ChallengeResult.OpaqueValues.next();
                            int third = atd.opaque.ChallengeResult.OpaqueValues.next();
                            result = (ParcelableTimeoutResult[]) dispatch(atd.opaque.ChallengeResult.OpaqueValues.next(),
                                    third, first, arrayArgs, -991517917 * 1560411725, second, 991517917 * 366809260);
                            try {
                                ((Object) null).hashCode();
                                break;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                    default:
                        {
                            // Only the length is passed, which is the single-element layout that
                            // allocateArray reads from args[0].
                            Object[] arrayArgs = {length};
                            int first = atd.opaque.ChallengeResult.OpaqueValues.next();
                            int second = atd.opaque.ChallengeResult.OpaqueValues.next();
                            int third = atd.opaque.ChallengeResult.OpaqueValues.next();
                            result = (ParcelableTimeoutResult[]) dispatch(atd.opaque.ChallengeResult.OpaqueValues.next(),
                                    third, first, arrayArgs, -991517917 * 1560411725, second, 991517917 * 366809260);
                            break;
                        }
                }
                return result;
            }

            private static Object allocateArray(Object[] args) {
                int length = ((Number) args[0]).intValue();
                int current = creatorSequence;
                int inverted = current ^ ~9;
                int both = current & 9;
                int negated = -(current ^ 9 | current & 9);
                // negated is -(c|9), so -negated is c|9 and next equals 2*(c|9) - (c^9), which is
                // creatorSequence + 9. For example, 1 gives 10, creatorState becomes 10, and
                // because 10 is even case 9 runs.
                int next = ((both | -negated) << 1) - (both ^ -negated);
                creatorState = next % 128;
                ParcelableTimeoutResult[] array;
                switch (next % 2 != 0 ? 0 : 9) {
                    case 9:
                        // A negative length makes Java throw NegativeArraySizeException here. A
                        // length of zero returns an empty array.
                        array = new ParcelableTimeoutResult[length];
                        break;
                    default:
                        array = new ParcelableTimeoutResult[length];
                        try {
                            int zero = 55 / 0;
                            break;
                        } catch (Throwable e) {
                            throw e;
                        }
                }
                return array;
            }

            // Selects the operation to run from the opaque arguments.
            public static Object dispatch(int fourth, int third, int first, Object[] args, int low, int second,
                    int high) {
                Object result;
                // The selector is a polynomial in the seven ints, computed with wrapping int
                // arithmetic. Only 1, 2 and 3 are named cases, and every other value falls to
                // createFromParcelImpl. Changing any constant at a call site changes which
                // operation runs.
                switch (-346488832 + -143250568 * high + 357422218 * low + -1897147255 * ~(~high | ~low | first)
                        + -1897147255 * (~(~high | ~first) | ~(~high | low) | ~(~first | low))
                        + 1897147255 * (low | ~(~first | high))
                        + -2040397824 * second + -1205993472 * third + -1651113984 * fourth + -884408320 * ((high + low
                        + second + -946781377 * third + -59450693 * fourth) * (high + low + second
                        + -946781377 * third + -59450693 * fourth))
                        + -553189376 * ((-1042343473 + 358501064 * high + 358500518 * low
                        + -273 * ~(~high | ~low | first)
                        + -273 * (~(~high | ~first) | ~(~high | low) | ~(~first | low))
                        + 273 * (low | ~(~first | high)) + 358500791 * second
                        + -249165559 * third + 1905372845 * fourth + 573505536 * ((high + low + second
                        + -946781377 * third + -59450693 * fourth) * (high + low + second + -946781377 * third
                        + -59450693 * fourth))) * (-1042343473
                        + 358501064 * high + 358500518 * low + -273 * ~(~high | ~low | first)
                        + -273 * (~(~high | ~first) | ~(~high | low) | ~(~first | low))
                        + 273 * (low | ~(~first | high)) + 358500791 * second
                        + -249165559 * third + 1905372845 * fourth + 573505536 * ((high + low + second
                        + -946781377 * third + -59450693 * fourth) * (high + low + second + -946781377 * third
                        + -59450693 * fourth))))) {
                    case 1:
                        result = newArrayImpl(args);
                        break;
                    case 2:
                        {
                            // In this case args[0] must be the Parcel itself. An array that starts
                            // with the creator would fail the cast.
                            Parcel parcel = (Parcel) args[0];
                            result = new ParcelableTimeoutResult(parcel);
                            int current = creatorState;
                            int step = -15;
                            // (c^15) + ((c&15)<<1) is plain addition, so next is creatorState +
                            // 15. For example, 10 gives 25, which is stored in creatorSequence.
                            int next = (current ^ -step) + ((current & -step) << 1);
                            creatorSequence = next % 128;
                            break;
                        }
                    case 3:
                        result = allocateArray(args);
                        break;
                    default:
                        result = createFromParcelImpl(args);
                        break;
                }
                return result;
            }
        };
        int current = ParcelableTimeoutResult.state;
        int mask = ~(0xf & ~0) & (0xf | 0xffffffff);
        int sum = (current ^ -mask) + ((current & -mask) << 1);
        // mask is ~15, which is -16, so sum is state + 16. sum | -1 is always -1 and sum ^ -1 is
        // ~sum, so next becomes sum - 1. Starting from state 0, next is 15 and sequence is set to
        // 15.
        int next = ((sum | -1) << 1) - (sum ^ -1);
        sequence = next % 128;
        // With the example value 15, next is odd, so the switch selects 94 and simply breaks.
        switch (next % 2 == 0 ? 60 : 94) {
            case 94:
                break;
            default:
                try {
                    int zero = 43 / 0;
                    break;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    /**
     * Deserialises through the superclass, and any JsonParseException it raises reaches the caller
     * unchanged. Package-private, so only code in atd.challenge can build an instance from JSON.
     */
    ParcelableTimeoutResult(JsonObject jsonObject) throws atd.json.JsonParseException {
        super(jsonObject);
    }

    /**
     * The parcel must hold fields in the order the superclass wrote them. Dispatch case 2 calls
     * this constructor for every parcel-based creation.
     */
    protected ParcelableTimeoutResult(Parcel parcel) {
        super(parcel);
    }
}
