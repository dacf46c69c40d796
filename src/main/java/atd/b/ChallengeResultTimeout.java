/*
 * Models a challenge error result that carries one extra string label on top of the fields handled
 * by ChallengeResultError. The label is read from JSON, or from a Parcel through CREATOR, and it
 * is written back to a Parcel after the superclass fields. It also takes part in equals and
 * hashCode, and clear() resets it to null. Every method also rewrites the shared static ints
 * counter and state, and the parity of each new value chooses between the branches that follow.
 * TimeoutCreator packs every creation request into an Object array and passes it to its dispatch
 * method, which routes it to a helper.
 */
package atd.b;

import android.os.Parcel;
import android.os.Parcelable;

import atd.keys.KeySource;

import java.util.Objects;

import kotlinx.serialization.json.JsonObject;

/**
 * A {@link ChallengeResultError} that represents that the user took too long to respond to the challenge.
 */
public class ChallengeResultTimeout extends ChallengeResultError {

    /**
     * Entry point Android uses to rebuild instances from a Parcel. The static initializer assigns
     * it a TimeoutCreator.
     */
    public static final Parcelable.Creator<ChallengeResultTimeout> CREATOR;
    /**
     * Set by either constructor and returned by getLabel. It is null after clear(), and equals
     * compares it with Objects.equals, so two null labels count as equal.
     */
    private String label;
    /**
     * counter and state are shared by all instances. Each method derives one from the other, keeps
     * the value modulo 128 and branches on its parity, so these values depend on the order of
     * every earlier call.
     */
    private static int counter;
    private static int state;
    /**
     * Touched only by the static initializer.
     */
    private static int staticCounter;
    private static int staticState;

    static {
        staticCounter = 0;
        staticState = 1;
        counter = 0;
        state = 1;
        CREATOR = new TimeoutCreator();
        // The (a | b) << 1 minus (a ^ b) pattern used throughout this class equals a + b. Here it
        // gives (1 & 83) + 83 = 84, so staticCounter becomes 84.
        int current = staticState;
        int i = -83;
        int i1 = -i;
        int i2 = current ^ ~i1;
        int i3 = current & i1;
        int i4 = -i;
        int i5 = -(current ^ i4 | current & i4);
        int i6 = ((i3 | -i5) << 1) - (i3 ^ -i5);
        staticCounter = i6 % 128;
    }

    /**
     * super(jsonObject) runs first so that the inherited fields are parsed before the label. The
     * method declares FieldException, so an error raised while the fields are read propagates to
     * the caller.
     */
    ChallengeResultTimeout(JsonObject jsonObject) throws atd.errors.FieldException {
        super(jsonObject);
        atd.fields.FieldKey field = atd.fields.FieldKey.SUBMIT_AUTHENTICATION_LABEL;
        Object[] args = {jsonObject, field};
        // key is drawn from Source.next() before the three calls inside the argument list. Java
        // evaluates those arguments left to right, so the order of the calls decides which drawn
        // value lands in which position.
        int key = atd.lookup.LookupKeys.Source.next();
        // The call receives the JSON object and the SUBMIT_AUTHENTICATION_LABEL key in args. Its
        // result is cast to FieldValue, and the value is cast to String, so any other type fails
        // with ClassCastException.
        this.label = (String) ((atd.fields.FieldValue) atd.cancellation.ChallengeResultCancelled.invoke(
                atd.lookup.LookupKeys.Source.next(), atd.lookup.LookupKeys.Source.next(), args,
                1158462805 * -1935902834, -1158462805 * 1895942036, atd.lookup.LookupKeys.Source.next(), key))
                .getValue();
    }

    /**
     * Reads the superclass fields first and then the label. This must match the order used by
     * writeToParcel, because Parcel reads values back strictly in the order they were written.
     */
    protected ChallengeResultTimeout(Parcel parcel) {
        super(parcel);
        this.label = parcel.readString();
    }

    @Override
    public boolean equals(Object obj) {
        // Starting from state 1, i6 works out to 1 + 33 = 34, which is even, so case 87 runs the
        // identity check.
        int i1 = state;
        int i2 = -33;
        int i3 = -i2;
        int i4 = (i1 ^ i3 | i1 & i3) << 1;
        int i5 = i1 ^ -i2;
        int i6 = ((i4 | -i5) << 1) - (i4 ^ -i5);
        counter = i6 % 128;
        sameInstance: {
            switch (i6 % 2 != 0 ? 72 : 87) {
                case 87:
                    // A reference to the same object skips all field comparison.
                    switch (this == obj ? 0 : 1) {
                        case 1:
                            break sameInstance;
                        default:
                            break;
                    }
                    break;
                default:
                    {
                        int i7;
                        try {
                            int length = ((Object[]) null).length;
                            i7 = this == obj ? 1 : 0;
                        } catch (Throwable e) {
                            throw e;
                        }
                        switch (i7) {
                            case 1:
                                break;
                            default:
                                break sameInstance;
                        }
                        break;
                    }
            }
            // In the first-call example, counter is 34, so i10 = 34 + 83 = 117, which is odd, and
            // the default case returns true. state is left at 117.
            int current = counter;
            int i7 = current ^ 0x53;
            int i8 = current ^ ~83;
            int i9 = -((current & 0x53) << 1);
            int i10 = ((i7 | -i9) << 1) - (i7 ^ -i9);
            state = i10 % 128;
            switch (i10 % 2 == 0 ? 79 : 84) {
                case 79:
                    try {
                        int length = ((Object[]) null).length;
                        return true;
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    return true;
            }
        }
        // A null argument skips to the final block, which returns false.
        switch (obj != null ? 96 : 78) {
            case 78:
                break;
            default:
                {
                    int current = counter;
                    int i7 = (current ^ 0xd | current & 0xd) << 1;
                    int i8 = -(~(current & 0xd) & (current | 0xd));
                    int i9 = (i7 & i8) + (i7 | i8);
                    state = i9 % 128;
                    // The exact runtime class must match, so a subclass instance never equals a
                    // ChallengeResultTimeout, even when its fields are the same.
                    switch (getClass() != obj.getClass() ? 1 : 26) {
                        case 1:
                            break;
                        default:
                            // Inherited fields are compared before the label. A mismatch there
                            // returns false without looking at the label.
                            switch (!super.equals(obj) ? 23 : 33) {
                                case 23:
                                    {
                                        int i10 = state + 95;
                                        counter = i10 % 128;
                                        int latest = counter;
                                        int i11 = -(-33);
                                        int i12 = latest - ~-(i11 & ~-1 | ~0 & ~i11) - 1;
                                        int i13 = ((i12 | -1) << 1) - (i12 ^ -1);
                                        state = i13 % 128;
                                        switch (i13 % 2 == 0 ? 26 : 15) {
                                            case 26:
                                                try {
                                                    ((Object) null).hashCode();
                                                    return false;
                                                } catch (Throwable e) {
                                                    throw e;
                                                }
                                            default:
                                                return false;
                                        }
                                    }
                                default:
                                    {
                                        // The cast is guarded by the getClass check above. Only
                                        // the label is left to compare.
                                        ChallengeResultTimeout timeout = (ChallengeResultTimeout) obj;
                                        boolean equals = Objects.equals(this.label, timeout.label);
                                        int latest = counter;
                                        int i10 = -87;
                                        int i11 = -i10;
                                        int i12 = ~(latest & i11) & (latest | i11);
                                        int i13 = -i10;
                                        int i14 = latest ^ ~i13;
                                        int i15 = (latest & i13) << 1;
                                        int i16 = (i12 ^ i15) + ((i12 & i15) << 1);
                                        state = i16 % 128;
                                        switch (i16 % 2 == 0 ? 99 : 56) {
                                            case 99:
                                                try {
                                                    ((Object) null).hashCode();
                                                    return equals;
                                                } catch (Throwable e) {
                                                    throw e;
                                                }
                                            default:
                                                return equals;
                                        }
                                    }
                            }
                    }
                    break;
                }
        }
        // Reached only when obj is null or of another class. The path still updates state before
        // it returns false.
        int current = counter;
        int i7 = (current & 0x25) + (current ^ 0x25 | current & 0x25);
        state = i7 % 128;
        switch (i7 % 2 == 0 ? 1 : 0) {
            case 0:
                return false;
            default:
                try {
                    int i8 = 73 / 0;
                    return false;
                } catch (Throwable e) {
                    throw e;
                }
        }
    }

    @Override
    public int hashCode() {
        int current = counter;
        int i1 = current ^ ~123;
        // This works out to counter + 123, because (~(c & 123) & (c | 123)) is c ^ 123, and
        // subtracting ~x and 1 adds x.
        int i2 = (~(current & 0x7b) & (current | 0x7b)) - ~((current & 0x7b) << 1) - 1;
        state = i2 % 128;
        int hashCode;
        // The standard 31-multiplier combination, with the superclass hash as the first term.
        int i3 = (hashCode = super.hashCode()) * 31;
        int hashCode2;
        // A null label adds 0. This keeps the hash consistent with equals, which treats two null
        // labels as equal.
        switch (this.label != null ? 1 : 0) {
            case 1:
                {
                    int i4 = counter - ~-(~(0x1d & ~0) & (0x1d | 0xffffffff)) - 1;
                    int i5 = (i4 & -1) + (i4 | -1);
                    state = i5 % 128;
                    switch (i5 % 2 == 0 ? 85 : 44) {
                        case 44:
                            hashCode2 = this.label.hashCode();
                            break;
                        default:
                            hashCode2 = this.label.hashCode();
                            try {
                                int i6 = 98 / 0;
                                break;
                            } catch (Throwable e) {
                                throw e;
                            }
                    }
                    break;
                }
            default:
                {
                    hashCode2 = 0;
                    int i4 = counter - ~-(-55) - 1;
                    state = i4 % 128;
                    switch (i4 % 2 == 0 ? 85 : 76) {
                        case 85:
                            {
                                int i5 = 2 >>> 3;
                                break;
                            }
                        default:
                            {
                                break;
                            }
                    }
                    break;
                }
        }
        // Equals i3 + hashCode2, using int wraparound on overflow. For example, a superclass hash
        // of 2 and a label hash of 5 give 62 + 5 = 67.
        int i4 = ((i3 | hashCode2) << 1) - (i3 ^ hashCode2);
        int latest = counter;
        int i5 = -11;
        int i6 = ((latest | -i5) << 1) - (latest ^ -i5);
        state = i6 % 128;
        return i4;
    }

    /**
     * Always returns 0, because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        int i1 = state;
        int i2 = i1 ^ ~109;
        int i3 = (i1 & 0x6d) + (i1 ^ 0x6d | i1 & 0x6d);
        counter = i3 % 128;
        int i4 = state;
        int i5 = ((i4 | 0x5d) << 1) - (i4 & ~93 | 0x5d & ~i4);
        counter = i5 % 128;
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int i1 = state;
        int i2 = -45;
        int i3 = -i2;
        int i4 = i1 ^ ~i3;
        int i5 = i1 & i3;
        int i6 = -i2;
        int i7 = i1 ^ i6 | i1 & i6;
        int i8 = ((i5 | i7) << 1) - (i5 ^ i7);
        counter = i8 % 128;
        // Superclass fields go first, and the Parcel constructor reads them back in the same
        // order. writeString accepts a null label.
        super.writeToParcel(dest, flags);
        dest.writeString(this.label);
        int i9 = state;
        int i10 = ((i9 | 5) << 1) - (~(i9 & 5) & (i9 | 5));
        counter = i10 % 128;
    }

    @Override
    public void clear() {
        int i1 = state;
        int i2 = i1 ^ ~49;
        int i3 = i1 & 0x31;
        int i4 = i1 | 0x31;
        int i5 = ((i3 | i4) << 1) - (i3 ^ i4);
        counter = i5 % 128;
        // Clears the inherited state first and then drops the label, so getLabel returns null
        // afterwards.
        super.clear();
        this.label = null;
        int current = counter;
        int i6 = (current & 0x73) + (current | 0x73);
        state = i6 % 128;
    }

    /**
     * Returns the label parsed from JSON or Parcel. It may be null after clear() or when the
     * parcel held null.
     */
    public final String getLabel() {
        int current = counter;
        int i1 = current ^ ~39;
        int i2 = (~(current & 0x27) & (current | 0x27)) - ~((current & 0x27) << 1) - 1;
        state = i2 % 128;
        String result;
        switch (i2 % 2 == 0 ? 0 : 1) {
            case 0:
                result = this.label;
                try {
                    ((Object) null).hashCode();
                    break;
                } catch (Throwable e) {
                    throw e;
                }
            default:
                result = this.label;
                break;
        }
        return result;
    }

    /**
     * Routes each Parcelable.Creator request through dispatch with an Object array. Each public or
     * helper method draws three KeySource values before the call. A fourth is drawn inside the
     * argument list.
     */
    private static class TimeoutCreator implements Parcelable.Creator<ChallengeResultTimeout> {

        /**
         * These are separate from the outer class's counter and state. Only the creator's helpers
         * and dispatch cases update them.
         */
        private static int creatorCounter = 0;
        private static int creatorState = 1;

        private TimeoutCreator() {
        }

        /**
         * The args layout {parcel} matches what the default case of dispatch reads from args[0].
         */
        private static ChallengeResultTimeout create(Parcel parcel) {
            Object[] args = {parcel};
            int first = KeySource.Generator.next();
            int second = KeySource.Generator.next();
            int third = KeySource.Generator.next();
            return (ChallengeResultTimeout) dispatch(first,
                    KeySource.Generator.next(), second, -1055340599 * -1775700875,
                    third, 1055340599 * -1775700875, args);
        }

        /**
         * The args layout {size} matches what allocateArray reads from args[0].
         */
        private static ChallengeResultTimeout[] createArray(int size) {
            Object[] args = {size};
            int first = KeySource.Generator.next();
            int second = KeySource.Generator.next();
            int third = KeySource.Generator.next();
            return (ChallengeResultTimeout[]) dispatch(first,
                    KeySource.Generator.next(), second, -927399663 * 1123424493,
                    third, 927399663 * 264497434, args);
        }

        /**
         * The args layout {this, size} matches what newArrayImpl reads: the creator at args[0] and
         * the size at args[1].
         */
        public final ChallengeResultTimeout[] newArray(int size) {
            Object[] args = {this, size};
            int first = KeySource.Generator.next();
            int second = KeySource.Generator.next();
            int third = KeySource.Generator.next();
            return (ChallengeResultTimeout[]) dispatch(first,
                    KeySource.Generator.next(), second, -17923745 * 884771386,
                    third, 17923745 * 1295413147, args);
        }

        /**
         * The args layout {this, parcel} matches what case 2 of dispatch unpacks.
         */
        public final ChallengeResultTimeout createFromParcel(Parcel parcel) {
            Object[] args = {this, parcel};
            int first = KeySource.Generator.next();
            int second = KeySource.Generator.next();
            int third = KeySource.Generator.next();
            return (ChallengeResultTimeout) dispatch(first,
                    KeySource.Generator.next(), second, 1752168193 * -796054415,
                    third, -1752168193 * -1362421137, args);
        }

        /**
         * Reads the size as a Number, so any boxed numeric type works. It then forwards the size
         * alone.
         */
        private static Object newArrayImpl(Object[] args) {
            Parcelable.Creator<?> creator = (TimeoutCreator) args[0];
            int size = ((Number) args[1]).intValue();
            int current = creatorState;
            int i1 = -53;
            int i2 = -i1;
            int i3 = current ^ ~i2;
            int i4 = current & i2;
            int i5 = -i1;
            int i6 = current ^ i5 | current & i5;
            int i7 = (i4 & i6) + (i4 | i6);
            creatorCounter = i7 % 128;
            Object[] arrayArgs = {size};
            int first = KeySource.Generator.next();
            int second = KeySource.Generator.next();
            int third = KeySource.Generator.next();
            // Uses exactly the same selector and variant expressions as createArray. The request
            // therefore takes the same route as a direct createArray call.
            ChallengeResultTimeout[] array = (ChallengeResultTimeout[]) dispatch(first,
                    KeySource.Generator.next(), second, -927399663 * 1123424493,
                    third, 927399663 * 264497434, arrayArgs);
            int i8 = creatorCounter - ~-~-(-9) - 1;
            int i9 = (i8 & -1) + (i8 | -1);
            creatorState = i9 % 128;
            switch (i9 % 2 == 0 ? 31 : 24) {
                case 31:
                    try {
                        ((Object) null).hashCode();
                        return array;
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    return array;
            }
        }

        /**
         * Allocates the array. All elements start as null, and a negative size throws
         * NegativeArraySizeException.
         */
        private static Object allocateArray(Object[] args) {
            int size = ((Number) args[0]).intValue();
            int current = creatorCounter;
            int i1 = current ^ ~43;
            int i2 = current & 0x2b;
            int i3 = current ^ 0x2b | current & 0x2b;
            int i4 = ((i2 | i3) << 1) - (i2 ^ i3);
            creatorState = i4 % 128;
            ChallengeResultTimeout[] timeouts;
            switch (i4 % 2 == 0 ? 69 : 26) {
                case 26:
                    timeouts = new ChallengeResultTimeout[size];
                    break;
                default:
                    timeouts = new ChallengeResultTimeout[size];
                    try {
                        ((Object) null).hashCode();
                        break;
                    } catch (Throwable e) {
                        throw e;
                    }
            }
            int latest = creatorState;
            int i5 = -61;
            int i6 = -i5;
            int i7 = (latest & -i5) + (latest ^ i6 | latest & i6);
            creatorCounter = i7 % 128;
            return timeouts;
        }

        // Routes each call to its implementation; the case is derived from the selector and variant arguments.
        public static Object dispatch(int key1, int key2, int key3, int selector, int key4, int variant, Object[] args) {
            // Every product and sum in the switch wraps modulo 2^32. The chosen case therefore
            // depends on the exact bit patterns of all six ints, and changing any constant at a
            // call site changes where the call goes.
            Object result;
            switch (-1475346432 + 1425068070 * selector + 1088368604 * variant
                    + -168349733 * (~(~selector | ~key1) | ~(~selector | variant))
                    + -168349733 * (~(~selector | ~variant | key1) | ~(~selector | ~key1 | variant) | ~(selector | variant | key1))
                    + 168349733 * (variant | ~(~selector | ~key1) | ~(selector | key1)) + 1256718336 * key3 + 1616379904 * key4
                    + -1222115328 * key2 + 1028194304 * ((selector + variant + key3 + 5090439 * key4 + -1076018391 * key2)
                    * (selector + variant + key3 + 5090439 * key4 + -1076018391 * key2)) + -410583040 * ((799718796
                    + -1092730454 * selector + -1092731068 * variant + -307 * (~(~selector | ~key1) | ~(~selector | variant))
                    + -307 * (~(~selector | ~variant | key1) | ~(~selector | ~key1 | variant) | ~(selector | variant | key1))
                    + 307 * (variant | ~(~selector | ~key1) | ~(selector | key1)) + -1092730761 * key3 + 1582232257 * key4 + 741505039 * key2
                    + -1125187584 * ((selector + variant + key3 + 5090439 * key4 + -1076018391 * key2)
                    * (selector + variant + key3 + 5090439 * key4 + -1076018391 * key2))) * (799718796 + -1092730454 * selector
                    + -1092731068 * variant + -307 * (~(~selector | ~key1) | ~(~selector | variant))
                    + -307 * (~(~selector | ~variant | key1) | ~(~selector | ~key1 | variant) | ~(selector | variant | key1))
                    + 307 * (variant | ~(~selector | ~key1) | ~(selector | key1)) + -1092730761 * key3 + 1582232257 * key4 + 741505039 * key2
                    + -1125187584 * ((selector + variant + key3 + 5090439 * key4 + -1076018391 * key2)
                    * (selector + variant + key3 + 5090439 * key4 + -1076018391 * key2))))) {
                case 1:
                    result = newArrayImpl(args);
                    break;
                // Unpacks {creator, parcel} and re-dispatches with {parcel} and the same selector
                // and variant expressions as create(). It therefore follows the same route as
                // create().
                case 2:
                    {
                        Object[] caseArgs = args;
                        Parcelable.Creator<?> creator = (TimeoutCreator) caseArgs[0];
                        Parcel parcel = (Parcel) caseArgs[1];
                        int current = creatorCounter;
                        int i7 = current ^ ~5;
                        int i8 = current & 5;
                        int i9 = -(current | 5);
                        int i10 = (i8 ^ -i9) + ((i8 & -i9) << 1);
                        creatorState = i10 % 128;
                        Object[] parcelArgs = {parcel};
                        int first = KeySource.Generator.next();
                        int second = KeySource.Generator.next();
                        int third = KeySource.Generator.next();
                        result = (ChallengeResultTimeout) dispatch(first,
                                KeySource.Generator.next(), second,
                                -1055340599 * -1775700875, third, 1055340599 * -1775700875, parcelArgs);
                        int latest = creatorState;
                        int i11 = -(-11);
                        int i12 = latest - ~-(~(i11 & ~0) & (i11 | 0xffffffff)) - 1;
                        int i13 = -1;
                        int i14 = (i12 ^ i13) + ((i12 & i13) << 1);
                        creatorCounter = i14 % 128;
                        break;
                    }
                case 3:
                    result = allocateArray(args);
                    break;
                // Expects args[0] to be a Parcel. Any other layout that reached this case would
                // fail the cast with ClassCastException. It builds the instance through the
                // protected Parcel constructor.
                default:
                    {
                        Parcel parcel = (Parcel) args[0];
                        result = new ChallengeResultTimeout(parcel);
                        int current = creatorState;
                        int i7 = current ^ ~63;
                        int i8 = (current & 0x3f)
                                - ~-(-(current ^ 0x3f | current & 0x3f)) - 1;
                        creatorCounter = i8 % 128;
                        break;
                    }
            }
            return result;
        }
    }
}
