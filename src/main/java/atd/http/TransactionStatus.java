/*
 * Holds a numeric code, status text, header map and body bytes, which the nested Builder fills in
 * and the accessors read back. Every public method packs its inputs into an Object array, fetches
 * several int keys from an external provider and passes them, along with two constants, to a
 * static dispatch method. Dispatch reduces these ints to one value and switches on it to choose
 * the real operation. Two pairs of static counters, stateA/stateB and stateC/stateD, are stepped
 * on each operation and kept below 128, and their parity steers branches. Body bytes are copied on
 * the way in and on the way out, while the header map is passed through by reference.
 */
package atd.http;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class TransactionStatus {

    private final int code;
    private final String status;
    /**
     * Stored exactly as the builder held it and returned by reference, so changes the caller makes
     * to the map show up here.
     */
    private final Map<String, List<String>> headers;
    /**
     * Holds the builder's private copy, or null, and is copied again whenever it is read.
     */
    private final byte[] body;

    /**
     * Shared by every instance rather than held per object; each operation sets one of the pair to
     * a sum reduced mod 128, so both stay in 0..127.
     */
    private static int stateA = 0;
    private static int stateB = 1;

    /**
     * In the code shown, only Builder.dispatch calls this constructor. Builder fields that were
     * never set arrive as code 0 and null status, headers and body.
     */
    TransactionStatus(final Builder builder) {
        this.code = builder.code;
        this.status = builder.status;
        this.headers = builder.headers;
        this.body = builder.body;
    }

    public Map<String, List<String>> getHeaders() {
        Object[] args = {this};
        // Keys are fetched in a fixed order: three here, then a fourth during argument evaluation,
        // which Java performs left to right and passes as freshKey. Reordering these calls changes
        // which value lands in which parameter, and so changes the switch value.
        int firstKey = atd.keys.KeyProvider.shared.nextKey();
        int secondKey = atd.keys.KeyProvider.shared.nextKey();
        int thirdKey = atd.keys.KeyProvider.shared.nextKey();
        // Both constant products are folded at compile time with 32-bit wraparound; the second is
        // exactly the negation of the first.
        return (Map) dispatch(args, firstKey, 409487071 * 1755330295, -409487071 * 1755330295,
                atd.keys.KeyProvider.shared.nextKey(), secondKey, thirdKey);
    }

    public byte[] getBody() {
        Object[] args = {this};
        // Same key order as getHeaders; only the constant pair differs between the two accessors.
        int firstKey = atd.keys.KeyProvider.shared.nextKey();
        int secondKey = atd.keys.KeyProvider.shared.nextKey();
        int thirdKey = atd.keys.KeyProvider.shared.nextKey();
        return (byte[]) dispatch(args, firstKey, 1825346597 * -311384103, -1825346597 * -1888534484,
                atd.keys.KeyProvider.shared.nextKey(), secondKey, thirdKey);
    }

    // Returns a copy of the body, or null when there is none.
    private static Object copyBody(Object[] args) {
        // args[0] must be a TransactionStatus, or the cast throws ClassCastException.
        TransactionStatus status = (TransactionStatus) args[0];
        int counter = TransactionStatus.stateB;
        int negated = -115;
        int offset = -negated;
        // These bit expressions amount to plain addition, so sum ends up as stateB + 115; with
        // stateB at its initial 1, sum is 116.
        int xored = ~(counter & offset) & (counter | offset);
        int addend = -negated;
        int inverted = counter ^ ~addend;
        int carry = (counter & addend) << 1;
        int sum = ((xored | carry) << 1) - (xored ^ carry);
        stateA = sum % 128;
        present: {
            // An even sum takes case 0. With 116 and a non-null body, control leaves the switch
            // and reaches the copy, while a null body jumps past the labelled block to return
            // null.
            switch (sum % 2 != 0 ? 1 : 0) {
                case 0:
                    switch (status.body != null ? 1 : 0) {
                        case 1:
                            break;
                        default:
                            break present;
                    }
                    break;
                default:
                    {
                        byte[] body = status.body;
                        int missing;
                        try {
                            int trap = 67 / 0;
                            missing = body != null ? 0 : 1;
                        } catch (Throwable e) {
                            throw e;
                        }
                        switch (missing) {
                            case 1:
                                break present;
                            default:
                                break;
                        }
                        break;
                    }
            }
            int current = stateA;
            int step = -9;
            int stepAddend = -step;
            // The xor plus doubled carry equals current + 9, so stateB becomes (116 + 9) % 128 =
            // 125.
            int next = (~(current & stepAddend) & (current | stepAddend)) + ((current & -step) << 1);
            TransactionStatus.stateB = next % 128;
            // The body is non-null here because the null case already left the block; callers get
            // a fresh array and cannot alter the stored bytes.
            byte[] copy = Arrays.copyOf(status.body, status.body.length);
            // shifted works out to stateB + 88 and total to stateB + 87. For example, 125 gives
            // total 212, and stateA becomes 212 % 128 = 84.
            int shifted = TransactionStatus.stateB - ~-(~(0x57 & ~0) & (0x57 | 0xffffffff)) - 1;
            int minusOne = -1;
            int total = (shifted & minusOne) + (shifted | minusOne);
            stateA = total % 128;
            // 212 is even, so the default branch returns the copy.
            switch (total % 2 != 0 ? 1 : 0) {
                case 1:
                    try {
                        ((Object) null).hashCode();
                        return copy;
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    return copy;
            }
        }
        // Reached only when the body is null. Since (a & b) + (a | b) equals a + b, result is
        // stateB + 89.
        int latest = TransactionStatus.stateB;
        int unusedXor = latest ^ ~89;
        int masked = latest & 0x59;
        int negUnion = -(latest | 0x59);
        int result = (masked & -negUnion) + (masked | -negUnion);
        stateA = result % 128;
        // A missing body is reported as null, not as an empty array.
        return null;
    }

    // Selects the operation from the combined key values; args[0] is the target instance.
    public static Object dispatch(Object[] args, int key, int selector, int check, int freshKey, int secondKey, int thirdKey) {
        Object result;
        // The switch value is a fixed polynomial in the seven ints, evaluated with 32-bit
        // wraparound. Only the value 1 is special, and every other value takes the default branch
        // and returns the headers.
        switch (967573504 + -1583913924 * selector + 322476998 * check + 1194288187 * (~selector | ~(~check | ~key))
                + 1194288187 * ~(~check | selector | key) + -1194288187 * (~check | ~(~selector | ~key) | ~(selector | key))
                + 1516765184 * secondKey + -1298137088 * thirdKey + 1722810368 * freshKey
                + 518782976 * ((selector + check + secondKey + -1422066268 * thirdKey + -2108786386 * freshKey)
                * (selector + check + secondKey + -1422066268 * thirdKey + -2108786386 * freshKey))
                + 1997799424 * ((1353643607 + 793895740 * selector + 793896262 * check
                + -261 * (~selector | ~(~check | ~key)) + -261 * ~(~check | selector | key)
                + 261 * (~check | ~(~selector | ~key) | ~(selector | key)) + 793896001 * secondKey
                + 692483748 * thirdKey + -1016611666 * freshKey + 166461440
                * ((selector + check + secondKey + -1422066268 * thirdKey + -2108786386 * freshKey)
                * (selector + check + secondKey + -1422066268 * thirdKey + -2108786386 * freshKey)))
                * (1353643607 + 793895740 * selector + 793896262 * check
                + -261 * (~selector | ~(~check | ~key)) + -261 * ~(~check | selector | key)
                + 261 * (~check | ~(~selector | ~key) | ~(selector | key)) + 793896001 * secondKey
                + 692483748 * thirdKey + -1016611666 * freshKey + 166461440
                * ((selector + check + secondKey + -1422066268 * thirdKey + -2108786386 * freshKey)
                * (selector + check + secondKey + -1422066268 * thirdKey + -2108786386 * freshKey))))) {
            case 1:
                // copyBody reads args itself and returns either a copy of the body or null.
                result = copyBody(args);
                break;
            default:
                {
                    TransactionStatus status = (TransactionStatus) args[0];
                    // counter is stateA + 83; for example, stateA 84 gives 167, and stateB becomes
                    // 39.
                    int counter = stateA + 83;
                    stateB = counter % 128;
                    // The stored map itself is returned, not a copy.
                    result = status.headers;
                    int previous = stateA;
                    // The expression reduces to previous + 97, e.g. (84 + 97) % 128 = 53 for
                    // stateB.
                    int next = ((previous ^ 0x61 | previous & 0x61) << 1) - ~-(previous & ~97 | 0x61 & ~previous) - 1;
                    stateB = next % 128;
                    break;
                }
        }
        return result;
    }

    /**
     * The fields have package access so the TransactionStatus constructor can read them directly;
     * nothing is validated before build.
     */
    public static final class Builder {
        int code;
        String status;
        Map<String, List<String>> headers;
        byte[] body;

        /**
         * A separate counter pair for builder operations, stepped the same way and kept below 128.
         */
        private static int stateC = 0;
        private static int stateD = 1;

        public Builder setCode(final int code) {
            // code is autoboxed to Integer inside args; dispatch case 2 unboxes it through
            // Number.intValue.
            Object[] args = {this, code};
            // Tokens are fetched in this order: firstKey, secondKey, then a third as leadKey and a
            // fourth as trailKey while arguments are evaluated. The positions passed to dispatch
            // differ from the fetch order, and swapping them changes the switch value.
            int firstKey = atd.tokens.TokenProvider.nextToken();
            int secondKey = atd.tokens.TokenProvider.nextToken();
            // Each setter returns the builder it got back from dispatch, which lets calls chain.
            return (Builder) dispatch(atd.tokens.TokenProvider.nextToken(), secondKey,
                    -304503057 * 1237988345, 304503057 * 316777435, args,
                    atd.tokens.TokenProvider.nextToken(), firstKey);
        }

        public Builder setStatus(final String status) {
            // Identical to setCode except for the payload in args and the constant pair.
            Object[] args = {this, status};
            int firstKey = atd.tokens.TokenProvider.nextToken();
            int secondKey = atd.tokens.TokenProvider.nextToken();
            return (Builder) dispatch(atd.tokens.TokenProvider.nextToken(), secondKey,
                    1930803379 * -1728223011, -1930803379 * 314684002, args,
                    atd.tokens.TokenProvider.nextToken(), firstKey);
        }

        public Builder setHeaders(final Map<String, List<String>> headers) {
            // The map reference itself travels in args; no copy is made on the way in.
            Object[] args = {this, headers};
            int firstKey = atd.tokens.TokenProvider.nextToken();
            int secondKey = atd.tokens.TokenProvider.nextToken();
            return (Builder) dispatch(atd.tokens.TokenProvider.nextToken(), secondKey,
                    1722481043 * 1902752907, -1722481043 * 1948356282, args,
                    atd.tokens.TokenProvider.nextToken(), firstKey);
        }

        public Builder setBody(final byte[] body) {
            // The caller's array goes into args as given; applyBody decides whether to copy it.
            Object[] args = {this, body};
            int firstKey = atd.tokens.TokenProvider.nextToken();
            int secondKey = atd.tokens.TokenProvider.nextToken();
            return (Builder) dispatch(atd.tokens.TokenProvider.nextToken(), secondKey,
                    712903485 * 394740371, -712903485 * 1087156799, args,
                    atd.tokens.TokenProvider.nextToken(), firstKey);
        }

        public TransactionStatus build() {
            // Only the builder is passed; here too the check constant is the negation of the
            // selector.
            Object[] args = {this};
            int firstKey = atd.tokens.TokenProvider.nextToken();
            int secondKey = atd.tokens.TokenProvider.nextToken();
            return (TransactionStatus) dispatch(atd.tokens.TokenProvider.nextToken(), secondKey,
                    2078754179 * -1573165919, -2078754179 * -1573165919, args,
                    atd.tokens.TokenProvider.nextToken(), firstKey);
        }

        private static Object applyStatus(Object[] args) {
            Builder builder = (Builder) args[0];
            // The status is stored as given, and null is accepted.
            String status = (String) args[1];
            int counter = Builder.stateC;
            int step = -~-(-71);
            // step is -~71 = 72, doubled is stateC + 72 and next is doubled - 1, so stateD becomes
            // stateC + 71, which is 71 from the initial 0.
            int doubled = ((counter | step) << 1) - (counter ^ step);
            int next = (doubled ^ -1) + ((doubled & -1) << 1);
            stateD = next % 128;
            Builder result;
            // 71 is odd, so case 1 stores the status and keeps the builder as the result.
            switch (next % 2 == 0 ? 0 : 1) {
                case 1:
                    builder.status = status;
                    result = builder;
                    break;
                default:
                    builder.status = status;
                    result = builder;
                    try {
                        int trap = 68 / 0;
                        break;
                    } catch (Throwable e) {
                        throw e;
                    }
            }
            int latest = Builder.stateC;
            // sum is stateC + 107, which is 107 from 0. That is odd, so case 0 returns the
            // builder.
            int sum = (latest & 0x6b) + (latest | 0x6b);
            stateD = sum % 128;
            switch (sum % 2 == 0 ? 1 : 0) {
                case 0:
                    return result;
                default:
                    try {
                        int trap = 5 / 0;
                        return result;
                    } catch (Throwable e) {
                        throw e;
                    }
            }
        }

        private static Object applyHeaders(Object[] args) {
            Builder builder = (Builder) args[0];
            // A raw Map cast, so element types go unchecked. The reference is stored, so later
            // changes the caller makes to the map reach the built object.
            Map headers = (Map) args[1];
            int counter = Builder.stateC;
            int step = -(-105);
            // shifted is stateC + 106 and next is shifted - 1, i.e. stateC + 105.
            int shifted = counter - (~(step & ~0) & (step | 0xffffffff));
            int next = (shifted & -1) + (shifted | -1);
            stateD = next % 128;
            builder.headers = headers;
            int latest = Builder.stateC;
            int unusedXor = latest ^ ~41;
            int masked = latest & 0x29;
            // union equals latest | 41, and masked is a subset of it, so sum comes out as stateC +
            // 41.
            int union = latest ^ 0x29 | latest & 0x29;
            int sum = (masked & union) + (masked | union);
            stateD = sum % 128;
            switch (sum % 2 == 0 ? 1 : 0) {
                case 1:
                    try {
                        int length = ((Object[]) null).length;
                        return builder;
                    } catch (Throwable e) {
                        throw e;
                    }
                default:
                    // Odd sums return the builder here; for example, stateC 0 gives 41.
                    return builder;
            }
        }

        // Stores a copy of the given body, or null when none is given.
        private static Object applyBody(Object[] args) {
            Builder builder = (Builder) args[0];
            byte[] body = (byte[]) args[1];
            int counter = Builder.stateC;
            // mask is ~31 = -32, so next works out to stateC + 32 - 1 = stateC + 31.
            int mask = ~(0x1f & ~0) & (0x1f | 0xffffffff);
            int next = (counter ^ -mask) + ((counter & -mask) << 1) - ~-1 - 1;
            stateD = next % 128;
            byte[] copy;
            // A non-null body is copied, so the caller may reuse its array afterwards; a null body
            // is stored as null.
            switch (body != null ? 1 : 0) {
                case 1:
                    {
                        int current = stateD;
                        // sum is stateD + 41. Starting from stateC 0, stateD is 31, so sum is 72
                        // and stateC becomes 72; 72 is even and selects case 99.
                        int sum = ((current | 0x29) << 1) - ~-(~(current & 0x29) & (current | 0x29)) - 1;
                        Builder.stateC = sum % 128;
                        switch (sum % 2 != 0 ? 76 : 99) {
                            case 99:
                                copy = Arrays.copyOf(body, body.length);
                                break;
                            default:
                                copy = Arrays.copyOf(body, body.length);
                                try {
                                    int trap = 37 / 0;
                                    break;
                                } catch (Throwable e) {
                                    throw e;
                                }
                        }
                        break;
                    }
                default:
                    {
                        copy = null;
                        // On the null path, doubled minus the xor works out to stateC + 53 for
                        // stateD.
                        int current = Builder.stateC;
                        int negated = -53;
                        int addend = -negated;
                        int doubled = (current ^ addend | current & addend) << 1;
                        int difference = -(current ^ -negated);
                        int sum = ((doubled | difference) << 1) - (doubled ^ difference);
                        stateD = sum % 128;
                        break;
                    }
            }
            // The builder never keeps the caller's own array: it holds either the copy or null.
            builder.body = copy;
            int latest = Builder.stateC;
            int unusedXor = latest ^ ~109;
            int masked = latest & 0x6d;
            int union = latest ^ 0x6d | latest & 0x6d;
            // total is stateC + 109, computed the same way as in applyHeaders.
            int total = (masked & union) + (masked | union);
            stateD = total % 128;
            return builder;
        }

        // Selects the operation from the combined key values; args[0] is the builder.
        public static Object dispatch(int leadKey, int secondKey, int selector, int check, Object[] args, int trailKey, int firstKey) {
            Object result;
            // Results 1 to 4 select status, code, headers and body in turn; any other value builds
            // a new TransactionStatus.
            switch (797966336 + -476632153 * check + 1756943451 * selector + -1030695846 * (~selector | ~(~check | ~firstKey))
                    + -1030695846 * ~(~check | selector | firstKey) + 1030695846 * (~check | ~(~selector | ~firstKey) | ~(selector | firstKey))
                    + -1507328000 * secondKey + -264241152 * leadKey + -222822400 * trailKey
                    + 2040594432 * ((check + selector + secondKey + 62936680 * leadKey + -2032430997 * trailKey)
                    * (check + selector + secondKey + 62936680 * leadKey + -2032430997 * trailKey))
                    + 914292736 * ((-43826732 + 1175661207 * check + 1175659659 * selector
                    + -774 * (~selector | ~(~check | ~firstKey)) + -774 * ~(~check | selector | firstKey)
                    + 774 * (~check | ~(~selector | ~firstKey) | ~(selector | firstKey)) + 1175660433 * secondKey
                    + 1188219112 * leadKey + -816965221 * trailKey
                    + 1798373376 * ((check + selector + secondKey + 62936680 * leadKey + -2032430997 * trailKey)
                    * (check + selector + secondKey + 62936680 * leadKey + -2032430997 * trailKey)))
                    * (-43826732 + 1175661207 * check + 1175659659 * selector
                    + -774 * (~selector | ~(~check | ~firstKey)) + -774 * ~(~check | selector | firstKey)
                    + 774 * (~check | ~(~selector | ~firstKey) | ~(selector | firstKey)) + 1175660433 * secondKey
                    + 1188219112 * leadKey + -816965221 * trailKey
                    + 1798373376 * ((check + selector + secondKey + 62936680 * leadKey + -2032430997 * trailKey)
                    * (check + selector + secondKey + 62936680 * leadKey + -2032430997 * trailKey))))) {
                case 1:
                    result = applyStatus(args);
                    break;
                case 2:
                    {
                        Builder builder = (Builder) args[0];
                        // The Number cast accepts any boxed numeric type, and intValue truncates
                        // wider ones.
                        int code = ((Number) args[1]).intValue();
                        int counter = Builder.stateC;
                        int negated = -7;
                        int addend = -negated;
                        int unusedXor = counter ^ ~addend;
                        int masked = counter & addend;
                        int negUnion = -(counter | -negated);
                        // next reduces to stateC + 7, and the later sum to stateC + 69.
                        int next = (masked & -negUnion) + (masked | -negUnion);
                        stateD = next % 128;
                        // No range check is made, so any int, including a negative one, is kept.
                        builder.code = code;
                        result = builder;
                        int latest = Builder.stateC;
                        int overlap = latest & 0x45;
                        int negatedUnion = -(latest ^ 0x45 | latest & 0x45);
                        int sum = ((overlap | -negatedUnion) << 1) - (overlap ^ -negatedUnion);
                        stateD = sum % 128;
                        break;
                    }
                case 3:
                    result = applyHeaders(args);
                    break;
                case 4:
                    result = applyBody(args);
                    break;
                default:
                    {
                        Builder builder = (Builder) args[0];
                        // A new instance is made on every call. Later setter calls on the builder
                        // reassign its fields without touching instances already built, but the
                        // header map object stays shared.
                        result = new TransactionStatus(builder);
                        int current = stateD;
                        int negated = -75;
                        // sum is stateD + 75, and stateC keeps it mod 128.
                        int sum = ((current | -negated) << 1) - (current ^ -negated);
                        Builder.stateC = sum % 128;
                        break;
                    }
            }
            return result;
        }
    }
}
